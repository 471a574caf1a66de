/*
 * Checked exception that carries only a message string, with no cause.
 */
package org.seltarel.p2pcm;

public class ComponentNotRegisteredException extends Exception {

    public ComponentNotRegisteredException(String msg) {
        super(msg);
    }
}

/*
 * Checked exception with a message, thrown when Component.activate cannot start a replica.
 */
package org.seltarel.p2pcm;

public class ActivationException extends Exception{
    public ActivationException(String msg){
        super(msg);
    }
}

/*
 * Checked exception that carries only a message string, with no cause.
 */
package org.seltarel.p2pcm;

public class ComponentDeploymentException extends Exception{
    public ComponentDeploymentException(String msg){
        super(msg);
    }
}

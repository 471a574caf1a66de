/*
 * Checked exception thrown when ComponentFactory cannot construct a component reflectively.
 */
package org.seltarel.p2pcm;

public class ComponentInitializationException extends Exception{
    public ComponentInitializationException(String msg){
        super(msg);
    }
}

/*
 * Checked exception holding only a caller's message, passed straight to Exception.
 */
package org.seltarel.p2pcm;

public class InterfaceNotFoundException extends Exception {
  public InterfaceNotFoundException(String msg) {
    super(msg);
  }
}

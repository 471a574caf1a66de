/*
 * Checked exception whose only state is the message its constructor receives.
 */
package org.seltarel.p2pcm;

public class PassivationException extends Exception {
  public PassivationException(String msg) {
    super(msg);
  }
}

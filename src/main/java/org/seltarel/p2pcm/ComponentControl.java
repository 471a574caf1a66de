/*
 * Drives one component's lifecycle with two timers. A one-second task zeroes the invocation count
 * and passivates the component when free heap falls under 20000 bytes. A second task passivates it
 * after timeToPassivate milliseconds without calls, because each incInvocationNum restarts that
 * timer. More than maxInvocations calls within one second activate a replica; with 10, the
 * eleventh call does. After a successful passivation both timers are cancelled for good.
 */
package org.seltarel.p2pcm;

import java.util.Timer;
import java.util.TimerTask;

public class ComponentControl {

    private long timeToPassivate;
    private int invocationNum = 0;
    private int maxInvocations;
    private Timer activationTimer;
    private Timer passivationTimer;
    private ComponentInterface cmpInt;
    private boolean cancelled = false;

    public ComponentControl(ComponentInterface cmpInt, long timeToPassivate, int maxInvocations) {
        this.cmpInt = cmpInt;
        this.timeToPassivate = timeToPassivate; //in milliseconds
        this.maxInvocations = maxInvocations;
        this.activationTimer = new Timer();
        this.passivationTimer = new Timer();
        this.activationTimer.scheduleAtFixedRate(new ActivationControlTask(), 0, 1000); //period in milliseconds
        // The first idle passivation fires timeToPassivate ms after construction unless a call
        // restarts the countdown.
        this.passivationTimer.scheduleAtFixedRate(new PassivationControlTask(), timeToPassivate, timeToPassivate); //period in milliseconds
    }

    private void activation() {
        try {
            this.cmpInt.activate();
        } catch (ActivationException e) {
            e.printStackTrace();
        }
    }

    private void passivation() {
        try {
            // The timers are stopped only when passivation succeeds; on failure they keep firing,
            // and passivation is tried again next period.
            this.cmpInt.passivate();
            this.cancel();
        } catch (PassivationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops both timers: a passivated instance is no longer driven, whoever passivated it.
     */
    public synchronized void cancel() {
        this.cancelled = true;
        this.activationTimer.cancel();
        this.passivationTimer.cancel();
    }

    public synchronized void incInvocationNum() {
        // A cancelled manager starts no timer again.
        if (this.cancelled) {
            return;
        }
        this.invocationNum++;
        // A cancelled Timer cannot take new tasks, so restarting the idle countdown needs a fresh
        // Timer.
        this.passivationTimer.cancel();
        this.passivationTimer = new Timer();
        this.passivationTimer.scheduleAtFixedRate(new PassivationControlTask(), timeToPassivate, timeToPassivate); //period in milliseconds
        if (this.invocationNum > this.maxInvocations) {
            // activate runs on the caller's thread while this object's lock is held.
            this.activation();
            this.invocationNum = 0;
        }
    }

    private class ActivationControlTask extends TimerTask {

        public void run() {
            synchronized (ComponentControl.this) {
                invocationNum = 0;
            }
            if (Runtime.getRuntime().freeMemory() < 20000L) {
                passivation();
            }
        }
    }

    private class PassivationControlTask extends TimerTask {

        public void run() {
            passivation();
        }
    }
}

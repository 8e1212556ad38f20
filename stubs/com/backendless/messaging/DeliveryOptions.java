// Stand-in for the Backendless client SDK: delivery options of a published message.
package com.backendless.messaging;

public class DeliveryOptions {
    private PushPolicyEnum pushPolicy;
    private int pushBroadcast;

    public void setPushPolicy(PushPolicyEnum pushPolicy) {
        this.pushPolicy = pushPolicy;
    }

    public PushPolicyEnum getPushPolicy() {
        return pushPolicy;
    }

    /** Bit mask of the device kinds a push goes to; any non-zero value makes the message a push. */
    public void setPushBroadcast(int pushBroadcast) {
        this.pushBroadcast = pushBroadcast;
    }

    public int getPushBroadcast() {
        return pushBroadcast;
    }
}

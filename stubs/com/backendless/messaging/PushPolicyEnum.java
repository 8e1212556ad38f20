// Stand-in for the Backendless client SDK: how a published message is delivered (ONLY: as a push notification alone).
package com.backendless.messaging;

public enum PushPolicyEnum {
    ONLY
}

// Replacement of the Tencent IM SDK for this build: receive option carried by an offline push notification (always ReceiveAndNotify here).
package com.tencent;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify
}

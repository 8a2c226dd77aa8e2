// Replacement of the Tencent IM SDK for this build: conversation type (one-to-one conversations only).
package com.tencent;

public enum TIMConversationType {
    C2C
}

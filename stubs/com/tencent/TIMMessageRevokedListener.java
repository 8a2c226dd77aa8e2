// Replacement of the Tencent IM SDK for this build: listener of revoked messages (kept by TIMManager).
package com.tencent;

public interface TIMMessageRevokedListener {
    void onMessageRevoked(TIMMessageLocator locator);
}

// Replacement of the Tencent IM SDK for this build: user status listener (kept by TIMManager; nothing in this process forces a user off line).
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}

// Replacement of the Tencent IM SDK for this build: connection listener; onConnected is called after each login.
package com.tencent;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}

// Replacement of the Tencent IM SDK for this build: offline push listener: called when a message reaches the user who registered this device's
// push token while that user is not logged in.
package com.tencent;

public interface TIMOfflinePushListener {
    void handleNotification(TIMOfflinePushNotification notification);
}

// Replacement of the Tencent IM SDK for this build: this device's push token, registered for the logged-in user by TIMManager.setOfflinePushToken.
package com.tencent;

public class TIMOfflinePushToken {
    String token = "";
    long bussid;

    public void setToken(String token) {
        this.token = token;
    }

    public void setBussid(long bussid) {
        this.bussid = bussid;
    }
}

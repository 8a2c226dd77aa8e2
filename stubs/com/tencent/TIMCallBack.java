// Replacement of the Tencent IM SDK for this build: result of a call that returns no value (login, logout, settings, friendship).
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}

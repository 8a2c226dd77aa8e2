// Replacement of the Tencent IM SDK for this build: result of a call that returns a value (sent message, history, file bytes, friend results).
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}

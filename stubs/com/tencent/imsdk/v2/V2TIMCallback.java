// Replacement of the Tencent IM SDK for this build: result of a V2 call that returns no value.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}

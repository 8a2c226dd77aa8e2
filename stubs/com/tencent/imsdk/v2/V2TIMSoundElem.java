// Replacement of the Tencent IM SDK for this build: voice element view; downloadSound writes the stored sound to a local path.
package com.tencent.imsdk.v2;

import com.tencent.TIMSoundElem;
import com.tencent.TIMValueCallBack;

public class V2TIMSoundElem extends V2TIMElem {
    private final TIMSoundElem elem;

    V2TIMSoundElem(TIMSoundElem elem) {
        this.elem = elem;
    }

    public void downloadSound(final String path, final V2TIMDownloadCallback callback) {
        elem.getSound(new TIMValueCallBack<byte[]>() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess(byte[] bytes) {
                saveTo(bytes, path, callback);
            }
        });
    }
}

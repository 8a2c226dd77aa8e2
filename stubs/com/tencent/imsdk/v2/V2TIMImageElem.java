// Replacement of the Tencent IM SDK for this build: image element view; downloadImage writes the stored original image to a local path.
package com.tencent.imsdk.v2;

import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMValueCallBack;

public class V2TIMImageElem extends V2TIMElem {
    private final TIMImageElem elem;

    V2TIMImageElem(TIMImageElem elem) {
        this.elem = elem;
    }

    /**
     * Only the original image is written here, and onProgress is never called, whereas the SDK
     * downloads through each image of getImageList.
     */
    public void downloadImage(final String path, final V2TIMDownloadCallback callback) {
        for (TIMImage image : elem.getImageList()) {
            if (image.getType() == TIMImageType.Original) {
                image.getImage(new TIMValueCallBack<byte[]>() {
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
                return;
            }
        }
        V2TIMManager.post(() -> {
            if (callback != null) {
                callback.onError(6022, "image not sent yet");
            }
        });
    }
}

// Replacement of the Tencent IM SDK for this build: one stored image of an image element; getImage hands back its bytes,
// getWidth/getHeight its size in pixels (0 when the bytes are no picture).
package com.tencent;

import android.graphics.BitmapFactory;

public class TIMImage {
    private final TIMImageType type;
    private final String uuid;

    TIMImage(TIMImageType type, String uuid) {
        this.type = type;
        this.uuid = uuid;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public long getWidth() {
        return bounds().outWidth;
    }

    public long getHeight() {
        return bounds().outHeight;
    }

    private BitmapFactory.Options bounds() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        byte[] data = IMStore.file(uuid);
        if (data != null) {
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        options.outWidth = Math.max(options.outWidth, 0);
        options.outHeight = Math.max(options.outHeight, 0);
        return options;
    }

    public void getImage(TIMValueCallBack<byte[]> cb) {
        IMStore.fetchFile(uuid, null, null, cb);
    }
}

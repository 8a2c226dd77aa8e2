// Replacement of the Tencent IM SDK for this build: one stored image of an image element; getImage hands back its bytes.
package com.tencent;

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

    public void getImage(TIMValueCallBack<byte[]> cb) {
        IMStore.fetchFile(uuid, null, null, cb);
    }
}

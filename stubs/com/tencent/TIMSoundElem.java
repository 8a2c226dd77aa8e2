// Replacement of the Tencent IM SDK for this build: a voice element: built from a path or bytes and a duration (seconds); on send the
// sound is stored; getSound hands back its bytes. The receiver's copy has no local path.
package com.tencent;

import java.io.IOException;

public class TIMSoundElem extends TIMElem {
    private String path = "";
    private byte[] data;
    private long duration;
    private String uuid;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void getSound(TIMValueCallBack<byte[]> cb) {
        IMStore.fetchFile(uuid, data, path, cb);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    @Override
    void upload() throws IOException {
        if (uuid == null) {
            uuid = IMStore.putFile(data != null ? data : IMStore.readFile(path));
        }
    }

    @Override
    TIMElem copyForPeer() {
        TIMSoundElem e = new TIMSoundElem();
        e.duration = duration;
        e.uuid = uuid;
        return e;
    }

    @Override
    String summary() {
        return "[Voice]";
    }
}

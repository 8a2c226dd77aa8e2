// Replacement of the Tencent IM SDK for this build: a file element: built from a path and a name; on send the file is stored; getFile hands
// back its bytes.
package com.tencent;

import java.io.IOException;

public class TIMFileElem extends TIMElem {
    private String path = "";
    private String fileName = "";
    private String uuid;

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName == null ? "" : fileName;
    }

    public void getFile(TIMValueCallBack<byte[]> cb) {
        IMStore.fetchFile(uuid, null, path, cb);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.File;
    }

    @Override
    void upload() throws IOException {
        if (uuid == null) {
            uuid = IMStore.putFile(IMStore.readFile(path));
        }
    }

    @Override
    TIMElem copyForPeer() {
        TIMFileElem e = new TIMFileElem();
        e.fileName = fileName;
        e.uuid = uuid;
        return e;
    }

    @Override
    String summary() {
        return "[File]";
    }
}

// Replacement of the Tencent IM SDK for this build: an image element: built from a local path; on send the file is stored and the element
// lists it as one Original image (uuid = its key in the file store).
package com.tencent;

import java.io.IOException;
import java.util.ArrayList;

public class TIMImageElem extends TIMElem {
    private String path = "";
    private int level;
    private final ArrayList<TIMImage> imageList = new ArrayList<>();

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public ArrayList<TIMImage> getImageList() {
        return imageList;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    @Override
    void upload() throws IOException {
        if (imageList.isEmpty()) {
            String uuid = IMStore.putFile(IMStore.readFile(path));
            imageList.add(new TIMImage(TIMImageType.Original, uuid));
        }
    }

    @Override
    TIMElem copyForPeer() {
        TIMImageElem e = new TIMImageElem();
        e.level = level;
        e.imageList.addAll(imageList);
        return e;
    }

    @Override
    String summary() {
        return "[Image]";
    }
}

// Replacement of the Tencent IM SDK for this build: a face (sticker) element: an index and its bytes.
package com.tencent;

public class TIMFaceElem extends TIMElem {
    private byte[] data = new byte[0];
    private int index;

    public void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Face;
    }

    @Override
    TIMElem copyForPeer() {
        TIMFaceElem e = new TIMFaceElem();
        e.data = data.clone();
        e.index = index;
        return e;
    }

    @Override
    String summary() {
        return "[Face]";
    }
}

// Replacement of the Tencent IM SDK for this build: an element of free bytes (the app's JSON) with a description used as push text.
package com.tencent;

public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];
    private String desc = "";

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    public void setDesc(String desc) {
        this.desc = desc == null ? "" : desc;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }

    @Override
    TIMElem copyForPeer() {
        TIMCustomElem e = new TIMCustomElem();
        e.data = data.clone();
        e.desc = desc;
        return e;
    }

    @Override
    String summary() {
        return desc;
    }
}

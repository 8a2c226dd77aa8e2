// Replacement of the Tencent IM SDK for this build: a plain text element.
package com.tencent;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Text;
    }

    @Override
    TIMElem copyForPeer() {
        TIMTextElem e = new TIMTextElem();
        e.text = text;
        return e;
    }

    @Override
    String summary() {
        return text;
    }
}

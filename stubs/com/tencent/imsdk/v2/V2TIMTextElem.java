// Replacement of the Tencent IM SDK for this build: text element view.
package com.tencent.imsdk.v2;

import com.tencent.TIMTextElem;

public class V2TIMTextElem extends V2TIMElem {
    private final TIMTextElem elem;

    V2TIMTextElem(TIMTextElem elem) {
        this.elem = elem;
    }

    public String getText() {
        return elem.getText();
    }
}

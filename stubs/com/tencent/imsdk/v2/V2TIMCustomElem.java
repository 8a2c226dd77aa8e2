// Replacement of the Tencent IM SDK for this build: custom (bytes) element view.
package com.tencent.imsdk.v2;

import com.tencent.TIMCustomElem;

public class V2TIMCustomElem extends V2TIMElem {
    private final TIMCustomElem elem;

    V2TIMCustomElem(TIMCustomElem elem) {
        this.elem = elem;
    }

    public byte[] getData() {
        return elem.getData();
    }
}

// Replacement of the Tencent IM SDK for this build: a part of a message. When a message is sent, its files are copied into the
// process's file store (upload) and the receiver gets a copy of each element (copyForPeer).
package com.tencent;

import java.io.IOException;

public abstract class TIMElem {
    public abstract TIMElemType getType();

    abstract TIMElem copyForPeer();

    void upload() throws IOException {
    }

    String summary() {
        return "";
    }
}

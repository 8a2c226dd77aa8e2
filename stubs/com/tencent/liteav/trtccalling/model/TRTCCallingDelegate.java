package com.tencent.liteav.trtccalling.model;

/** Stand-in for Tencent TRTC's calling callbacks (see TRTCCalling): only the error of a call. */
public interface TRTCCallingDelegate {
    void onError(int code, String msg);
}

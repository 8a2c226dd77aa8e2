package com.tencent.liteav.trtccalling.model;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Tencent TRTC's calling component, the host of the app's video calls together with
 * the call screen, which the first commit does not hold. TRTC cannot run here, so every call
 * answers its delegates' onError: the call cannot connect.
 */
public class TRTCCalling {
    public static final int TYPE_VIDEO_CALL = 2;
    /** The error code a call answers with here. */
    public static final int ERR_NOT_AVAILABLE = -1;
    public static final String MSG_NOT_AVAILABLE = "The video call cannot connect: no video-call service here";

    private static TRTCCalling instance;
    private final List<TRTCCallingDelegate> delegates = new CopyOnWriteArrayList<>();

    public static synchronized TRTCCalling sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCalling();
        }
        return instance;
    }

    public void addDelegate(TRTCCallingDelegate delegate) {
        delegates.add(delegate);
    }

    public void removeDelegate(TRTCCallingDelegate delegate) {
        delegates.remove(delegate);
    }

    /** Calls userId; here it answers at once that the call cannot connect. */
    public void call(String userId, int type) {
        for (TRTCCallingDelegate delegate : delegates) {
            delegate.onError(ERR_NOT_AVAILABLE, MSG_NOT_AVAILABLE);
        }
    }
}

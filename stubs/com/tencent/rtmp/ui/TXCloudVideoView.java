package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Tencent TRTC SDK's video view (TRTC is not served and cannot run here): a
 * plain empty FrameLayout, so that the video-call layout (DraggableVideoLayout) builds and lays
 * out. It shows no video.
 */
public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

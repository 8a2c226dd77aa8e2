/*
 * Event object pairing an IM status code with a message; the constants name the codes, and
 * NET_CHANGED is a separate value alongside them.
 */
package com.obdario.common.model;

public class IMStatusEvent {
    public static final int IM_NO_NET_WORK = 6200;
    public static final int IM_SUCCESS = 200;
    public static final int IM_FAILURE = 512;
    public static final int IM_KICK_OFF = 6208;
    public static final int IM_SIG_OUT_OF_DATE = 6206;
    //网络切换
    public static final int NET_CHANGED = 1;

    public int errorCode;
    public String errorMessage;

    public IMStatusEvent(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}

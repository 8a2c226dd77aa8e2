package com.obdario.common.model;

public class SayHiMsgEvent {
    /**
     * Remaining say-hi count, passed through as given.
     */
    public int leftCounts;

    public SayHiMsgEvent(int leftCounts) {
        this.leftCounts = leftCounts;
    }
}

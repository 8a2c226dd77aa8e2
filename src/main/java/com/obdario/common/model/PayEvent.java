/*
 * Event that carries a single integer result code.
 */
package com.obdario.common.model;

public class PayEvent {
    public int code = 0;

    public PayEvent(int code) {
        this.code = code;
    }
}

/*
 * Wraps each server response as a status block (code, message, server time, timestamp) plus a
 * typed data payload, which every RequestService call returns inside an Observable.
 */
package com.obdario.common.http.network;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 网络数据返回的数据结构
 */
@Keep
public class NetworkResult<T> implements Serializable {
    public Status status;
    public T data;

    /**
     * Reads through status, so status must be non-null before getCode, getMsg or toString is
     * called.
     */
    public int getCode() {
        return status.code;

    }

    public String getMsg() {
        return status.msg;
    }

    @Override
    public String toString() {
        return "NetworkResult{" +
                "\ncode=" + getCode() +
                '\n' +
                ", msg='" + getMsg() +
                "\n" +
                ", data=" + data +
                "\n" +
                '}';
    }

    @Keep
    public static final class Status {
        public int code;
        public String msg;
        public double time;
        public long timestamp;
    }
}

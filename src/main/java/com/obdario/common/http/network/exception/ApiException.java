package com.obdario.common.http.network.exception;

/**
 * An error answer of the server (the envelope's status code other than 0, with its msg), or a
 * network failure mapped by NetworkException to one of its codes.
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The text to show the user: the server's msg. */
    public String getDisplayMessage() {
        return getMessage();
    }
}

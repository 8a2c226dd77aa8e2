/*
 * Unchecked exception that carries only a message, no error code.
 */
package com.obdario.common.http.network.exception;

public class ApiRuntimeException extends RuntimeException{
    public ApiRuntimeException(String message) {
        super(message);
    }
}

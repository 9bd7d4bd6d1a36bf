package com.prilevik.library.exception;

/**
 * A transport failure: an HTTP status other than success, or code -1 when there is no status at
 * all (timeout, no network). The message is meant for the user.
 */
public class HttpException extends Exception {

    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * The HTTP status code, or -1 when the request never got an answer.
     */
    public int code() {
        return code;
    }
}

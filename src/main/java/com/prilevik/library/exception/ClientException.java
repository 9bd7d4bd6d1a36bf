package com.prilevik.library.exception;

/**
 * An error raised on the device itself: bad arguments, a reply that cannot be parsed, an empty
 * result the caller treats as a failure, or anything unexpected. The message is meant for the user.
 */
public class ClientException extends Exception {

    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}

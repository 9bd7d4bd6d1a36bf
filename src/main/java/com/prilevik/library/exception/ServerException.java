package com.prilevik.library.exception;

/**
 * The server answered, but with a code other than the success code. The message is the envelope's
 * {@code result} text and {@link #result()} its {@code data} payload.
 * <p>
 * It is unchecked and deliberately not an {@code IOException}: it is thrown from a Retrofit
 * converter, and error mapping must not mistake it for a network failure.
 */
public class ServerException extends RuntimeException {

    private final int code;
    private final Object result;

    public ServerException(int code, String message, Object result) {
        super(message);
        this.code = code;
        this.result = result;
    }

    /**
     * The envelope's code, for example 10306/10307 (session no longer valid) or 10104/10105 (an
     * update is available).
     */
    public int code() {
        return code;
    }

    /**
     * The envelope's {@code data}, as a Gson {@code JsonElement} when it came from the converter
     * (so {@code new Gson().toJson(result())} gives the payload back as JSON); null when absent.
     */
    public Object result() {
        return result;
    }
}

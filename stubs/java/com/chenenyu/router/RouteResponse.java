// Stand-in for the chenenyu Router library (not served by any registry): the outcome of one routing.
package com.chenenyu.router;

public final class RouteResponse {

    public static final String SUCCEED = "SUCCEED";
    public static final String NOT_FOUND = "NOT_FOUND";
    public static final String FAILED = "FAILED";

    private final String status;
    private final String path;
    private final Object result;

    public RouteResponse(String status, String path, Object result) {
        this.status = status;
        this.path = path;
        this.result = result;
    }

    /** The Intent that was started, the Fragment that was made, or the error of a failure. */
    public Object getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "RouteResponse{status=" + status + ", path=" + path + ", result=" + result + "}";
    }
}

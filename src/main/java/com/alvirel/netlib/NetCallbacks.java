package com.alvirel.netlib;

/**
 * Callbacks of the network layer. Written in Java: the callers override these methods with both
 * nullable and non-null parameter types, which only a Java interface admits.
 */
public final class NetCallbacks {

    private NetCallbacks() {
    }

    /**
     * Receives the outcome of one request. The first argument is always the request object itself,
     * so a caller can tell its requests apart and read their parsed results. Every method is
     * called on the main thread.
     */
    public interface NetCallback {

        /** Called once, before the request leaves. */
        default void onStart(Object connection) {
        }

        /** The server answered with the success state. */
        void onSuccess(Object connection, NetResult.ResponseCode code);

        /** The server answered with an error state, or it could not be reached or understood. */
        void onFailure(Object connection, NetResult.ResponseCode code);

        /** The request was cancelled before its answer was delivered. */
        default void onCancel(Object connection) {
        }
    }

    /**
     * The callback of requests whose caller only tells success from failure (onFail), such as
     * the customer-service check of the feedback pages.
     */
    public interface RequestCallback {

        default void onStart(Object connection) {
        }

        void onSuccess(Object connection, NetResult.ResponseCode code);

        void onFail(Object connection, NetResult.ResponseCode code);
    }

    /** True when the code is the server's success state. */
    public static boolean isSuccess(NetResult.ResponseCode code) {
        return code != null && code.isSuccess();
    }

    /** True when the request failed before an answer came from the server. */
    public static boolean isNetError(NetResult.ResponseCode code) {
        return code != null && code.isNetError();
    }
}

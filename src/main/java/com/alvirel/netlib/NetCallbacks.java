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
            onCanceled(connection);
        }

        /** The same as onCancel, under the name some callers override. */
        default void onCanceled(Object connection) {
        }

        /** Called once the request is over: after onSuccess, onFailure or onCancel. */
        default void onFinish(Object connection) {
        }

        /**
         * A request that waits for something besides the server (a location fix) gave up waiting.
         * The network layer reports its own timeouts as onFailure.
         */
        default void onTimeout(Object connection) {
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

    /**
     * The callback of requests whose callers name the failure either onFailure or onError: the
     * request calls onStart, then onSuccess or onFailure (which hands on to onError), then
     * onFinish. Each method is optional.
     */
    public interface Callback {

        default void onStart(Object connection) {
        }

        default void onSuccess(Object connection, NetResult.ResponseCode code) {
        }

        default void onFailure(Object connection, NetResult.ResponseCode code) {
            onError(connection, code);
        }

        default void onError(Object connection, NetResult.ResponseCode code) {
        }

        /** The request was cancelled before its answer was delivered. */
        default void onCancel(Object connection) {
        }

        default void onFinish(Object connection) {
        }
    }

    /**
     * The callback of requests whose callers hear only the outcome: success, failure or cancel
     * (the React Native pages' requests).
     */
    public interface Listener {

        void onSuccess(Object task, NetResult.ResponseCode code);

        void onFailure(Object task, NetResult.ResponseCode code);

        void onCancel(Object task);
    }

    /** A NetCallback that hands each outcome on to callback (null: drops them). */
    public static NetCallback wrap(final Callback callback) {
        return new NetCallback() {
            @Override
            public void onStart(Object connection) {
                if (callback != null) callback.onStart(connection);
            }

            @Override
            public void onSuccess(Object connection, NetResult.ResponseCode code) {
                if (callback != null) callback.onSuccess(connection, code);
            }

            @Override
            public void onFailure(Object connection, NetResult.ResponseCode code) {
                if (callback != null) callback.onFailure(connection, code);
            }

            @Override
            public void onCancel(Object connection) {
                if (callback != null) callback.onCancel(connection);
            }

            @Override
            public void onFinish(Object connection) {
                if (callback != null) callback.onFinish(connection);
            }
        };
    }

    /** A NetCallback that hands each outcome on to callback (null: drops them), failures as onFail. */
    public static NetCallback wrap(final RequestCallback callback) {
        return new NetCallback() {
            @Override
            public void onStart(Object connection) {
                if (callback != null) callback.onStart(connection);
            }

            @Override
            public void onSuccess(Object connection, NetResult.ResponseCode code) {
                if (callback != null) callback.onSuccess(connection, code);
            }

            @Override
            public void onFailure(Object connection, NetResult.ResponseCode code) {
                if (callback != null) callback.onFail(connection, code);
            }
        };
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

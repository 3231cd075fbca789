// Stand-in for React Native's com.facebook.react.bridge.PromiseImpl: the Promise the bridge hands a
// native method, made of the script's resolve and reject callbacks. A rejection calls back with a
// map of "code" and "message", as the script's catch receives it.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private Callback resolve;
    private Callback reject;

    public PromiseImpl(Callback resolve, Callback reject) {
        this.resolve = resolve;
        this.reject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (resolve != null) {
            resolve.invoke(value);
        }
        resolve = null;
        reject = null;
    }

    @Override
    public void reject(String code, String message) {
        if (reject != null) {
            reject.invoke(JavaOnlyMap.of("code", code, "message", message));
        }
        resolve = null;
        reject = null;
    }
}

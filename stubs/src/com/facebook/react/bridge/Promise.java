// Stand-in for React Native's com.facebook.react.bridge.Promise: how a native method answers the
// page's script, which awaits it (a resolved value or a rejection with a code and a message).
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}

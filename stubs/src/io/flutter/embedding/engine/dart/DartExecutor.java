// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor: the messenger between the
// page's Dart code and the app. Here no Dart code runs; invokeMethod is what the page would send on
// a channel: it hands the method and its arguments to the handler the app set for that channel and
// returns the handler's answer.
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * The page calls [method] on [channel] with [arguments]; returns what the app's handler
     * answered with success. Throws IllegalStateException when no handler is set, or the handler
     * answered with an error or "not implemented".
     */
    public Object invokeMethod(String channel, String method, Object arguments) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            throw new IllegalStateException("No handler on channel " + channel);
        }
        final Object[] answer = new Object[1];
        final String[] failure = new String[1];
        handler.onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                failure[0] = errorCode + ": " + errorMessage;
            }

            @Override
            public void notImplemented() {
                failure[0] = "notImplemented: " + method;
            }
        });
        if (failure[0] != null) {
            throw new IllegalStateException(failure[0]);
        }
        return answer[0];
    }
}

// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger: where the app sets the handler of
// a channel's calls (MethodChannel does it for its handler).
package io.flutter.plugin.common;

public interface BinaryMessenger {

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}

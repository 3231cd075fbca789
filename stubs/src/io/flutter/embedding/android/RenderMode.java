// Stand-in for Flutter's io.flutter.embedding.android.RenderMode: how a FlutterFragment draws its
// page (here it draws nothing, so the mode is only kept).
package io.flutter.embedding.android;

public enum RenderMode {
    texture
}

// Stand-in for io.flutter.plugins.GeneratedPluginRegistrant, which Flutter's build generates to add
// the page's Dart packages' plugins to an engine. The stand-in page uses no such plugin, so it adds
// none.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {

    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(FlutterEngine flutterEngine) {
    }
}

// Stand-in for Flutter's io.flutter.embedding.engine.plugins.PluginRegistry: the plugins of an
// engine; adding one attaches it.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {

    void add(FlutterPlugin plugin);
}

// Stand-in for Flutter's io.flutter.embedding.android.FlutterEngineConfigurator: a host of a
// FlutterFragment that sets up the fragment's engine (registers its channels) and tears it down.
package io.flutter.embedding.android;

import io.flutter.embedding.engine.FlutterEngine;

public interface FlutterEngineConfigurator {

    void configureFlutterEngine(FlutterEngine flutterEngine);

    void cleanUpFlutterEngine(FlutterEngine flutterEngine);
}

// Stand-in for Flutter's io.flutter.embedding.android.FlutterFragment: the fragment a Flutter page
// is drawn in. The Dart code that would draw the page can't run here, so the fragment shows a plain
// frame (its content description is the page's initial route). As in Flutter, attaching it makes a
// new engine and hands it to the host activity when that is a FlutterEngineConfigurator, so the
// host's method channels are registered; the page's calls reach them through the engine's
// DartExecutor.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragment extends Fragment {

    private static final String ARG_INITIAL_ROUTE = "initial_route";

    private FlutterEngine flutterEngine;

    /** A builder of a fragment with its own new engine. */
    public static NewEngineFragmentBuilder withNewEngine() {
        return new NewEngineFragmentBuilder();
    }

    /** The route the page starts on, e.g. "selectCouponPage?{...}"; "/" when none was given. */
    public String getInitialRoute() {
        Bundle args = getArguments();
        return args == null ? "/" : args.getString(ARG_INITIAL_ROUTE, "/");
    }

    /** The engine of this fragment; null before it is attached and after it is detached. */
    @Nullable
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        flutterEngine = new FlutterEngine(context);
        if (getActivity() instanceof FlutterEngineConfigurator) {
            ((FlutterEngineConfigurator) getActivity()).configureFlutterEngine(flutterEngine);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setContentDescription(getInitialRoute());
        return view;
    }

    @Override
    public void onDetach() {
        if (flutterEngine != null) {
            if (getActivity() instanceof FlutterEngineConfigurator) {
                ((FlutterEngineConfigurator) getActivity()).cleanUpFlutterEngine(flutterEngine);
            }
            flutterEngine.destroy();
            flutterEngine = null;
        }
        super.onDetach();
    }

    public static class NewEngineFragmentBuilder {
        private String initialRoute = "/";

        /** How the page is drawn; the stand-in draws no page, so it changes nothing. */
        public NewEngineFragmentBuilder renderMode(@NonNull RenderMode renderMode) {
            return this;
        }

        public NewEngineFragmentBuilder initialRoute(@NonNull String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            FlutterFragment fragment = new FlutterFragment();
            Bundle args = new Bundle();
            args.putString(ARG_INITIAL_ROUTE, initialRoute);
            fragment.setArguments(args);
            return (T) fragment;
        }
    }
}

// Stand-in for org.libpag.PAGView of libpag (Tencent's PAG animation runtime). The real view
// renders .pag files through its native library and OpenGL, which cannot run on the JVM. Written
// from the app's calls only: it keeps the path, composition and repeat count, and tells its
// listeners about start and end. Nothing can be decoded here, so a load reports a null file and
// a playback ends at once.
package org.libpag;

import android.content.Context;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PAGView extends View {

    public interface PAGViewListener {
        void onAnimationStart(PAGView view);

        void onAnimationEnd(PAGView view);

        void onAnimationCancel(PAGView view);

        void onAnimationRepeat(PAGView view);

        void onAnimationUpdate(PAGView view);
    }

    public interface PAGFileLoadListener {
        void onLoad(PAGFile file);
    }

    private final List<PAGViewListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PAGComposition composition;
    private String path;
    private int repeatCount = 1;
    private boolean playing = false;

    public PAGView(Context context) {
        super(context);
    }

    public PAGView(Context context, EGLContext sharedContext) {
        super(context);
    }

    public PAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PAGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addListener(PAGViewListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PAGViewListener listener) {
        listeners.remove(listener);
    }

    /** Sets the file to play; true when it could be loaded (never here: no decoder). */
    public boolean setPath(String path) {
        this.path = path;
        this.composition = null;
        return false;
    }

    public String getPath() {
        return path;
    }

    /** Loads the path off the caller's frame and reports the file (null: not loaded). */
    public void setPathAsync(String path, PAGFileLoadListener listener) {
        setPath(path);
        handler.post(() -> {
            if (listener != null) {
                listener.onLoad(null);
            }
        });
    }

    public void setComposition(PAGComposition composition) {
        this.composition = composition;
        this.path = composition == null ? null : composition.getPath();
    }

    public PAGComposition getComposition() {
        return composition;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Starts playback; with nothing to render, the animation ends on the next main-loop turn. */
    public void play() {
        if (playing) {
            return;
        }
        playing = true;
        for (PAGViewListener l : new ArrayList<>(listeners)) {
            l.onAnimationStart(this);
        }
        handler.post(() -> {
            if (playing) {
                playing = false;
                for (PAGViewListener l : new ArrayList<>(listeners)) {
                    l.onAnimationEnd(this);
                }
            }
        });
    }

    public void stop() {
        if (playing) {
            playing = false;
            for (PAGViewListener l : new ArrayList<>(listeners)) {
                l.onAnimationCancel(this);
            }
        }
    }
}

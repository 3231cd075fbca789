/*
 * A PAGView that takes a Drawable as its content and tracks whether playback is running. A
 * PagCompositionDrawable passed to setImageDrawable supplies the composition the view plays, and
 * startPlayback and stop keep the started flag in step with play and stop.
 */
package com.dradevio.uuglide.pag;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.opengl.EGLContext;
import android.util.AttributeSet;

import pagdrawable.PagCompositionDrawable;

import org.libpag.PAGView;

public class UuPagImageView extends PAGView {

    /**
     * Holds whatever setImageDrawable last received, including null or a non-PAG drawable, and
     * getDrawable returns it as is.
     */
    private Drawable imageDrawable;

    // Set once playback is started, cleared again by stop()
    private boolean started = false;


    public UuPagImageView(Context context) {
        super(context);
    }

    public UuPagImageView(Context context, EGLContext sharedContext) {
        super(context, sharedContext);
    }

    public UuPagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UuPagImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isStarted() {
        return started;
    }


    public void startPlayback() {
        this.play();
        started = true;
    }

    public Drawable getDrawable() {
        return imageDrawable;
    }

    public void setImageDrawable(Drawable drawable) {
        this.imageDrawable = drawable;
        if (drawable == null) {
            return;
        }
        // Any other drawable type is only stored, and the view's current composition stays
        // unchanged.
        if (drawable instanceof PagCompositionDrawable) {
            setComposition(((PagCompositionDrawable) drawable).getComposition());
        }
    }

    @Override
    public void stop() {
        started = false;
        super.stop();
    }
}

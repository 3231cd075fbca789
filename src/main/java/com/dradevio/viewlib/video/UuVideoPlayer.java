/*
 * A VideoView that attaches a MediaController and forwards the player's prepared, error and
 * completion events to an optional StatusCallback. playVideo starts playback; pauseAndSavePosition
 * stores the position that resumePlayback later seeks back to; releasePlayer stops playback.
 */
package com.dradevio.viewlib.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.Map;

public class UuVideoPlayer extends VideoView {

    /**
     * Milliseconds from getCurrentPosition, written only by pauseAndSavePosition; zero means
     * resumePlayback does not seek.
     */
    int playbackPosition = 0;

    public UuVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners(context);
    }

    public UuVideoPlayer(Context context) {
        super(context);
        initListeners(context);
    }

    public UuVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListeners(context);
    }

    /**
     * Each listener reads statusCallback when its event fires, so a callback set after
     * construction still receives later events.
     */
    private void initListeners(Context context) {
        this.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (statusCallback != null) {
                    statusCallback.onPrepared(mp);
                }
            }
        });
        this.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (statusCallback != null) {
                    statusCallback.onError(mp, what, extra);
                }
                // Returning false tells VideoView the error was not handled, so it goes on with
                // its own error handling.
                return false;
            }
        });

        this.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (statusCallback != null) {
                    statusCallback.onCompletion(mp);
                }
            }
        });
        MediaController mediaController = new MediaController(context);
        this.setMediaController(mediaController);
    }

    /**
     * Null until setOnStatusCallback is called; every listener checks it before forwarding.
     */
    StatusCallback statusCallback;

    public interface StatusCallback {
        void onPrepared(MediaPlayer mp);

        void onError(MediaPlayer mp, int what, int extra);

        void onCompletion(MediaPlayer mp);
    }

    /**
     * 释放播放器
     */
    public void releasePlayer() {
        this.stopPlayback();
        this.suspend();
    }

    /**
     * 暂停并记录当前位置
     */
    public void pauseAndSavePosition() {
        this.pause();
        playbackPosition = this.getCurrentPosition();
    }

    /**
     * 恢复播放
     */
    public void resumePlayback() {
        // The saved position is never reset, so a second resume without a new pause seeks to the
        // same point again.
        start();
        //再重新定位
        if (playbackPosition > 0) {
            this.seekTo(playbackPosition);
        }
    }

    /**
     * 播放视频
     *
     * @param videoUrl      视频地址
     * @param videoRequestHeaders 请求头
     */
    public void playVideo(Uri videoUrl, Map<String, String> videoRequestHeaders) {
        // Request headers can only be passed from API 21 on; on older versions they are dropped
        // and the URI is set alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setVideoURI(videoUrl, videoRequestHeaders);
        } else {
            this.setVideoURI(videoUrl);
        }
        // VideoView prepares asynchronously, so this start is recorded as the target state and
        // playback begins once the player is prepared.
        start();
        requestFocus();
    }

    public void setOnStatusCallback(StatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }
}

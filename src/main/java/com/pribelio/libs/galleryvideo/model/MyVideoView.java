/*
 * Wraps VideoView so that each start or pause call also notifies an optional listener after the
 * player acts. This lets callers track the play state.
 */
package com.pribelio.libs.galleryvideo.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {
    /**
     * Null until setOnPlayPauseListner is called, and both start and pause skip the callback while
     * it is null.
     */
    OnPlayPauseListener listener;

    public MyVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void pause() {
        super.pause();
        if (this.listener != null) {
            this.listener.onVideoPause();
        }
    }

    public void setOnPlayPauseListner(OnPlayPauseListener onPlayPauseListener) {
        this.listener = onPlayPauseListener;
    }

    @Override
    public void start() {
        super.start();
        if (this.listener != null) {
            this.listener.onVideoPlay();
        }
    }

    public interface OnPlayPauseListener {
        void onVideoPause();

        void onVideoPlay();
    }
}

// Stand-in for the DKVideoPlayer library (com.devlin_n.videoplayer): the ijkplayer video view,
// here a FrameLayout that keeps the url, title and play state (no media is decoded).
package com.devlin_n.videoplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.devlin_n.videoplayer.controller.StandardVideoController;

/**
 * 视频播放视图：保存地址、标题和播放状态.
 */
public class IjkVideoView extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    private String url;
    private String title;
    private int state = STATE_IDLE;
    private StandardVideoController controller;

    public IjkVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public IjkVideoView setTitle(String title) {
        this.title = title;
        return this;
    }

    public IjkVideoView setUrl(String url) {
        this.url = url;
        return this;
    }

    public IjkVideoView setVideoController(StandardVideoController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return this;
    }

    public void start() {
        // Only sets the state and label; the library's start() prepares the url in a media player
        // and plays it, while here nothing is loaded.
        setState(STATE_PLAYING);
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            setState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            setState(STATE_PLAYING);
        }
    }

    public void release() {
        setState(STATE_IDLE);
    }

    /**
     * 全屏时返回键先退出全屏；这里没有全屏，返回false交给Activity处理.
     */
    public boolean onBackPressed() {
        return false;
    }

    public String getUrl() {
        return url;
    }

    private void setState(int state) {
        this.state = state;
        if (controller != null) {
            controller.showState(title, state == STATE_PLAYING);
        }
    }
}

// Stand-in for the DKVideoPlayer library (com.devlin_n.videoplayer): the standard controller,
// here a label that shows the title and play state (there is no video renderer).
package com.devlin_n.videoplayer.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 播放控制层：显示标题和播放状态.
 */
public class StandardVideoController extends FrameLayout {
    private final TextView stateText;
    private boolean live;

    public StandardVideoController(Context context) {
        super(context);
        stateText = new TextView(context);
        stateText.setTextColor(Color.WHITE);
        addView(stateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * 直播模式.
     */
    public void setLive(boolean live) {
        this.live = live;
    }

    /**
     * 由IjkVideoView在状态变化时调用.
     */
    public void showState(String title, boolean playing) {
        // Only a text label here; the library's controller shows play, seek and full-screen
        // controls.
        stateText.setText((live ? "[直播] " : "") + (title == null ? "" : title) + (playing ? " 播放中" : " 已暂停"));
    }
}

/*
 * Carries one video address from a web page to the player.
 */
package com.belvenix.entity.event;

/**
 * 网页中点击视频后，请求播放该视频地址。
 */
public class PlayWebVideoEvent {

    public String videoUrl;

    public PlayWebVideoEvent(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}

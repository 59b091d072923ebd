package com.belvenix.entity.event;

/**
 * 积分变化后刷新用户信息的事件。
 */
public class RefreshScoreEvent {
}

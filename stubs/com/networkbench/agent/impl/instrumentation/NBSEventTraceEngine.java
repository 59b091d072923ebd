// Stand-in for the Tingyun APM agent (com.networkbench): UI event tracing (no-op here).
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

/**
 * 点击与生命周期事件追踪（不上报）.
 */
public class NBSEventTraceEngine {
    /**
     * Empty here; the agent records these events.
     */
    public static void onClickEventEnter(View view, Object listener) {
    }

    public static void onClickEventExit() {
    }

    public static void onItemClickEnter(View view, int position, Object listener) {
    }

    public static void onItemClickExit() {
    }

    public static void onPostCreateEvent(String name) {
    }

    public static void onPostResumeEvent(String name) {
    }
}

// Stand-in for the Tingyun APM agent (com.networkbench): activity start/stop reports (no-op here,
// there is no APM service).
package com.networkbench.agent.impl.background;

/**
 * 应用前后台状态监视器（不上报）.
 */
public class NBSApplicationStateMonitor {
    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Empty here; the agent records activity starts.
     */
    public void activityStarted(String activityName) {
    }

    public void activityStopped(String activityName) {
    }
}

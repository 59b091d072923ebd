// Stand-in for the Tingyun APM agent (com.networkbench): method tracing (no-op here).
package com.networkbench.agent.impl.instrumentation;

/**
 * 方法追踪（不上报）.
 */
public class NBSTraceEngine {
    /**
     * Empty; the agent starts tracing.
     */
    public static void startTracing(String name) {
    }
}

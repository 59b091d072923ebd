// Stand-in for the Tingyun APM agent (com.networkbench): traced Gson calls, handed on to Gson.
package com.networkbench.agent.impl.instrumentation;

import com.google.gson.Gson;

/**
 * Gson插桩：直接调用Gson.
 */
public class NBSGsonInstrumentation {
    public static String toJson(Gson gson, Object src) {
        // No tracing, unlike the agent.
        return gson.toJson(src);
    }
}

// Stand-in for the Tingyun APM agent (com.networkbench): marks instrumented classes.
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * 标记已插桩的类.
 */
@Target(ElementType.TYPE)
public @interface NBSInstrumented {
}

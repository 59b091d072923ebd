// Stand-in for the Tingyun APM agent (com.networkbench): marker interface of traced classes.
package com.networkbench.agent.impl.api.v2;

/**
 * 被APM追踪的类的标记接口.
 */
public interface TraceFieldInterface {
}

package com.ixdalia.lishijie.acgfun.stats.event;

/**
 * The app was launched ("launch_app").
 */
public class LaunchAppEvent {
    public String requestId;
    public String algoVersion;
    /** not reported */
    public String source;
    /** not reported */
    public String launchType;
}

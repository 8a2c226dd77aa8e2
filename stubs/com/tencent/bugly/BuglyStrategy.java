// Stand-in for Bugly's crash-report strategy (com.tencent.bugly:crashreport) for this build, until
// that served package is on the class path: it keeps the channel and version the app reports with.
package com.tencent.bugly;

public class BuglyStrategy {
    private String appChannel;
    private String appVersion;

    public synchronized String getAppChannel() {
        return appChannel;
    }

    public synchronized void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public synchronized String getAppVersion() {
        return appVersion;
    }

    public synchronized void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}

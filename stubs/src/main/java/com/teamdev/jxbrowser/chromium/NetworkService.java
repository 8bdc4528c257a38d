// Stands in for JxBrowser's NetworkService.
package com.teamdev.jxbrowser.chromium;

public class NetworkService {
    volatile NetworkDelegate networkDelegate;

    public void setNetworkDelegate(NetworkDelegate networkDelegate) {
        this.networkDelegate = networkDelegate;
    }
}

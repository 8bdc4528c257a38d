// Stands in for JxBrowser's BrowserContext: the data directory, proxy and network delegate of its browsers.
package com.teamdev.jxbrowser.chromium;

public class BrowserContext {
    final BrowserContextParams params;
    private final NetworkService networkService = new NetworkService();

    public BrowserContext(BrowserContextParams params) {
        this.params = params;
    }

    public NetworkService getNetworkService() {
        return networkService;
    }
}

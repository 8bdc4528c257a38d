// Stands in for JxBrowser's BrowserContextParams.
package com.teamdev.jxbrowser.chromium;

public class BrowserContextParams {
    final String dataDir;
    ProxyConfig proxyConfig = new DirectProxyConfig();

    public BrowserContextParams(String dataDir) {
        this.dataDir = dataDir;
    }

    public void setProxyConfig(ProxyConfig proxyConfig) {
        this.proxyConfig = proxyConfig;
    }
}

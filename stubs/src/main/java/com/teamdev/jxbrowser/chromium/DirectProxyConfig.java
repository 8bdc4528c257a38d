// Stands in for JxBrowser's DirectProxyConfig.
package com.teamdev.jxbrowser.chromium;

public class DirectProxyConfig extends ProxyConfig {
    public DirectProxyConfig() {
        super("--no-proxy-server");
    }
}

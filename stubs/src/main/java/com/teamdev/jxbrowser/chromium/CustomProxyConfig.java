// Stands in for JxBrowser's CustomProxyConfig: Chromium's proxy rules and bypass list.
package com.teamdev.jxbrowser.chromium;

public class CustomProxyConfig extends ProxyConfig {
    public CustomProxyConfig(String proxyRules, String exceptions) {
        super("--proxy-server=" + proxyRules, "--proxy-bypass-list=" + exceptions);
    }
}

// Stands in for JxBrowser's ProxyConfig: the switches that give Chromium its proxy.
package com.teamdev.jxbrowser.chromium;

public abstract class ProxyConfig {
    final String[] switches;

    ProxyConfig(String... switches) {
        this.switches = switches;
    }
}

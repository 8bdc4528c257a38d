// Stands in for JxBrowser's NavigationEntry: an entry of Chromium's history of the page.
package com.teamdev.jxbrowser.chromium;

public class NavigationEntry {
    private final String url;

    public NavigationEntry(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }
}

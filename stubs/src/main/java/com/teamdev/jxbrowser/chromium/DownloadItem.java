// Stands in for JxBrowser's DownloadItem.
package com.teamdev.jxbrowser.chromium;

public class DownloadItem {
    private final String url;

    public DownloadItem(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }
}

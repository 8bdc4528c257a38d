// Stands in for JxBrowser's LoadParams.
package com.teamdev.jxbrowser.chromium;

public class LoadParams {
    private final String url;

    public LoadParams(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }
}

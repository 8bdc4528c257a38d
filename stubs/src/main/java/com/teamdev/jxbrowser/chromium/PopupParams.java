// Stands in for JxBrowser's PopupParams.
package com.teamdev.jxbrowser.chromium;

public class PopupParams {
    private final String url;

    public PopupParams(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }
}

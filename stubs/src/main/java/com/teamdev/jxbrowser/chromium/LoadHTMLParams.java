// Stands in for JxBrowser's LoadHTMLParams. The text encoding is not needed: the HTML reaches Chromium as a Java string.
package com.teamdev.jxbrowser.chromium;

public class LoadHTMLParams {
    final String html;
    final String baseURL;

    public LoadHTMLParams(String html, String textEncoding, String baseURL) {
        this.html = html;
        this.baseURL = baseURL;
    }
}

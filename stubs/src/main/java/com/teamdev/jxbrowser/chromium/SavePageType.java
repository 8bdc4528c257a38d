// Stands in for JxBrowser's SavePageType: the stand-in saves the page's HTML alone.
package com.teamdev.jxbrowser.chromium;

public enum SavePageType {
    ONLY_HTML
}

// Stands in for JxBrowser's BrowserType: the stand-in draws every page off screen.
package com.teamdev.jxbrowser.chromium;

public enum BrowserType {
    LIGHTWEIGHT
}

// Stands in for JxBrowser's CloseStatus: how a dialog handler answers the page.
package com.teamdev.jxbrowser.chromium;

public enum CloseStatus {
    OK, CANCEL
}

// Stands in for JxBrowser's PrintStatus.
package com.teamdev.jxbrowser.chromium;

public enum PrintStatus {
    CANCEL
}

// Stands in for JxBrowser's RenderEvent: the stand-in raises none.
package com.teamdev.jxbrowser.chromium.events;

public class RenderEvent {
    private final int errorCode;
    private final String terminationStatus;

    public RenderEvent(int errorCode, String terminationStatus) {
        this.errorCode = errorCode;
        this.terminationStatus = terminationStatus;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getTerminationStatus() {
        return terminationStatus;
    }
}

// Stands in for JxBrowser's FinishLoadingEvent.
package com.teamdev.jxbrowser.chromium.events;

/**
 * Holds only the main-frame flag; JxBrowser's event also gives the URL.
 */
public class FinishLoadingEvent {
    private final boolean mainFrame;

    public FinishLoadingEvent(boolean mainFrame) {
        this.mainFrame = mainFrame;
    }

    public boolean isMainFrame() {
        return mainFrame;
    }
}

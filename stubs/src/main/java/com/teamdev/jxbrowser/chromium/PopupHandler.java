// Stands in for JxBrowser's PopupHandler: asked for each window that a page opens.
package com.teamdev.jxbrowser.chromium;

public interface PopupHandler {
    /**
     * Returns the container that gets the popup's browser, or null to drop the popup.
     */
    PopupContainer handlePopup(PopupParams params);
}

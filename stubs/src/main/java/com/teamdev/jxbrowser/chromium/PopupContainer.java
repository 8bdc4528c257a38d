// Stands in for JxBrowser's PopupContainer.
package com.teamdev.jxbrowser.chromium;

import java.awt.Rectangle;

public interface PopupContainer {
    void insertBrowser(Browser browser, Rectangle initialBounds);
}

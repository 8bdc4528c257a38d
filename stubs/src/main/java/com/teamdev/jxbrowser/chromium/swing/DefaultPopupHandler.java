// Stands in for JxBrowser's DefaultPopupHandler: shows each popup in a window of its own.
package com.teamdev.jxbrowser.chromium.swing;

import com.teamdev.jxbrowser.chromium.PopupContainer;
import com.teamdev.jxbrowser.chromium.PopupHandler;
import com.teamdev.jxbrowser.chromium.PopupParams;

import javax.swing.JFrame;

public class DefaultPopupHandler implements PopupHandler {
    public PopupContainer handlePopup(PopupParams params) {
        return (browser, initialBounds) -> {
            JFrame frame = new JFrame(params.getURL());
            frame.add(new BrowserView(browser));
            frame.setBounds(initialBounds);
            frame.setVisible(true);
        };
    }
}

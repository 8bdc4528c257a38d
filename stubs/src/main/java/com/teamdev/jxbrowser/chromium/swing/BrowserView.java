// Stands in for JxBrowser's BrowserView: the Swing component that shows a browser and hands its typed keys to the page.
package com.teamdev.jxbrowser.chromium.swing;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.EditorCommand;
import com.teamdev.jxbrowser.chromium.InputEventsHandler;
import com.teamdev.jxbrowser.chromium.swing.internal.LightWeightWidget;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

public class BrowserView extends JPanel {
    private final Browser browser;
    private volatile InputEventsHandler<KeyEvent> keyEventsHandler;

    public BrowserView(Browser browser) {
        super(new BorderLayout());
        this.browser = browser;
        add(new LightWeightWidget(browser));
        setFocusable(true);
        enableEvents(AWTEvent.KEY_EVENT_MASK);
    }

    public void setKeyEventsHandler(InputEventsHandler<KeyEvent> keyEventsHandler) {
        this.keyEventsHandler = keyEventsHandler;
    }

    @Override
    protected void processKeyEvent(KeyEvent e) {
        super.processKeyEvent(e);
        InputEventsHandler<KeyEvent> handler = keyEventsHandler;
        boolean kept = handler != null && handler.handle(e);
        // Only printable typed characters reach the page, as inserted text; JxBrowser forwards
        // every key event, so Backspace or Enter do nothing here.
        if (!kept && e.getID() == KeyEvent.KEY_TYPED && !Character.isISOControl(e.getKeyChar())) {
            browser.executeCommand(EditorCommand.INSERT_TEXT, String.valueOf(e.getKeyChar()));
            repaint();
        }
    }
}

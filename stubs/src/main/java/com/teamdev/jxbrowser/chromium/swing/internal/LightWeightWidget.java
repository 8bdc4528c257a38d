// Stands in for JxBrowser's LightWeightWidget: paints the page as Chromium draws it, sized to the widget.
package com.teamdev.jxbrowser.chromium.swing.internal;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;

public class LightWeightWidget extends JComponent {
    private final Browser browser;

    public LightWeightWidget(Browser browser) {
        this.browser = browser;
        browser.addLoadListener(new LoadAdapter() {
            @Override
            public void onFinishLoadingFrame(FinishLoadingEvent event) {
                repaint();
            }
        });
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                browser.setSize(getWidth(), getHeight());
                repaint();
            }
        });
    }

    public Image getImage() {
        return browser.getImage();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (!browser.isDisposed()) {
            g.drawImage(getImage(), 0, 0, null);
        }
    }
}

/*
 * Swing component that wraps the library's BrowserView for one JxBrowser and fills itself with it
 * through a BorderLayout. Ctrl plus mouse wheel is turned into zoom calls on the browser. Listener
 * registrations and the key-event handler are passed through to the inner view. Screenshots copy
 * the image held by the view's lightweight rendering widget.
 */
package jxbrowser.impl;

import com.teamdev.jxbrowser.chromium.InputEventsHandler;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;
import com.teamdev.jxbrowser.chromium.swing.internal.LightWeightWidget;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class JxBrowserView extends JComponent {
	
	private BrowserView browserView;
	private JxBrowser browser;
	
	public JxBrowserView(JxBrowser browser) {
		this.browser = browser;
		setLayout(new BorderLayout());
		browserView = new BrowserView(browser.getBrowser());
		browserView.addMouseWheelListener(e -> {
			// Equality rather than a bit test means zoom runs only when the reported modifiers are
			// exactly Ctrl. Plain wheel scrolling and Ctrl with another modifier pass through
			// untouched.
			if (e.getModifiers() == MouseWheelEvent.CTRL_MASK) {
				// A negative rotation means the wheel was rolled up or away from the user, which
				// zooms in. Zero or positive rotation zooms out.
				if (e.getPreciseWheelRotation() < 0.0) {
					browser.zoomIn();
				} else {
					browser.zoomOut();
				}
			}
		});
		add(browserView);
	}
	
	public JxBrowser getBrowser() {
		return browser;
	}
	
	public BufferedImage getScreenShot(
		int width, int height) {
		
		// The result always has the requested size, and the page image is drawn at its origin. A
		// larger request leaves transparent pixels at the right and bottom, and a smaller one
		// crops.
		BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D graphics = (Graphics2D) bufferedImage.getGraphics();
		
		// The cast expects the view's first child to be the lightweight widget holding the
		// rendered page image, as with the LIGHTWEIGHT browsers that JxBrowserUtils creates.
		LightWeightWidget lightWeightWidget = (LightWeightWidget) browserView.getComponent(0);
		graphics.drawImage(lightWeightWidget.getImage(), 0, 0, null);
		return bufferedImage;
		
	}
	
	/**
	 * Forwarded to the inner BrowserView, which fills this component and so receives the mouse,
	 * key and resize events.
	 */
	@Override
	public void addMouseListener(MouseListener mouseListener) {
		browserView.addMouseListener(mouseListener);
	}
	
	@Override
	public void addKeyListener(KeyListener listener) {
		browserView.addKeyListener(listener);
	}
	
	@Override
	public void addComponentListener(ComponentListener componentListener) {
		browserView.addComponentListener(componentListener);
	}
	
	public void setKeyEventsHandler(InputEventsHandler<KeyEvent> inputEventsHandler) {
		browserView.setKeyEventsHandler(inputEventsHandler);
	}
	
}

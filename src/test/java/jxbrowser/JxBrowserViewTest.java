/*
 * Wraps the shared browser in a JxBrowserView and feeds AWT events straight to the view's first
 * child, checking the screenshot's pixels, Ctrl-wheel zoom, forwarding of listeners added on the
 * view and the key events handler.
 */
package jxbrowser;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jxbrowser.impl.JxBrowserView;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class JxBrowserViewTest extends BrowserTest {
  /**
   * JUnit makes a new instance for each test, after start() has run, so each test gets a fresh
   * view of the shared browser.
   */
  private final JxBrowserView view = new JxBrowserView(browser);
  private final Component browserView = view.getComponent(0);

  @Test
  void screenShotHoldsThePagesPixels() throws Exception {
    browser.setContent("<body style='background: rgb(0, 128, 255)'></body>");
    browser.waitReady();
    BufferedImage screenShot = view.getScreenShot(100, 100);
    // rgb(0, 128, 255) fully opaque is ARGB 0xFF0080FF, sampled mid-image.
    assertEquals(0xFF0080FF, screenShot.getRGB(50, 50));
  }

  private void wheel(int modifiers, int rotation) {
    // At (5, 5), one unit per notch; a negative rotation is the wheel turned up.
    browserView.dispatchEvent(new MouseWheelEvent(browserView, MouseEvent.MOUSE_WHEEL, 0, modifiers, 5, 5, 0, false,
        MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation));
  }

  @Test
  void ctrlWithTheMouseWheelZooms() throws Exception {
    browser.setContent("<p>Zoom</p>");
    browser.waitReady();
    // Ctrl with the wheel up zooms in one level, to 1.2.
    wheel(InputEvent.CTRL_DOWN_MASK, -1);
    assertEquals("1.2", browser.executeScript("getComputedStyle(document.documentElement).zoom"));
    wheel(0, 1);
    // Neither a plain wheel nor Ctrl with Shift is expected to change the zoom.
    wheel(InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, 1);
    assertEquals("1.2", browser.executeScript("getComputedStyle(document.documentElement).zoom"));
    wheel(InputEvent.CTRL_DOWN_MASK, 1);
    assertEquals("1", browser.executeScript("getComputedStyle(document.documentElement).zoom"));
  }

  // as the focus manager hands a key event to the focused component
  private void key(KeyEvent event) {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(browserView, event);
  }

  @Test
  void listenersHearTheBrowserViewsEvents() {
    List<Integer> heard = new CopyOnWriteArrayList<>();
    view.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        heard.add(e.getID());
      }
    });
    view.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        heard.add(e.getID());
      }
    });
    view.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        heard.add(e.getID());
      }
    });
    browserView.dispatchEvent(new MouseEvent(browserView, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
    key(new KeyEvent(browserView, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
    browserView.dispatchEvent(new ComponentEvent(browserView, ComponentEvent.COMPONENT_RESIZED));
    // Events sent to the inner component are expected to reach the view's listeners, in dispatch
    // order.
    assertEquals(List.of(MouseEvent.MOUSE_CLICKED, KeyEvent.KEY_PRESSED, ComponentEvent.COMPONENT_RESIZED), heard);
  }

  @Test
  void typedKeysReachThePageUnlessTheHandlerKeepsThem() throws Exception {
    browser.setContent("<input id='field'>");
    browser.waitReady();
    browser.executeScript("document.getElementById('field').focus()");
    // The handler returns true for x, which is expected to keep that key from the page, so the
    // field gets ab.
    view.setKeyEventsHandler(e -> e.getKeyChar() == 'x');
    for (char typed : "axb".toCharArray()) {
      key(new KeyEvent(browserView, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, typed));
    }
    assertEquals("ab", browser.executeScript("document.getElementById('field').value"));
  }
}

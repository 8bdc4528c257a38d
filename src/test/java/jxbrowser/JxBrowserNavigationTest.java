/*
 * Checks navigation on the shared browser and on one made for the acceptor test: history moves,
 * zoom levels and their persistence across loads, the local URL acceptor, editor commands,
 * viewport size and the visited-URL history. Calls that do not wait, such as goBack(), are each
 * followed by waitReady() before the location is read.
 */
package jxbrowser;

import com.teamdev.jxbrowser.chromium.EditorCommand;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import jxbrowser.impl.BrowserHistory;
import jxbrowser.impl.JxBrowser;
import jxbrowser.impl.LocalNavigationUrlAcceptor;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JxBrowserNavigationTest extends BrowserTest {
  @Test
  void goesBackAndForward() throws Exception {
    AtomicInteger loads = new AtomicInteger();
    browser.addNavigationListener(new LoadAdapter() {
      @Override
      public void onFinishLoadingFrame(FinishLoadingEvent event) {
        loads.incrementAndGet();
      }
    });
    String first = page("/first", "<p>First</p>");
    String second = page("/second", "<p>Second</p>");
    browser.navigateBlocked(first);
    browser.navigateBlocked(second);
    assertTrue(browser.canGoBack());
    assertFalse(browser.canGoForward());
    browser.goBack();
    browser.waitReady();
    assertEquals(first, browser.getCurrentLocation());
    assertTrue(browser.canGoForward());
    browser.goForward();
    browser.waitReady();
    assertEquals(second, browser.getCurrentLocation());
    browser.refresh();
    browser.waitReady();
    // Five loads since the listener was added: the two pages, back, forward and the refresh.
    assertEquals(5, loads.get());
  }

  private double zoom() {
    // The root element's computed CSS zoom, which the page returns as a string.
    return Double.parseDouble(browser.executeScript("getComputedStyle(document.documentElement).zoom"));
  }

  @Test
  void zoomsAndKeepsTheZoomAcrossLoads() throws Exception {
    String zoomPage = page("/zoom", "<p>Zoom</p>");
    browser.navigateBlocked(zoomPage);
    browser.zoomIn();
    // One zoomIn step is one level, a factor of 1.2.
    assertEquals(1.2, zoom(), 0.001);
    browser.navigateBlocked(zoomPage);
    assertEquals(1.2, zoom(), 0.001);
    browser.zoomOut();
    assertEquals(1.0, zoom(), 0.001);
    // the facade's table: 1.5 is level 2.5, 0.5 is level -3.2, above 4 the level is twice the factor
    double[][] table = {{1.5, 2.5}, {0.5, -3.2}, {5, 10}};
    for (double[] row : table) {
      browser.addZoomLevelWhenContentLoaded(row[0]);
      browser.navigateBlocked(zoomPage);
      // Each factor is expected to take effect on the next load; for 1.5 that is 1.2 to the power
      // 2.5, about 1.577.
      assertEquals(Math.pow(1.2, row[1]), zoom(), 0.001);
    }
  }

  @Test
  void localAcceptorLoadsLocalPagesOnly() throws Exception {
    LocalNavigationUrlAcceptor acceptor = new LocalNavigationUrlAcceptor();
    for (String url : List.of("file:///tmp/a.html", "about:blank", "ABOUT:BLANK", "javascript:void(0)")) {
      // Accepted: file URLs, about:blank in any letter case and javascript: URLs.
      assertTrue(acceptor.acceptURL(url), url);
    }
    for (String url : List.of("http://127.0.0.1/", "https://example.org/file://", "about:blank#x")) {
      assertFalse(acceptor.acceptURL(url), url);
    }
    JxBrowser local = createBrowser().get(60, TimeUnit.SECONDS);
    local.addNavigationUrlAcceptor(acceptor);
    Path file = Files.writeString(dir.resolve("local.html"), "<p>Local</p>");
    local.navigateBlocked(file.toUri().toString());
    local.navigate(page("/remote", "<p>Remote</p>"));
    // The remote navigation is refused outright: nothing loads and the location stays on the local
    // file.
    assertFalse(local.isLoading());
    assertEquals(file.toUri().toString(), local.getCurrentLocation());
  }

  @Test
  void executesEditorCommandsOnTheFocusedElement() throws Exception {
    browser.setContent("<input id='field' value='old'>");
    browser.waitReady();
    browser.executeScript("document.getElementById('field').focus()");
    browser.executeCommand(EditorCommand.SELECT_ALL);
    // Select all then insert replaces the field's old value.
    browser.executeCommand(EditorCommand.INSERT_TEXT, "new");
    assertEquals("new", browser.executeScript("document.getElementById('field').value"));
  }

  @Test
  void sizesThePage() {
    browser.size(640, 480);
    assertEquals("640x480", browser.executeScript("innerWidth + 'x' + innerHeight"));
  }

  @Test
  void keepsEachVisitedUrlOnce() {
    BrowserHistory history = BrowserHistory.getInstance();
    history.addUrl("http://a/");
    history.addUrl("http://b/");
    history.addUrl("http://a/");
    // A repeated URL keeps its first place and is not added again.
    assertEquals(List.of("http://a/", "http://b/"), List.copyOf(history.getAllHistory()));
  }
}

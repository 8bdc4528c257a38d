/*
 * Checks a blocking navigation on the shared browser and that a second browser made through the
 * callback keeps its own page.
 */
package jxbrowser;

import java.util.concurrent.TimeUnit;

import jxbrowser.impl.JxBrowser;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JxBrowserUtilsTest extends BrowserTest {
  @Test
  void navigatesBlockedToAPage() throws Exception {
    String url = page("/start", "<p id='start'>Started</p>");
    browser.navigateBlocked(url);
    assertEquals(url, browser.getCurrentLocation());
    // The page's single quotes come back as double quotes: the content is expected to be the
    // serialized DOM, not the served text.
    assertTrue(browser.getContent().contains("<p id=\"start\">Started</p>"));
  }

  @Test
  void createsASecondBrowserThroughTheCallback() throws Exception {
    JxBrowser second = createBrowser().get(60, TimeUnit.SECONDS);
    second.navigateBlocked(page("/second", "<p>Second</p>"));
    browser.navigateBlocked(page("/first", "<p>First</p>"));
    assertTrue(second.getContent().contains("Second"));
    assertTrue(browser.getContent().contains("First"));
  }
}

/*
 * Exercises page content through the shared browser: writing and saving HTML, running scripts, the
 * same-origin limit, element lookup and in-page search. Pages come from setContent(), from the
 * test server or from files written into the test folder.
 */
package jxbrowser;

import com.teamdev.jxbrowser.chromium.LoadHTMLParams;
import com.teamdev.jxbrowser.chromium.dom.By;

import java.nio.file.Files;
import java.nio.file.Path;

import jxbrowser.impl.JxBrowserSearchParams;
import jxbrowser.util.CannotFindElementException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JxBrowserPageTest extends BrowserTest {
  @Test
  void setsReadsAndSavesContent() throws Exception {
    browser.setContent("<p>Written</p>");
    browser.waitReady();
    // Content written by setContent() leaves the location at about:blank.
    assertEquals("about:blank", browser.getCurrentLocation());
    assertTrue(browser.getContent().contains("<p>Written</p>"));
    Path saved = dir.resolve("saved.html");
    browser.saveHtml(saved.toString(), dir.toString());
    assertTrue(Files.readString(saved).contains("<p>Written</p>"));

    browser.setContent(new LoadHTMLParams("<a id='link' href='next.html'>next</a>", "UTF-8", "http://127.0.0.1/base/"));
    browser.waitReady();
    // The base URL resolves the relative link: next.html against .../base/ gives
    // .../base/next.html.
    assertEquals("http://127.0.0.1/base/next.html", browser.executeScript("document.getElementById('link').href"));
  }

  @Test
  void executesJavaScript() {
    // executeJavaScript gives the last expression's value as a JSValue, while executeScript gives
    // its string form, so 6 * 7 gives "42".
    assertTrue(browser.executeJavaScript("var a = 2; a * 3 == 6").getBooleanValue());
    assertTrue(browser.executeJavaScript("'x'").isString());
    assertEquals("ab", browser.executeScript("'a' + 'b'"));
    assertEquals("42", browser.executeScript("6 * 7"));
  }

  @Test
  void keepsPagesToTheirOwnOrigin() throws Exception {
    // A synchronous XHR throws on a refused cross-origin read, which the catch turns into
    // 'refused'; otherwise the value is the response text.
    String read = "var xhr = new XMLHttpRequest(); try { xhr.open('GET', '%s', false); xhr.send(); xhr.responseText }"
        + " catch (e) { 'refused' }";
    page("/other", "<p>Other</p>");
    browser.navigateBlocked(page("/origin", "<p>Origin</p>"));
    // localhost in place of the loopback address reaches the same server from another origin.
    assertEquals("refused", browser.executeScript(String.format(read, url("/other").replace("127.0.0.1", "localhost"))));
    Files.writeString(dir.resolve("local.txt"), "Local");
    browser.navigateBlocked(Files.writeString(dir.resolve("local.html"), "<p>File</p>").toUri().toString());
    assertEquals("refused", browser.executeScript(String.format(read, dir.resolve("local.txt").toUri())));
  }

  @Test
  void findsElements() throws Exception {
    browser.navigateBlocked(page("/dom", "<body style='margin:0'><div id='top' style='height:50px' title='t'>Top</div>"
        + "<ul><li class='item'>It's one</li><li class='item'>Say \"It's\" two</li></ul></body>"));
    assertEquals("Top", browser.byId("top").getTextContent());
    assertEquals("t", browser.findElement(By.id("top")).getAttribute("title"));
    assertEquals(2, browser.byTag("li").size());
    assertEquals(2, browser.byClass("item").size());
    assertEquals(2, browser.findElements(By.className("item")).size());
    // Both items contain It's, and the first in document order is expected; the next lookup has
    // both quote kinds in its text.
    assertEquals("It's one", browser.byText("It's").getTextContent());
    assertEquals("Say \"It's\" two", browser.byText("\"It's\"").getTextContent());
    // With margin 0 and a 50 px div at the top, point (10, 10) falls inside it.
    assertEquals("Top", browser.getNodeAtPoint(10, 10).getNode().getTextContent());
  }

  @Test
  void missingElementEndsInTheFacadesException() {
    CannotFindElementException missing = assertThrows(CannotFindElementException.class, () -> browser.byId("missing"));
    assertEquals("Id = missing", missing.getMessage());
  }

  @Test
  void findsTextInPage() throws Exception {
    browser.setContent("<p>Hello world, it's a back\\slash</p>");
    browser.waitReady();
    assertTrue(browser.getSearch().findNext(new JxBrowserSearchParams(false, false, true, "hello")));
    // Only the first flag differs from the line above, and with it set the lowercase text no
    // longer matches Hello.
    assertFalse(browser.getSearch().findNext(new JxBrowserSearchParams(true, false, true, "hello")));
    assertFalse(browser.getSearch().findPrevious(new JxBrowserSearchParams(false, true, true, "Hell")));
    assertTrue(browser.getSearch().findPrevious(new JxBrowserSearchParams(false, false, true, "it's")));
    assertFalse(browser.getSearch().findNext(new JxBrowserSearchParams(false, false, true, "absent")));
    // The Java literal holds one backslash, which the page text and the selection must keep.
    browser.findNext(new JxBrowserSearchParams(false, false, true, "back\\slash"));
    assertEquals("back\\slash", browser.executeScript("window.getSelection().toString()"));
  }
}

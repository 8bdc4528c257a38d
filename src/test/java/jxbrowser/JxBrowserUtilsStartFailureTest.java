/*
 * Runs without BrowserTest's setup, so the library is not initialized when the first test asks for
 * a browser.
 */
package jxbrowser;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import jxbrowser.util.BrowserNotInitializedException;
import jxbrowser.util.JxBrowserUtils;
import jxbrowser.util.ProxyConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class JxBrowserUtilsStartFailureTest {
  @Test
  void refusesBrowsersBeforeInitialize() {
    ExecutionException failure = assertThrows(ExecutionException.class,
        () -> BrowserTest.createBrowser().get(10, TimeUnit.SECONDS));
    // The failure reaches the creation callback and comes out as the future's cause.
    assertInstanceOf(BrowserNotInitializedException.class, failure.getCause());
  }

  @Test
  void initializeFailsWithoutItsDriver(@TempDir File dir) {
    // Points the driver property at a file that does not exist, so initialize must fail and leave
    // an error to read.
    System.setProperty("webdriver.chrome.driver", new File(dir, "missing").getPath());
    assertFalse(JxBrowserUtils.initialize(dir, ProxyConfig.EMPTY));
    assertFalse(JxBrowserUtils.isInitialized());
    assertNotNull(JxBrowserUtils.getInitError());
  }
}

/*
 * Drives engine-level behaviour through the facade: proxy and server logins, page dialogs, popups,
 * downloads, script contexts, cache and cookies, and disposal during a load. Most tests set
 * handlers on the shared browser; the proxy and disposal tests use a fresh one from
 * createBrowser(). Callbacks may run off the test thread, so results are gathered in copy-on-write
 * lists, latches and atomics and checked after a blocking navigation or a bounded wait.
 */
package jxbrowser;

import com.sun.net.httpserver.HttpExchange;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.CloseStatus;
import com.teamdev.jxbrowser.chromium.DialogParams;
import com.teamdev.jxbrowser.chromium.PromptDialogParams;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import jxbrowser.impl.JxBrowser;
import jxbrowser.util.JxBrowserUtils;
import jxbrowser.util.ProxyConfig;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JxBrowserEngineTest extends BrowserTest {
  private static String header(HttpExchange exchange, String name) {
    return exchange.getRequestHeaders().getFirst(name);
  }

  @Test
  void logsInToTheProxyAndCancelsAServersLogin() throws Exception {
    // The exact header the handler demands: Basic plus the base64 of user:secret, the credentials
    // given to ProxyConfig below.
    String login = "Basic " + Base64.getEncoder().encodeToString("user:secret".getBytes());
    List<String> serverLogins = new CopyOnWriteArrayList<>();
    // the test's server is the proxy too: Chromium reaches it for the made-up host example.test
    server.createContext("/proxied", exchange -> {
      // A request sent through a proxy carries an absolute URI, so getHost() gives the target
      // host, while a direct request has none. Either that or a missing or wrong credential gets
      // 407, which makes Chromium retry with the proxy login.
      if (!"example.test".equals(exchange.getRequestURI().getHost()) || !login.equals(header(exchange, "Proxy-Authorization"))) {
        exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
        respond(exchange, 407, "Proxy login");
      } else if (exchange.getRequestURI().getPath().endsWith("/server")) {
        // String.valueOf turns a missing header into "null", so the list records whether any
        // server login was sent.
        serverLogins.add(String.valueOf(header(exchange, "Authorization")));
        exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"server\"");
        respond(exchange, 401, "Server login");
      } else {
        respond(exchange, 200, "<p>Through the proxy</p>");
      }
    });
    // Set before the browser below is created, and only that browser loads the proxied pages.
    JxBrowserUtils.updateProxyConfiguration(
        new ProxyConfig("127.0.0.1", server.getAddress().getPort(), true, "user", "secret", true));
    JxBrowser proxied = createBrowser().get(60, TimeUnit.SECONDS);
    proxied.navigateBlocked("http://example.test/proxied");
    assertTrue(proxied.getContent().contains("Through the proxy"));
    proxied.navigateBlocked("http://example.test/proxied/server");
    assertTrue(proxied.getContent().contains("Server login"));
    // Exactly one request reached /server, and it carried no Authorization: the server's login is
    // expected to be cancelled, after which the 401 body is what the page shows.
    assertEquals(List.of("null"), serverLogins);
  }

  @Test
  void answersPageDialogs() throws Exception {
    // The title becomes the confirm result and the prompt answer joined by a comma, so each
    // dialog's outcome can be read back.
    String url = page("/dialogs", "<script>document.title = [confirm('Sure?'), prompt('Name?', 'none')]; alert('Done')</script>");
    browser.navigateBlocked(url);
    // With no handler set yet, confirm is expected to give false and prompt null, which join
    // renders as empty.
    assertEquals("false,", browser.executeScript("document.title"));
    List<String> messages = new CopyOnWriteArrayList<>();
    browser.setDialogHandler(new JxBrowser.SilentDialogHandler() {
      @Override
      public void onAlert(DialogParams params) {
        messages.add(params.getMessage());
      }

      @Override
      public CloseStatus onConfirmation(DialogParams params) {
        messages.add(params.getMessage());
        return CloseStatus.OK;
      }

      @Override
      public CloseStatus onPrompt(PromptDialogParams params) {
        messages.add(params.getMessage());
        params.setPromptText("typed");
        return CloseStatus.OK;
      }
    });
    browser.navigateBlocked(url);
    assertEquals("true,typed", browser.executeScript("document.title"));
    assertEquals(List.of("Sure?", "Name?", "Done"), messages);
  }

  @Test
  void handsPopupsToThePopupHandler() throws Exception {
    String target = page("/popup", "<p>Popup</p>");
    CompletableFuture<Browser> inserted = new CompletableFuture<>();
    List<String> asked = new CopyOnWriteArrayList<>();
    browser.setPopupHandler(params -> {
      asked.add(params.getURL());
      // The returned container completes the future with the engine's popup browser instead of
      // showing it.
      return (popupBrowser, bounds) -> inserted.complete(popupBrowser);
    });
    browser.navigateBlocked(page("/opener", "<p>Opener</p>"));
    // The relative path is expected to reach the handler resolved against the opener's URL, as
    // target is.
    browser.executeScript("window.open('/popup')");
    JxBrowser popup = new JxBrowser(inserted.get(60, TimeUnit.SECONDS));
    browsers.add(popup);
    popup.waitReady();
    assertEquals(List.of(target), asked);
    assertEquals(target, popup.getCurrentLocation());
  }

  private static boolean downloaded(String name) throws IOException {
    try (Stream<Path> files = Files.walk(dir)) {
      return files.anyMatch(file -> file.getFileName().toString().equals(name));
    }
  }

  @Test
  void asksTheDownloadHandler() throws Exception {
    // The trailing slash makes this context serve both file names. A length of 0 means a chunked
    // body; 20 chunks of 1000 bytes 100 ms apart keep the transfer open about 2 s, so a cancelled
    // download ends in the write's IOException.
    server.createContext("/download/", exchange -> {
      exchange.getResponseHeaders().add("Content-Disposition", "attachment");
      exchange.sendResponseHeaders(200, 0);
      try (OutputStream out = exchange.getResponseBody()) {
        for (int chunk = 0; chunk < 20; chunk++) {
          out.write(new byte[1000]);
          out.flush();
          TimeUnit.MILLISECONDS.sleep(100);
        }
      } catch (InterruptedException | IOException e) {
        // the download was cancelled
      }
    });
    List<String> asked = new CopyOnWriteArrayList<>();
    browser.setDownloadHandler(item -> {
      asked.add(item.getURL());
      return item.getURL().endsWith("allowed.bin");
    });
    String allowed = url("/download/allowed.bin");
    String refused = url("/download/refused.bin");
    // navigate() does not wait, so both downloads are requested back to back, and the handler is
    // expected to be asked in that order.
    browser.navigate(refused);
    browser.navigate(allowed);
    for (int waits = 0; !downloaded("allowed.bin"); waits++) {
      // 200 waits of 50 ms allow 10 s for the allowed file to appear anywhere under the folder.
      assertTrue(waits < 200, "allowed.bin not downloaded");
      TimeUnit.MILLISECONDS.sleep(50);
    }
    assertEquals(List.of(refused, allowed), asked);
    assertFalse(downloaded("refused.bin"));
  }

  @Test
  void scriptContextListenersHearEachPage() throws Exception {
    // Two contexts: one for the first load and one for the refresh.
    CountDownLatch contexts = new CountDownLatch(2);
    browser.addScriptContextListener(event -> contexts.countDown());
    browser.navigateBlocked(page("/context", "<p>Context</p>"));
    browser.refresh();
    assertTrue(contexts.await(10, TimeUnit.SECONDS));
  }

  @Test
  void givesCookiesCacheHistoryAndPreferences() throws Exception {
    AtomicInteger scriptLoads = new AtomicInteger();
    server.createContext("/cached.js", exchange -> {
      scriptLoads.incrementAndGet();
      // max-age=600 lets Chromium reuse the script, so the second load takes it from cache and the
      // count stays 1.
      exchange.getResponseHeaders().add("Cache-Control", "max-age=600");
      respond(exchange, 200, "");
    });
    server.createContext("/cookie", exchange -> {
      exchange.getResponseHeaders().add("Set-Cookie", "flavour=oat");
      respond(exchange, 200, "<script src='/cached.js'></script>");
    });
    String url = url("/cookie");
    browser.navigateBlocked(url);
    browser.navigateBlocked(url);
    assertEquals(1, scriptLoads.get());
    // Clearing the cache forces the third load to fetch the script again.
    browser.getCacheStorage().clearCache();
    browser.navigateBlocked(url);
    assertEquals(2, scriptLoads.get());
    assertEquals("flavour=oat", browser.getCookieStorage().getAllCookies().stream()
        .map(cookie -> cookie.getName() + "=" + cookie.getValue()).findFirst().orElse(null));
    assertEquals(url, browser.getCurrentNavigationEntry().getURL());
    assertNotNull(browser.getPreferences());
  }

  @Test
  void disposeWaitsForTheLoadingPage() throws Exception {
    CountDownLatch loaded = new CountDownLatch(1);
    server.createContext("/slow", exchange -> {
      try {
        TimeUnit.SECONDS.sleep(2);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      respond(exchange, 200, "<p>Slow</p>");
    });
    JxBrowser disposed = createBrowser().get(60, TimeUnit.SECONDS);
    disposed.addNavigationListener(new LoadAdapter() {
      @Override
      public void onFinishLoadingFrame(FinishLoadingEvent event) {
        loaded.countDown();
      }
    });
    disposed.navigate(url("/slow"));
    // dispose() is expected to return while the slow page is still loading and to complete only
    // after that load: the latch must be at zero once the browser reports disposed.
    disposed.dispose();
    assertFalse(disposed.isDisposed());
    awaitDisposed(disposed);
    assertEquals(0, loaded.getCount());
  }
}

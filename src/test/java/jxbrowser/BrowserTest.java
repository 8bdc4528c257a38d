/*
 * Gives each subclass shared static state built once in start() and torn down in stop(): a
 * temporary folder, a loopback HTTP server and a first browser. Tests publish pages through page()
 * or their own server contexts, and url() builds links from the server's bound port. Each browser
 * a test makes must be in browsers, which createBrowser() handles for callback-made ones, so that
 * stop() waits for it before the folder goes.
 */
package jxbrowser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import jxbrowser.impl.JxBrowser;
import jxbrowser.impl.JxBrowserCreationCallback;
import jxbrowser.util.JxBrowserUtils;
import jxbrowser.util.ProxyConfig;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts the library in a folder of its own with one browser, serves the tests' pages on 127.0.0.1,
 * and at the end shuts every browser down and removes the folder.
 */
public abstract class BrowserTest {
  /**
   * A copy-on-write list, so adds from creation callbacks and the loop in stop() need no locking.
   */
  static final List<JxBrowser> browsers = new CopyOnWriteArrayList<>();
  static Path dir;
  static HttpServer server;
  static JxBrowser browser;

  @BeforeAll
  static void start() throws IOException {
    dir = Files.createTempDirectory("jxbrowser");
    // Port 0 lets the system pick a free port, which url() reads back.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // A pool rather than the server's default, so a handler that sleeps or streams does not hold
    // up other requests.
    server.setExecutor(Executors.newCachedThreadPool());
    server.start();
    // Initialization must succeed before any browser is created, or the whole class fails here.
    assertTrue(JxBrowserUtils.initialize(dir.toFile(), ProxyConfig.EMPTY));
    browser = JxBrowserUtils.createBrowser();
    browsers.add(browser);
  }

  @AfterAll
  static void stop() throws Exception {
    JxBrowserUtils.shutDownAll();
    for (JxBrowser each : browsers) {
      awaitDisposed(each);
    }
    server.stop(0);
    try (Stream<Path> files = Files.walk(dir)) {
      // Reverse order puts each path after its children, so every folder is already empty when it
      // is deleted.
      files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
    }
  }

  static void awaitDisposed(JxBrowser browser) throws InterruptedException {
    for (int waits = 0; !browser.isDisposed(); waits++) {
      // 600 waits of 50 ms give the 30 s of the message.
      assertTrue(waits < 600, "not disposed in 30 s");
      TimeUnit.MILLISECONDS.sleep(50);
    }
  }

  /** Serves the page at path and returns its URL. */
  static String page(String path, String html) {
    // HttpServer refuses a second context for the same path, so each path can be served once per
    // test class.
    server.createContext(path, exchange -> respond(exchange, 200, html));
    return url(path);
  }

  static String url(String path) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  static void respond(HttpExchange exchange, int status, String html) throws IOException {
    byte[] body = html.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
    // The length is that of the UTF-8 bytes, not the chars; an empty page gives 0, which the
    // server sends as a chunked body.
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  /** Creates a browser as a host program does, through the callback. */
  static CompletableFuture<JxBrowser> createBrowser() {
    CompletableFuture<JxBrowser> created = new CompletableFuture<>();
    JxBrowserUtils.createBrowser(new JxBrowserCreationCallback() {
      public void browserCreated(JxBrowser browser) {
        // Registered before the future completes, so stop() awaits this browser even if the test
        // fails right after get().
        browsers.add(browser);
        created.complete(browser);
      }

      public void browserCreationFailed(Throwable exception) {
        created.completeExceptionally(exception);
      }
    });
    return created;
  }
}

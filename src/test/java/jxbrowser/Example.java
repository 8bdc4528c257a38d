/*
 * Initializes the library in target/example, failing with its init error, then blocks the main
 * thread until the creation callback delivers a browser. The window is built on the Swing event
 * thread with invokeAndWait, so it exists before loading starts. The first argument is then loaded
 * blocking, as a file URI when such a file exists and as given otherwise, and the final location
 * is printed.
 */
package jxbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.CompletableFuture;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import jxbrowser.impl.JxBrowser;
import jxbrowser.impl.JxBrowserCreationCallback;
import jxbrowser.impl.JxBrowserView;
import jxbrowser.util.JxBrowserUtils;
import jxbrowser.util.ProxyConfig;

/**
 * Example host program: shows the URL or file given as its argument in a window.
 */
public class Example {
  public static void main(String[] args) throws Exception {
    if (!JxBrowserUtils.initialize(new File("target", "example"), ProxyConfig.EMPTY)) {
      throw new IllegalStateException(JxBrowserUtils.getInitError());
    }
    CompletableFuture<JxBrowser> created = new CompletableFuture<>();
    JxBrowserUtils.createBrowser(new JxBrowserCreationCallback() {
      public void browserCreated(JxBrowser browser) {
        created.complete(browser);
      }

      public void browserCreationFailed(Throwable exception) {
        created.completeExceptionally(exception);
      }
    });
    JxBrowser browser = created.get();
    SwingUtilities.invokeAndWait(() -> {
      JFrame frame = new JFrame("JxBrowser example");
      frame.add(new JxBrowserView(browser));
      frame.setSize(800, 600);
      frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      frame.addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent e) {
          // DISPOSE_ON_CLOSE only drops the window; this call is what ends the browsers.
          JxBrowserUtils.shutDownAll();
        }
      });
      frame.setVisible(true);
    });
    // args[0] is required: with no argument main ends here with an exception, after the window is
    // already shown.
    File file = new File(args[0]);
    browser.navigateBlocked(file.exists() ? file.toURI().toString() : args[0]);
    System.out.println(browser.getCurrentLocation());
  }
}

package jxbrowser.impl;

import com.teamdev.jxbrowser.chromium.AuthRequiredParams;
import com.teamdev.jxbrowser.chromium.BeforeRedirectParams;
import com.teamdev.jxbrowser.chromium.BeforeSendHeadersParams;
import com.teamdev.jxbrowser.chromium.BeforeSendProxyHeadersParams;
import com.teamdev.jxbrowser.chromium.BeforeURLRequestParams;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserPreferences;
import com.teamdev.jxbrowser.chromium.CacheStorage;
import com.teamdev.jxbrowser.chromium.CertificatesDialogParams;
import com.teamdev.jxbrowser.chromium.CloseStatus;
import com.teamdev.jxbrowser.chromium.ColorChooserParams;
import com.teamdev.jxbrowser.chromium.ContextMenuHandler;
import com.teamdev.jxbrowser.chromium.Cookie;
import com.teamdev.jxbrowser.chromium.CookieStorage;
import com.teamdev.jxbrowser.chromium.DataReceivedParams;
import com.teamdev.jxbrowser.chromium.DefaultLoadHandler;
import com.teamdev.jxbrowser.chromium.DialogHandler;
import com.teamdev.jxbrowser.chromium.DialogParams;
import com.teamdev.jxbrowser.chromium.DownloadHandler;
import com.teamdev.jxbrowser.chromium.DownloadItem;
import com.teamdev.jxbrowser.chromium.EditorCommand;
import com.teamdev.jxbrowser.chromium.FileChooserParams;
import com.teamdev.jxbrowser.chromium.HeadersReceivedParams;
import com.teamdev.jxbrowser.chromium.JSValue;
import com.teamdev.jxbrowser.chromium.LoadHTMLParams;
import com.teamdev.jxbrowser.chromium.LoadParams;
import com.teamdev.jxbrowser.chromium.NavigationEntry;
import com.teamdev.jxbrowser.chromium.NetworkDelegate;
import com.teamdev.jxbrowser.chromium.PACScriptErrorParams;
import com.teamdev.jxbrowser.chromium.PopupContainer;
import com.teamdev.jxbrowser.chromium.PopupHandler;
import com.teamdev.jxbrowser.chromium.PopupParams;
import com.teamdev.jxbrowser.chromium.PrintHandler;
import com.teamdev.jxbrowser.chromium.PrintJob;
import com.teamdev.jxbrowser.chromium.PrintStatus;
import com.teamdev.jxbrowser.chromium.PromptDialogParams;
import com.teamdev.jxbrowser.chromium.ReloadPostDataParams;
import com.teamdev.jxbrowser.chromium.RequestCompletedParams;
import com.teamdev.jxbrowser.chromium.RequestParams;
import com.teamdev.jxbrowser.chromium.ResponseStartedParams;
import com.teamdev.jxbrowser.chromium.SavePageType;
import com.teamdev.jxbrowser.chromium.SendHeadersParams;
import com.teamdev.jxbrowser.chromium.UnloadDialogParams;
import com.teamdev.jxbrowser.chromium.XPathResult;
import com.teamdev.jxbrowser.chromium.XPathResultType;
import com.teamdev.jxbrowser.chromium.dom.By;
import com.teamdev.jxbrowser.chromium.dom.DOMDocument;
import com.teamdev.jxbrowser.chromium.dom.DOMElement;
import com.teamdev.jxbrowser.chromium.dom.DOMNode;
import com.teamdev.jxbrowser.chromium.dom.DOMNodeAtPoint;
import com.teamdev.jxbrowser.chromium.dom.SearchContext;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;
import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.teamdev.jxbrowser.chromium.events.RenderAdapter;
import com.teamdev.jxbrowser.chromium.events.RenderEvent;
import com.teamdev.jxbrowser.chromium.events.ScriptContextListener;
import com.teamdev.jxbrowser.chromium.events.StatusListener;
import com.teamdev.jxbrowser.chromium.swing.DefaultPopupHandler;

import java.awt.Rectangle;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;
import java.util.function.Supplier;

import jxbrowser.api.BrowserSearch;
import jxbrowser.api.NavigationUrlAcceptor;
import jxbrowser.util.CannotFindElementException;
import jxbrowser.util.JxBrowserUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Facade for WebBrowser.
 */
public class JxBrowser {

  /**
   * A network delegate that changes nothing. Every request callback does nothing, authentication
   * is not handled here, and cookies may always be read and written.
   */
  public static class SilentNetworkDelegate implements NetworkDelegate{
    public void onBeforeURLRequest(BeforeURLRequestParams beforeURLRequestParams) {

    }

    public void onBeforeRedirect(BeforeRedirectParams beforeRedirectParams) {

    }

    public void onBeforeSendHeaders(BeforeSendHeadersParams beforeSendHeadersParams) {

    }

    public void onSendHeaders(SendHeadersParams sendHeadersParams) {

    }

    public void onHeadersReceived(HeadersReceivedParams headersReceivedParams) {

    }

    public void onResponseStarted(ResponseStartedParams responseStartedParams) {

    }

    public void onDataReceived(DataReceivedParams dataReceivedParams) {

    }

    public void onCompleted(RequestCompletedParams requestCompletedParams) {

    }

    public void onDestroyed(RequestParams requestParams) {

    }

    public boolean onAuthRequired(AuthRequiredParams authRequiredParams) {
      return false;
    }

    public boolean onCanSetCookies(String url, List<Cookie> list) {
      return true;
    }

    public boolean onCanGetCookies(String url, List<Cookie> list) {
      return true;
    }

    public void onBeforeSendProxyHeaders(BeforeSendProxyHeadersParams beforeSendProxyHeadersParams) {

    }

    public void onPACScriptError(PACScriptErrorParams pacScriptErrorParams) {

    }
  }

  /**
   * SilentDialogHandler.
   */
  public static class SilentDialogHandler implements DialogHandler {
    /**
     * Alerts are dropped, and every other dialog callback returns null as its close status.
     */
    @Override
    public void onAlert(final DialogParams dialogParams) {

    }

    public CloseStatus onConfirmation(final DialogParams dialogParams) {
      return null;
    }

    public CloseStatus onPrompt(final PromptDialogParams promptDialogParams) {
      return null;
    }

    public CloseStatus onFileChooser(final FileChooserParams fileChooserParams) {
      return null;
    }

    public CloseStatus onBeforeUnload(final UnloadDialogParams unloadDialogParams) {
      return null;
    }

    public CloseStatus onSelectCertificate(final CertificatesDialogParams certificatesDialogParams) {
      return null;
    }

    public CloseStatus onReloadPostData(final ReloadPostDataParams reloadPostDataParams) {
      return null;
    }

    public CloseStatus onColorChooser(final ColorChooserParams colorChooserParams) {
      return null;
    }
  }

  /**
   * Class with silent popup handler.
   */
  public static class SilentPopupHandler extends DefaultPopupHandler {
    /**
     * Handles popup - which in our case means closing it.
     */
    @Override
    public PopupContainer handlePopup(final PopupParams popupParams) {
      // The popup browser is disposed as soon as it would be inserted, so no popup browser
      // outlives its insertion.
      return new PopupContainer() {
        public void insertBrowser(final Browser popupBrowser, final Rectangle initialBounds) {
          popupBrowser.dispose();
        }
      };
    }
  }

  /**
   * Class with silent download handler.
   */
  public static class SilentDownloadHandler implements DownloadHandler {
    /**
     * Every download is refused.
     */
    public boolean allowDownload(DownloadItem downloadItem) {
      return false;
    }
  }

  /**
   * Every print request is canceled.
   */
  public static class SilentPrintHandler implements PrintHandler {
    public PrintStatus onPrint(PrintJob printJob) {
      return PrintStatus.CANCEL;
    }
  }

  /**
   * Disposes the browser on its own thread after letting a running load finish. The wait is
   * bounded, so a load that never ends cannot hold off disposal forever.
   */
  private static final class DisposeRunnable implements Runnable {
    private static final int WAITS_COUNT = 100;

    private Browser browser;

    public DisposeRunnable(Browser browser) {
      this.browser = browser;
    }

    @Override
    public void run() {
      int counter = 0;
      // The counter is incremented before the comparison, so at most 99 sleeps of 500 ms (about
      // 49.5 s) happen before disposing anyway.
      while (browser.isLoading() && ++counter < WAITS_COUNT) {
        try {
          // An interrupt is swallowed and the wait goes on; it does not cancel disposal.
          Thread.sleep(500);
        } catch (InterruptedException e) {
        }
      }
      // Runs even if the browser is still loading once the bound is reached.
      browser.dispose();
    }
  }

  private static final Logger LOG = LoggerFactory.getLogger(JxBrowser.class);


  private final Browser browser;
  private final BrowserSearch search;

  /**
   * Installs silent dialog, popup, download and print handlers, so none of these reach the user
   * until replaced through the setters. The registration here is undone only by dispose.
   */
  public JxBrowser(final Browser browser) {
    this.browser = browser;
    this.search = new JxBrowserSearch(this);
    browser.setDialogHandler(new SilentDialogHandler());
    browser.setPopupHandler(new SilentPopupHandler());
    browser.setDownloadHandler(new SilentDownloadHandler());
    browser.setPrintHandler(new SilentPrintHandler());
    browser.addRenderListener(new LogRenderAdapter());
    JxBrowserUtils.registerBrowser(this);
  }

  /**
   * Returns inner browser.
   * @return Inner browser.
   */
  Browser getBrowser() {
    return browser;
  }

  /**
   * Navigate to specified URL.
   * @param url URL to navigate.
   */
  public void navigate(final String url) {
    browser.loadURL(url);
  }

  /**
   * Navigate to specified URL and wait until navigation is done.
   * @param url URL to navigate.
   */
  public void navigateBlocked(final String url) throws InterruptedException {
    // Blocks until the main frame finishes loading, for at most 45 seconds.
    invokeAndWaitReady(() -> navigate(url));
  }

  /**
   * Waits until browser loads first page.
   * @throws InterruptedException
   */
  public void waitReady() throws InterruptedException {
    // Zero means no time limit: this waits for as long as the browser reports loading.
    waitReady(0);
  }

  /**
   * Waits until browser loads first page.
   * @throws InterruptedException
   */
  public void waitReady(final int milliseconds) throws InterruptedException {
    waitReady(browser, milliseconds);
  }

  /**
   * Polls every 25 ms and returns at once if the browser is not loading, including when loading
   * has not started yet. A positive limit counts elapsed time and stops once it exceeds the limit:
   * 100 ms allows five sleeps, about 125 ms. Zero never counts, so it waits with no limit. A
   * negative limit returns immediately.
   */
  private static void waitReady(final Browser browser, final int milliseconds) throws InterruptedException {
    int all = 0;
    while (browser.isLoading() && all <= milliseconds) {
      if (milliseconds > 0) {
        all += 25;
      }
      TimeUnit.MILLISECONDS.sleep(25);
    }
  }

  /**
   * Returns WebBrowser preferences for navigations
   * @return working preferences for webBrowser navigations
   */
  public BrowserPreferences getPreferences() {
    return browser.getPreferences();
  }

  /**
   * Will navigate back in browser history.
   */
  public void goBack() {
    browser.goBack();
  }

  /**
   * Will navigate forward in browser history.
   */
  public void goForward() {
    browser.goForward();
  }

  public void setContent(final String pageContent) {
    browser.loadHTML(pageContent);
  }


  public void setContent(final LoadHTMLParams loadHTMLParams) {
    browser.loadHTML(loadHTMLParams);
  }

  /**
   * Set browser dialog handler.
   */
  public void setDialogHandler(final DialogHandler dialogHandler) {
    browser.setDialogHandler(dialogHandler);
  }

  /**
   * Set browser download handler.
   * @param downloadHandler Download handler to set.
   */
  public void setDownloadHandler(final DownloadHandler downloadHandler) {
    browser.setDownloadHandler(downloadHandler);
  }

  /**
   * Execute specified command.
   */
  public void executeCommand(final EditorCommand editorCommand) {
    browser.executeCommand(editorCommand);
  }

  public void executeCommand(final EditorCommand editorCommand, final String value) {
    browser.executeCommand(editorCommand, value);
  }

  /**
   * Sets browser size.
   */
  public void size(final int width, final int height) {
    browser.setSize(width, height);
  }

  /**
   * Will stop web navigation.
   */
  public void stop() {
    this.browser.stop();
  }

  /**
   * Will reload current page.
   */
  public void refresh() {
    this.browser.reload();
  }

  /**
   * Returns currently opened URL.
   * @return Currently opened URL.
   */
  public String getCurrentLocation() {
    return this.browser.getURL();
  }

  /**
   * Get current page content.
   * @return Current page content.
   */
  public String getContent() {
    return this.browser.getHTML();
  }

  /**
   * Function returns true if it possible to go back in browser history.
   * @return True if it possible to go back in browser history.
   */
  public boolean canGoBack() {
    return this.browser.canGoBack();
  }

   /**
   * Function returns true if it possible to go forward in browser history.
   * @return True if it possible to go forward in browser history.
   */
  public boolean canGoForward() {
    return this.browser.canGoForward();
  }

  /**
   * Zoom In the current page. Can be used directly.
   */
  public void zoomIn() {
    this.browser.zoomIn();
  }

  /**
   * Zoom Out the current page. Can be used directly.
   */
  public void zoomOut() {
    this.browser.zoomOut();
  }

  /**
   * Save current HTML content to local file.
   * @param filePath Path to save file.
   * @param dirPath Absolute path to directory where HTML document stored.
   */
  public void saveHtml(final String filePath, final String dirPath) {
    this.browser.saveWebPage(filePath, dirPath, SavePageType.ONLY_HTML);
  }

  /**
   * Execute specified JavaScript
   * @param statement JavaScript to execute
   */
  public JSValue executeJavaScript(final String statement) {
    return browser.executeJavaScriptAndReturnValue(statement);
  }

  /**
   * Execute specified JavaScript
   * @param statement JavaScript to execute
   */
  public String executeScript(final String statement) {
    final JSValue jsValue = executeJavaScript(statement);
    // String results are returned without quotes; any other value is rendered through toString.
    return jsValue.isString() ? jsValue.getStringValue() : jsValue.toString();
  }

  /**
   * Get browser document.
   * @return Browser document.
   */
  public DOMDocument getDocument() {
    return browser.getDocument();
  }

  /**
   * Dispose the Browser instance.
   */
  public void dispose() {
    JxBrowserUtils.unregisterBrowser(this);
    // Unregisters at once but disposes on a background thread, so isDisposed may still return
    // false right after this returns.
    Runnable run = new DisposeRunnable(browser);
    new Thread(run, "Dispose browser thread").start();
  }

  /**
   * Returns WebBrowser cookie storage object
   * @return current cookie storage
   */
  public CookieStorage getCookieStorage() {
    return browser.getCookieStorage();
  }

  /**
   * Returns WebBrowser cache storage object
   * @return current cache storage
   */
  public CacheStorage getCacheStorage() {
    return browser.getCacheStorage();
  }

  /**
   * Equality and hash code follow the wrapped Browser, so two facades over one browser are equal.
   */
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof JxBrowser)) return false;

    final JxBrowser jxBrowser = (JxBrowser) o;

    if (!browser.equals(jxBrowser.browser)) return false;

    return true;
  }

  public int hashCode() {
    return browser.hashCode();
  }

  public BrowserSearch getSearch() {
    return search;
  }

  /**
   * Finds previous
   * <p/>
   * @param jxBrowserSearchParams jx browser search parameters
   */
  public void findPrevious(final JxBrowserSearchParams jxBrowserSearchParams) {
    // The found flag from the search is discarded.
    search.findPrevious(jxBrowserSearchParams);
  }

  /**
   * Finds next
   * <p/>
   * @param jxBrowserSearchParams jx browser search parameters
   */
  public void findNext(final JxBrowserSearchParams jxBrowserSearchParams) {
    search.findNext(jxBrowserSearchParams);
  }

  /**
   * Add browser navigation URL acceptor
   * @param navigationUrlAcceptor navigation URL acceptor
   */
  public void addNavigationUrlAcceptor(final NavigationUrlAcceptor navigationUrlAcceptor) {
    // setLoadHandler replaces any earlier handler, so only the most recent acceptor applies.
    browser.setLoadHandler(new UrlAcceptorLoadHandler(navigationUrlAcceptor));
  }

  /**
   * Set browser popup handler
   * @param popupHandler popup handler
   */
  public void setPopupHandler(final PopupHandler popupHandler) {
    browser.setPopupHandler(popupHandler);
  }

  /**
   * Add browser navigation listener
   * @param loadListener navigation URL listener
   */
  public void addNavigationListener(final LoadListener loadListener) {
    browser.addLoadListener(loadListener);
  }


  public void addStatusListener(final StatusListener statusListener){
    browser.addStatusListener(statusListener);
  }


  public void addScriptContextListener(final ScriptContextListener scriptContextListener) {
    browser.addScriptContextListener(scriptContextListener);
  }

  /**
   * Add zoom callback after finish load. This will set the zoom level after finished load.
   * @param level zoom level [0.5 - zoom 50% , 2 - zoom 200%]
   */
  public void addZoomLevelWhenContentLoaded(final double level) {
    // Each call adds another listener. Repeated calls stack listeners, and each one applies its
    // own level on every finished frame.
    addNavigationListener(new ZoomLoadAdapter(browser, level));
  }

  /**
   * Set ContextMenuHandler that enables catching context menu events.
   * @param contextMenuHandler ContextMenuHandler that enables catching context
   */
  public void setContextMenuHandler(ContextMenuHandler contextMenuHandler) {
    browser.setContextMenuHandler(contextMenuHandler);
  }

  /**
   * Turns a zoom factor into a browser zoom level each time any frame finishes loading. Each
   * branch covers factors up to its bound: 1.1 maps to 1.3 and 0.6 to -1.2. Above 4 the level is
   * twice the factor, so 5 gives 10.
   */
  private static class ZoomLoadAdapter extends LoadAdapter {
    private final Browser browser;
    private final double level;

    public ZoomLoadAdapter(final Browser browser, final double level) {
      this.browser = browser;
      this.level = level;
    }

    @Override
    public void onFinishLoadingFrame(final FinishLoadingEvent finishLoadingEvent) {
      if (Double.compare(level, 0.5) <= 0) {
        browser.setZoomLevel(-3.2);
      }
      else if (Double.compare(level, 0.75) <= 0) {
        browser.setZoomLevel(-1.2);
      }
      else if (Double.compare(level, 1) <= 0) {
        // Factors above 0.75 and up to 1 keep whatever level is already set.
        return;
      }
      else if (Double.compare(level, 1.25) <= 0) {
        browser.setZoomLevel(1.3);
      }
      else if (Double.compare(level, 1.5) <= 0) {
        browser.setZoomLevel(2.5);
      }
      else if (Double.compare(level, 1.75) <= 0) {
        browser.setZoomLevel(3.0);
      }
      else if (Double.compare(level, 2) <= 0) {
        browser.setZoomLevel(4.0);
      }
      else if (Double.compare(level, 2.25) <= 0) {
        browser.setZoomLevel(4.5);
      }
      else if (Double.compare(level, 2.5) <= 0) {
        browser.setZoomLevel(5.25);
      }
      else if (Double.compare(level, 2.75) <= 0) {
        browser.setZoomLevel(5.5);
      }
      else if (Double.compare(level, 3.0) <= 0) {
        browser.setZoomLevel(6.25);
      }
      else if (Double.compare(level, 3.25) <= 0) {
        browser.setZoomLevel(6.75);
      }
      else if (Double.compare(level, 3.5) <= 0) {
        browser.setZoomLevel(7.25);
      }
      else if (Double.compare(level, 3.75) <= 0) {
        browser.setZoomLevel(7.4);
      }
      else if (Double.compare(level, 4.0) <= 0) {
        browser.setZoomLevel(7.75);
      }
      else {
        browser.setZoomLevel(level * 2.0);
      }
    }
  }

  private static class UrlAcceptorLoadHandler extends DefaultLoadHandler {
    private final NavigationUrlAcceptor navigationUrlAcceptor;

    public UrlAcceptorLoadHandler(final NavigationUrlAcceptor navigationUrlAcceptor) {
      this.navigationUrlAcceptor = navigationUrlAcceptor;
    }

    @Override
    public boolean onLoad(LoadParams loadParams) {
      // Returning true from onLoad cancels the load, so the acceptor's answer is inverted:
      // accepted URLs return false and load normally.
      return !navigationUrlAcceptor.acceptURL(loadParams.getURL());
    }
  }

  /**
   * Returns true if browser is not loading any page. Otherwise false.
   * @return true if browser is not loading any page. Otherwise false.
   */
  public boolean isNavigationFinished() {
    return !browser.isLoading();
  }

  /**
   * Returns true if browser is disposed. Otherwise false.
   * @return true if browser is disposed. Otherwise false.
   */
  public boolean isDisposed() {
    return browser.isDisposed();
  }

  /**
   * Is the page loading now
   * @return If the page is loading return {@code true}
   */
  public boolean isLoading() {
    return browser.isLoading();
  }

  /**
   * Returns current navigation entry.
   * @return Current navigation entry.
   */
  public NavigationEntry getCurrentNavigationEntry() {
    return browser.getCurrentNavigationEntry();
  }

  public DOMNodeAtPoint getNodeAtPoint(final int x, final int y){
    return browser.getNodeAtPoint(x,y);
  }

  /**
   * Returns element that matches by id.
   * @param id id value.
   * @return Found element.
   */
  public DOMElement byId(final String id) throws CannotFindElementException, InterruptedException {
    // The supplier reads the document again on each poll, so a document that is missing or
    // replaced during loading is picked up. A null document counts as not found and is retried.
    return byId(() -> {
      final DOMDocument document = this.browser.getDocument();
      return document != null
          ? document.getDocumentElement()
          : null;
    }, id);
  }

  /**
   * Returns element that matches by id.
   * @param id id value.
   * @return Found element.
   */
  public static DOMElement byId(final Supplier<SearchContext> searchContextSupplier, final String id)
      throws CannotFindElementException, InterruptedException {
    try {
      return wait(searchContextSupplier, searchContext ->
          searchContext.findElement(By.id(id)));
    }
    catch (CannotFindElementException thr) {
      // Wraps the failure with the queried id, so the message shows what was searched.
      throw new CannotFindElementException("Id = " + id, thr);
    }
  }

  /**
   * Returns elements that match by tag name.
   * @param tagName tag name.
   * @return List of elements.
   */
  public List<DOMElement> byTag(final String tagName) throws CannotFindElementException, InterruptedException {
    return byTag(() -> {
      final DOMDocument document = this.browser.getDocument();
      return document != null ? document.getDocumentElement() : null;
    }, tagName);
  }

  /**
   * Returns elements that match by tag name.
   * @param tagName tag name.
   * @return List of elements.
   */
  public static List<DOMElement> byTag(final Supplier<SearchContext> searchContextSupplier, final String tagName)
      throws CannotFindElementException, InterruptedException {
    try {
      return wait(searchContextSupplier, document ->
          document.findElements(By.tagName(tagName)));
    }
    catch (CannotFindElementException thr) {
      throw new CannotFindElementException("Tag name = " + tagName, thr);
    }
  }

  /**
   * Returns elements that match by class name.
   * @param className class name.
   * @return List of elements.
   */
  public List<DOMElement> byClass(final String className) throws CannotFindElementException, InterruptedException {
    return byClass(() -> {
      final DOMDocument document = this.browser.getDocument();
      return document != null ? document.getDocumentElement() : null;
    }, className);
  }

  /**
   * Returns elements that match by class name.
   * @param className class name.
   * @return List of elements.
   */
  public static List<DOMElement> byClass(
      final Supplier<SearchContext> searchContextSupplier, final String className)
      throws CannotFindElementException, InterruptedException {
    try {
      return wait(searchContextSupplier, searchContext ->
          searchContext.findElements(By.className(className)));
    }
    catch (CannotFindElementException thr) {
      throw new CannotFindElementException("Class name = " + className, thr);
    }
  }

  /**
   * Returns DOM element of the first element with text text.
   * @param text elements inner text.
   * @return DOM element.
   */
  public DOMNode byText(final String text) throws CannotFindElementException, InterruptedException {
    return byText(() -> {
      final DOMDocument document = this.browser.getDocument();
      return document != null ? document.getDocumentElement() : null;
    }, text);
  }

  /**
   * Returns DOM element of the first element with text text.
   * @param text elements inner text.
   * @return DOM element.
   */
  public static DOMNode byText(final Supplier<SearchContext> searchContextSupplier, final String text)
      throws CannotFindElementException, InterruptedException {
    try {
      return wait(searchContextSupplier, searchContext -> {
        // The text goes in as an XPath literal, so quotes inside it cannot break the expression.
        // Only the first match in document order is returned.
        final XPathResult evaluate = searchContext.evaluate(
            String.format("//*[contains(text(), %s)]", toXPathLiteral(text)),
            XPathResultType.FIRST_ORDERED_NODE_TYPE);
        return evaluate.getSingleNode();
      });
    }
    catch (CannotFindElementException thr) {
      throw new CannotFindElementException("Text = " + text, thr);
    }
  }

  /**
   * Builds an XPath string literal for the given text, handling embedded quotes.
   */
  private static String toXPathLiteral(final String text) {
    // A null text becomes the literal text "null".
    final String value = String.valueOf(text);
    if (value.indexOf('\'') < 0) {
      return "'" + value + "'";
    }
    if (value.indexOf('"') < 0) {
      return "\"" + value + "\"";
    }
    // Text holding both quote kinds is split at each apostrophe and joined with concat: a'b"c
    // becomes concat('a', "'", 'b"c').
    return "concat('" + value.replace("'", "', \"'\", '") + "')";
  }

  public List<DOMElement> findElements(final By by)
          throws CannotFindElementException, InterruptedException {
    return findElements(() -> {
      final DOMDocument document = this.browser.getDocument();
      return document != null ? document.getDocumentElement() : null;
    }, by);
  }

  public static List<DOMElement> findElements(final Supplier<SearchContext> searchContextSupplier, final By by)
          throws CannotFindElementException, InterruptedException {
    try {
      return wait(searchContextSupplier, searchContext ->
          searchContext.findElements(by));
    }
    catch (CannotFindElementException thr) {
      throw new CannotFindElementException(by.getType() + " " + by.getValue(), thr);
    }
  }

  public DOMElement findElement(final By by)
          throws CannotFindElementException, InterruptedException {
    return findElement(() -> {
      final DOMDocument document = this.browser.getDocument();
      return document != null ? document.getDocumentElement() : null;
    }, by);
  }

  public static DOMElement findElement(final Supplier<SearchContext> searchContextSupplier, final By by)
          throws CannotFindElementException, InterruptedException {
    try {
      return wait(searchContextSupplier, searchContext ->
          searchContext.findElement(by));
    }
    catch (CannotFindElementException thr) {
      throw new CannotFindElementException(by.getType() + " " + by.getValue(), thr);
    }
  }

  private static <T, S extends SearchContext> T wait(
      final Supplier<S> searchContextSupplier,
      final Function<S, T> callback) throws CannotFindElementException, InterruptedException {
    // The default of 20 polls gives up after about 10 seconds.
    return wait(searchContextSupplier, callback, 20);
  }

  /**
   * Polls the search context every 500 ms until the callback returns a result or maxCalls is exceeded.
   */
  private static <T, S extends SearchContext> T wait(
      final Supplier<S> searchContextSupplier,
      final Function<S, T> callback,
      final int maxCalls) throws CannotFindElementException, InterruptedException {
    int currentCall = 0;
    T result;
    do {
      // Checked before the call, so exactly maxCalls attempts are made. With 20 attempts the
      // exception comes after about 10 s of sleeping.
      if (++currentCall > maxCalls) {
        throw new CannotFindElementException();
      }
      final S context = searchContextSupplier.get();
      // Only null means not found. An empty list or any other non-null result ends the loop at
      // once.
      result = context != null ? callback.apply(context) : null;
      // Sleeps even after a successful call, so every lookup takes at least 500 ms.
      Thread.sleep(500);
    } while (result == null);

    return result;
  }

  private void invokeAndWaitReady(final Runnable runnable) throws InterruptedException {
    final CountDownLatch latch = new CountDownLatch(1);
    final LoadAdapter listener = new LoadAdapter() {
      @Override
      public void onFinishLoadingFrame(final FinishLoadingEvent event) {
        // Subframe loads are ignored; only the main frame releases the wait.
        if (event.isMainFrame()) {
          latch.countDown();
        }
      }
    };
    // The listener is registered before the action runs, so a load that finishes very quickly is
    // not missed.
    browser.addLoadListener(listener);
    try {
      runnable.run();
      // The timeout is rethrown unchecked, so callers only declare InterruptedException.
      if(!latch.await(45, TimeUnit.SECONDS)) {
        throw new RuntimeException(new TimeoutException());
      }
    }
    finally {
      // Removed in every case, so repeated calls do not pile up listeners on the browser.
      browser.removeLoadListener(listener);
    }
  }

  private static class LogRenderAdapter extends RenderAdapter {
    @Override
    public void onRenderGone(RenderEvent event) {
      // Null events are skipped rather than logged.
      if (event != null) {
        LOG.error("Renderer gone. Error code {}. Termination status {}.",
            event.getErrorCode(), event.getTerminationStatus());
      }
    }
  }
}

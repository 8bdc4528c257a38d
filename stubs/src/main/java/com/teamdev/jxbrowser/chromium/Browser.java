// Stands in for JxBrowser's Browser: one headless Chromium page, driven by chromedriver through Selenium.
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.dom.DOMDocument;
import com.teamdev.jxbrowser.chromium.dom.DOMElement;
import com.teamdev.jxbrowser.chromium.dom.DOMNodeAtPoint;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.teamdev.jxbrowser.chromium.events.RenderListener;
import com.teamdev.jxbrowser.chromium.events.ScriptContextEvent;
import com.teamdev.jxbrowser.chromium.events.ScriptContextListener;
import com.teamdev.jxbrowser.chromium.events.StatusListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPC;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.openqa.selenium.OutputType;
import org.openqa.selenium.UnexpectedAlertBehaviour;
import org.openqa.selenium.UnhandledAlertException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.devtools.Command;
import org.openqa.selenium.devtools.DevTools;
import org.openqa.selenium.devtools.Event;
import org.openqa.selenium.json.Json;

public class Browser {
    private static final Logger LOG = LoggerProvider.getBrowserLogger();
    private static final AtomicInteger created = new AtomicInteger();
    // Pages opened by window.open() reach the popup handler through this binding
    private static final String POPUP_SCRIPT =
            "window.open = function(url) { var a = document.createElement('a'); a.href = url; jxbrowserPopup(a.href); return null; };";

    private final BrowserContext context;
    private final ChromeDriver driver;
    private final DevTools devTools;
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final AtomicInteger loads = new AtomicInteger();
    private final List<LoadListener> loadListeners = new CopyOnWriteArrayList<>();
    private final List<ScriptContextListener> scriptContextListeners = new CopyOnWriteArrayList<>();
    // Headless Chromium has no source for these: they are kept and never called
    private final List<Object> keptListeners = new CopyOnWriteArrayList<>();
    private final List<Browser> popups = new CopyOnWriteArrayList<>();
    private volatile boolean disposed;
    private volatile double zoomLevel;
    private BrowserPreferences preferences;
    private volatile LoadHandler loadHandler;
    private volatile DialogHandler dialogHandler;
    private volatile PopupHandler popupHandler;
    private volatile DownloadHandler downloadHandler;
    private PrintHandler printHandler;
    private ContextMenuHandler contextMenuHandler;

    /**
     * The BrowserType is ignored in this stub, while JxBrowser uses it to choose lightweight or
     * heavyweight rendering.
     */
    public Browser(BrowserType type, BrowserContext context) {
        this.context = context;
        File dataDir = new File(context.params.dataDir, String.valueOf(created.incrementAndGet()));
        ChromeOptions options = new ChromeOptions();
        options.setBinary("/usr/bin/chromium");
        options.addArguments(BrowserPreferences.chromiumSwitches);
        options.addArguments(context.params.proxyConfig.switches);
        options.addArguments("--headless=new", "--no-sandbox", "--disable-dev-shm-usage", "--disable-background-networking",
                "--disable-component-update", "--disable-sync", "--no-first-run", "--user-data-dir=" + dataDir);
        options.setUnhandledPromptBehaviour(UnexpectedAlertBehaviour.IGNORE);
        LoggerProvider.getChromiumProcessLogger().info("Starting Chromium with " + options.asMap());
        driver = new ChromeDriver(IPC.getDefault().createService(), options);
        driver.manage().timeouts().pageLoadTimeout(Duration.ofSeconds(30));
        devTools = driver.getDevTools();
        devTools.createSession();
        on("Fetch.requestPaused", request -> cdp("Fetch.continueRequest", Map.of("requestId", request.get("requestId"))));
        on("Fetch.authRequired", this::onAuthRequired);
        on("Page.javascriptDialogOpening", this::onDialog);
        on("Runtime.bindingCalled", call -> new Thread(() -> onPopup((String) call.get("payload"))).start());
        on("Runtime.executionContextCreated", this::onScriptContext);
        on("Browser.downloadWillBegin", download -> {
            DownloadHandler handler = downloadHandler;
            if (handler == null || !handler.allowDownload(new DownloadItem((String) download.get("url")))) {
                cdp("Browser.cancelDownload", Map.of("guid", download.get("guid")));
            }
        });
        cdp("Fetch.enable", Map.of("patterns", List.of(Map.of("urlPattern", "*")), "handleAuthRequests", true));
        cdp("Page.enable", Map.of());
        cdp("Runtime.enable", Map.of());
        cdp("Runtime.addBinding", Map.of("name", "jxbrowserPopup"));
        cdp("Page.addScriptToEvaluateOnNewDocument", Map.of("source", POPUP_SCRIPT));
        cdp("Browser.setDownloadBehavior", Map.of("behavior", "allow", "eventsEnabled", true,
                "downloadPath", new File(context.params.dataDir, "Downloads").getAbsolutePath()));
    }

    private void on(String event, Consumer<Map<String, Object>> listener) {
        devTools.addListener(new Event<Map<String, Object>>(event, input -> input.read(Json.MAP_TYPE)), listener);
    }

    private Map<String, Object> cdp(String method, Map<String, Object> params) {
        return devTools.send(new Command<Map<String, Object>>(method, params, Json.MAP_TYPE));
    }

    private void onAuthRequired(Map<String, Object> auth) {
        Map<?, ?> challenge = (Map<?, ?>) auth.get("authChallenge");
        AuthRequiredParams params = new AuthRequiredParams("Proxy".equals(challenge.get("source")));
        NetworkDelegate delegate = context.getNetworkService().networkDelegate;
        Map<String, Object> response = delegate == null || delegate.onAuthRequired(params)
                ? Map.of("response", "CancelAuth")
                : Map.of("response", "ProvideCredentials", "username", params.username, "password", params.password);
        cdp("Fetch.continueWithAuth", Map.of("requestId", auth.get("requestId"), "authChallengeResponse", response));
    }

    private void onDialog(Map<String, Object> dialog) {
        DialogHandler handler = dialogHandler;
        DialogParams params = new DialogParams((String) dialog.get("message"));
        PromptDialogParams promptParams = new PromptDialogParams(params.getMessage(), (String) dialog.get("defaultPrompt"));
        CloseStatus status = null;
        if (handler != null) {
            switch ((String) dialog.get("type")) {
                case "alert":
                    handler.onAlert(params);
                    break;
                case "confirm":
                    status = handler.onConfirmation(params);
                    break;
                case "prompt":
                    status = handler.onPrompt(promptParams);
                    break;
                default:
                    status = CloseStatus.OK;
            }
        }
        cdp("Page.handleJavaScriptDialog", Map.of("accept", status == CloseStatus.OK,
                "promptText", String.valueOf(promptParams.promptText)));
    }

    /**
     * In this stub only window.open calls reach here, the page gets null back, only the URL is
     * kept and the bounds are always 800x600; in JxBrowser the opener gets a window and the bounds
     * follow the request.
     */
    private void onPopup(String url) {
        PopupHandler handler = popupHandler;
        PopupContainer container = handler != null ? handler.handlePopup(new PopupParams(url)) : null;
        if (container != null) {
            Browser popup = new Browser(BrowserType.LIGHTWEIGHT, context);
            popups.add(popup);
            popup.loadURL(url);
            container.insertBrowser(popup, new Rectangle(0, 0, 800, 600));
        }
    }

    private void onScriptContext(Map<String, Object> created) {
        Map<?, ?> auxData = (Map<?, ?>) ((Map<?, ?>) created.get("context")).get("auxData");
        if (Boolean.TRUE.equals(auxData.get("isDefault"))) {
            ScriptContextEvent event = new ScriptContextEvent();
            for (ScriptContextListener listener : scriptContextListeners) {
                listener.onScriptContextCreated(event);
            }
        }
    }

    /**
     * Runs a navigation on the browser's loading thread; once it has loaded, every load listener hears it.
     */
    private void load(Runnable navigation) {
        loads.incrementAndGet();
        loader.execute(() -> {
            try {
                try {
                    navigation.run();
                } catch (UnhandledAlertException e) {
                    // chromedriver stops waiting for a page whose script opens a dialog; onDialog answers it
                }
                awaitLoaded();
                applyZoom();
                LOG.fine(() -> "Loaded " + driver.getCurrentUrl());
            } catch (RuntimeException e) {
                if (!loader.isShutdown()) {
                    // a load that dispose() interrupts is no failure
                    LOG.log(Level.WARNING, "Loading failed", e);
                }
                return;
            } finally {
                loads.decrementAndGet();
            }
            FinishLoadingEvent event = new FinishLoadingEvent(true);
            for (LoadListener listener : loadListeners) {
                listener.onFinishLoadingFrame(event);
            }
        });
    }

    private void awaitLoaded() {
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30); System.nanoTime() < end; ) {
            try {
                if ("complete".equals(driver.executeScript("return document.readyState;"))) {
                    return;
                }
            } catch (UnhandledAlertException e) {
                // the page's next dialog is being answered
            }
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(50));
        }
    }

    public void loadURL(String url) {
        LoadHandler handler = loadHandler;
        if (handler == null || !handler.onLoad(new LoadParams(url))) {
            load(() -> driver.get(url));
        }
    }

    public void loadHTML(String html) {
        load(() -> {
            driver.get("about:blank");
            driver.executeScript("document.open(); document.write(arguments[0]); document.close();", html);
        });
    }

    public void loadHTML(LoadHTMLParams params) {
        loadHTML("<base href=\"" + params.baseURL + "\">" + params.html);
    }

    public void reload() {
        load(driver.navigate()::refresh);
    }

    public void goBack() {
        load(driver.navigate()::back);
    }

    public void goForward() {
        load(driver.navigate()::forward);
    }

    public void stop() {
        cdp("Page.stopLoading", Map.of());
    }

    public boolean isLoading() {
        return loads.get() > 0;
    }

    public String getURL() {
        return driver.getCurrentUrl();
    }

    public String getHTML() {
        return driver.getPageSource();
    }

    // Entry 0 of Chromium's history is its new-tab page, which the browser never goes back to
    public boolean canGoBack() {
        return ((Number) cdp("Page.getNavigationHistory", Map.of()).get("currentIndex")).intValue() > 1;
    }

    public boolean canGoForward() {
        Map<String, Object> history = cdp("Page.getNavigationHistory", Map.of());
        return ((Number) history.get("currentIndex")).intValue() < ((List<?>) history.get("entries")).size() - 1;
    }

    public NavigationEntry getCurrentNavigationEntry() {
        Map<String, Object> history = cdp("Page.getNavigationHistory", Map.of());
        Map<?, ?> entry = (Map<?, ?>) ((List<?>) history.get("entries")).get(((Number) history.get("currentIndex")).intValue());
        return new NavigationEntry((String) entry.get("url"));
    }

    public JSValue executeJavaScriptAndReturnValue(String javaScript) {
        return new JSValue(driver.executeScript("return eval(arguments[0]);", javaScript));
    }

    public void executeCommand(EditorCommand command) {
        executeCommand(command, null);
    }

    public void executeCommand(EditorCommand command, String value) {
        driver.executeScript("document.execCommand(arguments[0], false, arguments[1]);", command.command, value);
    }

    public DOMDocument getDocument() {
        return new DOMDocument(driver);
    }

    public DOMNodeAtPoint getNodeAtPoint(int x, int y) {
        WebElement element = (WebElement) driver.executeScript("return document.elementFromPoint(arguments[0], arguments[1]);", x, y);
        return new DOMNodeAtPoint(element != null ? new DOMElement(element) : null);
    }

    /**
     * This stub writes only the page source and ignores dirPath and saveType, while JxBrowser's
     * complete save also stores the page's resources in dirPath.
     */
    public boolean saveWebPage(String filePath, String dirPath, SavePageType saveType) {
        try {
            Files.writeString(Path.of(filePath), getHTML());
            return true;
        } catch (IOException e) {
            LOG.log(Level.WARNING, "Cannot save " + filePath, e);
            return false;
        }
    }

    /**
     * Sets the size of the page's viewport.
     */
    public void setSize(int width, int height) {
        cdp("Emulation.setDeviceMetricsOverride", Map.of("width", width, "height", height, "deviceScaleFactor", 1, "mobile", false));
    }

    /**
     * Returns the page's viewport as Chromium draws it now.
     */
    public BufferedImage getImage() {
        try {
            return ImageIO.read(new ByteArrayInputStream(driver.getScreenshotAs(OutputType.BYTES)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Chromium's zoom factor is 1.2 to the power of the zoom level
    public void setZoomLevel(double zoomLevel) {
        this.zoomLevel = zoomLevel;
        applyZoom();
    }

    public void zoomIn() {
        setZoomLevel(zoomLevel + 1);
    }

    public void zoomOut() {
        setZoomLevel(zoomLevel - 1);
    }

    private void applyZoom() {
        // Zoom here is CSS zoom on the root element, reapplied after each load, rather than
        // Chromium's own page zoom as in JxBrowser.
        driver.executeScript("document.documentElement.style.zoom = arguments[0];", Math.pow(1.2, zoomLevel));
    }

    public CookieStorage getCookieStorage() {
        return new CookieStorage(driver);
    }

    public CacheStorage getCacheStorage() {
        return new CacheStorage(driver);
    }

    /**
     * Null in this stub until setPreferences is called, and set preferences are only stored;
     * JxBrowser returns the browser's current preferences and applies those set.
     */
    public BrowserPreferences getPreferences() {
        return preferences;
    }

    public void setPreferences(BrowserPreferences preferences) {
        this.preferences = preferences;
    }

    public void setLoadHandler(LoadHandler loadHandler) {
        this.loadHandler = loadHandler;
    }

    public void setDialogHandler(DialogHandler dialogHandler) {
        this.dialogHandler = dialogHandler;
    }

    public void setPopupHandler(PopupHandler popupHandler) {
        this.popupHandler = popupHandler;
    }

    public void setDownloadHandler(DownloadHandler downloadHandler) {
        this.downloadHandler = downloadHandler;
    }

    /**
     * This handler and the context menu handler are only stored: this stub never prints or shows
     * menus, whereas JxBrowser asks them.
     */
    public void setPrintHandler(PrintHandler printHandler) {
        this.printHandler = printHandler;
    }

    public void setContextMenuHandler(ContextMenuHandler contextMenuHandler) {
        this.contextMenuHandler = contextMenuHandler;
    }

    public void addLoadListener(LoadListener listener) {
        loadListeners.add(listener);
    }

    public void removeLoadListener(LoadListener listener) {
        loadListeners.remove(listener);
    }

    public void addScriptContextListener(ScriptContextListener listener) {
        scriptContextListeners.add(listener);
    }

    public void addRenderListener(RenderListener listener) {
        keptListeners.add(listener);
    }

    public void addStatusListener(StatusListener listener) {
        keptListeners.add(listener);
    }

    /**
     * Closes the browser's Chromium, and those of its popups, and waits until Chromium has ended.
     */
    public synchronized void dispose() {
        if (!disposed) {
            loader.shutdownNow();
            for (Browser popup : popups) {
                popup.dispose();
            }
            Number chromium = (Number) driver.getCapabilities().getCapability("goog:processID");
            driver.quit();
            ProcessHandle.of(chromium.longValue()).ifPresent(process -> process.onExit().join());
            disposed = true;
        }
    }

    public boolean isDisposed() {
        return disposed;
    }
}

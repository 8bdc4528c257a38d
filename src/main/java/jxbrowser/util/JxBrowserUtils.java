/*
 * Prepares the embedded Chromium and hands out JxBrowser instances, all through static state.
 * initialize must run first: it sets Chromium switches and directory properties, starts IPC, and
 * builds one shared BrowserContext with proxy and proxy-auth settings, recording any failure in
 * initError. Both createBrowser variants then build a lightweight Browser on that context, either
 * synchronously or on a fresh thread that reports to a callback. A synchronized set of registered
 * browsers lets shutDownAll dispose them all. updateProxyConfiguration swaps the shared context
 * for browsers created afterwards.
 */
package jxbrowser.util;

import com.teamdev.jxbrowser.chromium.AuthRequiredParams;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserContext;
import com.teamdev.jxbrowser.chromium.BrowserContextParams;
import com.teamdev.jxbrowser.chromium.BrowserPreferences;
import com.teamdev.jxbrowser.chromium.BrowserType;
import com.teamdev.jxbrowser.chromium.CustomProxyConfig;
import com.teamdev.jxbrowser.chromium.DirectProxyConfig;
import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.internal.ChromiumBuild;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPC;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

import jxbrowser.impl.JxBrowser;
import jxbrowser.impl.JxBrowserCreationCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JxBrowserUtils {
    private static final Logger LOG = LoggerFactory.getLogger(JxBrowserUtils.class);
    /**
     * Synchronized so that register, unregister and shutDownAll can run from different threads.
     */
    private static final Set<JxBrowser> browsers = Collections.synchronizedSet(new HashSet<JxBrowser>());
    /**
     * isInitialized needs this null and browserContext set. initialize sets it on failure and
     * clears it on success.
     */
    private static Throwable initError = null;
    private static BrowserContext browserContext = null;
    private static String dataDirPath = null;
    /**
     * Retry flag shared by every creation call. Once any creation failure uses it up, it is never
     * reset.
     */
    private static boolean tryAgain = true;

    static {
        // Level.parse takes a name such as FINE or a number such as 500. An unparsable value
        // throws during class initialization, so the class fails to load.
        String logLevelProperty = System.getProperty("browserLogLevel");
        Level logLevel = logLevelProperty != null ? Level.parse(logLevelProperty) : Level.WARNING;
        LoggerProvider.getBrowserLogger().setLevel(logLevel);
        LoggerProvider.getIPCLogger().setLevel(logLevel);
        LoggerProvider.getChromiumProcessLogger().setLevel(logLevel);
    }

    /**
     * Returns at once. The callback then runs on the new BrowserCreator thread, not the caller's
     * thread.
     */
    public static void createBrowser(JxBrowserCreationCallback callBack) {
        BrowserCreator creator = new BrowserCreator(callBack);
        creator.start();
    }

    /**
     * Blocks until the browser exists. Any failure, including BrowserNotInitializedException, is
     * rethrown wrapped in an unchecked RuntimeException.
     */
    public static JxBrowser createBrowser() {
        try {
            return BrowserCreator.create();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The assert is checked only when assertions are enabled; otherwise a duplicate add is
     * silently ignored.
     */
    public static void registerBrowser(JxBrowser browser) {
        boolean added = browsers.add(browser);
        assert added;
    }

    public static void unregisterBrowser(JxBrowser browser) {
        boolean removed = browsers.remove(browser);
        assert removed;
    }

    /**
     * Iterates over a snapshot, so the set can shrink while browsers are disposed. The held lock
     * keeps other threads from changing the set meanwhile.
     */
    public static void shutDownAll() {
        synchronized (browsers) {
            for (JxBrowser browser : new HashSet<>(browsers)) {
                if (browser != null) {
                    browser.dispose();
                }
            }
        }
    }

    public static boolean initialize(File applicationDir, ProxyConfig proxyConfig) {
        BrowserPreferences.setChromiumSwitches(
                "--automation-reinitialize-on-channel-error",
                "--no-default-browser-check",
                "--no-experiments",
                "--allow-cross-origin-auth-prompt",
                "--disable-gpu"
        );
        // For applicationDir /opt/app this gives /opt/app/jxbrowser-chromium- followed by the
        // library's Chromium build version. Profile data goes into its data subfolder.
        String browserPath = applicationDir.getAbsolutePath() + File.separator + "jxbrowser-chromium-" + ChromiumBuild.version();
        System.setProperty("jxbrowser.chromium.dir", browserPath);
        System.setProperty("jxbrowser.ipc.external", "true");
        dataDirPath = browserPath + File.separator + "data";
        // On failure browserContext keeps its previous value, but initError is set, so
        // isInitialized reports false either way.
        try {
            IPC.getDefault().start();
            browserContext = createBrowserContext(dataDirPath, proxyConfig);
            // Clears an earlier failure, so calling initialize again can recover.
            initError = null;
        } catch (Throwable e) {
            initError = e;
            LOG.error("Failed create browser", e);
            return false;
        }
        LOG.info("Browser dir {}", browserPath);
        return true;
    }

    /**
     * The proxy settings must be on the params before the context is constructed. The auth
     * delegate can only be attached to the finished context's network service.
     */
    private static BrowserContext createBrowserContext(String dataDirPath, ProxyConfig proxyConfig) {
        BrowserContextParams browserContextParams = new BrowserContextParams(dataDirPath);
        initProxyConfig(browserContextParams, proxyConfig);
        BrowserContext browserContext = new BrowserContext(browserContextParams);
        initProxyAuthConfig(browserContext, proxyConfig);
        return browserContext;
    }

    /**
     * Browsers created after this call get the new context; ones already created are not touched.
     * dataDirPath comes from initialize, so that must run first. Unlike initialize, this lets
     * exceptions reach the caller and leaves initError unchanged.
     */
    public static void updateProxyConfiguration(ProxyConfig proxyConfig) {
        browserContext = createBrowserContext(dataDirPath, proxyConfig);
    }

    private static void initProxyConfig(BrowserContextParams browserContextParams, final ProxyConfig proxyConfig) {
        // With a proxy, all four schemes share one host and port. The bypass rule <local> lets
        // plain local host names go direct.
        if (proxyConfig.isUseProxy()) {
            browserContextParams.setProxyConfig(
                    new CustomProxyConfig(buildProxiesStr(proxyConfig.getProxyHost(), proxyConfig.getProxyPort()), "<local>"));
        } else {
            browserContextParams.setProxyConfig(new DirectProxyConfig());
        }
    }

    private static void initProxyAuthConfig(BrowserContext browserContext, final ProxyConfig proxyConfig) {
        if (proxyConfig.isUseProxyAuth()) {
            // Only proxy challenges get the configured user name and password, answered with
            // false. Any other authentication request returns true with no credentials set.
            browserContext.getNetworkService().setNetworkDelegate(new JxBrowser.SilentNetworkDelegate() {
                @Override
                public boolean onAuthRequired(AuthRequiredParams params) {
                    if (params.isProxy()) {
                        params.setUsername(proxyConfig.getUserName());
                        params.setPassword(proxyConfig.getPassword());
                        return false;
                    }
                    return true;
                }
            });
        } else {
            // Without proxy auth a plain SilentNetworkDelegate is installed, replacing whatever
            // delegate the context had.
            browserContext.getNetworkService().setNetworkDelegate(new JxBrowser.SilentNetworkDelegate());
        }
    }

    /**
     * Host proxyhost and port 8080 give
     * http=proxyhost:8080;https=proxyhost:8080;ftp=proxyhost:8080;socks=proxyhost:8080.
     */
    private static String buildProxiesStr(String proxyHost, int proxyPort) {
        String proxy = proxyHost + ":" + proxyPort;
        return new StringBuilder()
                .append("http=").append(proxy).append(";")
                .append("https=").append(proxy).append(";")
                .append("ftp=").append(proxy).append(";")
                .append("socks=").append(proxy).toString();
    }

    public static boolean isInitialized() {
        return initError == null && browserContext != null;
    }

    public static Throwable getInitError() {
        return initError;
    }

    /**
     * Whitespace-only text counts as empty, so both null and three spaces give true.
     */
    public static boolean isEmpty(String searchString) {
        return searchString == null || searchString.trim().length() == 0;
    }

    /**
     * One thread per asynchronous request. It holds only the callback, and the callback may be
     * null.
     */
    private static class BrowserCreator extends Thread {

        private JxBrowserCreationCallback callBack;

        BrowserCreator(JxBrowserCreationCallback callBack) {
            this.callBack = callBack;
        }

        /**
         * An exception thrown by browserCreated reaches the same handler, so browserCreationFailed
         * is then called as well. Exceptions from browserCreationFailed are only logged.
         */
        @Override
        public void run() {
            try {
                JxBrowser jxBrowser = create();
                if (callBack != null) {
                    callBack.browserCreated(jxBrowser);
                }
            } catch (Throwable e) {
                LOG.error("", e);
                if (callBack != null) {
                    try {
                        callBack.browserCreationFailed(e);
                    } catch (Exception e1) {
                        LOG.error("", e1);
                    }
                }
            }
        }

        private static JxBrowser create() throws Throwable {
            // Checked before the try block, so a missing context fails at once and never uses up
            // the retry.
            if (browserContext == null) {
                throw new BrowserNotInitializedException();
            }
            try {
                // A failure here, or in setting preferences, retries the whole method through one
                // recursive call while tryAgain is still true. The flag is plain static state, so
                // concurrent failures may both see it true.
                Browser browser = new Browser(BrowserType.LIGHTWEIGHT, browserContext);
                browser.setPreferences(createBrowserPreferences());
                return new JxBrowser(browser);
            } catch (Throwable e) {
                // Browser creation is retried only once over the application's lifetime
                if (JxBrowserUtils.tryAgain) {
                    JxBrowserUtils.tryAgain = false;
                    return create();
                } else {
                    throw e;
                }
            }
        }

        /**
         * Each browser gets a fresh preferences object. It uses UTF-8 as default encoding and
         * enables JavaScript, script-opened windows, images, plugins, storage, databases, web
         * audio, application cache, insecure content and the unified text checker.
         */
        private static BrowserPreferences createBrowserPreferences() {
            BrowserPreferences browserPreferences = new BrowserPreferences();
            browserPreferences.setDefaultEncoding("UTF-8");
            browserPreferences.setJavaScriptEnabled(true);
            browserPreferences.setJavaScriptCanOpenWindowsAutomatically(true);
            browserPreferences.setLoadsImagesAutomatically(true);
            browserPreferences.setImagesEnabled(true);
            browserPreferences.setPluginsEnabled(true);
            browserPreferences.setLocalStorageEnabled(true);
            browserPreferences.setDatabasesEnabled(true);
            browserPreferences.setWebAudioEnabled(true);
            browserPreferences.setApplicationCacheEnabled(true);
            browserPreferences.setAllowDisplayingInsecureContent(true);
            browserPreferences.setUnifiedTextcheckerEnabled(true);
            return browserPreferences;
        }
    }
}

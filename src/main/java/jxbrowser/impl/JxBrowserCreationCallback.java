package jxbrowser.impl;

/**
 * Callback for browser instance creation.
 *
 */
public interface JxBrowserCreationCallback {
    /**
     * Callback method that fires on browser creation.
     * @param browser Created browser
     */
    void browserCreated(final JxBrowser browser) throws Exception;

    /**
     * Callback method that fires on failed browser creation.
     * @param exception Exception that occurs on browser creation.
     */
    void browserCreationFailed(final Throwable exception) throws Exception;
}

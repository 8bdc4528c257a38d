/*
 * Checked exception, thrown when a browser is requested before JxBrowserUtils has built its shared
 * browser context.
 */
package jxbrowser.util;

public class BrowserNotInitializedException extends Exception {
}

// Stands in for JxBrowser's StatusListener: headless Chromium has no status bar, so it is kept and never called.
package com.teamdev.jxbrowser.chromium.events;

/**
 * Declares no methods here, unlike JxBrowser's, which declares onStatusChange.
 */
public interface StatusListener {
}

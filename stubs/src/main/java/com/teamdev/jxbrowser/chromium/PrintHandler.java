// Stands in for JxBrowser's PrintHandler: headless Chromium has no source for it, so it is kept and never called.
package com.teamdev.jxbrowser.chromium;

/**
 * Declares no methods here, unlike JxBrowser's, which declares onPrint taking a PrintJob.
 */
public interface PrintHandler {
}

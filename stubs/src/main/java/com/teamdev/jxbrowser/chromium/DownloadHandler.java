// Stands in for JxBrowser's DownloadHandler: asked for each download that a page starts.
package com.teamdev.jxbrowser.chromium;

public interface DownloadHandler {
    /**
     * Returns false to cancel the download.
     */
    boolean allowDownload(DownloadItem item);
}

// Stands in for JxBrowser's ContextMenuHandler: headless Chromium has no source for it, so it is kept and never called.
package com.teamdev.jxbrowser.chromium;

/**
 * Declares no methods here, unlike JxBrowser's, which declares showContextMenu.
 */
public interface ContextMenuHandler {
}

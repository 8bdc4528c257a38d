// Stands in for JxBrowser's InputEventsHandler.
package com.teamdev.jxbrowser.chromium;

public interface InputEventsHandler<T> {
    /**
     * Returns true to keep the event from the page.
     */
    boolean handle(T event);
}

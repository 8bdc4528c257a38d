// Stands in for JxBrowser's ScriptContextEvent.
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

public class ScriptContextEvent {
    private final Browser browser;

    public ScriptContextEvent(Browser browser) {
        this.browser = browser;
    }

    public Browser getBrowser() {
        return browser;
    }
}

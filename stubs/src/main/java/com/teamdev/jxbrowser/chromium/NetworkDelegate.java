// Stands in for JxBrowser's NetworkDelegate: asked for each login that a server or proxy asks for.
package com.teamdev.jxbrowser.chromium;

public interface NetworkDelegate {
    /**
     * Returns true to cancel the login, false to answer it with the params' user name and password.
     */
    boolean onAuthRequired(AuthRequiredParams params);
}

// Stands in for JxBrowser's AuthRequiredParams.
package com.teamdev.jxbrowser.chromium;

public class AuthRequiredParams {
    private final boolean proxy;
    String username = "";
    String password = "";

    public AuthRequiredParams(boolean proxy) {
        this.proxy = proxy;
    }

    public boolean isProxy() {
        return proxy;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

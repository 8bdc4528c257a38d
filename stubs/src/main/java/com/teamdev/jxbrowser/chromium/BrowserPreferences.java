// Stands in for JxBrowser's BrowserPreferences: the switches that every Chromium starts with.
package com.teamdev.jxbrowser.chromium;

public class BrowserPreferences {
    static String[] chromiumSwitches = {};

    public static void setChromiumSwitches(String... switches) {
        chromiumSwitches = switches;
    }

    // Chromium's own defaults already allow all that the setters below ask for: the stand-in keeps them.
    public void setDefaultEncoding(String encoding) {
    }

    public void setJavaScriptEnabled(boolean enabled) {
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean enabled) {
    }

    public void setLoadsImagesAutomatically(boolean enabled) {
    }

    public void setImagesEnabled(boolean enabled) {
    }

    public void setPluginsEnabled(boolean enabled) {
    }

    public void setLocalStorageEnabled(boolean enabled) {
    }

    public void setDatabasesEnabled(boolean enabled) {
    }

    public void setWebAudioEnabled(boolean enabled) {
    }

    public void setApplicationCacheEnabled(boolean enabled) {
    }

    public void setAllowDisplayingInsecureContent(boolean enabled) {
    }

    public void setUnifiedTextcheckerEnabled(boolean enabled) {
    }
}

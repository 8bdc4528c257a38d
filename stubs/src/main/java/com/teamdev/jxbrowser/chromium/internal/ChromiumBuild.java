// Stands in for JxBrowser's ChromiumBuild: the build of the stand-in, whose engine is the Chromium installed here.
package com.teamdev.jxbrowser.chromium.internal;

public class ChromiumBuild {
    public static String version() {
        return "6-stand-in";
    }
}

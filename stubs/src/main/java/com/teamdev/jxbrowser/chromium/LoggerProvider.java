// Stands in for JxBrowser's LoggerProvider: the java.util.logging loggers that the stand-in logs to.
package com.teamdev.jxbrowser.chromium;

import java.util.logging.Logger;

public class LoggerProvider {
    private static final Logger BROWSER = Logger.getLogger("com.teamdev.jxbrowser.chromium.Browser");
    private static final Logger IPC = Logger.getLogger("com.teamdev.jxbrowser.chromium.internal.ipc.IPC");
    private static final Logger CHROMIUM_PROCESS = Logger.getLogger("com.teamdev.jxbrowser.chromium.Chromium");

    public static Logger getBrowserLogger() {
        return BROWSER;
    }

    public static Logger getIPCLogger() {
        return IPC;
    }

    public static Logger getChromiumProcessLogger() {
        return CHROMIUM_PROCESS;
    }
}

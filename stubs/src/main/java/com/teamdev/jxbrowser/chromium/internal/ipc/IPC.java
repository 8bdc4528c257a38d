// Stands in for JxBrowser's IPC: starts the browser engine's driver, chromedriver.
package com.teamdev.jxbrowser.chromium.internal.ipc;

import com.teamdev.jxbrowser.chromium.LoggerProvider;

import java.io.File;
import java.io.IOException;

import org.openqa.selenium.chrome.ChromeDriverService;

public class IPC {
    private static final IPC DEFAULT = new IPC();

    public static IPC getDefault() {
        return DEFAULT;
    }

    /**
     * Starts chromedriver once, and throws when it cannot; each browser then starts one of its own.
     */
    public void start() throws IOException {
        ChromeDriverService service = createService();
        service.start();
        LoggerProvider.getIPCLogger().info("chromedriver started at " + service.getUrl());
        service.stop();
    }

    public ChromeDriverService createService() {
        File driver = new File(System.getProperty("webdriver.chrome.driver", "/usr/bin/chromedriver"));
        return new ChromeDriverService.Builder().usingDriverExecutable(driver).usingAnyFreePort().build();
    }
}

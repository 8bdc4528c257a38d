// Stands in for JxBrowser's CacheStorage: Chromium's HTTP cache.
package com.teamdev.jxbrowser.chromium;

import java.util.Map;

import org.openqa.selenium.chromium.ChromiumDriver;

public class CacheStorage {
    private final ChromiumDriver driver;

    public CacheStorage(ChromiumDriver driver) {
        this.driver = driver;
    }

    public void clearCache() {
        driver.executeCdpCommand("Network.clearBrowserCache", Map.of());
    }
}

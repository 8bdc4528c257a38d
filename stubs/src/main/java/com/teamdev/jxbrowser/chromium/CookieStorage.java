// Stands in for JxBrowser's CookieStorage: the cookies that Chromium holds for the browser's page.
package com.teamdev.jxbrowser.chromium;

import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.WebDriver;

public class CookieStorage {
    private final WebDriver driver;

    public CookieStorage(WebDriver driver) {
        this.driver = driver;
    }

    public List<Cookie> getAllCookies() {
        return driver.manage().getCookies().stream()
                .map(cookie -> new Cookie(cookie.getName(), cookie.getValue()))
                .collect(Collectors.toList());
    }
}

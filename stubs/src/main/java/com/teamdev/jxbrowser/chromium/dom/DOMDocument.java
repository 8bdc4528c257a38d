// Stands in for JxBrowser's DOMDocument: the document that the browser's page shows now.
package com.teamdev.jxbrowser.chromium.dom;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

public class DOMDocument {
    private final WebDriver driver;

    public DOMDocument(WebDriver driver) {
        this.driver = driver;
    }

    public DOMElement getDocumentElement() {
        return new DOMElement(driver.findElement(By.xpath("/*")));
    }
}

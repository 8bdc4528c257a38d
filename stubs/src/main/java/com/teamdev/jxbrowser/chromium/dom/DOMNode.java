// Stands in for JxBrowser's DOMNode: a node of the page, held as Selenium's WebElement.
package com.teamdev.jxbrowser.chromium.dom;

import org.openqa.selenium.WebElement;

public class DOMNode {
    final WebElement element;

    public DOMNode(WebElement element) {
        this.element = element;
    }

    public String getTextContent() {
        return element.getDomProperty("textContent");
    }
}

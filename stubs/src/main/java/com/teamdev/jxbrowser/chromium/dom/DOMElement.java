// Stands in for JxBrowser's DOMElement: an element of the page, searched through chromedriver.
package com.teamdev.jxbrowser.chromium.dom;

import com.teamdev.jxbrowser.chromium.XPathResult;
import com.teamdev.jxbrowser.chromium.XPathResultType;

import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.WebElement;

public class DOMElement extends DOMNode implements SearchContext {
    public DOMElement(WebElement element) {
        super(element);
    }

    public String getAttribute(String name) {
        return element.getDomAttribute(name);
    }

    public DOMElement findElement(By by) {
        List<DOMElement> found = findElements(by);
        return found.isEmpty() ? null : found.get(0);
    }

    public List<DOMElement> findElements(By by) {
        return element.findElements(by.selenium).stream().map(DOMElement::new).collect(Collectors.toList());
    }

    /**
     * Ignores type and keeps only the first matching element or null; JxBrowser returns the result
     * type asked for.
     */
    public XPathResult evaluate(String expression, XPathResultType type) {
        List<WebElement> found = element.findElements(org.openqa.selenium.By.xpath(expression));
        return new XPathResult(found.isEmpty() ? null : new DOMElement(found.get(0)));
    }
}

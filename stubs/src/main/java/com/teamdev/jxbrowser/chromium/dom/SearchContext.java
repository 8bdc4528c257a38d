// Stands in for JxBrowser's SearchContext.
package com.teamdev.jxbrowser.chromium.dom;

import com.teamdev.jxbrowser.chromium.XPathResult;
import com.teamdev.jxbrowser.chromium.XPathResultType;

import java.util.List;

public interface SearchContext {
    /**
     * Returns the first match, or null when nothing matches.
     */
    DOMElement findElement(By by);

    List<DOMElement> findElements(By by);

    XPathResult evaluate(String expression, XPathResultType type);
}

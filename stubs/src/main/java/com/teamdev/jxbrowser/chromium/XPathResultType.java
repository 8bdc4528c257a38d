// Stands in for JxBrowser's XPathResultType: the stand-in gives the first match in document order.
package com.teamdev.jxbrowser.chromium;

public enum XPathResultType {
    FIRST_ORDERED_NODE_TYPE
}

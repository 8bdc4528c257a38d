// Stands in for JxBrowser's DOMNodeAtPoint.
package com.teamdev.jxbrowser.chromium.dom;

public class DOMNodeAtPoint {
    private final DOMNode node;

    public DOMNodeAtPoint(DOMNode node) {
        this.node = node;
    }

    public DOMNode getNode() {
        return node;
    }
}

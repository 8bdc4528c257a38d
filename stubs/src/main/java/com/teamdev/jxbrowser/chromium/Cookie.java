// Stands in for JxBrowser's Cookie.
package com.teamdev.jxbrowser.chromium;

/**
 * Holds only a name and a value; JxBrowser's Cookie also carries domain and path.
 */
public class Cookie {
    private final String name;
    private final String value;

    public Cookie(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

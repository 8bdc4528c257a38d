// Stands in for JxBrowser's JSValue: a value that Chromium's JavaScript gave back through Selenium.
package com.teamdev.jxbrowser.chromium;

public class JSValue {
    private final Object value;

    public JSValue(Object value) {
        this.value = value;
    }

    public boolean isString() {
        return value instanceof String;
    }

    public String getStringValue() {
        return (String) value;
    }

    public boolean getBooleanValue() {
        return (Boolean) value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

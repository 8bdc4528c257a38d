// Stands in for JxBrowser's By: how an element is looked up, here through Selenium's own By.
package com.teamdev.jxbrowser.chromium.dom;

public class By {
    private final String type;
    private final String value;
    final org.openqa.selenium.By selenium;

    private By(String type, String value, org.openqa.selenium.By selenium) {
        this.type = type;
        this.value = value;
        this.selenium = selenium;
    }

    public static By id(String id) {
        return new By("id", id, org.openqa.selenium.By.id(id));
    }

    public static By tagName(String tagName) {
        return new By("tagName", tagName, org.openqa.selenium.By.tagName(tagName));
    }

    public static By className(String className) {
        return new By("className", className, org.openqa.selenium.By.className(className));
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}

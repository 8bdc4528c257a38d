// Stands in for JxBrowser's DialogParams.
package com.teamdev.jxbrowser.chromium;

public class DialogParams {
    private final String message;

    public DialogParams(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

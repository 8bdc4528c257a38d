// Stands in for JxBrowser's PromptDialogParams.
package com.teamdev.jxbrowser.chromium;

public class PromptDialogParams extends DialogParams {
    String promptText;

    public PromptDialogParams(String message, String defaultPrompt) {
        super(message);
        this.promptText = defaultPrompt;
    }

    public void setPromptText(String promptText) {
        this.promptText = promptText;
    }
}

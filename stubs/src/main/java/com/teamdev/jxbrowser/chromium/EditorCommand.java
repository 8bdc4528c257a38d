// Stands in for JxBrowser's EditorCommand: each one is a document.execCommand of Chromium's.
package com.teamdev.jxbrowser.chromium;

public enum EditorCommand {
    SELECT_ALL("selectAll"), INSERT_TEXT("insertText");

    final String command;

    EditorCommand(String command) {
        this.command = command;
    }
}

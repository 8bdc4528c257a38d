/*
 * Runs in-page text search in the wrapped browser. Each call sends a small JavaScript helper
 * together with a call to it through executeJavaScript, then reads back the boolean the script
 * returns. The params object supplies the text and the case, whole-word and wrap flags. The two
 * public methods differ only in the direction flag they pass.
 */
package jxbrowser.impl;

import com.teamdev.jxbrowser.chromium.JSValue;

import jxbrowser.api.BrowserSearch;

public class JxBrowserSearch implements BrowserSearch {
	
	/**
	 * Declares findString, which calls the page's find with the given flags, plus search-in-frames
	 * true and show-dialog false. It returns false when the page has no window.find. The
	 * declaration is prepended to every call, so no earlier setup in the page is needed.
	 */
	private static final String SEARCH_JS_FUNC =
		"function findString(str, matchCase, upWord, wrapAround, wholeWords) {\n" +
		"            var strFound;\n" +
		"            if (window.find) {\n" +
		"                strFound = self.find(str, matchCase, upWord, wrapAround, wholeWords, true, false);\n" +
		"                return strFound;\n" +
		"            }\n" +
		"            return false;\n" +
		"        }";
	private JxBrowser jxBrowser;
	
	public JxBrowserSearch(JxBrowser jxBrowser) {
		this.jxBrowser = jxBrowser;
	}
	
	@Override
	public boolean findNext(JxBrowserSearchParams jxBrowserSearchParams) {
		// Java booleans concatenate as the literals true or false. For text it's, with
		// case-sensitive and wrap on and whole words off, the script ends with
		// findString('it\'s',true, false, true,false). The third argument false searches forward.
		JSValue jsValue = jxBrowser.executeJavaScript(
			SEARCH_JS_FUNC +
				";findString('" + escapeForJs(jxBrowserSearchParams.getText()) + "'," +
				jxBrowserSearchParams.isCaseSensitive() + ", false, " + jxBrowserSearchParams.isWrapArround() + "," + jxBrowserSearchParams.isWholeWords() + ");");
		return jsValue.getBooleanValue();
	}

	@Override
	public boolean findPrevious(JxBrowserSearchParams jxBrowserSearchParams) {
		// Same script as findNext, except the third argument is true, so window.find searches
		// backwards.
		JSValue jsValue = jxBrowser.executeJavaScript(
			SEARCH_JS_FUNC +
				";findString('" + escapeForJs(jxBrowserSearchParams.getText()) + "'," +
				jxBrowserSearchParams.isCaseSensitive() + ", true, " + jxBrowserSearchParams.isWrapArround() + "," + jxBrowserSearchParams.isWholeWords() + ");");
		return jsValue.getBooleanValue();
	}

	// Makes the search text safe to embed in a single-quoted JavaScript string literal
	private static String escapeForJs(String text) {
		return String.valueOf(text)
			.replace("\\", "\\\\")
			.replace("'", "\\'")
			.replace("\n", "\\n")
			.replace("\r", "\\r");
	}

}

/*
 * Holds, without setters, the options that JxBrowserSearch turns into arguments of the page's find
 * call: the search text plus case-sensitivity, whole-word and wrap-around flags, all fixed at
 * construction.
 */
package jxbrowser.impl;

public class JxBrowserSearchParams {
	
	private boolean caseSensitive;
	private boolean wholeWords;
	private boolean wrapArround;
	private String text;
	
	public JxBrowserSearchParams(boolean caseSensitive, boolean wholeWords, boolean wrapArround, String text) {
		this.caseSensitive = caseSensitive;
		this.wholeWords = wholeWords;
		this.wrapArround = wrapArround;
		this.text = text;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public boolean isWholeWords() {
		return wholeWords;
	}

	public String getText() {
		return text;
	}

	public boolean isWrapArround() {
		return wrapArround;
	}

}

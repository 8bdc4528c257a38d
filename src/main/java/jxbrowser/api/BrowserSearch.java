package jxbrowser.api;

import jxbrowser.impl.JxBrowserSearchParams;

/**
 * Implementations report whether a match was found; JxBrowser's findNext and findPrevious discard
 * that result.
 */
public interface BrowserSearch {
  /**
   * Finds text in web page
   * <p/>
   * @param jxBrowserSearchParams jx browser search parameters
   * @return true if found, false otherwise
   */
  boolean findNext(final JxBrowserSearchParams jxBrowserSearchParams);

  /**
   * Finds previous
   * <p/>
   * @param jxBrowserSearchParams jx browser search parameters
   * @return true if found, false otherwise
   */
  boolean findPrevious(final JxBrowserSearchParams jxBrowserSearchParams);
}

package jxbrowser.impl;

import jxbrowser.api.NavigationUrlAcceptor;

public class LocalNavigationUrlAcceptor implements NavigationUrlAcceptor {
    @Override
    public boolean acceptURL(String url) {
        // Only file URLs, javascript URLs and about:blank are accepted. Only about:blank ignores
        // case.
        boolean matches = url.matches("file://.*");
        matches = matches || url.equalsIgnoreCase("about:blank") || url.matches("javascript:.*");
        return matches;
    }
}

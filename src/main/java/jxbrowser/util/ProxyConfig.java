/*
 * Proxy settings read by JxBrowserUtils, fixed at construction. useProxy chooses between a custom
 * proxy built from host and port and a direct connection. useProxyAuth decides whether proxy login
 * prompts are answered with userName and password.
 */
package jxbrowser.util;

public class ProxyConfig {

    /**
     * EMPTY turns both flags off, so JxBrowserUtils never reads its null host, -1 port or null
     * credentials. It yields a direct connection with no proxy login.
     */
    public static final ProxyConfig EMPTY = new ProxyConfig(null,
            -1,
            false,
            null,
            null,
            false);

    private String proxyHost;
    private int proxyPort;
    private boolean useProxy;
    private String userName;
    private String password;
    private boolean useProxyAuth;

    public ProxyConfig(String proxyHost, int proxyPort, boolean useProxy, String userName, String password, boolean useProxyAuth) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.useProxy = useProxy;
        this.userName = userName;
        this.password = password;
        this.useProxyAuth = useProxyAuth;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public boolean isUseProxy() {
        return useProxy;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public boolean isUseProxyAuth() {
        return useProxyAuth;
    }
}

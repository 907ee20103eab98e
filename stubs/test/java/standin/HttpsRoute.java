/*
 * Replaces the connection for every https URL with one that sends the same path and query as plain
 * HTTP to the loopback port in standin.port, passing request and response calls to that inner
 * connection.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Stand-in for the network between the app and its HTTPS host: every https:// URL is carried, same
 * path and query, to http://127.0.0.1:&lt;port&gt;, where the stand-in server listens. The connection
 * keeps the client's hostname check: a host that the client's verifier refuses is not connected.
 * The port is read from the system property "standin.port".
 */
public class HttpsRoute extends HttpsURLConnection {
    private final HttpURLConnection target;

    /** Installs the route once per JVM. */
    public static synchronized void install() {
        if (System.getProperty("standin.route") != null) {
            return;
        }
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return new HttpsRoute(url);
            }
        });
        System.setProperty("standin.route", "installed");
    }

    private HttpsRoute(URL url) throws IOException {
        super(url);
        String file = url.getFile();
        target = (HttpURLConnection) new URL("http://127.0.0.1:" + System.getProperty("standin.port") + file)
                .openConnection();
    }

    @Override
    public void connect() throws IOException {
        // HttpsURLConnection hands its verifier the negotiated SSLSession; here there is no TLS
        // and the session passed is null.
        if (!getHostnameVerifier().verify(url.getHost(), null)) {
            throw new SSLPeerUnverifiedException("host refused: " + url.getHost());
        }
        target.connect();
    }

    @Override public void setRequestMethod(String method) throws java.net.ProtocolException { target.setRequestMethod(method); }
    @Override public void addRequestProperty(String key, String value) { target.addRequestProperty(key, value); }
    @Override public void setRequestProperty(String key, String value) { target.setRequestProperty(key, value); }
    @Override public void setDoOutput(boolean doOutput) { target.setDoOutput(doOutput); }
    @Override public void setDoInput(boolean doInput) { target.setDoInput(doInput); }
    @Override public void setConnectTimeout(int timeout) { target.setConnectTimeout(timeout); }
    @Override public void setReadTimeout(int timeout) { target.setReadTimeout(timeout); }
    @Override public void setUseCaches(boolean useCaches) { target.setUseCaches(useCaches); }
    @Override public OutputStream getOutputStream() throws IOException { connect(); return target.getOutputStream(); }
    @Override public InputStream getInputStream() throws IOException { connect(); return target.getInputStream(); }
    @Override public InputStream getErrorStream() { return target.getErrorStream(); }
    @Override public int getResponseCode() throws IOException { connect(); return target.getResponseCode(); }
    @Override public String getResponseMessage() throws IOException { return target.getResponseMessage(); }
    @Override public Map<String, List<String>> getHeaderFields() { return target.getHeaderFields(); }
    @Override public int getContentLength() { return target.getContentLength(); }
    @Override public String getContentType() { return target.getContentType(); }
    @Override public String getContentEncoding() { return target.getContentEncoding(); }
    @Override public String getCipherSuite() { return "TLS_STAND_IN"; }
    @Override public Certificate[] getLocalCertificates() { return null; }
    /**
     * HttpsURLConnection throws SSLPeerUnverifiedException for an unverified peer, where this
     * returns null.
     */
    @Override public Certificate[] getServerCertificates() { return null; }
    @Override public void disconnect() { target.disconnect(); }
    @Override public boolean usingProxy() { return false; }
}

// Stand-in for the host bank-gateway platform: only the members that the plug-in calls.
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.ebg.egf.common.context.RequestContextUtils;

/** HTTP POST connections, with this factory's headers, to the bank (at the URI) and to the signing service. */
public class ConnectionFactory {
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String uri = "/";

    public static ConnectionFactory getInstanceAutoInit() {
        return new ConnectionFactory();
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setHttpHeader(String name, String value) {
        headers.put(name, value);
    }

    public IConnection createConnection() {
        return connect("bankHost", "bankPort", uri);
    }

    public IConnection createSignConnection() {
        return connect("signHost", "signPort", "/");
    }

    private IConnection connect(String host, String port, String path) {
        RequestContextUtils.BankParameter parameter = RequestContextUtils.getParameter();
        String url = "http://" + parameter.getBankParameter(host) + ":" + parameter.getBankParameter(port) + path;
        return new IConnection() {
            private HttpURLConnection conn;

            @Override
            public void openConnection() throws IOException {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                headers.forEach(conn::setRequestProperty);
            }

            @Override
            public OutputStream getOutputStream() throws IOException {
                return conn.getOutputStream();
            }

            @Override
            public InputStream getInputStream() throws IOException {
                return conn.getInputStream();
            }
        };
    }
}

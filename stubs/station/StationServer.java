// Stand-in for the radio station's web server, which cannot be had here. On this machine's loopback
// it serves what the app asks the station for: the current song title at /titolo_app.php over HTTPS
// (port 443) and the current cover at /OnAir.jpg over HTTP (port 80). It serves whatever its caller
// sets; while status is not 200, every request is answered with that status and no body.
package station;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StationServer implements AutoCloseable {
    public volatile String title = "";
    public volatile byte[] cover = new byte[0];
    public volatile int status = 200;
    private final HttpServer http;
    private final HttpsServer https;

    /** Serves HTTPS with the key and certificate in the given PKCS12 key store. */
    public StationServer(String keyStore, char[] password) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/titolo_app.php", exchange -> answer(exchange, title.getBytes(StandardCharsets.UTF_8)));
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        http.createContext("/OnAir.jpg", exchange -> answer(exchange, cover));
        https.start();
        http.start();
    }

    private void answer(HttpExchange exchange, byte[] body) throws IOException {
        int code = status;
        if (code != 200) {
            body = new byte[0];
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @Override
    public void close() {
        http.stop(0);
        https.stop(0);
    }
}

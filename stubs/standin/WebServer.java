// Stand-in for the two web servers the app names, which can't be reached from here: the
// address-echo service (MainActivity) and the download file server (SpeedTestActivity).
// It serves as a plain HTTP proxy on this machine, so the app's own URLs stay as they are.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class WebServer {

    /**
     * Starts the server on a free port of 127.0.0.1, once per JVM, and points Java's
     * http.proxyHost/http.proxyPort at it.
     */
    public static void startAsProxy() throws IOException {
        if (System.getProperty("http.proxyPort") != null) {
            return;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith(".zip")) {
                // The file: bytes for as long as the client reads.
                exchange.sendResponseHeaders(200, 0);
                byte[] buf = new byte[8192];
                try (OutputStream out = exchange.getResponseBody()) {
                    while (true) {
                        out.write(buf);
                    }
                } catch (IOException closed) {
                    return;
                }
            }
            // The echo: the caller's own address as one line.
            byte[] body = (exchange.getRemoteAddress().getAddress().getHostAddress() + "\n").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }
}

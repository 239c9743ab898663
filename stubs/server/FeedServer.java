/*
 * Stand-in for the feeds' web server, which can't be reached here: serves the files under a folder
 * (stubs/ for the app's sample feeds and photos) for the path of any request, whatever its host,
 * and a 404 for a missing one. start() points the JVM's HTTP proxy settings at it, so the app's
 * placeholder feed URLs reach it unchanged.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FeedServer {

    private FeedServer() {
    }

    /** Serves root on a free loopback port, and sends the JVM's plain HTTP requests there. */
    public static HttpServer start(final Path root) throws IOException {
        final Path base = root.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Path file = base.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (file.startsWith(base) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }
}

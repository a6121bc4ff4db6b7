package io.pelrevio;

import com.sun.net.httpserver.HttpServer;

import io.pelrevio.utils.Common;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Serves stubs/feed on 127.0.0.1, as the game feed's server would, and points Common.GAMES_URL at it.
 */
public class FeedServer extends ExternalResource {

    public static final String BASE = "http://127.0.0.1:8765/";

    private HttpServer server;

    @Override
    protected void before() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved inside stubs/feed, so /data.json serves
            // stubs/feed/data.json.
            File file = new File("stubs/feed", exchange.getRequestURI().getPath());
            String name = file.getName();
            if (!file.isFile()) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                // The content type is chosen by file extension, and anything other than .json or
                // .html is sent as generic bytes.
                exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json"
                        : name.endsWith(".html") ? "text/html" : "application/octet-stream");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            // Closing ends the exchange on both the 404 path and the 200 path.
            exchange.close();
        });
        server.start();
        Common.GAMES_URL = BASE + "data.json";
    }

    @Override
    protected void after() {
        // A delay of 0 stops the server without waiting for exchanges still open.
        server.stop(0);
    }
}

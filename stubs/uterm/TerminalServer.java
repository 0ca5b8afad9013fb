// Stand-in for the terminal server: answers getYouKuToken over HTTP on 127.0.0.1.
package uterm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.UUID;

public class TerminalServer {
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();

    private TerminalServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts on the port (0 = any free port).
     */
    public static TerminalServer start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            final TerminalServer ts = new TerminalServer(server);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    ts.handle(exchange);
                }
            });
            server.start();
            return ts;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * GET /getYouKuToken answers a fresh token; anything else is 404.
     */
    private void handle(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())
                || !"/getYouKuToken".equals(exchange.getRequestURI().getPath())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        long ytid = 1 + random.nextInt(Integer.MAX_VALUE);
        byte[] body = ("{\"code\":\"200\",\"data\":{\"access_token\":\"" + token
                + "\",\"ytid\":\"" + ytid + "\"}}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the promo server (api.promo.example). A local HTTP server on 127.0.0.1 that
 * answers GET /index.php/promoapp/<client>/<segment> with {"success":1,"data":[...]} holding
 * the entries it was given, each a JSON object text with the fields PromoFetchTask reads
 * (allocation_facebook, allocation_custom, allocation_apsmartwall, promoTitle, promoMessage,
 * packageName, showCancel, packageImage, imgWidth, imgHeight). Any other path gets 404.
 */
public class PromoServer {

    private static final String PREFIX = "/index.php/promoapp/";

    private final String body;
    private HttpServer server;

    /** Each entry is one JSON object text, e.g. new JSONObject(...).toString(). */
    public PromoServer(String... entries) {
        body = "{\"success\":1,\"data\":[" + String.join(",", entries) + "]}";
    }

    /** Starts on an ephemeral port and returns the base URL, http://127.0.0.1:port. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PREFIX, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String rest = exchange.getRequestURI().getRawPath().substring(PREFIX.length());
                String[] parts = rest.split("/", -1);
                if (parts.length != 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}

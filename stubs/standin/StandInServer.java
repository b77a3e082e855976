// Stand-in for the web servers the app calls: one local HTTP server on 127.0.0.1, routes added per service.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serves each client's paths as the real host does, so a client reaches it by its base URL alone:
 * start() binds a free port and points every property of CLIENTS at "http://127.0.0.1:port".
 * A service adds its handler with route(path, handler) below and its property to CLIENTS.
 */
public final class StandInServer {

    /** System properties holding a client's base URL (scheme and host, no path). */
    public static final String[] CLIENTS = {
            "standin.token.url",      // https://api.cognitive.microsoft.com
            "standin.microsoft.url",  // https://api.microsofttranslator.com
            "standin.google.url",     // https://www.googleapis.com
            "standin.promotion.url",  // https://promo.example
            "standin.config.url",     // the update check's config server (the app names none)
            "standin.vision.url",     // https://vision.googleapis.com
            "standin.camera.config.url", // CameraTranslator's key configuration: camera_translator.json of the config folder
    };

    private static final Map<String, HttpHandler> ROUTES = new LinkedHashMap<>();
    private static HttpServer server;

    static {
        MicrosoftTranslatorHandler microsoft = new MicrosoftTranslatorHandler();
        route("/sts/v1.0/issueToken", microsoft);
        route("/v2/http.svc/", microsoft);
        route("/language/translate/v2", new GoogleTranslateHandler());
        route("/apps/", new PromotionHandler());
        route("/", new ConfigFileHandler());
        route("/v1/images:annotate", new VisionHandler());
    }

    private StandInServer() {
    }

    /** Adds a handler for a path prefix; works before and after start(). */
    public static synchronized void route(String path, HttpHandler handler) {
        ROUTES.put(path, handler);
        if (server != null) {
            server.createContext(path, handler);
        }
    }

    /** Starts the server once and returns its base URL, e.g. "http://127.0.0.1:40123". */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            for (Map.Entry<String, HttpHandler> entry : ROUTES.entrySet()) {
                server.createContext(entry.getKey(), entry.getValue());
            }
            server.start();
        }
        String base = baseUrl();
        for (String property : CLIENTS) {
            System.setProperty(property, base);
        }
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            for (String property : CLIENTS) {
                System.clearProperty(property);
            }
        }
    }

    public static synchronized String baseUrl() {
        return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The query parameters of a request, URL-decoded as UTF-8. */
    public static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

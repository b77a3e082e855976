// Stand-in for the promotion host: GET <path>/promotionInfo.json answered with the file a run names.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Serves the promotion JSON ({"appId","title","message","activeCount","go","resetTime","cancel"})
 * from the file named by the system property standin.promotion.file; without one there is no
 * promotion (404).
 */
public final class PromotionHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = System.getProperty("standin.promotion.file");
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile() || !exchange.getRequestURI().getPath().endsWith("/promotionInfo.json")) {
            StandInServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        StandInServer.send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(file.toPath()));
    }
}

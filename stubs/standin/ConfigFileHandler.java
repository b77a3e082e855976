// Stand-in for the config server of the update check: lastVersion.json and the JSON files of the folder the "standin.config.dir" setting names.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * GET /lastVersion.json answers {"files":[{"fileName":"<name without .json>","fileUrl":"http://host/<name>.json",
 * "md5":"<hex>"}...]} for the folder's current files (none without the setting); GET /<name>.json sends the file.
 */
public final class ConfigFileHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String dir = System.getProperty("standin.config.dir");
        File[] files = dir == null ? null : new File(dir).listFiles((folder, name) -> name.endsWith(".json"));
        if (files == null) {
            files = new File[0];
        }
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        if (path.equals("lastVersion.json")) {
            StringBuilder body = new StringBuilder("{\"files\":[");
            for (File file : files) {
                String name = file.getName();
                body.append(body.charAt(body.length() - 1) == '[' ? "" : ",")
                        .append("{\"fileName\":\"").append(name, 0, name.length() - ".json".length())
                        .append("\",\"fileUrl\":\"http://").append(exchange.getRequestHeaders().getFirst("Host"))
                        .append('/').append(name).append("\",\"md5\":\"").append(md5(file)).append("\"}");
            }
            send(exchange, body.append("]}").toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        for (File file : files) {
            if (file.getName().equals(path)) {
                send(exchange, Files.readAllBytes(file.toPath()));
                return;
            }
        }
        StandInServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        StandInServer.send(exchange, 200, "application/json; charset=utf-8", body);
    }

    private static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

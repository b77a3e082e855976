// Stand-in for the Microsoft translator: issueToken, Detect, Translate and Speak, answered from the request.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * POST /sts/v1.0/issueToken (header Ocp-Apim-Subscription-Key) answers 200 with a token as the
 * body; GET /v2/http.svc/{Detect,Translate,Speak} need "Authorization: Bearer token". Detect and
 * Translate answer one XML string element; Speak answers a WAV made from the text.
 */
public final class MicrosoftTranslatorHandler implements HttpHandler {

    private static final String XML = "<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">%s</string>";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/sts/v1.0/issueToken")) {
            String key = exchange.getRequestHeaders().getFirst("Ocp-Apim-Subscription-Key");
            if (!"POST".equals(exchange.getRequestMethod()) || key == null || key.isEmpty()) {
                StandInServer.send(exchange, 401, "text/plain", new byte[0]);
                return;
            }
            String token = Base64.getUrlEncoder().withoutPadding().encodeToString(
                    (key + ":" + System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8));
            StandInServer.send(exchange, 200, "text/plain", token.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() == "Bearer ".length()) {
            StandInServer.send(exchange, 401, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> query = StandInServer.query(exchange);
        String text = query.getOrDefault("text", "");
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "Detect":
                sendXml(exchange, Glossary.detect(text));
                break;
            case "Translate":
                sendXml(exchange, Glossary.translate(text, query.get("from"), query.get("to")));
                break;
            case "Speak":
                StandInServer.send(exchange, 200, "audio/wav", wav(text));
                break;
            default:
                StandInServer.send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void sendXml(HttpExchange exchange, String value) throws IOException {
        String escaped = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        StandInServer.send(exchange, 200, "application/xml; charset=utf-8",
                String.format(XML, escaped).getBytes(StandardCharsets.UTF_8));
    }

    /** 8 kHz 8-bit mono: a 80 ms tone per letter (pitch from the character), 40 ms of silence otherwise. */
    static byte[] wav(String text) {
        int rate = 8000;
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        for (int i = 0; i < text.length() && i < 200; i++) {
            char c = text.charAt(i);
            boolean letter = Character.isLetterOrDigit(c);
            int samples = rate * (letter ? 80 : 40) / 1000;
            double hz = 300 + (c % 24) * 25;
            for (int s = 0; s < samples; s++) {
                pcm.write(letter ? (int) (128 + 60 * Math.sin(2 * Math.PI * hz * s / rate)) : 128);
            }
        }
        byte[] data = pcm.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, 36 + data.length, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, 16, 4);
        writeInt(out, 1, 2);        // PCM
        writeInt(out, 1, 2);        // mono
        writeInt(out, rate, 4);
        writeInt(out, rate, 4);     // bytes per second
        writeInt(out, 1, 2);        // block align
        writeInt(out, 8, 2);        // bits per sample
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, data.length, 4);
        out.writeBytes(data);
        return out.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >>> (8 * i));
        }
    }
}

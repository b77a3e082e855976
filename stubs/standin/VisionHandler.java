// Stand-in for Google Cloud Vision's text detection: POST /v1/images:annotate, each image read by tesseract, answered in Vision's JSON shape.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import standin.ocr.Tesseract;

/**
 * Each request's image.content (base64) is recognized in the language of its first languageHints
 * entry (English when none is given or its data is not installed). A response carries the whole
 * text first, then one entry per word, each with its box; an image with no text gets an empty
 * response. The locale is the hint, or else the language detected from the text's script.
 */
public final class VisionHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        InputStream body = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = new GZIPInputStream(body);
        }
        JsonObject batch = JsonParser.parseReader(new InputStreamReader(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray responses = new JsonArray();
        for (JsonElement element : batch.getAsJsonArray("requests")) {
            JsonObject request = element.getAsJsonObject();
            String hint = "";
            if (request.has("imageContext") && request.getAsJsonObject("imageContext").has("languageHints")) {
                JsonArray hints = request.getAsJsonObject("imageContext").getAsJsonArray("languageHints");
                hint = hints.size() > 0 ? hints.get(0).getAsString() : "";
            }
            // The client encodes URL-safe base64.
            String content = request.getAsJsonObject("image").get("content").getAsString().replace('-', '+').replace('_', '/');
            List<Tesseract.Word> words = Tesseract.words(Base64.getMimeDecoder().decode(content), engine(hint));
            JsonObject response = new JsonObject();
            if (!words.isEmpty()) {
                String text = Tesseract.text(words);
                JsonArray annotations = new JsonArray();
                JsonObject whole = annotation(text + "\n", words);
                whole.addProperty("locale", hint.isEmpty() ? locale(Glossary.detect(text)) : hint);
                annotations.add(whole);
                for (Tesseract.Word word : words) {
                    annotations.add(annotation(word.text, Collections.singletonList(word)));
                }
                response.add("textAnnotations", annotations);
            }
            responses.add(response);
        }
        JsonObject answer = new JsonObject();
        answer.add("responses", responses);
        StandInServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject annotation(String description, List<Tesseract.Word> words) {
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = 0, bottom = 0;
        for (Tesseract.Word w : words) {
            left = Math.min(left, w.left);
            top = Math.min(top, w.top);
            right = Math.max(right, w.left + w.width);
            bottom = Math.max(bottom, w.top + w.height);
        }
        JsonArray vertices = new JsonArray();
        int[][] corners = {{left, top}, {right, top}, {right, bottom}, {left, bottom}};
        for (int[] corner : corners) {
            JsonObject vertex = new JsonObject();
            vertex.addProperty("x", corner[0]);
            vertex.addProperty("y", corner[1]);
            vertices.add(vertex);
        }
        JsonObject poly = new JsonObject();
        poly.add("vertices", vertices);
        JsonObject annotation = new JsonObject();
        annotation.addProperty("description", description);
        annotation.add("boundingPoly", poly);
        return annotation;
    }

    /** The translation route's detected code as Vision spells it. */
    private static String locale(String detected) {
        return detected.equals("zh-CHS") ? "zh" : detected.equals("zh-CHT") ? "zh-Hant" : detected;
    }

    /** The tesseract language for a hint such as "en", "zh_CN" or "zh-TW". */
    private static String engine(String hint) throws IOException {
        String h = hint.replace('_', '-').toLowerCase(Locale.ROOT);
        String code;
        if (h.equals("zh-tw") || h.equals("zh-hant") || h.equals("zh-hk")) {
            code = "chi_tra";
        } else if (h.startsWith("zh")) {
            code = "chi_sim";
        } else {
            String[][] codes = {{"ja", "jpn"}, {"ko", "kor"}, {"de", "deu"}, {"fr", "fra"}, {"es", "spa"}, {"it", "ita"},
                    {"pt", "por"}, {"ru", "rus"}, {"ar", "ara"}, {"hi", "hin"}, {"th", "tha"}};
            code = "eng";
            for (String[] pair : codes) {
                if (h.startsWith(pair[0])) code = pair[1];
            }
        }
        return Tesseract.installed(code);
    }
}

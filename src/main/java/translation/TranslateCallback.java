/*
 * Carries the request's source, text and target so that the translated text from the response can
 * be reported with them. The body is read as UTF-8 XML, and the text of the first "string" element
 * is the result.
 */
package translation;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class TranslateCallback extends AsyncHttpResponseHandler {

    public final Translator.TranslationCallback callback;

    public final TranslationLanguage from;

    public final String text;

    public final TranslationLanguage to;

    public TranslateCallback(Translator.TranslationCallback callback, TranslationLanguage from, String text, TranslationLanguage to) {
        this.callback = callback;
        this.from = from;
        this.text = text;
        this.to = to;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Only status 200 is parsed; any other success code reports nothing.
        if (statusCode == 200) {
            try {
                NodeList nodes = Translator.parseDocument(new String(responseBody, "UTF-8")).getElementsByTagName("string");
                Node element = nodes.item(0);
                String translatedText = element.getTextContent();
                callback.onTranslated(from, text, to, translatedText);
            } catch (Exception e) {
                // A missing element or malformed XML ends here as the generic error.
                callback.onError2();
            }
        }

    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        callback.onError2();
    }

}

/*
 * Handles a language-detection response. The body is read as UTF-8 XML, and the text of the first
 * "string" element is reported as an auto language with that locale. Any network or parse failure
 * ends in the failure callback.
 */
package translation;

import java.util.Locale;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class DetectCallback extends AsyncHttpResponseHandler {

    public final Translator.DetectHandler callback;

    public DetectCallback(Translator.DetectHandler callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            // A body without a "string" element gives a null node, so getTextContent throws and
            // the catch reports failure.
            NodeList nodes = Translator.parseDocument(new String(responseBody, "UTF-8")).getElementsByTagName("string");
            Node element = nodes.item(0);
            String language = element.getTextContent();
            TranslationLanguage detectedLanguage = new TranslationLanguage();
            // The auto flag is kept while the locale is set, so the translate call uses the
            // detected code instead of detecting again.
            detectedLanguage.isAuto = true;
            detectedLanguage.locale = new Locale(language);

            callback.onDetected(detectedLanguage);
        } catch (Exception e) {
            callback.onDetectFailed();
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        callback.onDetectFailed();
    }

}

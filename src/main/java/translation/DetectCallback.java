package translation;

import java.util.Locale;

import bb.e_2;

import la.f_2;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the first string element of the reply as a language code.
 */
public final class DetectCallback extends f_2 {

    public final Translator.DetectHandler callback;

    public DetectCallback(Translator.DetectHandler callback) {
        this.callback = callback;
    }

    @Override
    public final void s(int statusCode, e_2[] headers, byte[] responseBody) {
        try {
            NodeList nodes = Translator.parseDocument(new String(responseBody, "UTF-8")).getElementsByTagName("string");
            Node element = nodes.item(0);
            String language = element.getTextContent();
            TranslationLanguage detectedLanguage = new TranslationLanguage();
            // isAuto stays true with a locale set, so translate uses locale.toString() rather than
            // the empty tag.
            detectedLanguage.isAuto = true;
            detectedLanguage.locale = new Locale(language);

            callback.onDetected(detectedLanguage);
        } catch (Exception e) {
            callback.onDetectFailed();
        }
    }

    @Override
    public final void p(int statusCode, e_2[] headers, Throwable error) {
        callback.onDetectFailed();
    }

}

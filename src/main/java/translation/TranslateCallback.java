package translation;

import bb.e_2;

import la.f_2;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps the request's languages and source text so the result can be reported with them.
 */
public final class TranslateCallback extends f_2 {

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
    public final void q(int statusCode) {

    }

    @Override
    public final void r() {

    }

    @Override
    public final void s(int statusCode, e_2[] headers, byte[] responseBody) {
        if (statusCode == 200) {
            try {
                // The translation is the text of the first string element; a missing element or
                // parse error reports onError2.
                NodeList nodes = Translator.parseDocument(new String(responseBody, "UTF-8")).getElementsByTagName("string");
                Node element = nodes.item(0);
                String translatedText = element.getTextContent();
                callback.onTranslated(from, text, to, translatedText);
            } catch (Exception e) {
                callback.onError2();
            }
        }

    }

    @Override
    public final void p(int statusCode, e_2[] headers, Throwable error) {
        callback.onError2();
    }

}

/*
 * Builds the language lists from resources once and then talks to a remote translation service.
 * Each translate or speak call first makes sure a bearer token under ten minutes old exists; if
 * not, it fetches one with the subscription key and re-enters itself when the token arrives.
 * Translation from an auto source first asks the service to detect the language and then re-enters
 * with the detected one. Results come back through callback interfaces on the response handlers.
 * The token, its time and its validity are shared mutable fields set only by the token fetch.
 */
package translation;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.aresmob.scantranslator.R;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class Translator {

    public static Translator instance;

    /**
     * Primary device locale at construction time; it sets the collation rules used when sorting.
     */
    public final Locale systemLocale;

    public final ArrayList<TranslationLanguage> speakLanguages;
    public final ArrayList<TranslationLanguage> translateLanguages;
    public final ArrayList<TranslationLanguage> speechLanguages;
    public final ArrayList<TranslationLanguage> speakAndSpeechLanguages;
    /**
     * Maps resource language codes to display names, filled from comma-separated pairs.
     */
    public final HashMap<String, String> nameMap = new HashMap();

    /**
     * Set together with the token on a 200 token response and read by the freshness check.
     */
    public boolean tokenValid = false;
    public long tokenTime;

    public String accessToken;


    public Translator(Context context) {
        ArrayList<String> microLanguages = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.languages_google)));
        ArrayList<String> local_language = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.local_language)));
        // Each entry must contain a comma; a string without one throws when index 1 is read.
        for (int xxx = 0; xxx < local_language.size(); xxx++) {
            String[] temp = local_language.get(xxx).split(",");
            nameMap.put(temp[0], temp[1]);
        }

        translateLanguages = new ArrayList<>();
        TranslationLanguage autoDetect = new TranslationLanguage();
        autoDetect.isAuto = true;
        // The auto entry goes first, and getLanguages relies on it being at index 0 when it
        // removes it.
        translateLanguages.add(autoDetect);

        int size = microLanguages.size();
        for (int i = 0; i < size; i++) {
            String language = microLanguages.get(i);
            Locale locale = LanguageHelper.toLocale(language);

            // When the runtime has no display name for "iw", getDisplayLanguage returns the code
            // itself, so the "he" code is used instead.
            if ("iw".equals(language) && "iw".equals(locale.getDisplayLanguage())) {
                locale = LanguageHelper.toLocale("he");
            }
                // Null when the code has no entry in the name map.
                String displayName = nameMap.get(language);
                TranslationLanguage tLanguage = new TranslationLanguage();
                tLanguage.isAuto = false;
                tLanguage.locale = locale;
                tLanguage.displayName = displayName;

                translateLanguages.add(tLanguage);
            }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            systemLocale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            systemLocale = context.getResources().getConfiguration().locale;
        }

        // The three lists below are built the same way: each resource string becomes a non-auto
        // language through toLocale, with no display name.
        String[] speak_languages = context.getResources().getStringArray(R.array.speak_language_array);
        List<String> speakList = Arrays.asList(speak_languages);
        ArrayList<String> list_string_spec = new ArrayList<>(speakList);
        speakLanguages = new ArrayList<>();
        size = list_string_spec.size();
        for (int i = 0; i < size; i++) {
            String language = list_string_spec.get(i);
            Locale locale = LanguageHelper.toLocale(language);
            TranslationLanguage tLanguage = new TranslationLanguage();
            tLanguage.isAuto = false;
            tLanguage.locale = locale;

            speakLanguages.add(tLanguage);
        }
        /***get all languages for speech*/
        String[] languages = context.getResources().getStringArray(R.array.google_speech_language_array);
        List<String> languageList = Arrays.asList(languages);
        ArrayList<String> list_string = new ArrayList<>(languageList);
        speechLanguages = new ArrayList<>();
        size = list_string.size();
        for (int i = 0; i < size; i++) {
            String language = list_string.get(i);
            Locale locale = LanguageHelper.toLocale(language);
            TranslationLanguage tLanguage = new TranslationLanguage();
            tLanguage.isAuto = false;
            tLanguage.locale = locale;

            speechLanguages.add(tLanguage);
        }
        /***get languages for both speak and speech*/
        String[] speakandSpeechLanguages = context.getResources().getStringArray(R.array.speak_and_speech_array);
        List<String> speakandSpeechlist = Arrays.asList(speakandSpeechLanguages);
        ArrayList<String> stringList = new ArrayList<String>(speakandSpeechlist);
        speakAndSpeechLanguages = new ArrayList<>();
        size = stringList.size();
        for (int i = 0; i < size; i++) {
            String language = stringList.get(i);
            Locale locale = LanguageHelper.toLocale(language);
            TranslationLanguage tLanguage = new TranslationLanguage();
            tLanguage.isAuto = false;
            tLanguage.locale = locale;

            speakAndSpeechLanguages.add(tLanguage);
        }
    }

    /**
     * use same client to request token
     *
     */
    public void fetchAccessToken(String key, final TokenCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The subscription key is sent only with the token request; later calls send the issued
        // token.
        client.addHeader("Ocp-Apim-Subscription-Key", key);

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (i == 200) {
                    // The whole body is taken as the token, decoded with the platform's default
                    // charset.
                    accessToken = new String(bytes);
                    // The fetch time is stamped on success, so freshness is measured from this
                    // point.
                    tokenTime = System.currentTimeMillis();
                    tokenValid = true;

                    callback.onTokenReady();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                callback.onTokenFailed();
            }
        };
        // The base URL comes from a system property with a built-in default, and the token path is
        // appended to it.
        client.post(System.getProperty("standin.token.url", "https://api.cognitive.microsoft.com")
                + "/sts/v1.0/issueToken", handler);
    }

    /**
     * if token is valid, don't request again
     *
     */
    public boolean isTokenFresh() {
        if (tokenValid) {
            long rece = System.currentTimeMillis();
            long duraition = rece - tokenTime;
            long minutes = TimeUnit.MILLISECONDS.toMinutes(duraition);
            // Elapsed time is truncated to whole minutes, so 9 minutes 59 seconds counts as fresh
            // and 10 minutes does not.
            boolean freshToken = minutes < 10;
            return freshToken;
        } else {
            return false;
        }
    }

    public List<TranslationLanguage> getLanguages(boolean addAuto) {
        // Working on a copy leaves the stored list and its leading auto entry intact.
        ArrayList<TranslationLanguage> result = new ArrayList<>(translateLanguages);
        // Drops the constructor's auto entry so that it is not sorted among the real languages.
        result.remove(0);

        Collections.sort(result, new Comparator<TranslationLanguage>() {
            @Override
            public int compare(TranslationLanguage o1, TranslationLanguage o2) {
                Collator collator = Collator.getInstance(systemLocale);

                // Names are shown in the default locale but ordered by the collation rules of the
                // system locale.
                String name1 = o1.locale.getDisplayLanguage();
                String name2 = o2.locale.getDisplayLanguage();

                return collator.compare(name1, name2);
            }
        });

        if (addAuto) {
            TranslationLanguage auto = new TranslationLanguage();
            auto.isAuto = true;
            // A new auto entry at index 0 keeps auto at the top whatever the sort order is.
            result.add(0, auto);
        }
        return result;
    }


    public void translate(final Context context, final String text, final TranslationLanguage from, final TranslationLanguage to,
                          final TranslationCallback callback, final String key) {
        // Auto with a locale is a detected source, so its code is used; auto without a locale
        // gives "" and triggers detection.
        String languageFrom = from.isAuto ? from.locale == null ? "" : from.locale.toString() : from.getTag();
        String languageTo = to.getTag();

        // Java may report the older code "in" for locales created as "id", so that code is
        // rewritten.
        if (languageFrom.equals("in")) languageFrom = "id";
        if (languageTo.equals("in")) languageTo = "id";

        // Locale.SIMPLIFIED_CHINESE prints as "zh_CN" and maps to "zh-Hans", as does a bare "zh";
        // "zh_TW" maps to "zh-Hant".
        if (languageFrom.equals("zh") || languageFrom.equals("zh_CN")) {
            languageFrom = "zh-Hans";
        } else if (languageFrom.equals("zh_TW")) {
            languageFrom = "zh-Hant";
        }
        if (languageTo.equals("zh") || languageTo.equals("zh_CN")) {
            languageTo = "zh-Hans";
        } else if (languageTo.equals("zh_TW")) {
            languageTo = "zh-Hant";
        }

        // Freshness is checked first, so a stale token always causes a fetch, after which the
        // whole method, mappings included, runs again.
        if (!isTokenFresh()) {
            fetchAccessToken(key, new TokenCallback() {
                @Override
                public void onTokenReady() {
                    translate(context, text, from, to, callback, key);
                }

                @Override
                public void onTokenFailed() {
                    callback.onError2();
                }
            });
        } else if (languageFrom.equals("")) {
            // Reached only with a fresh token, so the bearer header below is set; the handler
            // resumes translation with the result.
            DetectHandler detectHandler = new DetectHandler() {
                @Override
                public void onDetected(final TranslationLanguage detectedLanguage) {
                    // The detected language keeps isAuto but now has a locale, so the re-entered
                    // call goes straight to translation.
                    translate(context, text, detectedLanguage, to, callback, key);
                }

                @Override
                public void onDetectFailed() {
                    callback.onError2();
                }
            };

            //detect the source language first
            RequestParams detectParams = new RequestParams();
            // Only the text is sent; detection needs no source or target.
            detectParams.put("text", text);

            AsyncHttpClient detectClient = new AsyncHttpClient();
            detectClient.addHeader("Authorization", "Bearer " + accessToken);
            detectClient.get(
                    System.getProperty("standin.microsoft.url", "https://api.microsofttranslator.com") + "/v2/http.svc/Detect",
                    detectParams, new DetectCallback(detectHandler));

        } else {
            RequestParams translateParams = new RequestParams();
            translateParams.put("text", text);
            // The mapped codes are sent, while the callback below gets the original language
            // objects.
            translateParams.put("from", languageFrom);
            translateParams.put("to", languageTo);

            AsyncHttpClient translateClient = new AsyncHttpClient();
            translateClient.addHeader("Authorization", "Bearer " + accessToken);
            translateClient.get(
                    System.getProperty("standin.microsoft.url", "https://api.microsofttranslator.com") + "/v2/http.svc/Translate",
                    translateParams, new TranslateCallback(callback, from, text, to));
        }
    }

    public static Document parseDocument(String xml) throws IOException, ParserConfigurationException, SAXException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // refuse DOCTYPE declarations where the parser supports it
        try {
            // A parser that does not support the feature throws here; the exception is ignored and
            // parsing continues without the feature.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
        }
        // Entity references stay as nodes instead of being replaced by their content.
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Parses from characters, so callers must decode the response bytes first; they use UTF-8.
        Document document = builder.parse(new InputSource(new StringReader(xml)));
        return document;
    }

    public void speak(final Context context, final String text, final String language, final SpeakCallback callback, final String key) {
        if (!isTokenFresh()) {
            fetchAccessToken(key, new TokenCallback() {
                @Override
                public void onTokenReady() {
                    speak(context, text, language, callback, key);
                }

                @Override
                public void onTokenFailed() {
                    callback.onSpeakFailed();
                }
            });
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("text", text);
            // "zh_TW" is sent as plain "zh" for speech.
            if (language.equals("zh_TW")) {
                requestParams.put("language", "zh");
            } else {
                requestParams.put("language", language);
            }
            // Asks for MP3 audio, which the file handler saves to a file.
            requestParams.put("format", "mp3");

            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", "Bearer " + accessToken);

            client.get(
                    System.getProperty("standin.microsoft.url", "https://api.microsofttranslator.com") + "/v2/http.svc/Speak",
                    requestParams,
                    new SpeakFileCallback(context, callback));
        }
    }

    public boolean isSpeakLanguage(String languageLocale) {
        // Null or empty input is never a speak language.
        if (TextUtils.isEmpty(languageLocale))
            return false;

        for (TranslationLanguage language : speakLanguages) {
            // Compares against locale.toString(), for example "zh_TW", not against the mapped
            // service code.
            if (languageLocale.equals(language.locale.toString()))
                return true;
        }

        return false;
    }

    public boolean isSpeechLanguage(String languageLocale) {

        // The argument must be non-null; a null throws on equals.
        for (TranslationLanguage language : speechLanguages) {
            if (languageLocale.equals(language.locale.toString()))
                return true;
        }

        return false;
    }

    /**
     * Outcome of a token fetch; used here to resume translate or speak, or to report failure.
     */
    public interface TokenCallback {
        void onTokenReady();

        void onTokenFailed();
    }

    /**
     * Reports the downloaded audio file or a failure.
     */
    public interface SpeakCallback {
        void onSpeakReady(final File file);

        void onSpeakFailed();
    }

    /**
     * onTranslated gets the source and target objects as passed to translate, plus the original
     * and translated text; onError2 covers token, detection, network and parse failures.
     */
    public interface TranslationCallback {
        void onTranslated(final TranslationLanguage from, final String origin, final TranslationLanguage to, final String result);

        void onError2();
    }

    /**
     * Result of language detection; the detected language is marked auto and has its locale set.
     */
    public interface DetectHandler {
        void onDetected(TranslationLanguage detectedLanguage);

        void onDetectFailed();
    }

}

/*
 * Application base whose onCreate stores itself in the static instance, copies the debug field
 * into GoogleTranslator's logging flag, creates the shared Translator and LanguageHelper, and
 * starts a background thread that clears the speech cache. It then initializes LitePal; isVip asks
 * BillingManager.instance.
 */
package app.base;

import android.app.Application;

import billing.BillingManager;

import dev.support.library.google.GoogleTranslator;

import org.litepal.LitePal;

import translation.LanguageHelper;
import translation.Translator;

public abstract class BaseApplication extends Application {
    public boolean debug;
    public static BaseApplication instance;

    public abstract boolean isDebug();

    public abstract void setUp();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        GoogleTranslator.debugLogging = this.debug;
        Translator.instance = new Translator(this);
        LanguageHelper.instance = new LanguageHelper(this);
        new Thread(new PreloadTask(this)).start();
        LitePal.initialize(this);
    }

    public boolean isVip() {
        return BillingManager.instance.isVip();
    }
}

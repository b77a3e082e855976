/*
 * Abstract speech interface whose single instance is created on first use by reflection, loading
 * the class named TTSImpl from the same package. Any failure to find or construct that class is
 * rethrown as an IllegalStateException. Callers speak only through the abstract methods below.
 */
package com.telmetia.translator.tts;

import android.content.Context;

public abstract class TTSManager {
    private static TTSManager sInstance;

    public static TTSManager getInstance() {
        if (sInstance == null) {
            try {
                //不可用右键重命名TTSImpl
                sInstance = (TTSManager) Class.forName(TTSManager.class.getPackage().getName() + ".TTSImpl").asSubclass(TTSManager.class).newInstance();
            } catch (Exception exception) {
                throw new IllegalStateException(exception);
            }
        }
        return sInstance;
    }

    /**
     * Marker interface with no methods. TTSImpl casts it to RefreshListener to reach the activity
     * it highlights in.
     */
    public interface EditListener {
    }

    public abstract void init(Context context, String str);

    public abstract boolean isTTS();

    public abstract void pauseTTS();

    public abstract void say(String str);

    public abstract void setRefreshEditListener(EditListener editListener);

    public abstract void stopTTS();
}

package com.telmetia.translator.ui;

import com.telmetia.translator.tts.TTSManager;

// Listener registered on the TTS manager on behalf of the activity
public final class RefreshListener implements TTSManager.EditListener {

    /**
     * Registered on the service's manager in TTSActivity's onServiceConnected.
     */
    public final TTSActivity activity;

    public RefreshListener(TTSActivity app) { this.activity = app; }

}

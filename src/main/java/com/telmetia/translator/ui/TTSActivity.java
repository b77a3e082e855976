/*
 * Runs the text-to-speech screen: the user types or restores text, sees character, word or line
 * counts and an estimated listening time, and plays, pauses or stops speech through a bound
 * TTSService whose TTSManager singleton does the speaking. Listen binds and starts the service on
 * first use and re-initialises the singleton after that, while Handler-posted pollers and a
 * periodic refresher bring the buttons back in step with playback. Texts can be saved under a key
 * into a PreferencesHolder and listed in descending key order, and the speed and pitch choices
 * persist in a package-named SharedPreferences file that the time estimate also reads.
 */
package com.telmetia.translator.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.tts.TTSManager;
import com.telmetia.translator.tts.TTSService;

import app.listeners.DelayedSpinnerListener;
import app.listeners.InputTextWatcher;
import app.listeners.LanguageSpinnerListener;
import app.listeners.PeriodicRefresher;
import app.listeners.TextSizeSpinnerListener;
import app.listeners.TtsInitListener;
import app.listeners.TtsLoadChecker;
import app.listeners.TtsReadyPoller;
import app.tts.history.TextListAdapter;

import base.BaseActivity;
import app.prefs.PreferencesHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TTSActivity extends BaseActivity {
    // Activity UI
    public EditText textInput;
    public TextView charsCountView;
    public TextView wordsCountView;
    public TextView timeView;
    public View listenButton;
    public View pauseButton;
    public View stopButton;
    public View saveContainer;
    public TextView storageKeyView;
    public RecyclerView storageList;

    // UI timer
    public final Handler handler = new Handler();

    // TTS
    public TextToSpeech tts;
    public TTSService ttsService;
    public boolean serviceBound;
    /**
     * -1 means the input's normal text colour has not been captured yet; updateControls reads it
     * on first call so it can restore it after greying the input during playback.
     */
    public int defaultTextColor = -1;
    public static final int DEFAULT_MODE = 0;
    public PreferencesHolder storage;
    /**
     * Handed to the service's TTSManager once the connection is made, so playback changes can
     * reach this activity.
     */
    public final RefreshListener refreshListener = new RefreshListener(this);
    public String pendingKey;
    public String pendingText;

    // Connection to the TTS service
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            TTSService.TTSBinder binder = (TTSService.TTSBinder) iBinder;
            ttsService = binder.getService();
            serviceBound = true;
            // The manager may not exist yet at connect time; the listener is then not registered
            // here.
            if (ttsService.ttsInstance != null) { ttsService.ttsInstance.setRefreshEditListener(refreshListener); }
        }
        @Override
        public void onServiceDisconnected(ComponentName componentName) { serviceBound = false; }
    };
    public Spinner pitchSpinner;
    public Spinner speedSpinner;


    /**
     * @return Layout id
     */
    @Override
    public final int getLayoutId() {
        // Customise status bar
        View decor = getWindow().getDecorView();
        // Light status and navigation bar icons are requested only from API 26 up, to suit the
        // white status bar set next.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR); }
        getWindow().setStatusBarColor(Color.WHITE);

        return R.layout.activity_text_to_speech;
    }

    @Override
    public final void initViews() {

        // Back button
        ImageView btn = findViewById(R.id.back);
        btn.setOnClickListener(this);

        // Buttons
        listenButton = findViewById(R.id.listenBtn);
        listenButton.setOnClickListener(this);
        pauseButton = findViewById(R.id.pauseBtn);
        pauseButton.setOnClickListener(this);
        stopButton = findViewById(R.id.stopButton);
        stopButton.setOnClickListener(this);

        // Text input
        textInput = findViewById(R.id.textInput);
        charsCountView = findViewById(R.id.charsNumberText);
        wordsCountView = findViewById(R.id.wordsNumberText);
        timeView = findViewById(R.id.timeToListen);

        // Buttons
        findViewById(R.id.deleteButton).setOnClickListener(this);
        findViewById(R.id.openFromStorageButton).setOnClickListener(this);
        findViewById(R.id.saveButton).setOnClickListener(this);
        saveContainer = findViewById(R.id.saveContainer);
        storageKeyView = findViewById(R.id.textInputKeyForStorage);
        findViewById(R.id.sendSaveToStorageButton).setOnClickListener(this);
        storageList = findViewById(R.id.rvStorage);
        storageList.setLayoutManager(new LinearLayoutManager(this));

        // Loading indicator
        View loadingSpinner = findViewById(R.id.loadingContainer);
        loadingSpinner.setVisibility(View.VISIBLE);

        // Initialize text to speech machine
        tts = new TextToSpeech(this, new TtsInitListener(this, loadingSpinner));

        // Disable playback button
        if (listenButton != null) { listenButton.setEnabled(false); }

        if (textInput != null) { textInput.addTextChangedListener(new InputTextWatcher(this)); }

        // Restore input from preferences
        storage = new PreferencesHolder(this);
        // getStoredText reads through storage and returns null while storage is unset, so storage
        // must be created on the line before this lookup.
        String lastText = getStoredText("last_text");
        // getStoredText returns null when nothing was saved, which leaves the input empty.
        if (lastText != null) { textInput.setText(lastText); }

        updateCounts();
        updateCounts();

        // Delayed refresh
        handler.postDelayed(new PeriodicRefresher(this), 1000);

        Spinner fontSizeSelectSpinner = findViewById(R.id.fontSizeSpinner);
        String[] spinnerFontValues = new String[]{"10", "13", "16", "20", "24", "28", "32"};
        ArrayAdapter<String> fontAdapter = new ArrayAdapter<>(this, R.layout.layout_simple_spinner_item, spinnerFontValues);
        fontAdapter.setDropDownViewResource(R.layout.layout_simple_spinner_dropdown_item);
        fontSizeSelectSpinner.setAdapter(fontAdapter);
        // Index 2 pre-selects "16" from the font size list.
        fontSizeSelectSpinner.setSelection(2);
        fontSizeSelectSpinner.setOnItemSelectedListener(new TextSizeSpinnerListener(this));

        this.pitchSpinner = (Spinner)findViewById(R.id.pitchSelectSpinner);
        String[] spinnerValues = new String[]{"0.6", "0.8", "1.0"};
        String[] spinnerDisplay = new String[]{getString(R.string.tts_pitch_low), getString(R.string.tts_pitch_normal), getString(R.string.tts_pitch_high)};
        // The spinner shows the three localized labels while LanguageSpinnerListener gets the
        // matching values by position, so low, normal and high map to "0.6", "0.8" and "1.0".
        ArrayAdapter<String> langAdapterSource = new ArrayAdapter(this, R.layout.layout_simple_spinner_item, spinnerDisplay);
        langAdapterSource.setDropDownViewResource(R.layout.layout_simple_spinner_dropdown_item);
        this.pitchSpinner.setAdapter(langAdapterSource);
        this.pitchSpinner.setOnItemSelectedListener(new LanguageSpinnerListener(this, spinnerValues));

        this.speedSpinner = (Spinner)findViewById(R.id.speedSelectSpinner);
        String[] spinnerSpeedValues = new String[]{"0.25", "0.5", "0.75", "0.85", "1.00", "1.15", "1.25", "1.5", "1.75", "2.00"};
        ArrayAdapter<String> langAdapterSpeedSource = new ArrayAdapter(this, R.layout.layout_simple_spinner_item, spinnerSpeedValues);
        langAdapterSpeedSource.setDropDownViewResource(R.layout.layout_simple_spinner_dropdown_item);
        this.speedSpinner.setAdapter(langAdapterSpeedSource);
        this.speedSpinner.setOnItemSelectedListener(new DelayedSpinnerListener(this));

        // The saved speed string is matched exactly against the spinner items, so "1.00" (the
        // default) selects index 4; a value not in the list leaves the selection alone but is
        // still written back by saveSpeed.
        String speed = getSharedPreferences(getPackageName(), 0).getString("tts_speed_key", "1.00");
        if(speed != null) {
            for (int i = 0; i < this.speedSpinner.getCount(); i++) {
                String spinerValue = (String)this.speedSpinner.getItemAtPosition(i);
                if (spinerValue.equals(speed)) {
                    this.speedSpinner.setSelection(i);
                    break;
                }
            }
            saveSpeed(speed);
        }

        // Only the three exact strings move the selection; the default "0.8" selects index 1, the
        // normal label.
        String pitch = getSharedPreferences(getPackageName(), 0).getString("tts_pitch_key", "0.8");
        if(pitch != null){
            if("0.6".equals(pitch)){
                this.pitchSpinner.setSelection(0);
            }
            if("0.8".equals(pitch)){
                this.pitchSpinner.setSelection(1);
            }
            if("1.0".equals(pitch)){
                this.pitchSpinner.setSelection(2);
            }
            savePitch(pitch);
        }
    }

    /**
     * @param id Button id
     */
    @Override
    public final void handleClick(int id) {

        switch(id) {
            // Back
            case R.id.back:
                onBackPressed();
                break;

            // Show input from storage
            case R.id.openFromStorageButton:

                // The same button opens the saved-text list or closes it when it is already
                // showing.
                if (storageList.getVisibility() == View.VISIBLE) {
                    storageList.setVisibility(View.GONE);
                } else {
                    showStorage();
                }
                break;

            // Listen
            case R.id.listenBtn: {
                // Hide keyboard
                if (textInput != null) {
                    InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                    }
                }

                // Empty text does nothing at all: no service call and no poller.
                String utterance = textInput.getText().toString();
                if (!TextUtils.isEmpty(utterance)) {
                    updateCounts();
                    // First play binds with BIND_AUTO_CREATE and also starts the service, both
                    // carrying the text in the "text" extra; later plays re-init the TTSManager
                    // singleton with the new text.
                    if (!serviceBound) { // Service does not exist
                        Intent inputIntent = new Intent(this, TTSService.class);
                        inputIntent.putExtra("text", utterance);
                        bindService(inputIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                        startService(inputIntent);
                    } else { // Service already exists
                        TTSService service = this.ttsService;
                        Context applicationContext = service.getApplicationContext();
                        TTSManager instance = TTSManager.getInstance();
                        // The service's ttsInstance is pointed at the singleton before use, so
                        // later isTTS checks in updateControls read the same manager.
                        service.ttsInstance = instance;
                        if (instance != null) { instance.init(applicationContext, utterance); }
                    }

                    Handler handler = new Handler();
                    // A fresh Handler, separate from the field one, runs TtsReadyPoller after 200
                    // ms and is passed to it.
                    handler.postDelayed(new TtsReadyPoller(this, handler), 200);
                }
                break;
            }

            // Pause
            case R.id.pauseBtn: {
                // When no service is bound there is nothing to pause, but the load checker is
                // still posted after 200 ms.
                if (serviceBound) { // Service exists
                    TTSService service = this.ttsService;
                    TTSManager instance = TTSManager.getInstance();
                    service.ttsInstance = instance;
                    if (instance != null) { instance.pauseTTS(); }
                }
                Handler handler = new Handler();
                handler.postDelayed(new TtsLoadChecker(this, handler), 200);
                break;
            }

            // Stop
            case R.id.stopButton:
                stopSpeaking();
                break;

            // Delete
            case R.id.deleteButton:
                // last_text is overwritten with an empty string rather than removed, so the next
                // launch restores an empty input.
                textInput.setText("");
                if (storage != null) {
                    SharedPreferences.Editor editor = storage.preferences.edit();
                    editor.putString("last_text", "");
                    editor.commit();
                }
                stopSpeaking();
                updateCounts();
                break;

            // Save
            case R.id.saveButton:
                toggleSaveContainer();
                break;

            // Send to storage
            case R.id.sendSaveToStorageButton:

                // Nothing is written unless key and text are both present, yet the panel toggle,
                // list refresh and "Saved" toast happen in every case. An existing key is
                // overwritten.
                String key = storageKeyView.getText().toString();
                if (!TextUtils.isEmpty(key)) {
                    // Saved entries carry the "t_" prefix; the key box is pre-filled by
                    // toggleSaveContainer but can be edited before sending.
                    key = "t_" + key;
                    String value = textInput.getText().toString();
                    if (!TextUtils.isEmpty(value)) {
                        if (storage != null) {
                            SharedPreferences.Editor editor = storage.preferences.edit();
                            editor.putString(key, value);
                            editor.commit();
                        }
                    }
                }

                toggleSaveContainer();
                showStorage();
                Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Stops the shared manager if bound, then shows listen and hides pause and stop whether or not
     * a service exists.
     */
    public final void stopSpeaking() {

        if (serviceBound) {
            TTSService service = this.ttsService;
            TTSManager instance = TTSManager.getInstance();
            service.ttsInstance = instance;
            if (instance != null) { instance.stopTTS(); }
        }
        resetPlayButtons();
        stopButton.setVisibility(View.GONE);
    }

    /**
     * Pause is made INVISIBLE rather than GONE, so it keeps its layout space.
     */
    public final void resetPlayButtons() {

        listenButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.INVISIBLE);
    }

    public final void updateControls() {

        // The colour is captured before the first greying below, so later calls restore the true
        // original.
        if (this.defaultTextColor == -1) { this.defaultTextColor = this.textInput.getCurrentTextColor(); } // Default

        // Refresh play/pause/stop status
        boolean playing = (serviceBound && ttsService.ttsInstance != null && ttsService.ttsInstance.isTTS());
        if (playing) {
            listenButton.setVisibility(View.INVISIBLE);
            pauseButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.VISIBLE);
            // While speaking, the input is locked and greyed so the text being read cannot change.
            textInput.setEnabled(false);
            textInput.setTextColor(Color.GRAY);
        } else {
            resetPlayButtons();
            stopButton.setVisibility(View.GONE);
            textInput.setEnabled(true);
            textInput.setTextColor(this.defaultTextColor);
        }
    }

    /**
     * The second count depends on the script: text with any CJK or Hangul character is counted in
     * lines split on "\n" or "\r\n", other text in whitespace-separated words, so "hello big
     * world" gives 3 words.
     */
    public final void updateCounts() {

        String text = textInput.getText().toString();
        charsCountView.setText(String.format(getString(R.string.tts_chars_number), text.length()));
        text = textInput.getText().toString();
        boolean japanese = detectCJK(text);

        // Set text
        if (japanese) {
            int lines = 0;
            if (!TextUtils.isEmpty(text)) { lines = text.split("\\r?\\n").length; }
            wordsCountView.setText(String.format(getString(R.string.tts_lines_number), lines));
        } else {
            int words = 0;
            if (!TextUtils.isEmpty(text)) { words = text.split("\\s+").length; }
            wordsCountView.setText(String.format(getString(R.string.tts_words_number), words));
        }
        // Each recount also refreshes the listening time estimate.
        updateDuration();
    }

    public final void updateDuration() {
        // Calculate timer
        String target = textInput.getText().toString();
        float duration;
        if (TextUtils.isEmpty(target)) {
            duration = 0;
        }
        else {
            int words = target.split("\\s+").length; // 180 words per minute
            // Word count over 180 words per minute, kept to two decimals: 90 words give 0.50
            // minutes, 270 give 1.50.
            duration = new BigDecimal(words).divide(new BigDecimal(180), 2, RoundingMode.HALF_UP).floatValue();
        }

        // The speed comes from the same key saveSpeed writes, defaulting to "1.00".
        String saved = getSharedPreferences(getPackageName(), 0).getString("tts_speed_key", "1.00");
        Float saveSpeed = Float.parseFloat(saved);

        // The speed is rounded to two decimals before dividing, so a value such as 0.85 is used as
        // 0.85.
        BigDecimal plainNum = new BigDecimal(saveSpeed.doubleValue());
        plainNum = plainNum.setScale(2, RoundingMode.HALF_UP);
        saveSpeed = plainNum.floatValue();

        // Faster speech shortens the estimate: 90 words at speed 0.5 give 0.50 / 0.5 = 1.00, which
        // takes the minutes branch below.
        duration = duration / saveSpeed;
        plainNum = new BigDecimal(duration);
        plainNum = plainNum.setScale(2, RoundingMode.HALF_UP);
        duration = plainNum.floatValue();
        // Whole minutes are rounded half up: 270 words at 1.00 give 1.50, shown as 2 minutes.
        int minutes = Math.round(duration);
        // Under a minute the time is shown in whole seconds: 0.25 shows "15", 0.5 shows "30" and
        // 0 shows "0".
        if(duration < 1.0F){
            String decimal = String.valueOf(Math.round(duration * 60));
            if (decimal.length() > 0 && decimal.charAt(0) == '0' && decimal.length() > 1) {
               decimal = decimal.substring(1, 2);
            }
            timeView.setText(String.format(getString(R.string.tts_display_seconds), decimal));
        }else{
            timeView.setText(String.format(getString(R.string.tts_display_minutes), minutes));
        }
    }

    /**
     * Returns true if the text holds any CJK ideograph, kana, halfwidth or fullwidth form or
     * Hangul character; each later range is tried only when the earlier ones found nothing.
     * Whitespace is collapsed to single spaces first because "." in matches does not cross line
     * breaks, so without it a character on a later line would be missed.
     */
    private boolean detectCJK(String target) {

        // Normalize spaces for easier checks
        target = target.replaceAll("\\s+", " ");

        // Kanji (including shared Han characters)
        boolean characters1 = (target.matches(".*[\\u4E00-\\u9FFF].*"));

        // Japanese (Kanji + Kana)
        boolean japanese = ((characters1) ? true: target.matches(".*[\\u3040-\\u30FF\\u31F0-\\u31FF\\uFF00-\\uFFEF].*"));

        // Korean
        boolean korean = ((japanese) ? true: target.matches(".*[\\u1100-\\u11FF\\u3130-\\u318F\\uAC00-\\uD7AF].*"));

        return korean;
    }

    /**
     * Opening the panel always replaces the key with a new suggestion: the date in yyyy.MM.dd
     * form, a dot, then the epoch milliseconds, so two saves on the same day still get distinct
     * keys.
     */
    public final void toggleSaveContainer() {

        // Manage storage
        if (saveContainer.getVisibility() != View.VISIBLE) {
            saveContainer.setVisibility(View.VISIBLE);
            Date date = new Date();
            String key = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(date) + "." + date.getTime();
            storageKeyView.setText(key);
        } else { saveContainer.setVisibility(View.GONE); }
    }

    /**
     * Returns null both when storage is not yet created and when the key was never saved.
     */
    public final String getStoredText(String key) {

        String returnValue = null;
        if (storage != null) {
            returnValue = storage.preferences.getString(key, null);
        }
        return returnValue;
    }

    /**
     * commit writes synchronously, so values written here are visible to reads that follow, such
     * as the getString in updateDuration.
     */
    public final void savePitch(String pitch) {

        SharedPreferences.Editor sharedPreferences = this.getSharedPreferences(getPackageName(), 0).edit();
        sharedPreferences.putString("tts_pitch_key", pitch);
        sharedPreferences.commit();
    }

    public final void saveSpeed(String speed) {

        SharedPreferences.Editor sharedPreferences = this.getSharedPreferences(getPackageName(), 0).edit();
        sharedPreferences.putString("tts_speed_key", speed);
        sharedPreferences.commit();
    }

    @Override
    public final void onBackPressed() {

        // Playback is stopped on leaving the screen; the null check guards a bound flag whose
        // service reference is not set.
        if (this.serviceBound && this.ttsService != null) {
            TTSManager instance = TTSManager.getInstance();
            this.ttsService.ttsInstance = instance;
            if (instance != null) { instance.stopTTS(); } // Stop playback
        }

        super.onBackPressed();
    }

    /**
     * "last_text" is dropped from the listing, and the remaining keys are put in descending string
     * order, which the LinkedHashMap keeps.
     */
    public final void showStorage() {

        // Storage is created on demand in case the list is opened before initViews set it.
        if (storage == null) { storage = new PreferencesHolder(this); }
        Map<String, ?> array = storage.preferences.getAll();
        Map<String, Object> sortedMap = null;
        if (array != null) {

            array.remove("last_text");

            List<String> sortedKeys = new LinkedList<>(array.keySet());
            // Reverse string order puts auto-suggested keys, which start with "t_" and a
            // year-first date, with the most recent first.
            Collections.sort(sortedKeys, Collections.reverseOrder());
            sortedMap = new LinkedHashMap<>();
            for(String key: sortedKeys) { sortedMap.put(key, array.get(key)); }
        } else { sortedMap = new HashMap<>(); }
        // The adapter gets this activity through the callback so its row actions can call back
        // into the screen.
        TextListAdapter adapter = new TextListAdapter(this, sortedMap, new HistoryCallback() {
            @Override
            public TTSActivity getActivity() {
                return TTSActivity.this;
            }
        });
        storageList.setAdapter(adapter);
        storageList.setVisibility(View.VISIBLE);
    }

    /**
     * A saved text was chosen from the list: the list closes.
     */
    public final void onHistoryItemSelected() {
        storageList.setVisibility(View.GONE);
    }

    /**
     * Handed to the saved-text list, whose row buttons reach this screen through it.
     */
    public interface HistoryCallback extends TextListAdapter.Callback2 {
        TTSActivity getActivity();
    }

    @Override
    public final void onStart() {

        super.onStart();
        // Each time the screen becomes visible the buttons and input lock are resynced with the
        // service's playback state.
        updateControls();
    }

    @Override
    public final void onDestroy() {

        // Clears anything still queued on the field handler, such as the PeriodicRefresher, before
        // the views go away.
        handler.removeCallbacksAndMessages(null);
        tts.shutdown();
        // The started service keeps playing after the unbind.
        if (serviceBound) { unbindService(serviceConnection); }
        super.onDestroy();
    }

    // Text stored under a key
    public static final class StorageItem {

        /**
         * Mutable selection flag, while key and text stay fixed after construction.
         */
        public boolean selected;
        public final String text;
        public final String key;

        public StorageItem(String key, String text) {
            this.key = key;
            this.text = text;
        }
    }
}

/*
 * Shows one piece of text full screen with a sound button that either plays audio from a URL
 * passed in the intent or speaks the text through synthesized speech. onCreate reads the language,
 * text and url extras and picks the mode: with a URL it builds a MediaPlayer whose prepared, error
 * and completion callbacks come back to this activity, and without one the button appears only for
 * a speakable language. onClick drives playback for both modes. In speech mode it reuses a file
 * from fileCache keyed by the text, or asks Translator.speak to produce one. playFile plays a
 * local file at the speed chosen in settings, and onDestroy releases the player.
 */
package com.telmetia.translator.ui;

import toast.ToastUtils;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.camera.CameraTranslator;
import app.dialog.SavingProgressDialog;
import app.listeners.ModelDownloadCallback;
import app.listeners.PlaybackStarter;
import app.support.SpeechPreconditions;
import app.util2.SpeechUtils;

import com.aresmob.scantranslator.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import translation.LanguageHelper;
import translation.Translator;

public class FullScreenActivity extends AppCompatActivity implements View.OnClickListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    public MediaPlayer mediaPlayer;
    public ImageView soundButton;
    public String language,
            text, url;
    public boolean loading = false;
    public ImageView backButton;
    public ProgressBar progressBar;

    public HashMap<String, String> fileCache = new HashMap<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView adds content, so it comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        language = getIntent().getStringExtra("language");
        text = getIntent().getStringExtra("text");
        url = getIntent().getStringExtra("url");
        backButton = findViewById(R.id.full_screen_back);
        soundButton = findViewById(R.id.full_screen_sound);
        soundButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.full_screen_text)).setText(text);
        // An empty or null url selects speech mode; mediaPlayer stays null then and playFile
        // creates it lazily.
        if (TextUtils.isEmpty(url)) {
            if (Translator.instance.isSpeakLanguage(language)) {
                soundButton.setVisibility(View.VISIBLE);

            } else {
                soundButton.setVisibility(View.GONE);
            }

        } else {
            // The progress bar is looked up only in URL mode, where onPrepared and onError hide it
            // again.
            progressBar = (ProgressBar) findViewById(R.id.progress_bar);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.full_screen_back:
                onBackPressed();
                break;
            case R.id.full_screen_sound:
                if (!TextUtils.isEmpty(url)) {
                    // loading works as a toggle: a tap while loading clears it and, if audio is
                    // already playing, resets the player to stop it.
                    if (loading) {
                        loading = false;
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.reset();
                            showPlayIcon();
                        }
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        loading = true;
                        // reset returns the player to its idle state so a new data source can be
                        // set; PlaybackStarter receives this activity and runs on its own thread.
                        mediaPlayer.reset();
                        new Thread(new PlaybackStarter(this)).start();
                    }
                } else {
                    // Local copies of the fields are taken and handed to the speak call below.
                    final String text = this.text;
                    final String language = this.language;
                    // A tap while a synthesized file is playing stops it instead of starting it
                    // again.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        showPlayIcon();
                        break;
                    }
                    if (TextUtils.isEmpty(text)) {
                        break;
                    }
                    String speakLanguage = LanguageHelper.toLocale(language).toString();
                    File file;
                    // Only text whose cached path still points to an existing file is replayed
                    // directly; otherwise it falls through and is synthesized again.
                    String cachePath = fileCache.get(text);
                    if (cachePath != null) {
                        file = new File(cachePath);
                        if (file.exists()) {
                            playFile(file);
                            break;
                        }
                    }
                    final SavingProgressDialog loadingDialog = new SavingProgressDialog(this);
                    // A new output file is created for the speaking locale, and
                    // ModelDownloadCallback receives this activity, the dialog, that file and the
                    // text.
                    file = SpeechUtils.createTtsFile(getApplicationContext(), speakLanguage);
                    loadingDialog.show();
                    Translator.instance.speak(getApplicationContext(), text, speakLanguage,
                            new ModelDownloadCallback(this, loadingDialog, file, text),
                            CameraTranslator.getInstance().getMicrosoftTranslateKey());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets the player, loads the file, prepares it synchronously on the calling thread and
     * starts it; an IOException from loading or preparing only restores the play icon.
     */
    public final void playFile(File file) {
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(getApplicationContext(), Uri.fromFile(file));
            // This replaces the completion listener set in onCreate, so after file playback the
            // anonymous listener runs instead.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public final void onCompletion(MediaPlayer mp) {
                    showPlayIcon();
                    mp.stop();
                }
            });
            mediaPlayer.prepare();
            // setPlaybackParams exists only from API 23 (M), so older devices play at normal
            // speed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 50 is normal speed; lower values slow playback down, higher values speed it up
                int speed = SpeechPreconditions.getSpeechSpeed();
                float value = 1f;
                if (speed == 50) {
                    value = 1f;
                } else if (speed < 50) {
                    // Below 50 the speed maps linearly from 0.5x: 0 gives 0.5x, 25 gives 0.75x, 49
                    // gives 0.99x.
                    value = (float) (0.5 + 0.01 * speed);
                } else if (speed > 50) {
                    // Above 50 each step adds 0.02x: 60 gives 1.2x, 100 gives 2.0x.
                    value = (float) (1 + 0.02 * (speed - 50));
                }
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(value));
            }
            mediaPlayer.start();
            // The light icon marks audio as playing; showPlayIcon switches back to the normal one.
            soundButton.setImageResource(R.drawable.icon_play_light);
        } catch (IOException e) {
            showPlayIcon();
        }
    }

    public final void showPlayIcon() {
        soundButton.setImageResource(R.drawable.icon_play);
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        showPlayIcon();
    }

    @Override
    public final void onDestroy() {
        // The player is stopped only while it plays, then released to free its native resources
        // and nulled so playFile would build a new one.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        progressBar.setVisibility(View.GONE);
        ToastUtils.show(backButton, getString(R.string.text_speak_error));
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // Preparing only hides the spinner and shows the playing icon; it does not start playback.
        progressBar.setVisibility(View.GONE);
        soundButton.setImageResource(R.drawable.icon_play_light);
    }
}

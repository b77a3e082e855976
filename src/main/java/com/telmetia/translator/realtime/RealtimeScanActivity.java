/*
 * Sets up the live scan screen: the back button, a LiveData observer that shows recognized text,
 * and a language spinner that saves its choice. Once the preview is laid out it publishes the crop
 * percentages and only then attaches the analyzer to the ImageAnalysis on a single background
 * thread. onDestroy detaches the analyzer and stops that thread.
 */
package com.telmetia.translator.realtime;

import android.os.Bundle;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.ImageAnalysis;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.aresmob.scantranslator.R;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import camera.text.TextAnalyzer;
import prefs.PrefUtils;

/**
 * Live scan: the camera's frames go to TextAnalyzer, which recognizes the part inside the frame
 * in the language picked here and publishes the text shown at the bottom.
 */
public class RealtimeScanActivity extends AppCompatActivity {
    /**
     * Written by the analyzer; the observer below updates the text only while this screen is
     * active.
     */
    public final MutableLiveData<String> textLive = new MutableLiveData<>();
    /** Percent of the preview's height and width left outside the frame. */
    public final MutableLiveData<Pair<Integer, Integer>> cropLive = new MutableLiveData<>();
    /**
     * One thread, so frames are analysed one at a time.
     */
    public final ExecutorService analysisExecutor = Executors.newSingleThreadExecutor();
    public final ImageAnalysis imageAnalysis = new ImageAnalysis.Builder().build();
    public TextAnalyzer analyzer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realtime_scan);
        final SurfaceView preview = findViewById(R.id.realtime_preview);
        final View frame = findViewById(R.id.realtime_frame);
        final TextView resultText = findViewById(R.id.realtime_text);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textLive.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                resultText.setText(text);
            }
        });
        // codes is indexed by spinner position, so the spinner's entries must match it in order
        // and count.
        final String[] codes = getResources().getStringArray(R.array.photo_realtime_language_codes);
        Spinner language = findViewById(R.id.realtime_language);
        // indexOf gives -1 for a stored code not in the list, which max turns into the first
        // entry; the default is zh.
        language.setSelection(Math.max(0, Arrays.asList(codes).indexOf(PrefUtils.getString("realtimeLanguageFrom", "zh"))));
        language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PrefUtils.put("realtimeLanguageFrom", codes[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        analyzer = new TextAnalyzer(this, getLifecycle(), textLive, cropLive, preview);
        // Frames are analysed once the frame's share of the preview is known.
        frame.post(new Runnable() {
            @Override
            public void run() {
                // Sizes are zero before layout, hence the post. Example: preview 2000 by 1080 and
                // frame 500 by 864 give height 100-500*100/2000=75 and width
                // (1080-864)*100/1080=20; integer division truncates.
                cropLive.setValue(new Pair<>(100 - frame.getHeight() * 100 / preview.getHeight(),
                        (preview.getWidth() - frame.getWidth()) * 100 / preview.getWidth()));
                imageAnalysis.setAnalyzer(analysisExecutor, analyzer);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The analyzer is cleared before shutdown so no frame is handed to a stopped executor.
        imageAnalysis.clearAnalyzer();
        analysisExecutor.shutdown();
        super.onDestroy();
    }
}

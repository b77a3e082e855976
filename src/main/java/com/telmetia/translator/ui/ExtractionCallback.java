/*
 * Reacts to OCR outcomes for the text extraction screen. On error it swaps the progress views for
 * the failure views. On success it shows the recognized text, counts one OCR use and queues a
 * language job. That job writes its output to the picture directory and, on success, saves it to
 * history through ExtractionResultAdapter and ExtractedText. If the UNIT3 interstitial is ready, a
 * loading dialog is then shown for 500 ms before the ad.
 */
package com.telmetia.translator.ui;

import ads2.InterstitialAdManager;

import app.dialog.LoadAdDialog;
import app.usage.QuotaManager;
import app.util2.SpeechUtils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import jobs.Job;
import jobs.JobRunnable;
import jobs.LanguageJob;
import jobs.Translator;

import ocr.TranslateContract;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class ExtractionCallback implements TranslateContract {

    public final TextExtractionActivity activity;
    public final String languageCode;

    @Override
    public final void onOcrError() {
        this.activity.progressGroup.setVisibility(View.GONE);
        this.activity.failGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showRecognizing() {
    }

    @Override
    public final void onOcrResult(String[] stringArray) {
        this.activity.backgroundImage.setVisibility(View.GONE);
        this.activity.progressGroup.setVisibility(View.GONE);
        this.activity.chronometer.stop();
        // Only index 1 of the OCR result array is shown and saved, so the array must hold at least
        // two entries.
        String frontResult = stringArray[1];
        this.activity.resultView.setText(frontResult);
        this.activity.resultView.setVisibility(View.VISIBLE);
        QuotaManager.countOcrUse(this.activity);
        TextExtractionActivity extractionActivity = this.activity;
        String path = this.languageCode;
        ExtractedText extractedText = new ExtractedText(frontResult);
        Objects.requireNonNull(extractionActivity);
        String storagePath = SpeechUtils.getPictureDir(extractionActivity);
        Translator.Builder builder = new Translator.Builder(extractionActivity);
        builder.jobs.add(new LanguageJob(path));
        builder.threshold = 100;
        builder.outputDir = storagePath;
        builder.callback = new ExtractionResultAdapter(extractedText);
        Translator translator = new Translator(builder);
        Context context = builder.context;
        ArrayList jobs = translator.jobs;
        if (jobs == null || jobs.size() == 0 && translator.callback != null) {
            Objects.requireNonNull(translator.callback);
        }
        // Each queued job runs one after another on the serial executor
        Iterator iterator = translator.jobs.iterator();
        while (iterator.hasNext()) {
            Job job = (Job) iterator.next();
            // Each job is handed to the serial executor and then removed from the translator's
            // list, so the list is empty once every job is queued.
            AsyncTask.SERIAL_EXECUTOR.execute(new JobRunnable(translator, context, job));
            iterator.remove();
        }
        if (!InterstitialAdManager.getInstance().isAdReady("KEY_AD_INTERSTITIAL_UNIT3")) {
            return;
        }
        // The dialog is created once and kept on the activity so the delayed runnable can find it
        // and dismiss it.
        if (activity.helper == null) {
            activity.helper = new LoadAdDialog(activity);
        }
        activity.helper.show();
        // The Handler is bound to the calling thread's looper. After 500 ms the ad is shown, the
        // dialog is dismissed and the reference is cleared, so the next result builds a fresh
        // dialog.
        new Handler().postDelayed(new Runnable() {

            @Override
            public final void run() {
                InterstitialAdManager.getInstance().showAd("KEY_AD_INTERSTITIAL_UNIT3");
                TextExtractionActivity activity = ExtractionCallback.this.activity;
                final Dialog dialog = activity.helper;
                if (dialog != null) {
                    dialog.dismiss();
                }
                activity.helper = null;
            }
        }, 500L);
    }

    public ExtractionCallback(TextExtractionActivity TextExtractionActivity, String string) {
        this.activity = TextExtractionActivity;
        this.languageCode = string;
    }
}

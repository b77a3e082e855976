/*
 * Resolves and creates app-specific folders for downloads, text-to-speech audio and pictures, and
 * offers a file copy and a recursive cleanup for such paths. Each directory helper picks external
 * storage when it is mounted and usable, falls back to internal storage otherwise, appends a fixed
 * subfolder and creates it if missing. The class also builds a speech-recognition intent from the
 * user's stored language settings and launches it from a fragment or an activity. When no
 * recognizer activity exists, it shows a dialog that leads to the store page of the needed speech
 * app.
 */
package app.util2;

import app.support.HttpLineFormatter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.aresmob.scantranslator.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import translation.LanguageHelper;
import translation.Translator;

import strings.TextJoiner;

public final class SpeechUtils {
    /**
     * Uses the external app-specific Downloads directory when the storage state is "mounted" and
     * that directory is non-null, and the internal files directory otherwise. Either way, the
     * "city_download" subfolder is created if absent and its absolute path is returned.
     */
    public static String getDownloadDir(Context context) {
        String path;
        if (Environment.getExternalStorageState().equals("mounted")) {
            File externalFilesDir = context.getExternalFilesDir(
                Environment.DIRECTORY_DOWNLOADS);
            if (externalFilesDir != null) {
                StringBuilder builder = new StringBuilder();
                builder.append(externalFilesDir.getAbsolutePath());
                path = TextJoiner.join(builder, File.separator, "city_download");
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(context.getFilesDir().getAbsolutePath());
                path = TextJoiner.join(builder, File.separator, "city_download");
            }
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(context.getFilesDir().getAbsolutePath());
            path = TextJoiner.join(builder, File.separator, "city_download");
        }

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Makes the same external-or-internal choice as getDownloadDir, but over the cache directories
     * with a "cache_tts" subfolder, and returns the File rather than a path string.
     */
    public static File getTtsCacheDir(Context context) {
        String path;
        if (Environment.getExternalStorageState().equals("mounted")) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                StringBuilder builder = new StringBuilder();
                builder.append(externalCacheDir.getAbsolutePath());
                path = TextJoiner.join(builder, File.separator, "cache_tts");
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(context.getCacheDir().getAbsolutePath());
                path = TextJoiner.join(builder, File.separator, "cache_tts");
            }
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(context.getCacheDir().getAbsolutePath());
            path = TextJoiner.join(builder, File.separator, "cache_tts");
        }

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Only builds the File object: the directory exists because getTtsCacheDir creates it, but the
     * file itself is not created. The millisecond prefix keeps repeated names apart, so the name
     * "hello" at time 5000 gives ".../cache_tts/5000_hello.mp3".
     */
    public static File createTtsFile(Context context, String name) {
        return new File(
                getTtsCacheDir(context)
                        + File.separator
                        + System.currentTimeMillis()
                        + "_"
                        + name
                        + ".mp3");
    }

    /**
     * Empties the given directory but leaves the directory itself in place. listFiles returns null
     * for a plain file or an unreadable directory, so such input does nothing.
     */
    public static void deleteRecursively(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                // Subdirectories are emptied first because delete fails on a non-empty directory.
                if (child.isDirectory()) {
                    deleteRecursively(child);
                } else {
                    if (!child.exists()) {
                        continue;
                    }
                    // For a plain file this recursion returns at once, since listFiles yields null
                    // for it.
                    deleteRecursively(child);
                }
                // The boolean result of delete is not checked, so an entry that cannot be removed
                // is skipped without notice.
                try {
                    child.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Makes the same external-or-internal cache choice as getTtsCacheDir with a "picture"
     * subfolder, but returns the absolute path string.
     */
    public static String getPictureDir(Context context) {
        String path;
        if (Environment.getExternalStorageState().equals("mounted")) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                StringBuilder builder = new StringBuilder();
                builder.append(externalCacheDir.getAbsolutePath());
                path = TextJoiner.join(builder, File.separator, "picture");
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(context.getCacheDir().getAbsolutePath());
                path = TextJoiner.join(builder, File.separator, "picture");
            }
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(context.getCacheDir().getAbsolutePath());
            path = TextJoiner.join(builder, File.separator, "picture");
        }

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Copies source into destination, overwriting any existing content, and reports success as a
     * boolean instead of throwing.
     */
    public static boolean copyFile(File source, File destination) {
        FileInputStream fileInputStream;
        FileOutputStream fileOutputStream = null;
        try {
            // A source that cannot be opened, such as a missing file, returns false before the
            // destination is touched.
            fileInputStream = new FileInputStream(source);
        } catch (Exception e) {
            return false;
        }
        try {
            fileOutputStream = new FileOutputStream(destination);
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 at end of stream; a 2500-byte file
            // takes reads of 1024, 1024 and 452.
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            fileOutputStream.flush();
        } catch (Exception e) {
            // Any exception while opening the destination or copying closes both streams and
            // returns false, possibly leaving the destination partly written.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return false;
        } catch (Throwable th) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            throw th;
        }
        // On success each stream is closed in its own try, so a failure closing one still closes
        // the other. Close failures are only printed and do not change the true result.
        try {
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    public static void startSpeechRecognition(
            final Fragment fragment,
            final int requestCode,
            final boolean isSource,
            final boolean isConversation) {
        // The result arrives in the fragment's onActivityResult under requestCode; requireContext
        // throws if the fragment is not attached.
        Intent speechIntent = recognizerIntent(fragment.requireContext(), isSource, isConversation);

        try {
            fragment.startActivityForResult(speechIntent, requestCode);
        } catch (ActivityNotFoundException e) {
            showSpeechUnavailableDialog(fragment.requireContext());
        }

    }

    /**
     * The same request started from an activity, which then receives the result.
     */
    public static void startSpeechRecognition(Activity activity, int requestCode, boolean isSource, boolean isConversation) {
        try {
            activity.startActivityForResult(recognizerIntent(activity, isSource, isConversation), requestCode);
        } catch (ActivityNotFoundException e) {
            showSpeechUnavailableDialog(activity);
        }
    }

    /**
     * Picks the stored language code by mode. Outside a conversation it reads the source-locale
     * key. In a conversation it reads the source or the target conversation key, and the target is
     * read through getLocaleLanguage instead of getUserLanguage.
     */
    private static Intent recognizerIntent(Context context, boolean isSource, boolean isConversation) {
        final String languageCode = !isConversation
            ? HttpLineFormatter.getUserLanguage("key_translated_source_locale")
            : isSource
                ? HttpLineFormatter.getUserLanguage(
                    "key_translated_source_conversation")
                : HttpLineFormatter.getLocaleLanguage(
                    "key_translated_target_conversation");

        // TextUtils.isEmpty treats null like an empty string, so a missing setting also falls back
        // to the translator's system locale.
        final Locale locale =
                TextUtils.isEmpty(languageCode)
                        ? Translator.instance.systemLocale
                        : LanguageHelper.toLocale(languageCode);

        Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        // With no stored code the language tag, such as "en-US", goes into the language extras
        // together with the free-form model. Otherwise locale.toString(), such as "en_US", is used
        // together with the free-form model.
        if (TextUtils.isEmpty(languageCode)) {
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale.toLanguageTag());
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, locale.toLanguageTag());
            speechIntent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, true);
        } else {
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale.toString());
        }

        final String prompt = context.getString(R.string.speech_prompt);
        speechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
        return speechIntent;
    }

    /**
     * Needs a context that can host a dialog, such as an Activity; the OK button also starts the
     * store activity from this same context.
     */
    public static void showSpeechUnavailableDialog(
            final Context context) {
        final String appName;
        AlertDialog.Builder builder =
                new AlertDialog.Builder(
                        context
                );

        // The app named in the message and the package opened on OK are chosen by the same
        // API-level check, so both always refer to the same app.
        if (Build.VERSION.SDK_INT >= 33) {
            appName = "\"Google TTS app\"";
        } else {
            appName = "\"Google app\"";
        }
        String msg = context.getString(R.string.speech_unavailable_message, appName);

        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                String packageName;
                if (Build.VERSION.SDK_INT >= 33) {
                    packageName = "com.google.android.tts";
                } else {
                    packageName = "com.google.android.googlequicksearchbox";
                }
                try {
                    context.startActivity(new Intent(
                        Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

}

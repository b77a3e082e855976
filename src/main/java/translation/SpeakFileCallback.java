/*
 * Receives the speech audio download as a file and passes it on; on failure it deletes any partial
 * file before reporting the error.
 */
package translation;

import android.content.Context;

import java.io.File;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public final class SpeakFileCallback extends FileAsyncHttpResponseHandler {

    public final Translator.SpeakCallback callback;

    public SpeakFileCallback(Context context, Translator.SpeakCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
        callback.onSpeakFailed();
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, File file) {
        // Only a 200 response hands the file to the callback.
        if (statusCode == 200) {
            callback.onSpeakReady(file);
        }
    }

}

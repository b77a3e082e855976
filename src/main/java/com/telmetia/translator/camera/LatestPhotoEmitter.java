/*
 * Looks up the newest photo's id through OcrActivity and emits its MediaStore micro thumbnail at
 * most once; it never calls onComplete.
 */
package com.telmetia.translator.camera;

import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.telmetia.translator.ui.OcrActivity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Emits the thumbnail of the newest camera photo; nothing when there is none.
 */
public final class LatestPhotoEmitter implements ObservableOnSubscribe<Bitmap> {
    public final OcrActivity activity;

    public LatestPhotoEmitter(OcrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void subscribe(ObservableEmitter<Bitmap> emitter) {
        String id = OcrActivity.getLatestPhotoId(activity, activity.getApplicationContext());
        // A null or empty id means no photo, and nothing is emitted.
        if (!TextUtils.isEmpty(id)) {
            // A non-numeric id makes parseLong throw, which Observable.create passes on as
            // onError.
            Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), Long.parseLong(id),
                    MediaStore.Images.Thumbnails.MICRO_KIND, null);
            if (bitmap != null) {
                emitter.onNext(bitmap);
            }
        }
    }
}

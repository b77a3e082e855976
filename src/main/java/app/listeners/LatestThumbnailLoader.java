/*
 * Observable source that finds the most recently added media entry whose path contains
 * /DCIM/Camera/ and emits that entry's micro thumbnail as a Bitmap. It queries the external files
 * content URI for the ID column only, sorted by date added descending, reads the first row, closes
 * the cursor and then asks MediaStore for the thumbnail. Nothing is emitted when the cursor is
 * null, no row matches or no thumbnail comes back.
 */
package app.listeners;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import android.app.Activity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/// Loads the thumbnail of the latest camera picture
public final class LatestThumbnailLoader implements ObservableOnSubscribe<Bitmap> {
    public final Activity activity;

    @Override
    public final void subscribe(ObservableEmitter<Bitmap> emitter) {
        Context context = activity;
        String imagePath = "/DCIM/Camera/";
        String columName = "_data";
        Uri externalContent = MediaStore.Files.getContentUri("external");
        Cursor cursor = context
                .getContentResolver()
                .query(externalContent,
                        new String[]{MediaStore.Images.Media._ID},
                        columName + " LIKE '%" + imagePath + "%' ", null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");

        String image_id = "";
        // moveToPosition(0) returns false on an empty result, which leaves image_id empty and
        // skips the thumbnail step.
        if (cursor != null && cursor.moveToPosition(0)) {
            int imageIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            image_id = cursor.getString(imageIndex);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        if (!TextUtils.isEmpty(image_id)) {

            BitmapFactory.Options options = new BitmapFactory.Options();

            // The row ID is parsed as a long; MICRO_KIND asks for the smallest thumbnail size.
            Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), Long.parseLong(image_id), MediaStore.Images.Thumbnails.MICRO_KIND, options);
            if (bitmap != null) {
                emitter.onNext(bitmap);
            }
        }
    }

    public LatestThumbnailLoader(Activity activity) {
        this.activity = activity;
    }
}

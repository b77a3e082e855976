/*
 * Turns a document, content or file Uri into a filesystem path where it can. Document Uris are
 * split by provider authority. External storage ids map onto the external storage directory,
 * download ids onto the public downloads table, and media ids onto the image, video or audio
 * table. These table lookups, like plain content Uris, read the _data column through
 * getDataColumn. Anything unresolved gives null.
 */
package app.files;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public final class UriPathResolver {
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only _data is requested and only the first row is read; the cursor is closed on
            // every path, including when the query throws.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String string = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    cursor.close();
                    return string;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            throw e;
        }
    }

    @TargetApi(19)
    public static String getPath(Context context, Uri uri) {
        String[] parts;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                parts = DocumentsContract.getDocumentId(uri).split(":");
                // A document id such as "primary:Pictures/a.jpg" splits into "primary" and
                // "Pictures/a.jpg", giving the external storage directory plus "/Pictures/a.jpg";
                // other volumes fall through to null.
                if ("primary".equalsIgnoreCase(parts[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + parts[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Only numeric download document ids are resolved; any other id yields null.
                try {
                    return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri))), null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                parts = DocumentsContract.getDocumentId(uri).split(":");
                String type = parts[0];
                // Media ids look like "image:42"; the prefix picks the table and 42 is matched
                // against the _id column.
                return getDataColumn(context, "image".equals(type) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null, "_id=?", new String[]{parts[1]});
            }
            return null;
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // For this photos authority the last path segment is returned as is instead of being
            // queried.
            return "com.google.android.apps.photos.content".equals(uri.getAuthority()) ? uri.getLastPathSegment() : getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        } else {
            return null;
        }
    }
}

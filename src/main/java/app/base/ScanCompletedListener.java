/*
 * Completion listener for MediaScannerConnection.scanFile that ignores the scan result.
 */
package app.base;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public final void onScanCompleted(String path, Uri uri) {
    }
}

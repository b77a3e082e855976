/*
 * Prints a file by passing its bytes to the print framework unchanged. Layout reports a single
 * document named after the file without its extension and with no page count. Write copies the
 * whole file to the destination descriptor and reports all pages, whatever ranges were requested.
 */
package app.files;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FilePrintAdapter extends PrintDocumentAdapter {
    public final File file;

    public FilePrintAdapter(File file) {
        this.file = file;
    }

    @Override
    public final void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
        } else {
            // The regex strips only the last extension, so "report.final.pdf" becomes
            // "report.final" and a name with no dot is kept whole. The true flag tells the
            // framework that the layout changed.
            callback.onLayoutFinished(new PrintDocumentInfo.Builder(this.file.getName().replaceFirst("[.][^.]+$", "")).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
        }
    }

    @Override
    public final void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(this.file);
            out = new FileOutputStream(destination.getFileDescriptor());
            // Copies in 1 KB chunks; read returns -1 at end of file, which ends the loop.
            byte[] data = new byte[1024];
            while (true) {
                int length = in.read(data);
                if (length <= 0) {
                    break;
                }
                out.write(data, 0, length);
            }
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (Exception e) {
            e.printStackTrace();
            // Failure is reported with the exception's message, which may be null; the streams are
            // still closed below.
            callback.onWriteFailed(e.getMessage());
        }
        if (in != null) {
            try {
                in.close();
            } catch (IOException ioex) {
                ioex.printStackTrace();
            }
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException ioex) {
                ioex.printStackTrace();
            }
        }
    }
}

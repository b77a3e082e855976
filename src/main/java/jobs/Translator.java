/*
 * The Builder collects the jobs, the KB threshold (100 by default), an optional output folder and
 * the callback, and the constructor copies them over. compress reads the job's stream twice: first
 * for the picture's dimensions only, then to decode it at the chosen sample size. The handler is
 * bound to the main looper so that JobRunnable can report results on the main thread.
 */
package jobs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Compresses pictures for storage: one larger than threshold KB is decoded with its longer side
 * sampled down to at most MAX_SIDE pixels and written as a JPEG into outputDir; a smaller one is
 * kept as it is. Callers queue a JobRunnable for each job.
 */
public final class Translator {
    public static final int MAX_SIDE = 1280;
    public static final int QUALITY = 60;

    public final ArrayList<Job> jobs;
    public final int threshold;
    public final String outputDir;
    public final ResultCallback callback;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public Translator(Builder builder) {
        this.jobs = builder.jobs;
        this.threshold = builder.threshold;
        this.outputDir = builder.outputDir;
        this.callback = builder.callback;
    }

    public final File compress(Context context, Job job) throws IOException {
        File source = new File(job.getPath());
        // threshold is in KB. With the default of 100, a file of 102400 bytes or less is returned
        // unchanged and is never decoded. A file that does not exist has length 0, so it is
        // returned as it is too.
        if (source.length() <= threshold * 1024L) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        try (InputStream in = job.open()) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits. Example: for 4000x3000, 4000/1 and
        // 4000/2 are both above 1280 but 4000/4 is 1000, so inSampleSize becomes 4 and the picture
        // decodes at about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = job.open()) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        // decodeStream returns null for data it cannot decode as an image; this turns that case
        // into an IOException, which JobRunnable passes to onError.
        if (bitmap == null) {
            throw new IOException("Cannot decode " + job.getPath());
        }
        // Falls back to the app's cache folder when no output folder was set.
        File dir = new File(outputDir != null ? outputDir : context.getCacheDir().getAbsolutePath());
        dir.mkdirs();
        // The output file is named after the current time in milliseconds.
        File result = new File(dir, System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(result)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            // The bitmap is recycled even if writing fails, freeing its pixels at once.
            bitmap.recycle();
        }
        return result;
    }

    public static final class Builder {
        public final Context context;
        public final ArrayList<Job> jobs = new ArrayList<>();
        public int threshold = 100;
        public String outputDir;
        public ResultCallback callback;

        public Builder(Context context) {
            this.context = context;
        }
    }
}

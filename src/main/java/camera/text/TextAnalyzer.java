/*
 * Turns each camera analysis frame into an ARGB bitmap. It crops the bitmap to the area seen in
 * the preview, narrows it further by the percentages in cropLive, and rotates it upright. It then
 * runs text recognition with a recognizer chosen from the "realtimeLanguageFrom" preference.
 * Results go through BlockMerger to a TextResultHandler, which posts the joined text to
 * languageLive and then closes the frame through ImageCloser. Frames are closed early when the
 * image, the surface holder or the crop pair is missing.
 */
package camera.text;

import strings.StringBuilders;

import app.support.AppUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.Image;
import android.util.Pair;
import android.view.SurfaceView;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;

import app.ocr.BlockMergeSettings;
import app.ocr.BlockMerger;
import app.ocr.FailureListener;
import app.util.FixedPointColor;
import app.util2.CameraUtils;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions;
import com.google.mlkit.vision.text.japanese.JapaneseTextRecognizerOptions;
import com.google.mlkit.vision.text.korean.KoreanTextRecognizerOptions;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import kotlin.NoWhenBranchMatchedException;

import prefs.PrefUtils;

public final class TextAnalyzer implements ImageAnalysis.Analyzer {
    /**
     * Reused for every frame; maxGap and margin are overwritten on each analysis before
     * recognition starts.
     */
    public final BlockMergeSettings sizeHolder;
    public final Context context;
    public final MutableLiveData<String> languageLive;
    public final MutableLiveData<Pair<Integer, Integer>> cropLive;
    public final TextRecognizer detector;
    public final SurfaceView surfaceView;
    public TextAnalyzer(Context context, Lifecycle lifecycleOwner,
                        MutableLiveData<String> langLive,
                        MutableLiveData<Pair<Integer, Integer>> cropLive, SurfaceView preview) {
        sizeHolder = new BlockMergeSettings();
        this.context = context;
        languageLive = langLive;
        this.cropLive = cropLive;
        TextRecognizerOptionsInterface defaultOptions = TextRecognizerOptions.DEFAULT_OPTIONS;
        TextRecognizer api = TextRecognition.getClient(defaultOptions);
        detector = api;
        // Registers the Latin recognizer with the lifecycle, which ML Kit clients observe so they
        // can release themselves when it is destroyed.
        lifecycleOwner.addObserver(api);
        surfaceView = preview;
    }

    @Override
    @SuppressLint("UnsafeOptInUsageError")
    public final void analyze(ImageProxy proxy) {
        Image mediaImg = proxy.getImage();
        if (mediaImg == null || surfaceView.getHolder() == null) {
            proxy.close();
            return;
        }
        int rotationDegrees = proxy.getImageInfo().getRotationDegrees();
        int imgHeight = mediaImg.getHeight();
        int imgWidth = mediaImg.getWidth();
        // Integer division. A 1280x720 frame gives 1, while a 1920x480 frame gives 4 and triggers
        // the crop halving below.
        int imageRatio = imgWidth / imgHeight;

        int format = mediaImg.getFormat();
        // Only YUV_420_888 is handled; the conversion below depends on its three-plane layout.
        if (format != ImageFormat.YUV_420_888) {
            throw new IllegalArgumentException(StringBuilders.newBuilder("Unsupported image format ").append(mediaImg.getFormat()).toString());
        }
        Image.Plane[] planes = mediaImg.getPlanes();
        byte[][] data = new byte[3][];
        // Each plane is copied whole into a byte array. The rewind resets the buffer position, so
        // later readers of the same Image start from the beginning.
        for (int planeIndex = 0; planeIndex < 3; ++planeIndex) {
            ByteBuffer buffer = planes[planeIndex].getBuffer();
            data[planeIndex] = new byte[buffer.capacity()];
            buffer.get(data[planeIndex]);
            ((Buffer) buffer).rewind();
        }

        // The V plane is read with the U plane's row and pixel strides, so both chroma planes are
        // taken to share one layout.
        int yRowStride = planes[0].getRowStride();
        int uRowStride = planes[1].getRowStride();
        int uPixelStride = planes[1].getPixelStride();
        int width = mediaImg.getWidth();
        int height = mediaImg.getHeight();
        int totalPixels = width * height;
        int[] pixels = new int[totalPixels];

        // YUV to ARGB conversion in fixed point with 10 fractional bits
        int pixelIndex = 0;
        for (int row = 0; row < height; ++row) {
            int yRowOffset = yRowStride * row;
            // Chroma is sampled once per 2x2 block, so halving both row and column maps four luma
            // pixels to one U/V pair.
            int uvRowOffset = (row >> 1) * uRowStride;

            for (int col = 0; col < width; ++col) {
                int yValue = data[0][yRowOffset + col] & 255;
                int uIndex = uvRowOffset + (col >> 1) * uPixelStride;
                int uValue = data[1][uIndex] & 255;
                int vValue = data[2][uIndex] & 255;

                int cb = uValue - 128;
                int cr = vValue - 128;

                int yAdjusted = Math.max(0, yValue - 16);

                // The constants are the BT.601 video-range coefficients times 1024. For example, Y
                // 235 with neutral chroma gives 219 * 1192 = 261048, which shifts down to 254.
                int yWeighted = yAdjusted * 1192;
                int r = yWeighted + 1634 * cr;
                int g = yWeighted - 833 * cr - 400 * cb;
                int b = yWeighted + 2066 * cb;

                // Each channel is clamped to FixedPointColor.CHANNEL_RANGE before the 10
                // fractional bits are dropped; the & 255 masks then keep every channel to 8 bits.
                r = AppUtils.coerceIn(r, FixedPointColor.CHANNEL_RANGE);
                g = AppUtils.coerceIn(g, FixedPointColor.CHANNEL_RANGE);
                b = AppUtils.coerceIn(b, FixedPointColor.CHANNEL_RANGE);

                int rgbPixel = (r >> 10) & 255;
                // Packs the pixel as 0xAARRGGBB with full alpha, in the layout ARGB_8888 expects
                // from setPixels.
                rgbPixel = (rgbPixel << 16) | 0xFF000000 | ((g >> 10) & 255) << 8;
                rgbPixel |= (b >> 10) & 255;

                pixels[pixelIndex] = rgbPixel;
                ++pixelIndex;
            }
        }

        Bitmap argbBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width because the pixel array is filled row by row with no
        // padding.
        argbBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        Rect fullRect = new Rect(0, 0, imgWidth, imgHeight);

        Pair<Integer, Integer> cropValues = cropLive.getValue();
        if (cropValues == null) {
            proxy.close();
            return;
        }

        if (imageRatio > 3) {
            // Halves only the first crop percentage for very wide frames and stores the pair back
            // in cropLive.
            cropValues = new Pair<>((Integer) cropValues.first / 2, (Integer) cropValues.second);
            cropLive.postValue(cropValues);
        }

        Pair<Integer, Integer> cropPercent = cropLive.getValue();
        if (cropPercent == null) {
            return;
        }
        int cropRatio = (Integer) cropPercent.first;
        int resolutionRatio = (Integer) cropPercent.second;

        int constRatio = surfaceView.getHolder().getSurfaceFrame().width();
        // The surface frame size is the preview's size in pixels, used to work out how much of the
        // camera image is visible.
        int constHeight = surfaceView.getHolder().getSurfaceFrame().height();

        // shrink the frame to the part visible in the preview, then by the crop percentages
        if (rotationDegrees == 90 || rotationDegrees == 270) {
            float widthFactor = (float) cropRatio / 100.0F;
            float heightFactor = (float) resolutionRatio / 100.0F;
            // In a rotated frame the image width runs along the preview's height. Take a 1080x1920
            // preview and a 1920x1080 image: adjustedWidth = 1920 * 1080 / 1080 = 1920. With a
            // crop of 20 the sides lose 192 each, and with 50 the top and bottom lose 270 each.
            int adjustedWidth = constHeight * imgHeight / constRatio;
            fullRect.inset((int) ((imgWidth - adjustedWidth) / 2.0F) + (int) (adjustedWidth * widthFactor / 2.0F),
                    (int) (imgHeight * heightFactor / 2.0F));
        } else {
            // Without rotation the axes swap roles: the second percentage trims the width, and the
            // visible height constHeight * imgWidth / constRatio plus the first percentage trims
            // the height.
            fullRect.inset((int) (imgWidth * ((float) resolutionRatio / 100.0F) / 2.0F),
                    (int) ((imgHeight - constHeight * imgWidth / constRatio) / 2.0F) + (int) (imgHeight * ((float) cropRatio / 100.0F) / 2.0F));
        }

        Matrix mat = new Matrix();
        // The rotation is applied while cropping, so the bitmap passed to recognition is already
        // upright and is tagged with rotation 0.
        mat.preRotate(rotationDegrees);

        // createBitmap throws IllegalArgumentException if the inset rectangle is empty or lies
        // outside the bitmap, which happens when insets exceed half the frame.
        InputImage imageInput = InputImage.fromBitmap(Bitmap.createBitmap(argbBitmap, fullRect.left, fullRect.top, fullRect.width(), fullRect.height(), mat, true), 0);
        OnSuccessListener listener = new ImageCloser(proxy);
        // Defaults to "zh". Any value other than zh, ja or ko keeps code 1, which selects the
        // Latin recognizer.
        String selectedLang = PrefUtils.getString("realtimeLanguageFrom", "zh");
        int recognizedLang = 1;
        if ("zh".equals(selectedLang)) {
            recognizedLang = 2;
        } else if ("ja".equals(selectedLang)) {
            recognizedLang = 3;
        } else if ("ko".equals(selectedLang)) {
            recognizedLang = 4;
        }

        BlockMergeSettings blockMergeSettings = sizeHolder;
        Bitmap inputBitmap = imageInput.getBitmapInternal();

        Context cdCtx = context;
        TextResultHandler resultListener = new TextResultHandler(this, listener);

        // Converted from dp to pixels on every frame, using this context's display density.
        blockMergeSettings.maxGap = (int) CameraUtils.dpToPx(cdCtx, 20);
        blockMergeSettings.margin = (int) CameraUtils.dpToPx(cdCtx, 2);

        int langCode = recognizedLang;
        TextRecognizerOptionsInterface recognizerOpts;
        // Shifts codes 1 to 4 onto cases 0 to 3; no other code is produced above, so the default
        // branch only guards the mapping.
        switch (langCode - 1) {
            case 0:
                recognizerOpts = TextRecognizerOptions.DEFAULT_OPTIONS;
                break;
            case 1:
                recognizerOpts = new ChineseTextRecognizerOptions.Builder().build();
                break;
            case 2:
                recognizerOpts = new JapaneseTextRecognizerOptions.Builder().build();
                break;
            case 3:
                recognizerOpts = new KoreanTextRecognizerOptions.Builder().build();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        // A new client is built for each frame, in the language chosen for that frame.
        TextRecognizer textApi = TextRecognition.getClient(recognizerOpts);
        // A closed recognizer fails the task instead of running recognition.
        Task task = textApi.process(InputImage.fromBitmap(inputBitmap, 0));

        // On success BlockMerger receives the bitmap, settings and language code and passes the
        // merged result to the handler; on failure FailureListener is handed the same handler.
        task.addOnSuccessListener(new BlockMerger(blockMergeSettings, inputBitmap, langCode, resultListener));
        task.addOnFailureListener(new FailureListener(resultListener));
        // Closes this frame's client whether recognition succeeded or failed.
        task.addOnCompleteListener(t -> textApi.close());
    }

}

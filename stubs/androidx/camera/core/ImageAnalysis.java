// Stand-in for CameraX's ImageAnalysis and the camera device behind it: setting an analyzer opens the camera, which delivers the picture file named by the system property "camera.frame" as a YUV_420_888 frame.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

public final class ImageAnalysis {

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder {
        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }

    private volatile Analyzer analyzer;

    private ImageAnalysis() {
    }

    /** The camera opens and hands its frame to the analyzer on the executor. */
    public void setAnalyzer(Executor executor, final Analyzer analyzer) {
        this.analyzer = analyzer;
        final String path = System.getProperty("camera.frame");
        if (path == null) {
            return;
        }
        // Only one frame is sent per setAnalyzer call, and none when the property is unset;
        // CameraX keeps sending frames while the use case is bound to a camera.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null && ImageAnalysis.this.analyzer == analyzer) {
                    analyzer.analyze(new Frame(bitmap));
                }
            }
        });
    }

    public void clearAnalyzer() {
        analyzer = null;
    }

    /** A picture as the camera gives it: I420 planes (pixel stride 1), upright. */
    private static final class Frame extends Image implements ImageProxy, ImageInfo {
        private final int width, height;
        private final Plane[] planes;
        private final long timestamp = System.nanoTime();

        Frame(Bitmap bitmap) {
            width = bitmap.getWidth() & ~1;
            height = bitmap.getHeight() & ~1;
            int[] argb = new int[width * height];
            bitmap.getPixels(argb, 0, width, 0, 0, width, height);
            byte[] y = new byte[width * height];
            byte[] u = new byte[width * height / 4];
            byte[] v = new byte[width * height / 4];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    int c = argb[row * width + col];
                    int r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
                    y[row * width + col] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                    if (row % 2 == 0 && col % 2 == 0) {
                        int i = (row / 2) * (width / 2) + col / 2;
                        u[i] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                        v[i] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    }
                }
            }
            planes = new Plane[]{plane(y, width), plane(u, width / 2), plane(v, width / 2)};
        }

        private static Plane plane(final byte[] data, final int rowStride) {
            final ByteBuffer buffer = ByteBuffer.wrap(data);
            return new Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return 1;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            };
        }

        @Override
        public Image getImage() {
            return this;
        }

        @Override
        public ImageInfo getImageInfo() {
            return this;
        }

        /**
         * Always 0 here; CameraX reports the turn from the sensor to the target orientation.
         */
        @Override
        public int getRotationDegrees() {
            return 0;
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        /**
         * Releases nothing; in CameraX a frame left unclosed holds back the frames after it.
         */
        @Override
        public void close() {
        }
    }
}

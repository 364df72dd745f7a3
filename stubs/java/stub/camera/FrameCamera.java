package stub.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the phone's camera, which the app's host doesn't have. Its one picture is the image
 * file named by the system property stub.camera.frame; each requested preview frame is that
 * picture as a camera hands frames over: NV21 bytes (the luminance plane, then neutral chroma),
 * delivered on the main thread.
 */
public final class FrameCamera {

    /** Told about one preview frame. */
    public interface PreviewCallback {
        void onPreviewFrame(byte[] data, int width, int height);
    }

    /** The setting naming the image file. */
    public static final String FRAME = "stub.camera.frame";

    private final byte[] frame;
    private final int width;
    private final int height;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean released;

    private FrameCamera(byte[] frame, int width, int height) {
        this.frame = frame;
        this.width = width;
        this.height = height;
    }

    /** Opens the camera; throws when no picture is set or it can't be read. */
    public static FrameCamera open() throws IOException {
        String file = System.getProperty(FRAME);
        Bitmap picture = null;
        if (file != null && new File(file).isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                picture = BitmapFactory.decodeStream(in);
            }
        }
        if (picture == null) {
            throw new IOException("no camera picture (" + FRAME + "=" + file + ")");
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] nv21 = new byte[width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2)];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            nv21[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
        }
        for (int i = pixels.length; i < nv21.length; i++) {
            nv21[i] = (byte) 128;
        }
        return new FrameCamera(nv21, width, height);
    }

    /** Hands the next preview frame to the callback, once. */
    public void requestPreviewFrame(final PreviewCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    callback.onPreviewFrame(frame.clone(), width, height);
                }
            }
        });
    }

    /** Stops the camera; frames still asked for are dropped. */
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
    }
}

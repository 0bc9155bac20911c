// Stand-in for the io.fotoapparat camera library: the photo taken, a plain frame of the picture
// size, since the stand-in reads no image from the device.
package io.fotoapparat.result;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.Unit;

public class PhotoResult {
    private final Camera.Size size;
    private final int jpegQuality;

    public PhotoResult(Camera.Size size, int jpegQuality) {
        this.size = size;
        this.jpegQuality = jpegQuality;
    }

    /** Writes the frame as a JPEG of the chosen quality; whenDone follows on the main thread. */
    public PendingResult saveToFile(File file) {
        if (size == null) {
            return new PendingResult(false);
        }
        Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            return new PendingResult(frame.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out));
        } catch (IOException e) {
            return new PendingResult(false);
        }
    }

    public static class PendingResult {
        private final boolean saved;

        PendingResult(boolean saved) {
            this.saved = saved;
        }

        public void whenDone(WhenDoneListener<Unit> listener) {
            if (saved) {
                new Handler(Looper.getMainLooper()).post(() -> listener.whenDone(Unit.INSTANCE));
            }
        }
    }
}

// Stand-in for the io.fotoapparat camera library (a device library no registry here serves): only
// the members NewCameraActivity calls, run on android.hardware.Camera.
package io.fotoapparat;

import android.content.Context;
import android.hardware.Camera;

import io.fotoapparat.log.Logger;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.result.PhotoResult;
import io.fotoapparat.view.CameraView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class Fotoapparat {
    private final Builder settings;
    private Camera camera;

    private Fotoapparat(Builder settings) {
        this.settings = settings;
    }

    public static Builder with(Context context) {
        return new Builder();
    }

    /** True when the lens selector finds one of the device's cameras. */
    public boolean isAvailable(Function<Iterable<Integer>, Integer> lensPosition) {
        return cameraId(lensPosition) >= 0;
    }

    /** Opens the selected camera with the selected settings and starts its preview. */
    public void start() {
        int id = cameraId(settings.lensPosition);
        camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        String focusMode = settings.focusMode.apply(parameters.getSupportedFocusModes());
        if (focusMode != null) {
            parameters.setFocusMode(focusMode);
        }
        Camera.Size size = settings.photoResolution.apply(parameters.getSupportedPictureSizes());
        if (size != null) {
            parameters.setPictureSize(size.width, size.height);
        }
        parameters.setJpegQuality(settings.jpegQuality);
        camera.setParameters(parameters);
        try {
            camera.setPreviewDisplay(settings.view.getHolder());
        } catch (IOException e) {
            settings.logger.log("No preview: " + e);
        }
        camera.startPreview();
        settings.logger.log("Camera " + id + " started");
    }

    public void stop() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            settings.logger.log("Camera stopped");
        }
    }

    /** A photo of the size the camera was set to; none comes while no camera is started. */
    public PhotoResult takePicture() {
        return new PhotoResult(camera == null ? null : camera.getParameters().getPictureSize(), settings.jpegQuality);
    }

    private static int cameraId(Function<Iterable<Integer>, Integer> lensPosition) {
        List<Integer> facings = new ArrayList<>();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            facings.add(info.facing);
        }
        Integer chosen = lensPosition.apply(facings);
        return chosen == null ? -1 : facings.indexOf(chosen);
    }

    public static class Builder {
        private CameraView view;
        private Function<Iterable<Camera.Size>, Camera.Size> photoResolution;
        private Function<Iterable<Integer>, Integer> lensPosition;
        private int jpegQuality;
        private Function<Iterable<String>, String> focusMode;
        private Logger logger;

        public Builder into(CameraView view) {
            this.view = view;
            return this;
        }

        public Builder photoResolution(Function<Iterable<Camera.Size>, Camera.Size> selector) {
            photoResolution = selector;
            return this;
        }

        /** The stand-in's preview is not scaled. */
        public Builder previewScaleType(ScaleType scaleType) {
            return this;
        }

        public Builder lensPosition(Function<Iterable<Integer>, Integer> selector) {
            lensPosition = selector;
            return this;
        }

        public Builder jpegQuality(int quality) {
            jpegQuality = quality;
            return this;
        }

        public Builder focusMode(Function<Iterable<String>, String> selector) {
            focusMode = selector;
            return this;
        }

        public Builder logger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public Fotoapparat build() {
            return new Fotoapparat(this);
        }
    }
}

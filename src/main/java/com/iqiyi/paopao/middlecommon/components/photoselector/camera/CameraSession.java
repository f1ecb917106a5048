package com.iqiyi.paopao.middlecommon.components.photoselector.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

/**
 * The photo selector's camera: one opened camera, its preview on a texture and the pictures taken
 * from that preview.
 */
public class CameraSession {

    public interface PictureCallback {
        void onPictureTaken(byte[] data, PreviewFrame frame);
    }

    /**
     * What a picture is taken with: the callback that gets its JPEG bytes.
     */
    public static class CaptureRequestBuilder {
        private PictureCallback pictureCallback;

        private CaptureRequestBuilder() {
        }

        public static CaptureRequestBuilder create() {
            return new CaptureRequestBuilder();
        }

        public CaptureRequestBuilder setPictureCallback(PictureCallback pictureCallback) {
            this.pictureCallback = pictureCallback;
            return this;
        }
    }

    /**
     * The preview that runs on a texture; pictures are taken from it.
     */
    public class PreviewFrame {

        private PreviewFrame() {
        }

        public void takePicture(CaptureRequestBuilder request) {
            final PictureCallback callback = request.pictureCallback;
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    if (callback != null) {
                        callback.onPictureTaken(data, PreviewFrame.this);
                    }
                }
            });
        }
    }

    private final Camera camera;

    public CameraSession(Camera camera) {
        this.camera = camera;
    }

    public void setDisplayOrientation(int degrees) {
        camera.setDisplayOrientation(degrees);
    }

    public Camera.Parameters getParameters() {
        return camera.getParameters();
    }

    public void setParameters(Camera.Parameters parameters) {
        camera.setParameters(parameters);
    }

    public PreviewFrame startPreview(SurfaceTexture surface) throws IOException {
        camera.setPreviewTexture(surface);
        camera.startPreview();
        return new PreviewFrame();
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        camera.autoFocus(callback);
    }

    public void stopPreview() {
        camera.stopPreview();
    }

    public void release() {
        camera.release();
    }
}

/*
 * Plays a video file through MediaPlayer into an OpenGL external texture and reports playback
 * events to native code through OnEvent, tagged with the handle given to Create. Create makes the
 * player, the texture and its SurfaceTexture, so it must run first and on a thread with a current
 * GL context. Play then loads and starts a file, Draw is called for each rendered frame to take
 * the newest frame and return the texture id, and Destroy frees all three. The playing flag
 * records whether video should run, and Command relies on it to pause and resume.
 */
package com.iqiyi.videoar.video_ar_sdk.utils;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import javax.microedition.khronos.opengles.GL10;

import com.iqiyi.videoar.video_ar_sdk.Logger;
import com.iqiyi.videoar.video_ar_sdk.gl.GlDebug;

public class VAMediaPlayer {
    static String logTag = "VAMediaPlayer";

    MediaPlayer mediaPlayer = null;
    int textureId = -1;
    SurfaceTexture surfaceTexture = null;
    boolean frameAvailable = false;
    long nativeHandle = 0;
    boolean playbackStarted = false;
    boolean playing = false;

    /**
     * Uses the external OES target, which a SurfaceTexture fills; that target allows only
     * clamp-to-edge wrapping and no mipmaps, hence the non-mipmap min filter.
     */
    private int createTexture() {
        int texId;
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GlDebug.checkGlError("glGenTextures");

        texId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId);
        GlDebug.checkGlError("glBindTexture " + texId);

        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);//GL_NEAREST
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);//CLAMP_TO_EDGE
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GlDebug.checkGlError("glTexParameter");

        return texId;
    }

    private void deleteTexture(int _textureId) {
        int[] textures = new int[1];
        textures[0] = _textureId;

        GLES20.glDeleteTextures(1, textures, 0);
    }

    private boolean initSurfaceTexture() {
        textureId = createTexture();
        surfaceTexture = new SurfaceTexture(textureId);
        // Set from the frame callback and cleared by Draw, which uses it only to spot the first
        // frame after a Play.
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                frameAvailable = true;
            }
        });
        return true;
    }

    private native void OnEvent(String eventId, String json, long nativeHandle);

    // MediaPlayer interface
    public String Command(String command, String param) {
        // Handled commands: rm_onpause, rm_onresume
        if (command.equalsIgnoreCase("rm_onpause")) {
            Logger.info(logTag, "OnPause");

            if (playing) {
                Pause();
                // Pause clears the flag for a user pause; a lifecycle pause keeps it, so resume
                // starts the video again.
                playing = true;
            }
        } else if (command.equalsIgnoreCase("rm_onresume")) {
            Logger.info(logTag, "OnResume");

            if (playing) {
                Resume();
            }
        }

        // Every command, handled or not, returns an empty JSON object.
        return "{}";
    }

    public boolean Create(long nativeHandle) {
        Logger.debug(logTag, "Create");

        mediaPlayer = new MediaPlayer();
        this.nativeHandle = nativeHandle;
        // Cleared here and in Play so playback_started is sent once per started file.
        playbackStarted = false;

        return initSurfaceTexture();
    }

    public boolean Destroy() {
        Logger.debug(logTag, "Destroy");

        // stop or reset can throw when the player was never prepared; the finally block still
        // frees the player, the texture and the SurfaceTexture.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                mediaPlayer.release();
                mediaPlayer = null;
                // Deleting the texture needs the GL context that created it, so Destroy belongs on
                // that thread.
                deleteTexture(textureId);
                surfaceTexture.release();
                surfaceTexture = null;
            }
        }

        playing = false;
        return true;
    }

    /**
     * Called on the GL thread for each rendered frame; mtx must hold 16 floats and receives the
     * transform for sampling the texture, and the returned id is the same on every call.
     */
    public int Draw(float[] mtx, int cnt, int rotation) {
        // The first Draw after a Play's first decoded frame sends playback_started.
        if (frameAvailable && !playbackStarted) {
            playbackStarted = true;

            OnEvent("mediaplayer_event", "{\"event\":\"playback_started\"}", nativeHandle);
        }

        // Update texture for each frame
        surfaceTexture.updateTexImage();

        // Fetch transform matrix
        surfaceTexture.getTransformMatrix(mtx);
        // Cleared whether or not a new frame came; updateTexImage keeps the last frame when none
        // is waiting.
        frameAvailable = false;

        return textureId;
    }

    public boolean Pause() {
        if (mediaPlayer == null) {
            return false;
        }

        try {
            mediaPlayer.pause();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A paused video counts as not playing, so a later rm_onresume leaves it paused.
        playing = false;

        return true;
    }

    /**
     * startingPos is in milliseconds and 0 skips the seek, repeat makes the player loop, and any
     * exception returns false with playing still false.
     */
    public boolean Play(String path, int startingPos, boolean repeat) {
        if (mediaPlayer == null || surfaceTexture == null) {
            return false;
        }

        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            playing = false;
            // reset returns the player to idle so a new data source can be set, whatever was
            // loaded before.
            mediaPlayer.reset();
            playbackStarted = false;

            final String url;

            // If path is absolute path, play with it, otherwise load from SDCARD
            if (path.startsWith("/")) {
                url = path;
            } else {
                // For example "clips/a.mp4" becomes "/sdcard/clips/a.mp4".
                url = "/sdcard/" + path;
            }

            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();

            if (startingPos != 0) {
                mediaPlayer.seekTo(startingPos);
            }

            // Callback when video size is changed
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                    Logger.info(logTag, "onVideoSizeChanged " + width + "/" + height + " duration:" + mediaPlayer.getDuration());

                    int duration = mediaPlayer.getDuration();
                    String json = "{\"event\":\"videoinfo_changed\", \"width\":" + width +
                            ",\"height\":" + height + ",\"duration\":" + duration + "}";

                    OnEvent("mediaplayer_event", json, nativeHandle);
                }
            });

            // Playback callback
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Logger.info(logTag, "onCompletion");

                    // Ending clears playing, so rm_onresume does not restart a finished video; the
                    // event carries the resolved path.
                    playing = false;
                    String json = "{\"event\":\"playback_ended\", \"url\":\"" + url + "\"}";
                    OnEvent("mediaplayer_event", json, nativeHandle);
                }
            });

            mediaPlayer.setLooping(repeat);
            // The player draws into a Surface that wraps the SurfaceTexture; the local Surface is
            // released once handed over.
            Surface surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
            surface.release();

            mediaPlayer.start();
            playing = true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean Resume() {
        if (mediaPlayer == null) {
            return false;
        }

        try {
            // start also works on a paused or finished player, a finished one starting over from
            // the beginning.
            mediaPlayer.start();
            playing = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return true;
    }

    // Returns true whenever a player exists, even if seeking fails
    public boolean Seek(int pos) {
        if (mediaPlayer == null) {
            return false;
        }

        try {
            // Seeking a paused or finished player also starts it.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                playing = true;
            }
            mediaPlayer.seekTo(pos);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return true;
    }

    public void Stop() {
        if (mediaPlayer == null) {
            return;
        }

        try {
            // Only a running player is stopped; either way it is marked not playing.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        playing = false;

    }
}

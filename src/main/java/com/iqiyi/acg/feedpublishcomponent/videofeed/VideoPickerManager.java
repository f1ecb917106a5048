/*
 * Process-wide singleton that holds the video picker's shared state: the loaded folders, the
 * selected video and its list index, the camera-tile flag, and the selection listeners. The
 * activity writes into it (folders from VideoDataSource, the camera flag, selections from tile
 * taps) and the adapter reads the flag and the selection back to paint highlights. clear resets
 * everything and sets the index to -1, which the adapter's repaint code treats as no selection.
 */
package com.iqiyi.acg.feedpublishcomponent.videofeed;

import com.iqiyi.dataloader.beans.videopicker.VideoFolder;
import com.iqiyi.dataloader.beans.videopicker.VideoItem;

import java.util.List;

public class VideoPickerManager {
    public interface OnVideoSelectedListener {
        void onVideoSelected(int index, VideoItem selectedVideo);
    }

    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static VideoPickerManager instance;

    private List<OnVideoSelectedListener> listeners;

    /**
     * The same list object VideoDataSource keeps, so clearing it here also empties that source's
     * list.
     */
    private List<VideoFolder> videoFolders;

    private VideoItem selectedVideo;

    /**
     * Off until the activity turns it on in onCreate.
     */
    private boolean cameraEnabled = false;

    /**
     * Starts at 0 until the first select or clear; after clear, -1 means no selection.
     */
    private int selectedIndex;

    private VideoPickerManager() {
    }

    public static synchronized VideoPickerManager getInstance() {
        if (instance == null) {
            instance = new VideoPickerManager();
        }
        return instance;
    }

    void setCameraEnabled(boolean enable) {
        cameraEnabled = enable;
    }

    /**
     * @return 已选择的VideoItem.
     */
    VideoItem getSelectedVideo() {
        return selectedVideo;
    }


    int getSelectedIndex() {
        return selectedIndex;
    }


    boolean isCameraEnabled() {
        return cameraEnabled;
    }

    /**
     * Returns at once when no listener list exists.
     */
    private void notifyVideoSelected(int index, VideoItem VideoItem) {
        if (listeners == null) return;
        for (OnVideoSelectedListener listener : listeners) {
            listener.onVideoSelected(index, VideoItem);
        }
    }

    /**
     * Collections are emptied and then dropped, and the selection is reset to null with index -1.
     */
    public void clear() {
        if (this.listeners != null) {
            this.listeners.clear();
            this.listeners = null;
        }
        if (this.videoFolders != null) {
            this.videoFolders.clear();
            this.videoFolders = null;
        }
        if (selectedVideo != null) {
            selectedVideo = null;
        }
        selectedIndex = -1;
    }

    /**
     * Stores the video and its list index together, then notifies listeners with both.
     */
    void selectVideo(int curSelectedIndex, VideoItem video) {
        selectedVideo = video;
        selectedIndex = curSelectedIndex;
        notifyVideoSelected(curSelectedIndex, selectedVideo);
    }


    void setVideoFolders(List<VideoFolder> videoFolders) {
        this.videoFolders = videoFolders;
    }
}

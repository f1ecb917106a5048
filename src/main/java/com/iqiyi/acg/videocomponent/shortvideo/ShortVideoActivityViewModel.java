/*
 * Holds the playback state of a short-video screen: playing and full-screen flags exposed as
 * LiveData for observers, plus autoplay, progress limits and a player container that the host
 * sets.
 */
package com.iqiyi.acg.videocomponent.shortvideo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel;
import com.iqiyi.acg.videocomponent.utils.VideoLocalConfigManager;
import com.iqiyi.acg.videoview.player.BadaPlayerContainer;

public class ShortVideoActivityViewModel extends BaseViewModel {
    public boolean autoPlay = false;
    private MutableLiveData<Boolean> isPlaying = new MutableLiveData<>();
    private MutableLiveData<Boolean> isFullScreen = new MutableLiveData<>();
    public int maxProgress = 100;
    /**
     * Read once from the config singleton when the view model is built.
     */
    public int initialPosition = VideoLocalConfigManager.getInstance().getDefaultRate2();

    private BadaPlayerContainer playerContainer;

    public BadaPlayerContainer getPlayerContainer() {
        return playerContainer;
    }

    public void setPlaying(boolean playing) {
        // setValue must run on the main thread and updates observers at once.
        isPlaying.setValue(playing);
    }

    public LiveData<Boolean> getPlayingLiveData() {
        return isPlaying;
    }

    public boolean isFullScreen() {
        // The value stays null until a setter first runs, so this reports false.
        if(isFullScreen != null && isFullScreen.getValue() != null) {
            return isFullScreen.getValue();
        } else {
            return false;
        }
    }

    public void setPlayerContainer(BadaPlayerContainer playerContainer) {
        this.playerContainer = playerContainer;
    }

    public LiveData<Boolean> getFullScreenLiveData() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        // postValue applies the value later on the main thread, so isFullScreen() called right
        // after may still return the old value.
        isFullScreen.postValue(fullScreen);
    }
}

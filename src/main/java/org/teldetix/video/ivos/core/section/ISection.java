package org.teldetix.video.ivos.core.section;

import androidx.annotation.NonNull;

import java.util.List;

import org.teldetix.video.ivos.core.ViewModelRoot;
import org.teldetix.video.ivos.core.data.SectionData;
import org.teldetix.video.ivos.core.event.EventReceiver;
import org.teldetix.video.ivos.core.event.IVOSEvent;
import org.teldetix.video.ivos.core.viewmodel.IViewModel;

/**
 * A unit of overlay UI driven by section data. init must succeed before the section can preload,
 * show or hide.
 */
public interface ISection<D extends SectionData, VM extends IViewModel> extends EventReceiver {


    /**
     * Is section showing?
     *
     * @return true if section showing
     */
    boolean isSectionShowing();

    /**
     * Is section in show time
     *
     * @param playPosition current play position
     * @param videoDuration  total video duration
     * @return true if in show time
     */
    boolean isInShowTime(long playPosition, long videoDuration);

    /**
     * Can section be preloaded?
     */
    boolean canPreload(long playPosition, long videoDuration);

    /**
     * Does initialization
     *
     * @return true if initialization success
     */
    boolean init(@NonNull D data);

    /**
     * When section should be shown, should call this method
     *
     * @return true if should be shown
     */
    boolean checkCanShow();

    SectionConfig getConfig();

    void setConfig(SectionConfig config);

    D getData();

    /**
     * Stays null until init has been called.
     */
    String getId();

    ViewModelRoot getViewModelRoot();

    VM getViewModel();

    void preload();

    /**
     * Does nothing unless the view model is bound and the config supplies a container.
     */
    void show(boolean animated);

    void hide(boolean animated);

    /**
     * Names of the events this section wants to receive. May be null.
     */
    List<String> getEventRegistry();

    /**
     * 即将废弃，请使用onReceive
     */
    @Deprecated
    void onEvent(@NonNull IVOSEvent ivosEvent);

}

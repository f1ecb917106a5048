package org.teldetix.video.ivosbiz.sport;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.section.ISection;
import org.teldetix.video.ivosbiz.SimpleIVOSClient;

/**
 * The sports live UI controller of an IVOS client with a player view: it keeps the sections the
 * client's root has built for the played video (init starts it empty; each build replaces them).
 */
public class SportLiveController {

    private final IVOSContext mIVOSContext;
    private final QYVideoView mQYVideoView;
    private final SimpleIVOSClient mClient;
    private final List<ISection> mSections = new ArrayList<>();

    public SportLiveController(IVOSContext ivosContext, @NonNull QYVideoView qyVideoView,
                               @NonNull SimpleIVOSClient client) {
        mIVOSContext = ivosContext;
        mQYVideoView = qyVideoView;
        mClient = client;
    }

    public void init() {
        mSections.clear();
    }

    public void onSectionsBuilt(List<? extends ISection> sections) {
        mSections.clear();
        if (sections != null) {
            mSections.addAll(sections);
        }
    }
}

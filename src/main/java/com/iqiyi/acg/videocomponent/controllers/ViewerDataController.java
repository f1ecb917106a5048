/*
 * Forwards follow, delete-feed and like/unlike actions to a ViewerPlayerPresenter that is created
 * on first use. setIViewerPlayerPresent must be called before the first action, because the
 * callback is passed to onInit only once, at creation.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.content.Context;

import com.iqiyi.acg.videocomponent.iface.IBasePlayController;
import com.iqiyi.acg.videocomponent.presenter.ViewerPlayerPresenter;

public class ViewerDataController extends BaseDataController {

    ViewerPlayerPresenter.IViewerPlayerPresent mIViewerPlayerPresent;

    public ViewerDataController(Context context, IBasePlayController controller) {
        super(context, controller);

    }


    public void setIViewerPlayerPresent(ViewerPlayerPresenter.IViewerPlayerPresent ViewerPlayerPresent) {
        this.mIViewerPlayerPresent = ViewerPlayerPresent;
    }

     /**
      * Created lazily by getViewerPlayerPresenter with mContext and true.
      */
     ViewerPlayerPresenter mViewerPlayerPresenter;


    public ViewerPlayerPresenter getViewerPlayerPresenter() {
        if (mViewerPlayerPresenter == null) {
            mViewerPlayerPresenter = new ViewerPlayerPresenter(mContext, true);
            // onInit receives whatever callback is set at this moment; this class does not pass
            // later setter calls to an existing presenter.
            mViewerPlayerPresenter.onInit(mIViewerPlayerPresent);
        }
        return mViewerPlayerPresenter;
    }

    public void followAuthor(String authorId) {
        getViewerPlayerPresenter().followAuthor(authorId);
    }

    public void doFollowTask(String authorId) {
        getViewerPlayerPresenter().doFollowTask(authorId);
    }

    public void deleteFeed( String feedId) {
        getViewerPlayerPresenter().deleteFeed( feedId);
    }

    public void doLikeFeed(String entityId, String feedId) {
        // The like is sent with the fixed target type "FEED" together with the entity and feed
        // ids; doUnLikeFeed uses the same type.
        getViewerPlayerPresenter().doLikeFeed(entityId, "FEED", feedId);
    }

    public void doUnLikeFeed(String entityId, String feedId) {
        getViewerPlayerPresenter().doUnLikeFeed(entityId, "FEED", feedId);
    }

}

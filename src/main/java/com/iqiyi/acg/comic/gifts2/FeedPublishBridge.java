/*
 * Routing interface: the annotations on editImage name the component, action, API, execution mode
 * and adapter for a March call. Each @MParam names the key its argument is sent under.
 */
package com.iqiyi.acg.comic.gifts2;

import android.content.Context;

import com.iqiyi.acg.march.ret.MarchRouter;
import com.iqiyi.acg.march.ret.annotations.AcgAdapter;
import com.iqiyi.acg.march.ret.annotations.MAction;
import com.iqiyi.acg.march.ret.annotations.MApi;
import com.iqiyi.acg.march.ret.annotations.MComponent;
import com.iqiyi.acg.march.ret.annotations.MExecution;
import com.iqiyi.acg.march.ret.annotations.MParam;
import com.iqiyi.acg.march.ret.enums.MExecutions;
import com.iqiyi.acg.march.ret.enums.RAdapters;

public interface FeedPublishBridge {

    @MComponent("FeedPublishComponent")
    @MAction(value = "ACTION_MUSES_EDIT_IMAGE")
    @MApi("AcgApi")
    @MExecution(MExecutions.RUN)
    @AcgAdapter(RAdapters.MARCH)
    void editImage(Context context, @MParam("IMAGE_PATH") String imagePath, @MParam("KEY_TRIGGER_BEHAVIOR") String KEY_TRIGGER_BEHAVIOR, @MParam(value = "fromComic") boolean fromComic);

    /**
     * As an interface field it is implicitly public static final, built once by MarchRouter.create
     * when the interface is initialized.
     */
    FeedPublishBridge bridge = MarchRouter.create(FeedPublishBridge.class);
}

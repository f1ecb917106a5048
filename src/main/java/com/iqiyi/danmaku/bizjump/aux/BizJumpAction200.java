/*
 * Forwards the action map to each live DanmakuLogicController in the static instance list,
 * skipping null references and controllers already collected; the context is not used.
 */
package com.iqiyi.danmaku.bizjump.aux;

import android.content.Context;

import com.iqiyi.danmaku.DanmakuLogicController;
import com.iqiyi.danmaku.bizjump.BizJumpAction;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class BizJumpAction200 implements BizJumpAction {

    @Override
    public void perform(Context context, Map<String, String> data) {
        // Controllers are held through weak references, so get() returns null once one has been
        // garbage collected; such entries are skipped, not removed.
        List<WeakReference<DanmakuLogicController>> instances = DanmakuLogicController.getInstances();
        if (instances != null) {
            for (WeakReference<DanmakuLogicController> instance : instances) {
                if (instance != null) {
                    DanmakuLogicController controller = instance.get();
                    if (controller != null) {
                        controller.handleAction(data);
                    }
                }
            }
        }
    }
}

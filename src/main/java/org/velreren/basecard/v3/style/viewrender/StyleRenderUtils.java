/*
 * Stores and reads a view's StyleRenderRecord under a keyed tag, separate from the plain tag that
 * the record's own debug step may use. Errors from tag access are rethrown in debug builds and
 * swallowed otherwise.
 */
package org.velreren.basecard.v3.style.viewrender;

import androidx.annotation.NonNull;
import android.view.View;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.card.v3.R;

public class StyleRenderUtils {

    private static int sViewStyleId = R.id.view_style_id;

    /**
     * 读取记录在View的Tag中的ViewRender渲染结果
     */
    public static StyleRenderRecord getRenderRecord(View rl) {
        // Returns null for a null view, when the keyed tag holds anything other than a record, or
        // when reading the tag fails outside debug builds.
        if (rl == null) {
            return null;
        }
        try {
            Object tag = rl.getTag(sViewStyleId);
            if (tag instanceof StyleRenderRecord) {
                return (StyleRenderRecord) tag;
            }
        } catch (Exception ex) {
            if (CardContext.isDebug()) {
                throw ex;
            }
        }
        return null;
    }

    /**
     * 将ViewRender的结果记录在View的Tag中
     */
    public static void onViewRender(@NonNull View view, @NonNull StyleRenderRecord styleRenderRecord) {
        try{
            // The debug tag is set before the keyed tag; if that step throws outside debug builds,
            // the keyed tag is not set either.
            styleRenderRecord.onDebugRender(view);
            view.setTag(sViewStyleId, styleRenderRecord);
        }catch(Exception e){
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }
}

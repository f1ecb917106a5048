/*
 * Applies the app-wide skin (looked up from QYSkinManager under SCOPE_ALL) to card views:
 * background colour, title-bar icons and title text colour. It also reports whether a theme-type
 * skin is active. Every method fetches the skin again on each call, so the class holds no state.
 * When no skin is returned, each setter leaves the view as it is.
 */
package org.velreren.android.card.v3.bizadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecard.common.video.utils.ICardSkinUtil;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.video.qyskin.QYSkinManager;
import org.velreren.video.qyskin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;
import org.velreren.video.qyskin.utils.SkinUtils;

public class CardSkinUtil implements ICardSkinUtil {

    @Override
    public boolean isSkinInUse() {
        PrioritySkin skinById = QYSkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL);
        // True only when a skin exists and its type is TYPE_THEME; any other skin type counts as
        // not in use.
        return skinById != null && skinById.getSkinType() == SkinType.TYPE_THEME;
    }

    @Override
    public void setSkinBackground(View view) {
        PrioritySkin skinById = QYSkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL);
        // Both a view and a skin are required; otherwise the background is left untouched.
        if (view != null && skinById != null) {
            // The skin's topBarBgColor is passed together with the colour parsed from "#191919" as
            // the extra colour argument that SkinUtils.setBackgroundColor takes.
            SkinUtils.setBackgroundColor(view, skinById.getSkinColor("topBarBgColor"), ColorUtil.parseColor("#191919"));
        }
    }

    @Override
    public void setSkinImageBitmap(View view, String imageId) {
        PrioritySkin skinById = QYSkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL);
        // Views that are not ImageViews, a null imageId or a missing skin make this a no-op.
        if (view instanceof ImageView && imageId != null && skinById != null) {
            // Each logical id maps to a skin drawable key, e.g. "title_search" reads
            // "search_root". Any other id falls through every branch and changes nothing.
            if ("title_back".equals(imageId)) {
                SkinUtils.setImageDrawable((ImageView) view, skinById.getSkinDrawable("title_back_selector"));
            } else if ("title_share".equals(imageId)) {
                SkinUtils.setImageDrawable((ImageView) view, skinById.getSkinDrawable("title_share_selector"));
            } else if ("title_search".equals(imageId)) {
                SkinUtils.setImageDrawable((ImageView) view, skinById.getSkinDrawable("search_root"));
            } else if ("my_skin".equals(imageId)) {
                SkinUtils.setImageDrawable((ImageView) view, skinById.getSkinDrawable("title_skin_selector"));
            }
        }
    }

    @Override
    public void setSkinTextColor(View view, String skinMode) {
        // The skin is fetched before the checks, so the lookup happens even when the view or
        // skinMode causes an early skip.
        PrioritySkin skinById = QYSkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL);
        // titleTextColor is applied only when skinMode is null. A non-null skinMode leaves the text colour
        // as it is.
        if (view instanceof TextView && skinById != null && skinMode == null) {
            SkinUtils.setTextColor((TextView)view, skinById.getSkinColor("titleTextColor"));
        }
    }
}

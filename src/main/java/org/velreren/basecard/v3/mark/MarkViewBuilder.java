/*
 * Maps a mark and its position key to a view type and creates the matching view model.
 * defineViewType checks styling first and the mark's numeric type second. build switches on that
 * result and tags the model with the key.
 */
package org.velreren.basecard.v3.mark;

import android.text.TextUtils;

import org.velreren.basecard.v3.builder.mark.IMarkViewBuilder;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.basecore.utils.StringUtils;

public class MarkViewBuilder implements IMarkViewBuilder {

    @Override
    public AbsMarkViewModel build(String markKey, Mark mark, boolean isBindStyle) {
        AbsMarkViewModel markViewModel = null;
        // Types not listed in the switch, including MARK_VIEW_TYPE_FIVE, leave the model null, and
        // build returns null.
        int viewType = defineViewType(markKey, mark);
        switch (viewType) {
            case AbsMarkViewModel.Type.MARK_VIEW_TYPE_ONE:
                markViewModel = new TextMarkViewModel(viewType, isBindStyle, mark);
                break;
            case AbsMarkViewModel.Type.MARK_VIEW_TYPE_THREE:
                markViewModel = new BottomBanner1MarkViewModel(viewType, isBindStyle, mark);
                break;
            case AbsMarkViewModel.Type.MARK_VIEW_TYPE_FOUR:
                markViewModel = new BottomBanner2MarkViewModel(viewType, isBindStyle, mark);
                break;
            case AbsMarkViewModel.Type.MARK_VIEW_TYPE_SIX:
                markViewModel = new CssMarkViewModel(viewType, isBindStyle, mark);
                break;
            case AbsMarkViewModel.Type.MARK_VIEW_TYPE_SEVEN:
                markViewModel = new CssCenterMarkViewModel(viewType, isBindStyle, mark);
                break;
        }
        if (markViewModel != null) {
            markViewModel.setMarKkey(markKey);
        }
        return markViewModel;
    }

    @Override
    public int defineViewType(String markKey, Mark mark) {
        // Default for plain text marks and for any mark.type other than 6 or 7.
        int viewType = AbsMarkViewModel.Type.MARK_VIEW_TYPE_ONE;
        if (!(StringUtils.isEmpty(mark.item_class) && StringUtils.isEmpty(mark.icon_class)
                && mark.style == null && mark.icon_style == null)) {    // css mark
            // Styled marks split by position only: ct_mark gets the centered CSS type, and every
            // other key gets the plain CSS type.
            if ("ct_mark".equals(markKey)) {
                viewType = AbsMarkViewModel.Type.MARK_VIEW_TYPE_SEVEN;
            } else {
                viewType = AbsMarkViewModel.Type.MARK_VIEW_TYPE_SIX;
            }
        } else {
            switch (mark.type) {
                case 6:
                    // Type 6 is a bottom banner; a non-empty r_t selects the second banner model.
                    if (TextUtils.isEmpty(mark.r_t)) {
                        viewType = AbsMarkViewModel.Type.MARK_VIEW_TYPE_THREE;
                    } else {
                        viewType = AbsMarkViewModel.Type.MARK_VIEW_TYPE_FOUR;
                    }
                    break;
                case 7:
                    viewType = AbsMarkViewModel.Type.MARK_VIEW_TYPE_FIVE;
                    break;
            }
        }
        return viewType;
    }

}

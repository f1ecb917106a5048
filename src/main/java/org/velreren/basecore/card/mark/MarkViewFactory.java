/*
 * Maps a mark view type to a new view holder, passing the type and style flag to the holder's
 * constructor. Each call builds a new holder and nothing is cached. MarkViewManager calls this
 * only when an existing mark view cannot be reused, and it attaches a view only when a holder
 * comes back.
 */
package org.velreren.basecore.card.mark;

import org.velreren.basecore.card.mark.view.BottomBanner1MarkViewHolder;
import org.velreren.basecore.card.mark.view.BottomBanner2MarkViewHolder;
import org.velreren.basecore.card.mark.view.BottomCompoundMarkViewHolder;
import org.velreren.basecore.card.mark.view.DoLikeMarkViewHolder;
import org.velreren.basecore.card.mark.view.MarkViewHolder;
import org.velreren.basecore.card.mark.view.PadTextMarkViewHolder;
import org.velreren.basecore.card.mark.view.ServiceNaviTextMarkViewHolder;
import org.velreren.basecore.card.mark.view.TLGrayBackgroundRankMarkView;
import org.velreren.basecore.card.mark.view.TextMarkViewHolder;
import org.velreren.basecore.properties.QYProperties;

/**
 * 角标的处理工厂类
 */
public final class MarkViewFactory {

    private MarkViewFactory() {

    }

    /**
     * 创建markview，type类型在MarkViewTypeHelper.defineType(_B blockItem,
     *            _MARK mark)   这里区分类别
     */
    public static MarkViewHolder create(MarkViewType type, boolean isClassicStyle) {
        MarkViewHolder markViewHolder = null;
        switch (type) {
            case SIMPLE_TEXT_MARK:
                // Simple text marks get a pad-specific holder when the client is a pad, and the
                // phone holder otherwise.
                if (QYProperties.isClientPad()) {
                    markViewHolder = new PadTextMarkViewHolder(type, isClassicStyle);
                } else {
                    markViewHolder = new TextMarkViewHolder(type, isClassicStyle);
                }
                break;
            case SERVICENAVIRIGHTMARK:                //右上角角标
                markViewHolder = new ServiceNaviTextMarkViewHolder(type, isClassicStyle);
                break;
            case DO_LIKE_MARK:           //点击状态角标
                markViewHolder = new DoLikeMarkViewHolder(type, isClassicStyle);
                break;
            case BOTTOM_BANNER1:        //底部角标
                markViewHolder = new BottomBanner1MarkViewHolder(type, isClassicStyle);
                break;
            case BOTTOM_BANNER2:        //底部角标2
                markViewHolder = new BottomBanner2MarkViewHolder(type, isClassicStyle);
                break;
            case TL_GREY_BACKGROUND_RANK:        //左上角角标 带排名
                markViewHolder = new TLGrayBackgroundRankMarkView(type, isClassicStyle);
                break;
            case BOTTOM_COMPOUND_TEXT_BANNER:        //底部复合文本角标
                markViewHolder = new BottomCompoundMarkViewHolder(type, isClassicStyle);
                break;
            // Any type without a case returns null, and MarkViewManager then attaches no view for
            // that position. A null type fails at the switch with a NullPointerException.
            default:
                break;
        }

        return markViewHolder;
    }
}

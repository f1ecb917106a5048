/*
 * Builds the header model for a card from its top banner. On a pad client, the header comes from
 * the PadModelCreater registered under key 11, or from a fixed toplist model when show_type is
 * 815; this path also trims the bottom banner through FooterHelper.filterVersion. On other
 * clients, a fixed chain of show_type, subshow_type, page and style tests picks the model class,
 * and the first match wins. A null card or top banner gives a null header.
 */
package com.velreren.card.common.builder.helper;

import com.velreren.card.common.viewmodel.HeaderCardModel;
import com.velreren.card.common.viewmodel.MySkinSettingHeaderCardModel;
import com.velreren.card.common.viewmodel.MyVipPrivilegeCardHeadModel;
import com.velreren.card.common.viewmodel.PaopaoToplistCardHeadModel;
import com.velreren.card.common.viewmodel.QixiuHeaderCardModel;
import com.velreren.card.common.viewmodel.RecentHotVideoHeaderCardModel;
import com.velreren.card.common.viewmodel.VipHeaderCardModel;
import com.velreren.card.common.viewmodel.VipPrivilegeCardHeadModel;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.PadModelCreater;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.reliance.RelianceConvertTool;
import org.velreren.basecore.utils.StringUtils;

public class HeaderHelper {
    private Card mCard;

    public HeaderHelper(Card card) {
        mCard = card;
    }

    /**
     * Delegates to the static method with the card given at construction.
     */
    public AbstractCardModel createCardHeader(CardModelHolder cardModelHolder) {
        return createCardHeader(mCard, cardModelHolder);
    }


    /**
     * The pad check comes first and does not depend on the card; the phone path needs both the
     * card and its top_banner, or it returns null.
     */
    public static AbstractCardModel createCardHeader(Card card, CardModelHolder cardModelHolder) {
        AbstractCardModel header = null;
        if (QYProperties.isClientPad()) {
            header = createHeaderForPad(card, cardModelHolder);
        } else if (card != null && card.top_banner != null) {
            // Example: show_type 115 and subshow_type 3 on a page whose page_st is not "vip_club"
            // skip this branch. If no title_style or later branch matches, they end in the default
            // HeaderCardModel.
            if (card.show_type == 115 && card.subshow_type == 3 && card.page != null && "vip_club".equals(card.page.page_st)) {
                header = new VipPrivilegeCardHeadModel(card.statistics, card.top_banner, cardModelHolder);
                header.mStatistics = card.statistics;
            } else if ("1".equals(card.top_banner.title_style)
                            || (card.show_type == 100 && card.subshow_type == 33)) {
                header = new VipHeaderCardModel(card.statistics, card.top_banner, cardModelHolder);
                header.mStatistics = card.statistics;
            } else if (card.show_type == 815 || (card.show_type == 112 && card.subshow_type == 9)) {
                header = new PaopaoToplistCardHeadModel(card.statistics, card.top_banner, cardModelHolder);
                header.mStatistics = card.statistics;
            } else if (card.show_type == 119 && card.subshow_type == 2) {
                header = new RecentHotVideoHeaderCardModel(card.statistics, card.top_banner, cardModelHolder);
                header.mStatistics = card.statistics;
            } else if (115 == card.show_type && card.subshow_type == 5) {
                header = new MySkinSettingHeaderCardModel(card.statistics, card.top_banner, cardModelHolder);
            } else if (card.show_type == 115 && card.subshow_type == 10) {
                header = new MyVipPrivilegeCardHeadModel(card.statistics, card.top_banner, cardModelHolder);
                header.mStatistics = card.statistics;
            } else {
                // isQixiu is true only when bg_mode equals "1"; a null or empty bg_mode compares
                // "" and gives false.
                boolean isQixiu = "1".equals(!StringUtils.isEmpty(card.bg_mode) ? card.bg_mode : "");
                if (isQixiu) {
                    header = new QixiuHeaderCardModel(card.statistics, card.top_banner, cardModelHolder);
                } else {
                    header = new HeaderCardModel(card.statistics, card.top_banner, cardModelHolder);
                }
                header.mStatistics = card.statistics;
            }
        }
        return header;
    }

    /**
     * Returns null for a null card or top banner, or when no creator is registered or the creator
     * returns null.
     */
    private static AbstractCardModel createHeaderForPad(Card card, CardModelHolder cardModelHolder) {
        AbstractCardModel header = null;
        if (card != null) {
            // Building the header trims the card's bottom banner items in place, but only when the
            // banner is effective and not layBottom.
            if (card.bottom_banner != null && card.bottom_banner.effective && !card.bottom_banner.layBottom) {
                FooterHelper.filterVersion(card);
            }
            if (card.top_banner != null) {
                // show_type 815 gets the toplist model directly, even when no pad creator is
                // registered.
                if (card.show_type == 815) {
                    header = new PaopaoToplistCardHeadModel(card.statistics, card.top_banner, cardModelHolder);
                } else {
                    // pad头部模型类型：默认3，show_type 115 / subshow_type 3 时为4
                    int type = 3;
                    if (card.show_type == 115 && card.subshow_type == 3) {
                        type = 4;
                    }

                    // The cast is applied straight to the registry value; a null there leaves
                    // header null.
                    PadModelCreater padModelCreater = (PadModelCreater) RelianceConvertTool.getData(11);
                    if (padModelCreater != null) {
                        header = padModelCreater.createModel(type, cardModelHolder, card, null, 0, 0, 0);
                    }
                }
                if (header != null) {
                    header.mStatistics = card.statistics;
                }
            }
        }
        return header;
    }
}

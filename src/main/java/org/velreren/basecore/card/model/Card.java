/*
 * Holds the parsed data of one card and links it to the page that contains it and to the data
 * manager that owns it, exposing both through the ICard interface. It is Serializable, but the
 * data manager, kvpairsMap and commentItems are transient and come back null after
 * deserialization.
 */
package org.velreren.basecore.card.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.basecard.common.data.ICard;
import org.velreren.basecard.common.data.IPage;
import org.velreren.basecore.card.AbsCardDataMgr;
import org.velreren.basecore.card.model.block.Index;
import org.velreren.basecore.card.model.block.Tab;
import org.velreren.basecore.card.model.block.TabIndex;
import org.velreren.basecore.card.model.item.CircleProp;
import org.velreren.basecore.card.model.item.CommentInfo;
import org.velreren.basecore.card.model.item.FilterLeafGroup;
import org.velreren.basecore.card.model.item.PropItem;
import org.velreren.basecore.card.model.item.Sort;
import org.velreren.basecore.card.model.item.TabItem;
import org.velreren.basecore.card.model.item.User;
import org.velreren.basecore.card.model.item._AD;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.STYLE;

public class Card extends BaseCard implements Serializable, ICard {
    /**
     * Fixed explicitly, so adding fields does not by itself break reading earlier serialized
     * cards.
     */
    private static final long serialVersionUID = 1L;
    public int banner_num;
    public CardBottomBanner bottom_banner;// 底部信息
    public CardTopBanner top_banner;// 顶部信息
    public String img_ratio;
    public String tv_up;
    public String tv_down;
    public String tab_id;
    public String bg_mode;
    public String selected_tags;
    public boolean has_banner;
    public String name;
    public String thumbnail_color;

    public List<_B> bItems;
    public List<_B> extra_bItems;
    public String pp;

    public JSONObject pp_ext;

    public int meta_num_banner;
    public int meta_num;
    public int total_num;
    public int order;
    /**
     * Transient and set only through setCardDataMgr; null until set and after deserialization.
     */
    private transient AbsCardDataMgr mCardDataMgr;
    public int defaultSort;
    public List<Sort> sortItems;
    public List<TabItem> tabs_list;
    public Map<String, _B> data;
    public Kvpairs kvpairs;
    public transient JSONObject kvpairsMap;
    public transient List<CommentInfo> commentItems;
    public List<FilterLeafGroup> filterItems; // 筛选条件集合
    public List<PropItem> propItemList;
    public CircleProp circleProp;
    public Index float_index;
    public List<String> photoUrls;
    public List<String> photoShapes;
    public List<User> userItems;
    public List<String> dl_resList;

    public int show_order;
    public int show_all;
    public int card_shownum;
    public _B curItem;
    public CardStatistics statistics;
    public STYLE style;

    public String pingback_switch = "1";

    public TabIndex tabIndex;

    public _B feedData;

    public Page page;//card所属的page
    public List<_AD> adItems; // for cupid card
    public Index index; // card中的index
    public int float_type;

    public String adType;
    public boolean is_cupid; //是否是广告卡片
    public String ad_str; //广告信息
    public String next_path;
    /**
     * 设置card所属的数据管理器
     */
    public void setCardDataMgr(AbsCardDataMgr dataMgr) {
        mCardDataMgr = dataMgr;
    }

    /**
     * 获取card所属的数据管理器
     */
    public AbsCardDataMgr getCardDataMgr() {
        return mCardDataMgr;
    }

    /**
     * 按internal_name比较两个Card是否相等
     */
    public boolean equalToCard(Card c) {
        // Compares only internal_name, so two cards whose names are both null are never equal, and
        // a null argument returns false.
        return internal_name != null && c != null && internal_name.equals(c.internal_name);
    }

    @Override
    public CardFromType getCardFromType() {
        // Always reports ORIGINAL for this class.
        return CardFromType.ORIGINAL;
    }

    /**
     * is_cupid = true 且 ad_str 为空时取 page.statistics.ad_str
     */
    public String getAdStr() {
        // Falls back to the page statistics value only for a cupid card whose own ad_str is null
        // or empty; otherwise returns ad_str as is, which may itself be null or empty.
        if(is_cupid && TextUtils.isEmpty(ad_str) && page != null && page.statistics != null){
            return page.statistics.ad_str;
        }
        return ad_str;
    }

    @Override
    public String toString() {
        // The title is the top banner's card_name, printed as null when there is no top banner.
        return "Card: id = " + id + ", name = " + name + ", title = "
                + ((top_banner == null)?null:top_banner.card_name) + ", show_type = " + show_type + ", sub_show_type = "
                + subshow_type + ", show_order = " + show_order;
    }

    /**
     * 获得ICard的来源
     */
    @Override
    public CardSource cardSource() {
        // Always null here, so callers of cardSource must handle a missing source.
        return null;
    }

    /**
     * 获得ICard别名
     */
    @Override
    public String getAliasName() {
        // The alias is simply the card id.
        return id;
    }

    /**
     * 获得包含这张Card的Page
     */
    @Override
    public IPage getPage() {
        // Returns the page field, which is null when the card was not attached to a page.
        return page;
    }
}

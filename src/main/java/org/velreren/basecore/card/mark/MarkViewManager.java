/*
 * Binds the marks of a block item to mark views kept on a RelativeLayout, and manages a
 * translucent background behind the bottom marks. For each of five positions, it looks up the view
 * stored as a tag on the layout. It reuses that view when its holder has the same view type,
 * replaces it through MarkViewFactory and MarkViewAttachHelper otherwise, and hides it when the
 * position has no effective mark. Tag resource ids are resolved lazily through
 * ResourcesToolForPlugin and cached in static fields, so the first call needs a usable resources
 * tool.
 */
package org.velreren.basecore.card.mark;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecore.card.mark.view.MarkViewHolder;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit._MARK;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public final class MarkViewManager {

    private MarkViewManager() {

    }

    /*
     * 角标标签
     */
    public static final String MARK_HOLDER_TAG_ID = "mark_holder_data";

    /**
     * Resource id used as the tag key under which a mark view carries its MarkViewHolder. A value
     * of 0 means not yet resolved, so getMarkHolderTagId returns 0 until attachMarks has run once.
     */
    private static int MARK_HOLDER_TAG_KEY = 0;
    /**
     * Tag key on the image view for its background view, set to the holder key plus one.
     */
    private static int MARK_BACKGROUND_TAG_ID = 0;
    private static int mark_bg;

    /**
     * Fixed order in which the positions are processed on each call.
     */
    private static final List<String> mMarkIdList;

    /**
     * Caches each position name's resource id, which serves as the layout tag key for that
     * position's view. A value of 0 marks an id not yet looked up.
     */
    private static final HashMap<String, Integer> mMarkTagIdMap;
    static {
        mMarkIdList = new ArrayList<>();
        mMarkIdList.add("tr");
        mMarkIdList.add("tl");
        mMarkIdList.add("bottom");
        mMarkIdList.add("br");
        mMarkIdList.add("bl");

        mMarkTagIdMap = new HashMap<>(5);
        mMarkTagIdMap.put("br", 0);
        mMarkTagIdMap.put("bl", 0);
        mMarkTagIdMap.put("tr", 0);
        mMarkTagIdMap.put("tl", 0);
        mMarkTagIdMap.put("bottom", 0);
    }

    public static int getMarkHolderTagId() {
        return MARK_HOLDER_TAG_KEY;
    }

    //设置角标
    public static void attachMarks(AbstractCardModel cardModel, _B blockItem,
                                    AbstractCardModel.ViewHolder holder,
                                   RelativeLayout relativeLayout, View imgView,
                                   ResourcesToolForPlugin mResourcesTool,
                                   boolean isClassicStyle) {
        View markView;
        int markAnchor;

        // Resolution runs on the first call where the key is still 0. If the lookup gives 0, it is
        // tried again on the next call.
        if(MARK_HOLDER_TAG_KEY==0){
            MARK_HOLDER_TAG_KEY = mResourcesTool.getResourceIdForID(MARK_HOLDER_TAG_ID);
            MARK_BACKGROUND_TAG_ID = MARK_HOLDER_TAG_KEY + 1;

            mark_bg = mResourcesTool.getResourceIdForDrawable("mark_bg");

        }

        boolean noMark ;
        boolean need_bg = false;

        if(relativeLayout != null){
            Context mContext = relativeLayout.getContext();

            // With no block item or no marks, every position falls through to hiding its existing
            // view, and the background is not wanted.
            noMark =  (blockItem == null || blockItem.marks == null || blockItem.marks.isEmpty());

            int markTagId;
            HashMap<String,Integer> markTagIdMap = mMarkTagIdMap;
            for (String markName : mMarkIdList) {
                if(markTagIdMap.containsKey(markName)){
                    markTagId = markTagIdMap.get(markName);
                }else{
                    markTagId=0;
                }
                // Resolved ids are written back into the shared map, so later calls skip the
                // lookup.
                if(markTagId == 0){
                    markTagId = mResourcesTool.getResourceIdForID(markName);
                    markTagIdMap.put(markName, markTagId);
                }
                markView = null;
                // The layout's tag for this position holds the view attached by an earlier call,
                // which lets a recycled layout be rebound without recreating views.
                Object tag = relativeLayout.getTag(markTagId);
                if(tag instanceof View){
                    markView = (View) tag;
                }
                if(!noMark){
                    // The background is wanted when a bottom, bottom-left or bottom-right mark is
                    // effective and has non-empty text. Top marks never turn it on.
                    _MARK mark = blockItem.marks.get(markName);
                    //只有当底部角标存在的时候，才需要绘制底部半透明背景
                    if(("bottom".equals(markName) || "bl".equals(markName) || "br".equals(markName)) && mark != null && StringUtils.isNotEmpty(mark.t) && mark.effective){
                        need_bg = true;
                    }
                    if(mark != null && mark.effective){
                        MarkViewType viewType = MarkViewTypeHelper.defineType(blockItem, mark);
                        if(markView != null){
                            // A view is reused only when its holder tag is a MarkViewHolder of the
                            // newly defined type. For example, a tr mark changing from type 3 to
                            // type 2 gets a new view.
                            Object holderTag = markView.getTag(MARK_HOLDER_TAG_KEY);
                            if(holderTag instanceof  MarkViewHolder){
                                MarkViewHolder viewHolder = (MarkViewHolder)holderTag;
                                if(viewType ==  viewHolder.getMarkViewType()){
                                    //类型相同复用，改变数据
                                    markView.setVisibility(View.VISIBLE);
                                    viewHolder.bindMarkData(mContext, mResourcesTool, cardModel, holder, mark, blockItem, markName);
                                    continue;
                                }
                            }
                        }
                        // The old view is removed before a new one is built. If the factory
                        // returns null or there is no image view, the position ends up with no
                        // view at all.
                        if(markView != null){
                            relativeLayout.removeView(markView);
                            relativeLayout.setTag(markTagId, null);
                        }
                        MarkViewHolder markViewHolder = MarkViewFactory.create(viewType, isClassicStyle);
                        if(markViewHolder != null){
                            if(null != imgView){
                                markAnchor = imgView.getId();
                                markView = markViewHolder.createMarkView(mContext, mResourcesTool);
                                if (markView != null) {
                                    MarkViewAttachHelper.attachMark(relativeLayout, markView, markAnchor, markName, viewType, mark.type);
                                    // The new view is stored on the layout under this position's
                                    // key, so the next call can find and reuse it.
                                    relativeLayout.setTag(markTagId, markView);
                                    markViewHolder.bindMarkData(mContext, mResourcesTool, cardModel, holder, mark, blockItem, markName);
                                }
                            }
                        }
                        // Skips the hiding step below, which applies only to positions without an
                        // effective mark.
                        continue;
                    }
                }
                // Views for positions without an effective mark are hidden rather than removed, so
                // they stay available for reuse.
                if(markView != null){
                    //当前view无效，隐藏
                    markView.setVisibility(View.GONE);
                }
            }


            //底部半透明背景
            if(imgView !=null) {

                // 这些卡片类型不显示底部半透明背景
                if (null != blockItem && null != blockItem.card) {
                    // Show type 100 with subtype 1 and show type 116 with subtype 2 return here.
                    // Any background view created earlier keeps its previous visibility.
                    int showType = blockItem.card.show_type;
                    if (showType == 100 && blockItem.card.subshow_type == 1
                            || showType == 116 && blockItem.card.subshow_type == 2) {
                        return;
                    }
                }

                //视频列表中的海报半透明背景
                if (blockItem != null && blockItem.card != null) {
                    int show_type = blockItem.card.show_type;
                    // Only show types 1 to 199 and 801 to 898 continue. For example, 150 and 850
                    // pass, while 0, 200 and 899 return.
                    if (!((show_type > 0 && show_type < 200) || (show_type > 800 && show_type < 899))) {
                        return;
                    }
                }
                Object tag =imgView.getTag(MARK_BACKGROUND_TAG_ID);
                // When there is no background view yet, one is created only if needed. It is 40dp
                // high, aligned to the image's bottom, left and right, and inserted right after
                // the image in child order so it draws over the image.
                if(tag == null){
                    View mark_bg_view = null;
                    if(need_bg){
                        mark_bg_view = new View(relativeLayout.getContext());
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.height = UIUtils.dip2px( 40);
                        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, imgView.getId());
                        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, imgView.getId());
                        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, imgView.getId());
                        mark_bg_view.setBackgroundResource(mark_bg);
                        relativeLayout.addView(mark_bg_view,relativeLayout.indexOfChild(imgView) + 1,layoutParams);
                        imgView.setTag(MARK_BACKGROUND_TAG_ID, mark_bg_view);
                    }
                }else{
                    // An existing background view is kept and only toggled between visible and
                    // gone.
                    View mark_bg_view = (View) tag;
                    if(need_bg){
                        mark_bg_view.setVisibility(View.VISIBLE);
                    }else{
                        mark_bg_view.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

}

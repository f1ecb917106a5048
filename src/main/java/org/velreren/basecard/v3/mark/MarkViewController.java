/*
 * Keeps the mark views around one anchor view in sync with a map of mark view models on each bind.
 * Each mark key resolves to a resource id that tags the anchor with that key's mark view. Each
 * mark view in turn carries its view holder under a shared tag, so a later bind reuses the view
 * when its view type still matches and otherwise removes and rebuilds it. Keys with no model have
 * their views hidden rather than removed. View typing and model creation go through
 * MarkViewBuilder, and placement goes through one of two attach helpers.
 */
package org.velreren.basecard.v3.mark;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.builder.mark.IMarkViewAttachHelper;
import org.velreren.basecard.v3.builder.mark.IMarkViewBuilder;
import org.velreren.basecard.v3.builder.mark.IMarkViewController;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class MarkViewController implements IMarkViewController {

    /**
     * Both start at 0 and are set once by initMarkHolderTagKey; the anchor flag tag is the holder
     * tag id plus one.
     */
    private static int MARK_HOLDER_TAG_KEY = 0;
    private static int ANCHOR_TAG_MARK_KEY = 0;

    /**
     * Insertion order fixes the order in which marks are visited and added: ct, bt, ru, rd, ld,
     * lu; the initial 0 values are replaced by each key's resource id.
     */
    private static final LinkedHashMap<String, Integer> M_MARK_TAG_ID_MAP = new LinkedHashMap<>(5);
    private static Set<Map.Entry<String, Integer>> M_MARK_TAG_ID_MAP_ENTRIES;

    protected IMarkViewAttachHelper mMarkViewAttachHelper;
    protected IMarkViewAttachHelper mCssMarkViewAttachHelper;
    protected IMarkViewBuilder mMarkViewBuilder;
    
    static {
        M_MARK_TAG_ID_MAP.put(AbsMarkViewModel.KEY_CT_MARK, 0);
        M_MARK_TAG_ID_MAP.put(AbsMarkViewModel.KEY_BT_MARK, 0);
        M_MARK_TAG_ID_MAP.put(AbsMarkViewModel.KEY_RU_MARK, 0);
        M_MARK_TAG_ID_MAP.put(AbsMarkViewModel.KEY_RD_MARK, 0);
        M_MARK_TAG_ID_MAP.put(AbsMarkViewModel.KEY_LD_MARK, 0);
        M_MARK_TAG_ID_MAP.put(AbsMarkViewModel.KEY_LU_MARK, 0);
        M_MARK_TAG_ID_MAP_ENTRIES = M_MARK_TAG_ID_MAP.entrySet();
        // Only values are replaced while iterating, which leaves the map's structure unchanged, so
        // iterating the entry set here does not throw ConcurrentModificationException.
        for (Map.Entry<String, Integer> entry : M_MARK_TAG_ID_MAP_ENTRIES) {
            String markKey = entry.getKey();
            int resId = CardContext.getResourcesTool().getResourceIdForID(markKey);
            M_MARK_TAG_ID_MAP.put(markKey, resId);
        }

        initMarkHolderTagKey();
    }

    public MarkViewController() {
        init();
    }

    protected void init() {
        mMarkViewBuilder = new MarkViewBuilder();
        mMarkViewAttachHelper = new MarkViewAttachHelper();
        mCssMarkViewAttachHelper = new CssMarkViewAttachHelper();
    }

    @Override
    public IMarkViewAttachHelper getMarkViewAttachHelper(String markKey, Mark mark) {
        int viewType = mMarkViewBuilder.defineViewType(markKey, mark);
        if (viewType == AbsMarkViewModel.Type.MARK_VIEW_TYPE_SIX) {
            return mCssMarkViewAttachHelper;
        }
        return mMarkViewAttachHelper;
    }

    @Override
    public IMarkViewBuilder getMarkViewBuilder() {
        return mMarkViewBuilder;
    }

    private static void initMarkHolderTagKey() {
        // The 0 check lets both the static block and getMarkBindRunnableTagId call this while the
        // id is resolved only once.
        if (MARK_HOLDER_TAG_KEY == 0) {
            MARK_HOLDER_TAG_KEY = CardContext.getResourcesTool().getResourceIdForID("mark_holder_data");
            ANCHOR_TAG_MARK_KEY = MARK_HOLDER_TAG_KEY + 1;
        }
    }

    public static int getMarkBindRunnableTagId() {
        initMarkHolderTagKey();
        // Offset two from the holder tag: if mark_holder_data resolves to id R, the holder tag is
        // R, the anchor flag is R+1 and this tag is R+2.
        return ANCHOR_TAG_MARK_KEY + 1;
    }

    @Override
    public void attachMarkView(AbsBlockModel blockModel,
                               Map<String, AbsMarkViewModel> markViewModelMap,
                               AbsViewHolder outHolder,
                               RelativeLayout relativeLayout,
                               View anchorView,
                               ResourcesToolForPlugin mResourceTool,
                               ICardHelper cardHelper) {
        // The resources tool argument is ignored, so both overloads run the same logic.
        attachMarkView(blockModel, markViewModelMap, outHolder, relativeLayout, anchorView, cardHelper);

    }

    @Override
    public void attachMarkView(AbsBlockModel blockModel,
                               Map<String, AbsMarkViewModel> markViewModelMap,
                               AbsViewHolder outHolder,
                               RelativeLayout relativeLayout,
                               View anchorView,
                               ICardHelper cardHelper) {
        if (relativeLayout == null) {
            return;
        }
        Context context = relativeLayout.getContext();
        // With an empty model map, the anchor is still walked if it was marked before, so its old
        // mark views get hidden.
        boolean noCard = (markViewModelMap == null || markViewModelMap.isEmpty());
        //如果之前没有标, 不再查了.
        if (noCard && anchorView.getTag(ANCHOR_TAG_MARK_KEY) == null) {
            return;
        }

        //Re-bindData.
        for (Map.Entry<String, Integer> entry : M_MARK_TAG_ID_MAP_ENTRIES) {
            String markKey = entry.getKey();
            int markKeyId = entry.getValue();
            // The mark view attached earlier for this key, or null when the tag is unset or not a
            // View.
            Object cardVTagObj = anchorView.getTag(markKeyId);
            View cardV = null;
            if (cardVTagObj instanceof View) {
                cardV = (View) cardVTagObj;
            }
            if (!noCard) {
                AbsMarkViewModel markViewModel = markViewModelMap.get(markKey);
                if (markViewModel != null) {
                    Mark mark = markViewModel.getMarkData();
                    // A missing or non-effective mark is skipped, which leaves any existing view
                    // for this key in its current state.
                    if (mark == null || !mark.effective) {
                        continue;
                    }
                    int viewType = mMarkViewBuilder.defineViewType(markKey, mark);
                    // The do-while(false) is a breakable block: a view is reused and rebound only
                    // when its stored holder has the same view type; otherwise it is removed and
                    // cardV is nulled so the creation step below rebuilds it.
                    do {
                        if (cardV == null) {
                            break;
                        }
                        final Object holderTagObj = cardV.getTag(MARK_HOLDER_TAG_KEY);
                        if (holderTagObj instanceof AbsViewHolder && viewType == ((AbsViewHolder) holderTagObj).getMarkViewType()) {
                            AbsViewHolder.visibileView(cardV);
                            markViewModel.onBindViewData(context, blockModel, (AbsViewHolder) holderTagObj, outHolder, cardHelper);
                        } else {
                            relativeLayout.removeView(cardV);
                            cardV = null;
                        }
                    } while (false);
                    if (cardV == null) {
                        cardV = markViewModel.onCreateView(relativeLayout);
                        final AbsViewHolder viewHolder = markViewModel.onCreateViewHolder(cardV);
                        // This stored view type is what the reuse check compares against on the
                        // next bind.
                        viewHolder.setMarkViewType(viewType);
                        if (outHolder != null) {
                            viewHolder.setAdapter(outHolder.getAdapter());
                        }

                        if (cardV != null) {
                            // The anchor itself is passed as preView, so a bt_mark is inserted
                            // directly after the anchor in the child order.
                            getMarkViewAttachHelper(markKey, mark).attachMark(relativeLayout, anchorView, cardV, anchorView.getId(), markKey, viewType, mark.type);
                            // These two tags are the ones read back at the top of the loop on
                            // later binds.
                            anchorView.setTag(markKeyId, cardV);
                            cardV.setTag(MARK_HOLDER_TAG_KEY, viewHolder);
                            markViewModel.onBindViewData(context, blockModel, viewHolder, outHolder, cardHelper);
                            //作为一个标志位, 假装绑定了mark. 避免以后的兜底逻辑多一次遍历.
                            anchorView.setTag(ANCHOR_TAG_MARK_KEY, M_MARK_TAG_ID_MAP);
                        }
                    }
                } else if (cardV != null) {
                    // A key with no model in a non-empty map has its old view hidden but kept
                    // attached, so the view can be reused if a model with the same type returns.
                    cardV.setVisibility(View.GONE);
                }
            } else if (cardV != null) {
                // With an empty map, every previously attached mark view is hidden.
                cardV.setVisibility(View.GONE);
            }
        }

    }

}

/*
 * Feeds a RecyclerView of home-page cards laid out in three consecutive regions: body cards from
 * mPageBodyBeanList, then smart-card content items held by a SmartCardDataManager, then an
 * optional footer. getItemViewType picks the region by position. It returns the body card's own
 * type, 998 for the footer, or 1 for smart items. onCreateViewHolder turns type 1 into a
 * SmartCardViewHolder wired to the shared BlockContext, and every other type into a card class
 * through getCard. Position helpers subtract getBodyCount() to reach smart items, so any change to
 * the body list shifts every later smart position. Mutators change the lists first and then post
 * the matching notify call, and partial updates travel as PayLoadBean payloads that absBind
 * handles.
 */
package com.iqiyi.acg.comichome.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.body.AbsCommonCard;
import com.iqiyi.acg.comichome.adapter.body.AbsViewHolder;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_100;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_1001;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_101;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_102;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_103;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_104;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_1041;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_105;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_109;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_1112;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_1121;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_113;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_114;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_115;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_116;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_117;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_118;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_2;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_205;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_2051;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_206;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_304;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_305;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_306;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_307;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_311;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_312;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_313;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_3131;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_314;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_315;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_316;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_317;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_318;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_319;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_321;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_322;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_401;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_403;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_404;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_405;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_501;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_502;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_997;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_998;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_999;
import com.iqiyi.acg.comichome.fragment.CardLayoutManagerProxy;
import com.iqiyi.acg.comichome.model.PayLoadBean;
import com.iqiyi.acg.comichome.smart.ItemOffsetProvider;
import com.iqiyi.acg.comichome.smart.SmartCardViewHolder;
import com.iqiyi.acg.comichome.smart.SmartCardDataManager;
import com.iqiyi.acg.comichome.smart.bean.ContentBean;
import com.iqiyi.acg.comichome.smart.bean.PingbackBean;
import com.iqiyi.acg.comichome.smart.bean.SmartCardResult;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.router.block.BlockContext;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHomeCardViewAdapter extends RecyclerView.Adapter<BaseViewHolder> implements ItemOffsetProvider {
    /**
     * Supplies isWaterfall(); while it is null, binding never touches the item layout params.
     */
    CardLayoutManagerProxy mLayoutManagerProxy;
    LayoutInflater mInflater;
    AbsViewHolder.CardActionCallback mCardCallback;
    AbsViewHolder.BlockEventListener mFocusListener;
    AbsViewHolder.AdContainerListener mAdListener;
    /**
     * Body cards occupy adapter positions 0 to size-1, and getItemViewType uses each entry's
     * cardBody.type as its view type.
     */
    List<CHCardBean.PageBodyBean> mPageBodyBeanList = new ArrayList<>();

    /**
     * Holds the smart items shown after the body cards, plus the css and pingback lookups. Indexes
     * into it are adapter positions minus getBodyCount().
     */
    protected SmartCardDataManager mAdapterConvert = new SmartCardDataManager();
    /**
     * Shared block bus: smart holders relay dispatcher events to it and register a position lookup
     * in its registry. It may be null, and each bridge checks for that.
     */
    protected BlockContext mBlockContext;
    /**
     * When true, one extra item of type 998 sits at the last position, after all smart items.
     */
    private boolean showFooter = false;

    /**
     * Delegates with no block event listener; the ad container listener also stays null.
     */
    public BaseHomeCardViewAdapter(Context context, AbsViewHolder.CardActionCallback cardCallback) {
        this(context, cardCallback, null);
    }

    public BaseHomeCardViewAdapter(Context context, AbsViewHolder.CardActionCallback cardCallback,
                                   AbsViewHolder.BlockEventListener focusListener) {
        mInflater = LayoutInflater.from(context);
        this.mCardCallback = cardCallback;
        this.mFocusListener = focusListener;
    }

    /**
     * Same as the three-argument form, but also keeps an ad listener, which binding hands to each
     * card as its foot listener.
     */
    public BaseHomeCardViewAdapter(Context context, AbsViewHolder.CardActionCallback cardCallback,
                                   AbsViewHolder.BlockEventListener focusListener, AbsViewHolder.AdContainerListener adListener) {
        mInflater = LayoutInflater.from(context);
        this.mCardCallback = cardCallback;
        this.mFocusListener = focusListener;
        this.mAdListener = adListener;
    }

    public void setBlockContext(BlockContext context) {
        this.mBlockContext = context;
    }

    /**
     * Maps a view type to a card holder built on its layout. Some types share a class and layout:
     * 101 and 111, 102 and 112, 103 and 108, and 1111 and 1112. Types 318 and 501 both inflate
     * common_view_history. Any type not listed falls back to the 998 card, which is also the
     * footer's type.
     */
    protected AbsViewHolder getCard(ViewGroup parent, int viewType){
        switch (viewType){
            case 2:
                return new ComicHomeCard_2(R.layout.home_card_2, parent);

            case 100:
                return new ComicHomeCard_100(R.layout.home_card_100, parent);

            case 101:
            case 111:
                return new ComicHomeCard_101(R.layout.home_card_101	, parent);
            case 102:
            case 112:
                return new ComicHomeCard_102(R.layout.home_card_102, parent);
            case 103:
            case 108:
                return new ComicHomeCard_103(R.layout.home_card_103, parent);
            case 104:
                return new ComicHomeCard_104(R.layout.home_card_104, parent);
            case 105:
                return new ComicHomeCard_105(R.layout.home_card_105	, parent);
            case 109:
                return new ComicHomeCard_109(R.layout.home_card_109, parent);
            case 113:
                return new ComicHomeCard_113(R.layout.home_card_113, parent);
            case 114:
                return new ComicHomeCard_114(R.layout.home_card_114, parent);
            case 115:
                return new ComicHomeCard_115(R.layout.home_card_115, parent);
            case 116:
                return new ComicHomeCard_116(R.layout.home_card_116, parent);
            case 117:
                return new ComicHomeCard_117(R.layout.home_card_117, parent);
            case 118:
                return new ComicHomeCard_118(R.layout.home_card_118, parent);

            case 205:
                return new ComicHomeCard_205(R.layout.home_card_205, parent);
            case 2051:
                return new ComicHomeCard_2051(R.layout.home_card_2051, parent);
            case 206:
                return new ComicHomeCard_206(R.layout.home_card_206, parent);

            case 304:
                return new ComicHomeCard_304(R.layout.home_card_304, parent);
            case 305:
                return new ComicHomeCard_305(R.layout.home_card_305, parent);
            case 306:
                return new ComicHomeCard_306(R.layout.home_card_306, parent);
            case 307:
                return new ComicHomeCard_307(R.layout.home_card_307, parent);
            case 3131:
                return new ComicHomeCard_3131(R.layout.home_card_3131, parent, true);
            case 311:
                return new ComicHomeCard_311(R.layout.home_card_311	, parent);
            case 312:
                return new ComicHomeCard_312(R.layout.home_card_312, parent);
            case 313:
                return new ComicHomeCard_313(R.layout.home_card_313, parent);
            case 314:
                return new ComicHomeCard_314(R.layout.home_card_314, parent);
            case 315:
                return new ComicHomeCard_315(R.layout.home_card_315	, parent);
            case 316:
                return new ComicHomeCard_316(R.layout.home_card_316, parent);
            case 317:
                return new ComicHomeCard_317(R.layout.home_card_317, parent);
            case 318:
                return new ComicHomeCard_318(R.layout.common_view_history, parent);
            case 319:
                return new ComicHomeCard_319(R.layout.home_card_319, parent);

            case 321:
                return new ComicHomeCard_321(R.layout.home_card_321, parent);
            case 322:
                return new ComicHomeCard_322(R.layout.home_card_322, parent);

            case 401:
                return new ComicHomeCard_401(R.layout.home_card_401, parent, true);
            case 403:
                return new ComicHomeCard_403(R.layout.home_card_403, parent, true);
            case 404:
                return new ComicHomeCard_404(R.layout.home_card_404, parent, true);
            case 405:
                return new ComicHomeCard_405(R.layout.home_card_405, parent, true);

            case 501:
                return new ComicHomeCard_501(R.layout.common_view_history, parent);
            case 502:
                return new ComicHomeCard_502(R.layout.home_card_502, parent);

            case 1001:
                return new ComicHomeCard_1001(R.layout.home_card_1001, parent, true);
            case 1041:
                return new ComicHomeCard_1041(R.layout.home_card_1041, parent);

            case 1111:
            case 1112:
                return new ComicHomeCard_1112(R.layout.home_card_1112, parent, true);

            case 1121:
                return new ComicHomeCard_1121(R.layout.home_card_1121, parent, true);

            case 997:
                return new ComicHomeCard_997(R.layout.home_card_997, parent);
            case 998:
                return new ComicHomeCard_998(R.layout.home_card_998, parent);
            case 999:
                return new ComicHomeCard_999(R.layout.home_card_999, parent);
        }

        return new ComicHomeCard_998(R.layout.home_card_998, parent);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 only comes from smart positions in getItemViewType. Every other type, including
        // the footer's 998, goes through getCard.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_card_item_smart, parent, false);
            SmartCardViewHolder holder = new SmartCardViewHolder(view);
            // Events raised inside the smart card are relayed to the block context. mBlockContext
            // is read when an event fires, so a context set after the holder was created is still
            // used.
            holder.getRouter().getDispatcher().setCallback((type, extra) -> {
                if (mBlockContext != null) {
                    mBlockContext.getDispatcher().dispatch(type, extra);
                }
            });

            // Lets the card resolve css by key through the data manager. A null key yields null
            // without calling it.
            holder.getRouter().getRegistry().register("get_css", (String css) -> {
                if (css == null) {
                    return null;
                }

                return mAdapterConvert.getCss(css);
            });

            // Video view requests are proxied to the block context registry with no argument. The
            // result is null while no context is set.
            holder.getRouter().getRegistry().register("get_videoview", (params) -> {
                if (mBlockContext == null) {
                    return null;
                }

                return mBlockContext.getRegistry().request("get_videoview", (Object) null);
            });

            // Each smart holder created while a context exists registers its adapter position
            // under get_position. The lambda reads the position when it is requested, so it
            // reflects where the holder is bound at that moment. Holders created before
            // setBlockContext register nothing.
            if (mBlockContext != null) {
                mBlockContext.getRegistry().register("get_position", (params) -> holder.getBindingAdapterPosition());
            }

            return holder;
        }

        return getCard(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Body cards get the current callbacks on every bind, since onViewRecycled clears them. In
        // waterfall mode they also span the full width.
        if (holder instanceof AbsViewHolder) {
            holder.setListener(mCardCallback);
            holder.setHeadListener(mFocusListener);
            holder.setFootListener(mAdListener);
            setWaterfallLayoutParams(holder, true);
            ((AbsCommonCard)holder).bind(getPageBodyItem(position), position);
        } else if (holder instanceof SmartCardViewHolder) {
            // In waterfall mode smart items take a single column. Their content is looked up at
            // the position minus the body count.
            setWaterfallLayoutParams(holder, false);
            ((SmartCardViewHolder) holder).bindContent(getContentItem(position));
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Body cards get onRecycled on every attach to the window.
        if (holder instanceof AbsCommonCard) {
            ((AbsCommonCard) holder).onRecycled();
        }

        // Before event 5 is dispatched, a bundle is built with the content's pingback and id, the
        // get_position result, and this holder's own position as position2. Any exception while
        // building it leaves extra null, and event 5 is still dispatched. Examples are a null
        // content or data, or a null get_position result failing to unbox.
        if (holder instanceof SmartCardViewHolder) {
            Bundle extra = null;
            try {
                Bundle bundle = new Bundle();
                String id = getContentItem(holder.getBindingAdapterPosition()).getData().getId();

                bundle.putSerializable("pingback", getRecommendPingback(id));
                bundle.putString("clickEvent", id);
                if (mBlockContext != null && mBlockContext.getRegistry() != null) {
                    Object o = mBlockContext.getRegistry().request("get_position", (Object) null);
                    bundle.putInt("position", (Integer) o);
                }
                bundle.putInt("position2", holder.getBindingAdapterPosition());
                extra = bundle;
            } catch (Exception e) {
                // ignore exception
            }

            ((SmartCardViewHolder) holder).getRouter().getDispatcher().dispatch(5, extra);
        }
    }

    /**
     * Pairs with the attach dispatch: every detach of a smart holder dispatches event 6 with no
     * extra.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if (holder instanceof SmartCardViewHolder) {
            ((SmartCardViewHolder) holder).getRouter().getDispatcher().dispatch(6, null);
        }
    }

    /**
     * Drops the action and block listeners, so a pooled holder carries no callbacks until its next
     * bind sets them again.
     */
    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        holder.setListener((AbsViewHolder.CardActionCallback) null);
        holder.setHeadListener((AbsViewHolder.BlockEventListener) null);

        super.onViewRecycled(holder);
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 body cards, 2 smart items and the footer shown: positions 0 to 2 return
        // their card types, 3 and 4 return 1, and 5 returns 998.
        if (position < getBodyCount()) {
            return mPageBodyBeanList.get(position).cardBody.type;
        }

        if (showFooter && position == getItemCount() - 1) {
            return 998;
        }

        return 1; // smart card
    }

    @Override
    public int getItemCount() {
        // Sum of the three regions; the footer adds one only while showFooter is true.
        return getBodyCount() + mAdapterConvert.getCount() + (showFooter ? 1 : 0);
    }

    /**
     * Takes an adapter position and returns the data manager's right value for the smart content
     * at that offset.
     */
    public int getSpanCount(int index) {
        return mAdapterConvert.getContentRight(index - getBodyCount());
    }

    /**
     * Returns the content's left value, or 0 when the data manager has no content at the position
     * minus the body count.
     */
    @Override
    public int getLeft(int index) {
        ContentBean content = mAdapterConvert.getContent(index - getBodyCount());
        return content == null ? 0 : content.left;
    }

    /**
     * Body positions return null. Other positions are offset past the body cards, so with 4 body
     * cards, position 6 reads smart content 2.
     */
    public ContentBean getContentItem(int index) {
        if (index < getBodyCount()) {
            return null;
        }

        return mAdapterConvert.getContent(index - getBodyCount());
    }

    /**
     * Uses the same offset as getContentItem but returns only the pingback, or null when no
     * content is found.
     */
    public PingbackBean getContentPingback(int index) {
        if (mAdapterConvert == null) {
            return null;
        }

        ContentBean content = mAdapterConvert.getContent(index - getBodyCount());
        if (content == null) {
            return null;
        }

        return content.getPingback();
    }

    /**
     * Bounds-checked read of the body list. Any position outside it, including smart or footer
     * positions, gives null.
     */
    public CHCardBean.PageBodyBean getPageBodyItem(int index) {
        if (index < 0 || index >= getBodyCount()) {
            return null;
        }

        return mPageBodyBeanList.get(index);
    }

    /**
     * Returns a new list of body cards from start inclusive to end exclusive, clamped to the body
     * range. A -1 in either bound, or a start at or past the body count, gives null. With 5 body
     * cards, start -3 and end 10 clamp to 0 and 5 and return all five; start 2 and end 1 return an
     * empty list.
     */
    public List<CHCardBean.PageBodyBean> getPageBodyList(int start, int end) {
        if (start == -1 || end == -1 || start >= getBodyCount()) {
            return null;
        }

        List<CHCardBean.PageBodyBean> ret = new ArrayList<>();
        start = Math.max(0, start);
        end = Math.min(end, getBodyCount());

        for (int i = start; i < end; i++) {
            ret.add(mPageBodyBeanList.get(i));
        }

        return ret;
    }

    /**
     * Looks up the smart-card pingback for a content id; the attach bundle uses it.
     */
    public PingbackBean getRecommendPingback(String id) {
        if (mAdapterConvert == null) {
            return null;
        }

        return mAdapterConvert.getPingback(id);
    }

    /**
     * Acts only under a waterfall layout whose params are staggered-grid params. isUntilType true
     * makes the item span every column, and false keeps it to one column. The params are set back
     * on the view so the change takes effect.
     */
    private void setWaterfallLayoutParams(BaseViewHolder holder, boolean isUntilType) {
        if (isWaterfall()) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(isUntilType);
                holder.itemView.setLayoutParams(layoutParams);
            }
        }
    }

    private boolean isWaterfall() {
        return mLayoutManagerProxy != null && mLayoutManagerProxy.isWaterfall();
    }

    /**
     * Inserts one card at any index from 0 to size inclusive, so appending at the end is allowed.
     * An out-of-range index is ignored. An empty body list also ignores the call, so this cannot
     * seed the list.
     */
    public void addPageBodyBean(CHCardBean.PageBodyBean pageBodyBean, int index) {
        if (CollectionUtils.isEmpty(mPageBodyBeanList)) {
            return;
        }
        if (index >= 0 && index <= mPageBodyBeanList.size()) {
            mPageBodyBeanList.add(index, pageBodyBean);
            notifyItemRangeInserted(index, 1);
        }
    }

    /**
     * Swaps the card at index for a new one and posts a change. Index 0 and an empty list are left
     * alone. Any other index must lie inside the list, as remove throws otherwise.
     */
    public void replacePageBodyBean(CHCardBean.PageBodyBean pageBodyBean, int index) {
        if (CollectionUtils.isEmpty(mPageBodyBeanList) || index == 0) {
            return;
        }
        mPageBodyBeanList.remove(index);
        mPageBodyBeanList.add(index, pageBodyBean);
        notifyItemChanged(index);
    }

    public void setLayoutManagerProxy(CardLayoutManagerProxy layoutManagerProxy) {
        mLayoutManagerProxy = layoutManagerProxy;
    }

    /**
     * Replaces all body cards; null or empty input is ignored and the old cards stay. The change
     * notice covers positions 0 up to the new size.
     */
    public void setPageBodyBeanList(List<CHCardBean.PageBodyBean> pageBodyBeans) {
        if (CollectionUtils.isEmpty(pageBodyBeans)) {
            return;
        }
        if (null != mPageBodyBeanList) {
            mPageBodyBeanList.clear();
        }
        if (null == mPageBodyBeanList) {
            mPageBodyBeanList = new ArrayList<>();
        }
        mPageBodyBeanList.addAll(pageBodyBeans);
        notifyItemRangeChanged(0, mPageBodyBeanList.size());
    }

    /**
     * Appends cards after the current body, so they are inserted ahead of any smart items. The
     * size comparison also guards the pageBodyBeans.size() call: a null or empty input leaves the
     * size unchanged, and nothing is posted.
     */
    public void addPageBodyBeanList(List<CHCardBean.PageBodyBean> pageBodyBeans) {
        int originSize = mPageBodyBeanList.size();
        if (!CollectionUtils.isEmpty(pageBodyBeans)) {
            mPageBodyBeanList.addAll(pageBodyBeans);
        }
        if (mPageBodyBeanList.size() != originSize) {
            notifyItemRangeInserted(originSize, pageBodyBeans.size());
        }
    }

    /**
     * Returns zero for an empty list. This count is the offset every smart-item position is
     * measured from.
     */
    public int getBodyCount() {
        if (CollectionUtils.isEmpty(mPageBodyBeanList)) {
            return 0;
        }
        return mPageBodyBeanList.size();
    }

    /**
     * Walks every adapter position and sends a type-4 PayLoadBean carrying the status and entity
     * id to each 317 card. absBind routes that payload to updateSubscribeStatus instead of
     * rebinding the card.
     */
    public void updateSubscribeStatus(long entityId, int status) {
        for (int i = 0; i < getItemCount(); i++) {
            int viewType = getItemViewType(i);
            if (viewType == 317) {
                PayLoadBean payLoadBean = new PayLoadBean();
                payLoadBean.payloadInt = 4;
                payLoadBean.subscribeStatus = status;
                payLoadBean.workId = entityId;
                notifyItemChanged(i, payLoadBean);
            }
        }
    }

    /**
     * Unlike setPageBodyBeanList, a null or empty input clears the body list. Smart items are
     * kept, and the whole list is redrawn.
     */
    public void refreshComicHome(List<CHCardBean.PageBodyBean> pageBodyBeans) {

        if (mPageBodyBeanList != null && !mPageBodyBeanList.isEmpty()) {
            mPageBodyBeanList.clear();
        }
        if (null == mPageBodyBeanList) {
            mPageBodyBeanList = new ArrayList<>();
        }
        if (!CollectionUtils.isEmpty(pageBodyBeans)) {
            mPageBodyBeanList.addAll(pageBodyBeans);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces both the body cards and the smart result before a single full redraw, so the two
     * regions change together.
     */
    public void refreshResult(List<CHCardBean.PageBodyBean> pageBodyBeans, SmartCardResult smartCardResult) {
        if (mPageBodyBeanList != null && !mPageBodyBeanList.isEmpty()) {
            mPageBodyBeanList.clear();
        }
        if (null == mPageBodyBeanList) {
            mPageBodyBeanList = new ArrayList<>();
        }
        if (!CollectionUtils.isEmpty(pageBodyBeans)) {
            mPageBodyBeanList.addAll(pageBodyBeans);
        }

        mAdapterConvert.setResult(smartCardResult);

        notifyDataSetChanged();
    }

    /**
     * Appends a smart result. Example: 10 body cards, 4 smart items and the footer give a count of
     * 15, and adding 6 items makes it 21. Six insertions are then posted from position 14, and the
     * footer moves to 20.
     */
    public void setResult(SmartCardResult smartCardResult) {
        // The position is taken before the append, so notification starts at the old end of the
        // smart items.
        int pos = getItemCount();
        mAdapterConvert.addResult(smartCardResult);
        notifyItemRangeInserted(pos - (showFooter ? 1 : 0), getItemCount() - pos);
    }

    /**
     * Sets the flag first, so getItemCount already includes the footer and the inserted position
     * is the new last one. Repeated calls do nothing.
     */
    public void showFooter() {
        if (showFooter) return;

        showFooter = true;
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Clearing the flag first makes getItemCount equal to the footer's old position, which is the
     * position reported as removed.
     */
    public void hideFooter() {
        if (showFooter) {
            showFooter = false;
            notifyItemRemoved(getItemCount());
        }
    }

    /**
     * Removes one item by adapter position from whichever region holds it. Positions past the body
     * go to the data manager as offsets from the body count.
     */
    public void removeItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }

        if (position < getBodyCount()) {
            mPageBodyBeanList.remove(position);
        } else {
            mAdapterConvert.removeContent(position - getBodyCount());
        }
        notifyItemRemoved(position);
    }

    /**
     * 处理payload,部分更新不需要执行bindData
     */
    private void absBind(AbsViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payloads, this falls back to a full bind through the two-argument
        // onBindViewHolder.
        if (CollectionUtils.isEmpty(payloads)) {
            onBindViewHolder((BaseViewHolder) holder, position);
            return;
        }
        // 可见性变化只处理最后加入的一次
        boolean calledOnVisibilityChanged = false;
        // The loop walks from the newest payload back, so the latest visibility payload wins: code
        // 1 passes true to onVisibilityChanged and code 2 passes false. Other codes are handled
        // each time they occur.
        for (int i = payloads.size() - 1; i >= 0; i--) {
            Object object = payloads.get(i);
            // Payloads that are not PayLoadBean, and codes other than those in the switch, are
            // ignored, and no full rebind happens for them.
            if (object instanceof PayLoadBean) {
                PayLoadBean payLoadBean = (PayLoadBean) object;
                switch (payLoadBean.payloadInt) {
                    case 1:
                    case 2:
                        if (!calledOnVisibilityChanged) {
                            holder.onVisibilityChanged(payLoadBean.payloadInt == 1);
                        }
                        calledOnVisibilityChanged = true;
                        break;
                    // Code 3 refreshes the like state on 306 and 314 cards only.
                    case 3:
                        if (holder instanceof ComicHomeCard_306) {
                            ((ComicHomeCard_306) holder).refreshLikeState();
                        } else if (holder instanceof ComicHomeCard_314) {
                            ((ComicHomeCard_314) holder).refreshLikeState();
                        }
                        break;
                    // Code 5 is acted on only by 322 and 321 cards.
                    case 5:
                        if (holder instanceof ComicHomeCard_322) {
                            ((ComicHomeCard_322) holder).isClickThrottled();
                        } else if (holder instanceof ComicHomeCard_321) {
                            ((ComicHomeCard_321) holder).isClickThrottled();
                        }
                        break;

                    case 4://更新订阅状态
                        if (holder instanceof ComicHomeCard_317) {
                            ((ComicHomeCard_317) holder).updateSubscribeStatus(payLoadBean);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Drops the card callback, so later binds hand cards a null callback. The other listeners are
     * kept.
     */
    public void onDestroy() {
        mCardCallback = null;
    }

    /**
     * Payload-aware bind called by RecyclerView. Body cards go through absBind for partial
     * updates, while smart holders always rebind their content.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (holder instanceof AbsViewHolder) {
            holder.setListener(mCardCallback);
            holder.setHeadListener(mFocusListener);
            holder.setFootListener(mAdListener);
            setWaterfallLayoutParams(holder, true);
            absBind((AbsViewHolder) holder, position, payloads);
        } else if (holder instanceof SmartCardViewHolder) {
            setWaterfallLayoutParams(holder, false);
            ((SmartCardViewHolder) holder).bindContent(getContentItem(position));
        }
    }
}

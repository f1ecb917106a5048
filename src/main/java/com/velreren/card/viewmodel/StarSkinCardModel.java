/*
 * Drives a single-skin card whose button switches between showing download progress, offering
 * "use" and showing "in use". bindViewData reads the skin id and free flag from the first item. It
 * then asks the dependence handler, by string keys, for the skin currently in use, whether this
 * skin is downloaded and its download progress, and picks a state from the answers. changeState
 * and updateDownload paint the button. The model caches the download check in its own flags, so
 * later binds skip that query. The ViewHolder listens for local broadcasts about download progress
 * and skin application and routes them back into the same model methods, so the button follows
 * changes without a full rebind.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.card.view.TextProgressBar;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 明星皮肤Model
 */

public class StarSkinCardModel extends AbstractCardItem<StarSkinCardModel.ViewHolder> {

    /**
     * Transparent means no progress color has been picked yet. updateDownload replaces it with
     * green on first use, and initEventExtra resets it.
     */
    protected int mProgressColor = Color.TRANSPARENT;
    /**
     * Compared against the in-use id and against the ids carried by broadcasts. The value "0"
     * marks an item with no preview.
     */
    private String skinId = "";
    private String isFreeSkinID = "";
    private boolean isShowPreview = false;
    /**
     * Set once the handler has answered the download-state query, or when the item has no preview,
     * so bindViewData asks at most once per model.
     */
    boolean hasCheckDownload = false;
    /**
     * Chooses which extra bundle the button's click carries in changeState: index 1 when
     * downloaded, index 0 when not.
     */
    boolean hasDownloaded = false;
    /**
     * Set to true in bindViewData when the item is not free. Only initEventExtra sets it back to
     * false.
     */
    boolean isvip = false;

    public StarSkinCardModel(CardStatistics cardStatistics, List<_B> list, CardModelHolder holder) {
        super(cardStatistics, list, holder);
    }

    @Override
    protected void initEventExtra() {

        if(mEventExtra == null) {
            mEventExtra = new CopyOnWriteArrayList<>();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("INT", 1);
        mEventExtra.add(bundle);
        bundle = new Bundle();
        bundle.putInt("INT", 2);
        mEventExtra.add(bundle);

        skinId = "";
        hasDownloaded = hasCheckDownload = false;
        isvip = false;
        mProgressColor = Color.TRANSPARENT;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_star_skin");
    }

    @Override
    public int getModelType() {
        return 105;
    }

    @Override
    public void bindViewData(final Context context, final ViewHolder holder, final ResourcesToolForPlugin resourceTool, IDependenceHandler handler) {
        super.bindViewData(context, holder, resourceTool, handler);

        _B item = mBList.get(0);
        if (item == null)
            return;

        // A missing "skinid" leaves skinId null. Null is not "0", so such an item still counts as
        // having a preview.
        if (item.other != null) {
            skinId = item.other.get("skinid");
            isFreeSkinID = item.other.get("is_free");
            isShowPreview = !"0".equals(skinId);
            if (!"1".equals(isFreeSkinID)) {
                isvip = true;
            }
        }

        if (isShowPreview) {
            // With a preview the whole card root is clickable, with the first item's click data
            // and the extra value 22.
            holder.bindClickData(holder.mRootView, getClickData(0), 22);
            setPoster(item, holder.portrait);
        } else {
            // Without a preview the skin is treated as already downloaded, so no download queries
            // run. The card root is made unclickable, a default drawable is shown, and the item's
            // click event type is forced to 26.
            hasCheckDownload = true;
            hasDownloaded = true;
            holder.mRootView.setClickable(false);
            holder.portrait.setImageResource(resourceTool.getResourceIdForDrawable("qiyi_round_default_logo"));
            if (item.click_event != null && item.click_event.type != 26) {
                item.click_event.type = 26;
            }
        }

        setMeta(item, resourceTool, holder.metaTitle, holder.subTitle);

        holder.vipFlag.setVisibility(isvip ? View.VISIBLE : View.GONE);
        // The button starts unclickable. Only changeState's "use" branch makes it clickable again.
        holder.button.setClickable(false);

        // Without a handler the use and download states cannot be queried, so the cached
        // hasDownloaded decides the "use" state.
        if (handler == null) {
            changeState(holder, resourceTool, false, hasDownloaded);
            return;
        }

        String useId = getSkinUseStateSync(handler);
        // useId is never null because getSkinUseStateSync falls back to "0", so equals is safe
        // even when skinId is null.
        boolean isUsing = useId.equals(skinId);
        holder.useFlag.setVisibility(isUsing ? View.VISIBLE : View.GONE);

        if (isUsing) {
            changeState(holder, resourceTool, true, hasDownloaded);
            return;
        }

        // A null reply leaves hasCheckDownload false, so the query is retried on the next bind.
        if (!hasCheckDownload) {
            Bundle bundle = new Bundle();
            bundle.putString("STRING", skinId);
            Bundle res = handler.pull("GET_SKIN_DOWNLOAD_STATE", bundle);
            if (res != null) {
                hasCheckDownload = true;
                hasDownloaded = res.getBoolean("BOOLEAN", false);
            }
        }
        // If the handler reports a progress value, the button shows it and the method ends there.
        // At 100 or more, updateDownload itself moves the button to the "use" state.
        if (!hasDownloaded) {
            Bundle bundle = new Bundle();
            bundle.putString("STRING", skinId);
            Bundle res = handler.pull("GET_SKIN_DOWNLOAD_PROGRESS", bundle);
            if (res != null) {
                float progress = res.getFloat("FLOAT", 0);
                updateDownload(ContextUtils.getOriginalContext(context), holder, 100, progress, resourceTool);
                return;
            }
        }

        // Reached when the skin is downloaded, or when no progress is available.
        changeState(holder, resourceTool, false, hasDownloaded);
    }

    /**
     * Paints the final button state. Clearing the progress color first removes any fill left from
     * a download.
     */
    void changeState(ViewHolder holder, ResourcesToolForPlugin resourceTool, boolean isUsing, boolean isDownloaded) {

        holder.button.setProgressColor(0);
        if (isUsing) {
            holder.useFlag.setVisibility(View.VISIBLE);
            holder.button.setClickable(false);
            holder.button.setText(resourceTool.getResourceIdForString("star_skin_using"));
            holder.button.setTextColor(Color.parseColor("#999999"));
            holder.button.setBackgroundResource(resourceTool.getResourceIdForDrawable("btn_star_skin_shape"));
        } else {
            holder.useFlag.setVisibility(View.GONE);
            holder.button.setText(resourceTool.getResourceIdForString("star_skin_use"));
            holder.button.setClickable(true);
            holder.button.setTextColor(Color.parseColor("#23D41E"));
            holder.button.setBackgroundResource(resourceTool.getResourceIdForDrawable("btn_star_skin_shape"));
            // The click carries the INT 2 bundle when the skin is downloaded and INT 1 when it is
            // not, so the click handler can tell apply from download.
            holder.bindClickData(holder.button, getClickData(0), isDownloaded ? mEventExtra.get(1) : mEventExtra.get(0));
        }
    }

    /**
     * Returns the id of the skin in use, or "0" when the handler has no answer. That default
     * matches only a skinId of "0".
     */
    private String getSkinUseStateSync(IDependenceHandler handler) {
        Bundle bundle = handler.pull("GET_SKIN_USE_STATUS", null);
        if (bundle != null) {
            return bundle.getString("STRING", "0");
        }
        return "0";
    }

    /**
     * Shows download progress on the button against max. For example, with max 100 and progress 40
     * the bar fills 40 of 100, and progress 100 switches to the "use" state with hasDownloaded
     * set.
     */
    void updateDownload(Context context, ViewHolder holder, float max, float progress, ResourcesToolForPlugin resourceTool) {

        holder.button.setText(resourceTool.getResourceIdForString("star_skin_download"));
        holder.button.setTextColor(Color.parseColor("#ffffff"));
        holder.button.setBackgroundResource(resourceTool.getResourceIdForDrawable("btn_star_skin_shape_download"));
        holder.button.setMax(max);

        if (mProgressColor == Color.TRANSPARENT) {
            mProgressColor = Color.parseColor("#23D41E");
        }
        holder.button.setProgressColor(mProgressColor);
        holder.button.setProgress(progress);

        // Marks the skin as downloaded and checked, so later binds skip both handler queries.
        if (progress >= max) {
            hasCheckDownload = true;
            hasDownloaded = true;
            changeState(holder, resourceTool, false, hasDownloaded);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    /**
     * Holds the card's views and reacts to local skin broadcasts for whichever model is bound to
     * it.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public ImageView portrait;
        public ImageView useFlag;
        public ImageView vipFlag;
        public TextView metaTitle;
        public TextView subTitle;
        public TextProgressBar button;

        ViewHolder(View view, ResourcesToolForPlugin resTool) {
            super(view, resTool);
            portrait = (ImageView) mRootView.findViewById(resTool.getResourceIdForID("star_portrait"));
            useFlag = (ImageView) mRootView.findViewById(resTool.getResourceIdForID("use_flag"));
            vipFlag = (ImageView) mRootView.findViewById(resTool.getResourceIdForID("vip_flag"));
            metaTitle = (TextView) mRootView.findViewById(resTool.getResourceIdForID("meta_title1"));
            subTitle = (TextView) mRootView.findViewById(resTool.getResourceIdForID("meta_sub_title1"));
            button = (TextProgressBar) mRootView.findViewById(resTool.getResourceIdForID("skin_button"));
        }

        @Override
        public void onReceive(Context context, AbstractCardModel model, String action, Intent intent, ResourcesToolForPlugin resourceTool, IDependenceHandler handler) {
            super.onReceive(context, model, action, intent, resourceTool, handler);

            final String skinId = intent.getStringExtra("STRING");

            if ("STAR_SKIN_DOWNLOADING".equals(action)) {
                if (!TextUtils.isEmpty(skinId) && model instanceof StarSkinCardModel) {
                    StarSkinCardModel skinModel = (StarSkinCardModel) model;
                    if (skinId.equals(skinModel.skinId)) {
                        boolean end = intent.getBooleanExtra("BOOLEAN", false);
                        // While the end flag is false the broadcast carries progress. When it is
                        // true the button goes to the "use" state with the not-downloaded extra,
                        // and the model's download flags are left unchanged.
                        if (!end) {
                            float progress = intent.getFloatExtra("FLOAT", 0);
                            skinModel.updateDownload(ContextUtils.getOriginalContext(context), this, 100, progress, resourceTool);
                        } else {
                            skinModel.changeState(this, resourceTool, false, false);
                        }
                    }
                }
            } else if ("STAR_SKIN_APPLY".equals(action)) {
                if (model instanceof StarSkinCardModel) {
                    StarSkinCardModel skinModel = (StarSkinCardModel) model;
                    boolean success = intent.getBooleanExtra("BOOLEAN", false);
                    // A successful apply of this card's own skin marks it as in use directly.
                    if (skinId != null && skinId.equals(skinModel.skinId)) {
                        if (success) {
                            skinModel.changeState(this, resourceTool, true, true);
                        }
                    } else {
                        // A successful apply of some other skin triggers a full rebind, which
                        // queries the in-use id again and so clears this card's in-use mark.
                        // Failed applies change nothing.
                        if (success) {
                            skinModel.bindViewData(context, this, resourceTool, handler);
                        }
                    }
                }
            }
        }

        @Override
        public IntentFilter[] createLocalBroadcastFilters() {
            IntentFilter filter = new IntentFilter("STAR_SKIN_DOWNLOADING");
            IntentFilter filter1 = new IntentFilter("STAR_SKIN_APPLY");
            return new IntentFilter[]{filter, filter1};
        }
    }

}

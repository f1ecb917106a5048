/*
 * Drives a RecyclerView list whose first row is a user summary header built from the whole
 * MoreVipData and whose other rows are cards, one per entry in vipTypeInfoList. getItemViewType
 * gives position 0 type 1 and every other position type 2, createHolder builds the matching
 * holder, and bindItem passes the header the whole data but each card the list entry at position -
 * 1. Nothing shows until setVipData has supplied data with a non-null list. Card taps are routed
 * by the entry's type string, and purchase selections and routed page opens are reported to the
 * PurchaseCallback given to setListener.
 */
package com.iqiyi.vipcashier.views;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.basepay.router.PageRouter;
import com.iqiyi.basepay.user.UserActions;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ViewBackgroundUtils;
import com.iqiyi.basepay.web.launcher.WebLauncher;
import com.iqiyi.basepay.web.params.WebParams;
import com.iqiyi.paywidget.views.VipUserView;
import com.iqiyi.vipcashier.model.MoreVipData;
import com.iqiyi.vipcashier.pingback.VipPingback;

import java.util.List;

/**
 * Description : 更多vip页 列表适配器
 */
public class MoreVipAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflation and string lookups; the header's button handlers cast it to Activity, so
     * it must be an Activity for those buttons to work.
     */
    private Context context;
    /**
     * Holds both the header data and the card list; it stays null until setVipData is called.
     */
    private MoreVipData vipData;

    /**
     * Card taps of type "1" and "3" call this directly, so it must be set before such cards are
     * tapped.
     */
    private PurchaseCallback listener;

    public void setListener(PurchaseCallback listener) {
        this.listener = listener;
    }

    public MoreVipAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the reference; the caller has to notify the adapter afterwards for the list to
     * redraw.
     */
    public void setVipData(MoreVipData vipData) {
        this.vipData = vipData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseHolder) holder, position);
    }

    /**
     * With payloads present, only the header at position 0 is rebound and cards keep their current
     * content; an empty payload list falls back to a full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemWithPayloads((BaseHolder) holder, position, payloads);
    }

    /**
     * Type 1 gets a VipUserView made in code and not inflated against the parent; any other type
     * value gets an inflated card layout.
     */
    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            VipUserView vipUserView = new VipUserView(context);
            VipUserHolder holder = new VipUserHolder(vipUserView);
            return holder;
        }
        CardHolder holder = new CardHolder(LayoutInflater.from(context).inflate(R.layout.q2, parent, false));
        return holder;
    }

    /**
     * Position 0 is the header, so card data is shifted by one, e.g. position 3 binds
     * vipTypeInfoList.get(2).
     */
    public void bindItem(BaseHolder holder, int position) {
        if (position == 0) {
            holder.bind(context, position, vipData);
        } else {
            MoreVipData.VipTypeInfo info = vipData.vipTypeInfoList.get(position - 1);
            holder.bind(context, position, info);
        }
    }

    public void bindItemWithPayloads(BaseHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            bindItem(holder, position);
        } else if (position == 0) {
            holder.bind(context, position, vipData);
        }
    }

    /**
     * One extra row for the header, e.g. a list of 4 entries gives 5 rows; a null data object or
     * null list gives 0 rows, so not even the header shows.
     */
    @Override
    public int getItemCount() {
        if (vipData == null || vipData.vipTypeInfoList == null) {
            return 0;
        } else {
            return vipData.vipTypeInfoList.size() + 1;
        }
    }

    /**
     * Common base so the adapter can bind either row kind through one call; each subclass casts
     * the untyped data to the type it expects.
     */
    static class BaseHolder extends RecyclerView.ViewHolder {
        BaseHolder(View itemView) {
            super(itemView);
        }

        void bind(Context context, int position, Object data) {
        }
    }

    private class CardHolder extends BaseHolder {
        public RelativeLayout background;
        public ImageView cardImage;
        public TextView cardTitle;
        public TextView cardSubTitle;
        public TextView cardButton;

        CardHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.backGround);
            cardImage = itemView.findViewById(R.id.cardImg);
            cardTitle = itemView.findViewById(R.id.cardTitle);
            cardSubTitle = itemView.findViewById(R.id.cardSubTitle);
            cardButton = itemView.findViewById(R.id.cardButton);

            // The button gets a two-colour gradient with all four corner radii at 2dp; the inner
            // class reads the adapter's context here because the constructor has no context
            // parameter.
            ViewBackgroundUtils.setGradientBackground(cardButton, 0xfff0d19e, 0xffdcbb88,
                    CommonUtils.dipToPx(context, 2), CommonUtils.dipToPx(context, 2),
                    CommonUtils.dipToPx(context, 2), CommonUtils.dipToPx(context, 2));
        }

        @Override
        void bind(final Context context, int position, Object data) {
            // A null entry returns early, so a recycled holder keeps whatever it showed before.
            final MoreVipData.VipTypeInfo info = (MoreVipData.VipTypeInfo) data;
            if (info == null) {
                return;
            }
            // The icon URL is put in the view's tag just before the load call, which is given only
            // the view.
            cardImage.setTag(info.icon);
            ImageLoader.loadImage(cardImage);
            cardTitle.setText(info.name);
            // Turns each two-character backslash-n sequence in the text into a real line break,
            // e.g. "a\\nb" shows on two lines.
            String subTitle = info.text.replace("\\n", "\n");
            cardSubTitle.setText(subTitle);
            cardButton.setText(context.getString(R.string.xf));
            // The listener is replaced on every bind so a recycled card always acts on the entry
            // it currently shows.
            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type "1" reports a purchase choice, "2" opens the URL in a web page, "3"
                    // routes to the URL and then reports the page open; any other type does
                    // nothing on tap.
                    if ("1".equals(info.type)) {
                        listener.onVipTypeSelected(info.vipType, info.pid, info.serviceCode);
                    } else if ("2".equals(info.type)) {
                        WebParams request = new WebParams.Builder()
                                .setUrl(info.url).build();
                        WebLauncher.open(context, request);
                        VipPingback.sendClick("", "", "");
                    } else if ("3".equals(info.type)) {
                        PageRouter.getInstance().open(context, info.url);
                        VipPingback.sendClick("", "", "");

                        listener.onPageOpened();
                    }
                }
            });
        }
    }

    private class VipUserHolder extends BaseHolder {
        public VipUserView userView;

        VipUserHolder(View itemView) {
            super(itemView);
            userView = (VipUserView) itemView;
        }

        @Override
        void bind(Context context, int position, Object data) {
            // The header is bound with the whole MoreVipData, not a list entry.
            MoreVipData vipData = (MoreVipData) data;
            if (vipData == null) {
                return;
            }
            userView.setLogintypeText(context.getString(R.string.to));
            userView.setIconList(vipData.superList);
            userView.setIsVipUser("true");

            // Any count other than "0", null included, is formatted into the message; exactly "0"
            // selects a different fixed string.
            if (!"0".equals(vipData.openedVipTypeCount)) {
                String s = context.getString(R.string.us, vipData.openedVipTypeCount);
                userView.setDeadlineTitle(s);
            } else {
                userView.setDeadlineTitle(context.getString(R.string.ze));
            }

            userView.setBtnTitle(MoreVipAdapter.this.context.getString(R.string.y4),
                    MoreVipAdapter.this.context.getString(R.string.y6),
                    "");
            userView.setInvalideTitle("");

            userView.setUnloginTitle(MoreVipAdapter.this.context.getString(R.string.zf));
            // Called after all the setters above.
            userView.updateView();

            // The three buttons open pages through UserActions with the adapter's context cast to
            // Activity; a tap on the user icon is ignored.
            userView.setOnUserViewCallback(new VipUserView.OnUserViewCallback() {
                @Override
                public void onPrimaryButtonClick() {
                    UserActions.openPrimaryPage((Activity) MoreVipAdapter.this.context);
                }

                @Override
                public void onSecondaryButtonClick() {
                    UserActions.openSecondaryPage((Activity) MoreVipAdapter.this.context);
                }

                @Override
                public void onTertiaryButtonClick() {
                    UserActions.openTertiaryPage((Activity) MoreVipAdapter.this.context);
                }

                @Override
                public void onUserIconClick() {
                }
            });
        }
    }

    /**
     * Only two view types exist, matching the two branches of createHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        return 2;
    }

    /**
     * onVipTypeSelected receives the tapped card's vipType, pid and serviceCode; onPageOpened
     * fires after a type "3" card has routed to its URL.
     */
    public interface PurchaseCallback {
        void onVipTypeSelected(String vipType, String pid, String serviceCode);

        void onPageOpened();
    }
}

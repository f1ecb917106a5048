/*
 * Turns the integer pop type given at construction into a concrete card window, passing along the
 * adapter, view holder and event data held by the base builder. build returns null when the
 * context is null or the type has no case, which covers 4, 8, 12, 14, 19 and any value below 1 or
 * above 36. Types 1 and 7 share one common dialog, and only that dialog gets a bind listener that
 * creates and fills its item views. Every other type maps to a single window class that is
 * constructed directly. Each call to build creates a new window; nothing is cached.
 */
package org.velreren.card.v3.pop;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.pop.AbsCardPopWindowBuilder;
import org.velreren.basecard.v3.pop.ICardWindow;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.card.v3.pop.adreport.AdNegativeFeedbackReportDialog_28;

public class CardPopWindowBuilder extends AbsCardPopWindowBuilder {

    public CardPopWindowBuilder(int type) {
        // type is a base builder field read by build; adapter, viewHolder and eventData are also
        // base fields, read at build time, so the window receives whatever values they hold then.
        this.type = type;
    }

    @Override
    public ICardWindow build(Context context) {
        ICardWindow cardWindow = null;

        // A null context yields null without looking at the type.
        if (context != null) {
            // Case order has no effect: each value selects exactly one factory method, and values
            // 1 and 7 fall through to the same one.
            switch (type) {
                case 2:
                    cardWindow = createPopType2(context);
                    break;
                case 3:
                    cardWindow = createPopType3(context);
                    break;
                case 5:
                    cardWindow = createPopType5(context);
                    break;
                case 6:
                    cardWindow = createPopType6(context);
                    break;
                case 9:
                    cardWindow = createPopType9(context);
                    break;
                case 10:
                    cardWindow = createPopType10(context);
                    break;
                case 13:
                    cardWindow = createPopType13(context);
                    break;
                case 11:
                    cardWindow = createPopType11(context);
                    break;
                case 15:
                    cardWindow = createPopType15(context);
                    break;
                case 16:
                    cardWindow = createPopType16(context);
                    break;
                case 17:
                    cardWindow = createPopType17(context);
                    break;
                case 18:
                    cardWindow = createPopType18(context);
                    break;
                case 21:
                    cardWindow = createPopType21(context);
                    break;
                case 20:
                    cardWindow = createPopType20(context);
                    break;
                case 22:
                    cardWindow = createPopType22(context);
                    break;
                case 23:
                    cardWindow = createPopType23(context);
                    break;
                case 24:
                    cardWindow = createPopType24(context);
                    break;
                case 25:
                    // Types 25 to 29 go through methods spelled creat rather than create, which
                    // matters when searching for them.
                    cardWindow = creatPopType25(context);
                    break;
                case 26:
                    cardWindow = creatPopType26(context);
                    break;
                case 27:
                    cardWindow = creatPopType27(context);
                    break;
                case 28:
                    cardWindow = creatPopType28(context);
                    break;
                case 29:
                    cardWindow = creatPopType29(context);
                    break;
                case 30:
                    cardWindow = createPopType30(context);
                    break;
                case 31:
                    cardWindow = createPopType31(context);
                    break;
                case 32:
                    cardWindow = createPopType32(context);
                    break;
                case 33:
                    cardWindow = createPopType33(context);
                    break;
                case 34:
                    cardWindow = createPopType34(context);
                    break;
                case 35:
                    cardWindow = createPopType35(context);
                    break;
                case 36:
                    cardWindow = createPopType36(context);
                    break;
                case 1:
                case 7:
                    cardWindow = createPopType1(context);
                    break;
                // Unmapped types leave cardWindow null, so callers receive null.
                default:
                    break;
            }
        }

        return cardWindow;
    }

    private ICardWindow createPopType35(Context context) {
        // Each factory method like this one builds one window class from the four shared values
        // and returns it as is, with no listener or other setup added.
        VipFeedMoreDialog dialog = new VipFeedMoreDialog(context, adapter, viewHolder, eventData);
        return dialog;
    }

    private ICardWindow createPopType36(Context context) {
        AdDeepLinkDialog dialog = new AdDeepLinkDialog(context, adapter, viewHolder, eventData);
        return dialog;
    }

    private ICardWindow createPopType32(Context context) {
        StarInfoPopDialog dialog = new StarInfoPopDialog(context, adapter, viewHolder, eventData);
        return dialog;
    }

    private ICardWindow createPopType34(Context context) {
        FollowVideoShortCutDialog dialog = new FollowVideoShortCutDialog(context, adapter, viewHolder, eventData);
        return dialog;
    }

    private ICardWindow createPopType33(Context context) {
        CinemaFeedMoreDialog dialog = new CinemaFeedMoreDialog(context, adapter, viewHolder, eventData);
        return dialog;
    }

    private ICardWindow createPopType31(Context context) {
        CinemaMoreDialog dialog = new CinemaMoreDialog(context, adapter, viewHolder, eventData);
        return dialog;
    }

    private ICardWindow createPopType30(Context context) {
        MyCinemaDislikePopDialog dialog = new MyCinemaDislikePopDialog(context, adapter, viewHolder, eventData);
        return dialog;
    }

    private ICardWindow creatPopType25(Context context) {
        FeedDislikeDialog dialog = new FeedDislikeDialog(context, adapter, viewHolder, eventData);
        return dialog;
    }

    private ICardWindow creatPopType26(Context context) {
        AdNegativeFeedbackDialog26 dialog = new AdNegativeFeedbackDialog26(context, adapter, viewHolder, eventData);
        return dialog;
    }

    private ICardWindow creatPopType27(Context context) {
        AdNegativeFeedbackDialog_27 dialog27 = new AdNegativeFeedbackDialog_27(context, adapter, viewHolder, eventData);
        return dialog27;
    }

    private ICardWindow creatPopType28(Context context) {
        AdNegativeFeedbackReportDialog_28 dialog28 = new AdNegativeFeedbackReportDialog_28(context, adapter, viewHolder, eventData);
        return dialog28;
    }

    private ICardWindow creatPopType29(Context context) {
        AdNegativeFeedbackReportDialog_29 dialog = new AdNegativeFeedbackReportDialog_29(context, adapter, viewHolder, eventData);
        return dialog;
    }

    /**
     * 创建弹窗类型一的弹窗
     */
    protected ICardWindow createPopType1(Context context) {
        // The trailing true is passed as given; types 6, 10 and 18 also pass true to their
        // windows, while the other types use four-argument constructors.
        CommonCardPopDialog popDialog = new CommonCardPopDialog(context, adapter, viewHolder, eventData, true);
        // Attaches the listener that creates and fills item views for this dialog; no other type
        // receives one.
        setBindListener(popDialog, context);
        return popDialog;
    }

    private void setBindListener(CommonCardPopDialog popDialog, final Context context) {
        popDialog.setBindListener(new CommonCardPopDialog.OnBindDataListener() {
            @Override
            public void bindData(View v, Block block, int position) {
                // Relies on the structure built in getAdapterContentView, a LinearLayout whose
                // first child is the TextView. Any other view, a null block, or a block without
                // meta leaves the text unchanged.
                if (v instanceof LinearLayout) {
                    if(block != null && CollectionUtils.size(block.metaItemList) > 0) {
                        TextView textView = (TextView) (((LinearLayout) v).getChildAt(0));
                        textView.setText(block.metaItemList.get(0).text);
                    }
                }
            }

            @Override
            public View getAdapterContentView(RecyclerView recyclerView) {
                // Returns null when no RecyclerView is given; otherwise it builds a 160dp by 45dp
                // vertical row and gives the RecyclerView new LinearLayout params with the same
                // 160dp width and wrapped height.
                LinearLayout layout = null;

                if (recyclerView != null) {
                    layout = new LinearLayout(context);
                    int cardWidth = UIUtils.dip2px(160);
                    int height = UIUtils.dip2px(45);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cardWidth, height);
                    LinearLayout.LayoutParams recyclerViewParams = new LinearLayout.LayoutParams(cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    recyclerView.setLayoutParams(recyclerViewParams);
                    layout.setLayoutParams(layoutParams);
                    layout.setOrientation(LinearLayout.VERTICAL);

                    TextView titleText = new TextView(context);
                    int paddingLeft = UIUtils.dip2px(context, 15);
                    // The title fills the whole row, so with vertical centering and 15dp left
                    // padding the text sits at the left middle of the 45dp row.
                    LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    // The text size is set in dip units, so it does not follow the user's font
                    // scale setting.
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    // A fixed hex color is parsed again each time a row is created.
                    titleText.setTextColor(Color.parseColor("#0bbe06"));
                    titleText.setLayoutParams(titleTextParams);
                    titleText.setPadding(paddingLeft, 0, 0, 0);
                    titleText.setGravity(Gravity.CENTER_VERTICAL);
                    // This TextView becomes child 0, the view bindData reads back.
                    layout.addView(titleText);
                }

                return layout;
            }
        });
    }

    /**
     * 创建热点删除弹窗
     */
    protected ICardWindow createPopType2(Context context) {
        HotspotDeletePopButton hotspotDeletePopButton = new HotspotDeletePopButton(context, adapter, viewHolder, eventData);
        return hotspotDeletePopButton;
    }

    protected ICardWindow createPopType3(Context context) {
        // Type 3 uses the class spelled HotspotDeletaPopDialog, a different window from type 2's.
        HotspotDeletaPopDialog hotspotDeletePopDialog = new HotspotDeletaPopDialog(context, adapter, viewHolder, eventData);
        return hotspotDeletePopDialog;
    }

    /**
     * 创建热点分享弹窗
     */
    protected ICardWindow createPopType5(Context context) {
        FeedLikePopShareGuide feedLikePopShareGuide = new FeedLikePopShareGuide(context, adapter, viewHolder, eventData);
        return feedLikePopShareGuide;
    }

    /**
     * 创建热点更多弹窗
     */
    protected ICardWindow createPopType6(Context context) {
        // Passes an extra true, as createPopType1 does; its meaning is set by this window's
        // constructor.
        FeedSimplePopMenu feedSimplePopMenu = new FeedSimplePopMenu(context, adapter, viewHolder, eventData, true);
        return feedSimplePopMenu;
    }

    protected ICardWindow createPopType9(Context context) {
        StarRankPop starRankPop = new StarRankPop(context, adapter, viewHolder, eventData);
        return starRankPop;
    }

    protected ICardWindow createPopType10(Context context) {
        // Passes an extra true, like types 1, 6 and 18.
        DateSelectorDialog dateSelectorPop = new DateSelectorDialog(context, adapter, viewHolder, eventData, true);
        return dateSelectorPop;
    }

    protected ICardWindow createPopType13(Context context) {
        VipRecommendPopDialog viprecommend = new VipRecommendPopDialog(context, adapter, viewHolder, eventData);
        return viprecommend;
    }

    protected ICardWindow createPopType11(Context context) {
        HotspotSharePopDialog hotspotSharePopDialog = new HotspotSharePopDialog(context, adapter, viewHolder, eventData);
        return hotspotSharePopDialog;
    }

    protected ICardWindow createPopType15(Context context) {
        BulletScreenRuleIntroPopDialog dialog = new BulletScreenRuleIntroPopDialog(context, adapter, viewHolder, eventData);
        return dialog;
    }

    protected ICardWindow createPopType16(Context context) {
        DailySignInRuleIntro dialog = new DailySignInRuleIntro(context, adapter, viewHolder, eventData);
        return dialog;
    }

    protected ICardWindow createPopType17(Context context) {
        ContinuousSignInPopDialog dialog = new ContinuousSignInPopDialog(context, adapter, viewHolder, eventData);
        return dialog;
    }

    protected ICardWindow createPopType18(Context context) {
        // Passes an extra true, like types 1, 6 and 10.
        AgeSelectorDialog dialog = new AgeSelectorDialog(context, adapter, viewHolder, eventData, true);
        return dialog;
    }

    protected ICardWindow createPopType21(Context context) {
        CartoonUPOrderPopDialog dialog = new CartoonUPOrderPopDialog(context, adapter, viewHolder, eventData);
        return dialog;
    }

    protected ICardWindow createPopType20(Context context) {
        PopDialog_20 dialog20 = new PopDialog_20(context, adapter, viewHolder, eventData);
        return dialog20;
    }

    protected ICardWindow createPopType22(Context context) {
        VipRenewDialog vipRenewDialog = new VipRenewDialog(context, adapter, viewHolder, eventData);
        return vipRenewDialog;
    }

    protected ICardWindow createPopType23(Context context) {
        LiveForetellPopDialog popDialog = new LiveForetellPopDialog(context, adapter, viewHolder, eventData);
        return popDialog;
    }

    protected ICardWindow createPopType24(Context context) {
        // Type 24 builds the calendar recommendation dialog; its constructor has no access
        // modifier, so it can be called here only because this builder is in the same package.
        CalendarRecommendPopDialog dialog = new CalendarRecommendPopDialog(context, adapter, viewHolder, eventData);
        return dialog;
    }
}

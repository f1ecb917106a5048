/*
 * Wraps an inflated reward-gift dialog layout so callers reach its 22 child views through public
 * final fields instead of repeated lookups. Control runs from inflate, which inflates the layout
 * and may attach it, into bind, which finds each view by ID in a fixed order and only then calls
 * the private constructor. A missing view makes bind throw a NullPointerException naming the first
 * absent ID, so a returned binding always has every field set. The root must be a LinearLayout,
 * since bind casts it.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.AcgLottieAnimationView;
import com.iqiyi.acg.comic.R;
import com.iqiyi.commonwidget.QuantityPicker;
import com.iqiyi.commonwidget.tag.AcgTagView;

/**
 * Instances come only from bind, called directly or through inflate, because the constructor is
 * private; the fields are final, so a binding keeps the same views for as long as it exists.
 */
public final class DialogfragmentRewardGiftBinding implements ViewBinding {

    /**
     * The root view for this class.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Quantity selector found under R.id.num_picker; it is the first view bind looks up, so a tree
     * without it fails before any other lookup runs.
     */
    @NonNull
    public final QuantityPicker numPicker;

    /**
     * Looked up under R.id.publish_dialog_content_container, so the field name and the error text
     * differ; a missing view is reported as publishDialogContentContainer.
     */
    @NonNull
    public final LinearLayout contentContainer;

    @NonNull
    public final RelativeLayout chooseGiftNumLayout;

    /**
     * Found under R.id.rl_gift_list and held as a RecyclerView; if the view at that ID is of
     * another class, the assignment in bind fails with a ClassCastException.
     */
    @NonNull
    public final RecyclerView giftList;

    @NonNull
    public final AcgTagView rewardGiftTag;

    @NonNull
    public final TextView chooseGiftNumDesc;

    @NonNull
    public final TextView devoteGift;

    @NonNull
    public final TextView devoteGiftNum;

    @NonNull
    public final TextView devoteGiftUnit;

    @NonNull
    public final TextView giftCharge;

    @NonNull
    public final TextView giftRankDesc;

    @NonNull
    public final TextView ticketVoteSuccTitle;

    @NonNull
    public final LinearLayout bar;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final AcgLottieAnimationView lottieFx;

    @NonNull
    public final ImageView ruleButton;

    @NonNull
    public final ImageView sayButton;

    /**
     * Typed as a plain View, so only View methods are available on it without a cast; it comes
     * from R.id.view_shade_bg.
     */
    @NonNull
    public final View shadeBg;

    @NonNull
    public final TextView ticketExplain;

    @NonNull
    public final TextView ticketQidou;

    @NonNull
    public final TextView ticketQidouDes;

    private DialogfragmentRewardGiftBinding(@NonNull LinearLayout rootView, @NonNull QuantityPicker numPicker,
            @NonNull LinearLayout contentContainer, @NonNull RelativeLayout chooseGiftNumLayout,
            @NonNull RecyclerView giftList, @NonNull AcgTagView rewardGiftTag,
            @NonNull TextView chooseGiftNumDesc, @NonNull TextView devoteGift, @NonNull TextView devoteGiftNum,
            @NonNull TextView devoteGiftUnit, @NonNull TextView giftCharge, @NonNull TextView giftRankDesc,
            @NonNull TextView ticketVoteSuccTitle, @NonNull LinearLayout bar, @NonNull ImageView closeButton,
            @NonNull LinearLayout contentLayout, @NonNull AcgLottieAnimationView lottieFx,
            @NonNull ImageView ruleButton, @NonNull ImageView sayButton, @NonNull View shadeBg,
            @NonNull TextView ticketExplain, @NonNull TextView ticketQidou, @NonNull TextView ticketQidouDes) {
        this.rootView = rootView;
        this.numPicker = numPicker;
        this.contentContainer = contentContainer;
        this.chooseGiftNumLayout = chooseGiftNumLayout;
        this.giftList = giftList;
        this.rewardGiftTag = rewardGiftTag;
        this.chooseGiftNumDesc = chooseGiftNumDesc;
        this.devoteGift = devoteGift;
        this.devoteGiftNum = devoteGiftNum;
        this.devoteGiftUnit = devoteGiftUnit;
        this.giftCharge = giftCharge;
        this.giftRankDesc = giftRankDesc;
        this.ticketVoteSuccTitle = ticketVoteSuccTitle;
        this.bar = bar;
        this.closeButton = closeButton;
        this.contentLayout = contentLayout;
        this.lottieFx = lottieFx;
        this.ruleButton = ruleButton;
        this.sayButton = sayButton;
        this.shadeBg = shadeBg;
        this.ticketExplain = ticketExplain;
        this.ticketQidou = ticketQidou;
        this.ticketQidouDes = ticketQidouDes;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same LinearLayout that bind received and cast, so it is the top of the
        // inflated tree rather than one of its children.
        return rootView;
    }

    @NonNull
    public static DialogfragmentRewardGiftBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false even when attaching is asked for, so parent only
        // supplies layout params here and the addView below does the attaching; a null parent is
        // accepted when attachToParent is false.
        View root = inflater.inflate(R.layout.dialogfragment_reward_gift, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null or this call throws a
            // NullPointerException; the view is attached before bind runs, so a later missing-view
            // exception leaves it in the parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Maps an existing view tree onto the binding without inflating anything. Lookups run in
     * declaration order; if the first four views exist but R.id.tag_reward_gift does not,
     * missingId is tagRewardGift and the call throws "Missing required view with ID:
     * tagRewardGift".
     */
    @NonNull
    public static DialogfragmentRewardGiftBinding bind(@NonNull View rootView) {
        // Name of the first required view that is missing.
        String missingId;
        // The labeled block lets each failed lookup break straight to the throw below; missingId
        // is set before each lookup, so it names the view being sought when the break happens.
        missingId: {
            missingId = "numPicker";
            // findViewById checks rootView itself and then its descendants, returning the first
            // view with the ID, or null if none has it.
            QuantityPicker numPicker = rootView.findViewById(R.id.num_picker);
            if (numPicker == null) {
                break missingId;
            }

            missingId = "publishDialogContentContainer";
            LinearLayout contentContainer = rootView.findViewById(R.id.publish_dialog_content_container);
            if (contentContainer == null) {
                break missingId;
            }

            missingId = "rlChooseGiftNum";
            RelativeLayout chooseGiftNumLayout = rootView.findViewById(R.id.rl_choose_gift_num);
            if (chooseGiftNumLayout == null) {
                break missingId;
            }

            missingId = "rlGiftList";
            RecyclerView giftList = rootView.findViewById(R.id.rl_gift_list);
            if (giftList == null) {
                break missingId;
            }

            missingId = "tagRewardGift";
            AcgTagView rewardGiftTag = rootView.findViewById(R.id.tag_reward_gift);
            if (rewardGiftTag == null) {
                break missingId;
            }

            missingId = "tvChooseGiftNumDesc";
            TextView chooseGiftNumDesc = rootView.findViewById(R.id.tv_choose_gift_num_desc);
            if (chooseGiftNumDesc == null) {
                break missingId;
            }

            missingId = "tvDevoteGift";
            TextView devoteGift = rootView.findViewById(R.id.tv_devote_gift);
            if (devoteGift == null) {
                break missingId;
            }

            missingId = "tvDevoteGiftNum";
            TextView devoteGiftNum = rootView.findViewById(R.id.tv_devote_gift_num);
            if (devoteGiftNum == null) {
                break missingId;
            }

            missingId = "tvDevoteGiftUnit";
            TextView devoteGiftUnit = rootView.findViewById(R.id.tv_devote_gift_unit);
            if (devoteGiftUnit == null) {
                break missingId;
            }

            missingId = "tvGiftCharge";
            TextView giftCharge = rootView.findViewById(R.id.tv_gift_charge);
            if (giftCharge == null) {
                break missingId;
            }

            missingId = "tvGiftRankDesc";
            TextView giftRankDesc = rootView.findViewById(R.id.tv_gift_rank_desc);
            if (giftRankDesc == null) {
                break missingId;
            }

            missingId = "tvTitleTicketVoteSucc";
            TextView ticketVoteSuccTitle = rootView.findViewById(R.id.tv_title_ticket_vote_succ);
            if (ticketVoteSuccTitle == null) {
                break missingId;
            }

            missingId = "viewBar";
            LinearLayout bar = rootView.findViewById(R.id.view_bar);
            if (bar == null) {
                break missingId;
            }

            missingId = "viewClose";
            ImageView closeButton = rootView.findViewById(R.id.view_close);
            if (closeButton == null) {
                break missingId;
            }

            missingId = "viewLayout";
            LinearLayout contentLayout = rootView.findViewById(R.id.view_layout);
            if (contentLayout == null) {
                break missingId;
            }

            missingId = "viewLottieFx";
            AcgLottieAnimationView lottieFx = rootView.findViewById(R.id.view_lottie_fx);
            if (lottieFx == null) {
                break missingId;
            }

            missingId = "viewRule";
            ImageView ruleButton = rootView.findViewById(R.id.view_rule);
            if (ruleButton == null) {
                break missingId;
            }

            missingId = "viewSay";
            ImageView sayButton = rootView.findViewById(R.id.view_say);
            if (sayButton == null) {
                break missingId;
            }

            missingId = "viewShadeBg";
            View shadeBg = rootView.findViewById(R.id.view_shade_bg);
            if (shadeBg == null) {
                break missingId;
            }

            missingId = "viewTicketExplain";
            TextView ticketExplain = rootView.findViewById(R.id.view_ticket_explain);
            if (ticketExplain == null) {
                break missingId;
            }

            missingId = "viewTicketQidou";
            TextView ticketQidou = rootView.findViewById(R.id.view_ticket_qidou);
            if (ticketQidou == null) {
                break missingId;
            }

            missingId = "viewTicketQidouDes";
            TextView ticketQidouDes = rootView.findViewById(R.id.view_ticket_qidou_des);
            if (ticketQidouDes == null) {
                break missingId;
            }

            // The root cast requires the layout's top view to be a LinearLayout; any other root
            // type throws ClassCastException here even though every child was found.
            return new DialogfragmentRewardGiftBinding((LinearLayout) rootView, numPicker, contentContainer,
                    chooseGiftNumLayout, giftList, rewardGiftTag, chooseGiftNumDesc, devoteGift, devoteGiftNum,
                    devoteGiftUnit, giftCharge, giftRankDesc, ticketVoteSuccTitle, bar, closeButton, contentLayout,
                    lottieFx, ruleButton, sayButton, shadeBg, ticketExplain, ticketQidou, ticketQidouDes);
        }
        // Reached only through a break, so missingId holds the name of the first absent view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

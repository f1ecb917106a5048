/*
 * Binds the vote panel layout to typed fields: a root LinearLayout, an inner LinearLayout, two
 * RelativeLayout containers, two RankUserPortraitView portraits and parallel sets of text and tag
 * views for gifts and tickets. inflate creates the tree and passes it to bind. bind looks up the
 * thirteen child views in a fixed order. It then either builds the binding or throws, naming the
 * first view it could not find.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.ConcertOneRegularTextView;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.RankUserPortraitView;
import com.iqiyi.commonwidget.card.AcgDrawableTextView;

public final class ViewTicketRewardVoteBinding implements ViewBinding {
  /**
   * The top-level view of the inflated layout, returned by getRoot; it is the same object bind
   * received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout llVoteLayout;

  @NonNull
  public final RelativeLayout llVoteMonthlyTicketRank;

  @NonNull
  public final RelativeLayout llVoteRewardGiftRank;

  @NonNull
  public final RankUserPortraitView rankGiftUser;

  @NonNull
  public final RankUserPortraitView rankTicketUser;

  @NonNull
  public final TextView tvGiftRankDesc;

  /**
   * Declared with the custom ConcertOneRegularTextView type, so the layout must put a view of that
   * class or a subclass under this ID. Otherwise the assignment in bind fails with a
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final ConcertOneRegularTextView tvGiftRankNum;

  @NonNull
  public final TextView tvGiftRankUn;

  @NonNull
  public final AcgDrawableTextView tvTagToChargeGift;

  @NonNull
  public final AcgDrawableTextView tvTagToChargeTicket;

  @NonNull
  public final TextView tvTicketRankDesc;

  @NonNull
  public final ConcertOneRegularTextView tvTicketRankNum;

  @NonNull
  public final TextView tvTicketRankUn;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private ViewTicketRewardVoteBinding(@NonNull LinearLayout root, @NonNull LinearLayout llVoteLayout,
      @NonNull RelativeLayout llVoteMonthlyTicketRank, @NonNull RelativeLayout llVoteRewardGiftRank,
      @NonNull RankUserPortraitView rankGiftUser, @NonNull RankUserPortraitView rankTicketUser,
      @NonNull TextView tvGiftRankDesc, @NonNull ConcertOneRegularTextView tvGiftRankNum,
      @NonNull TextView tvGiftRankUn, @NonNull AcgDrawableTextView tvTagToChargeGift,
      @NonNull AcgDrawableTextView tvTagToChargeTicket, @NonNull TextView tvTicketRankDesc,
      @NonNull ConcertOneRegularTextView tvTicketRankNum, @NonNull TextView tvTicketRankUn) {
    this.root = root;
    this.llVoteLayout = llVoteLayout;
    this.llVoteMonthlyTicketRank = llVoteMonthlyTicketRank;
    this.llVoteRewardGiftRank = llVoteRewardGiftRank;
    this.rankGiftUser = rankGiftUser;
    this.rankTicketUser = rankTicketUser;
    this.tvGiftRankDesc = tvGiftRankDesc;
    this.tvGiftRankNum = tvGiftRankNum;
    this.tvGiftRankUn = tvGiftRankUn;
    this.tvTagToChargeGift = tvTagToChargeGift;
    this.tvTagToChargeTicket = tvTagToChargeTicket;
    this.tvTicketRankDesc = tvTicketRankDesc;
    this.tvTicketRankNum = tvTicketRankNum;
    this.tvTicketRankUn = tvTicketRankUn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewTicketRewardVoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, letting the parent provide layout params, and is added
    // afterwards only when asked. In either case bind sees the layout root itself.
    View root = inflater.inflate(R.layout.view_ticket_reward_vote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTicketRewardVoteBinding bind(@NonNull View rootView) {
    // Each required view's name is recorded before its lookup, so the error names the missing one.
    String missingId;
    // The labeled block lets any failed lookup jump straight to the throw below without nested
    // ifs. Control cannot fall out of the block normally because it ends in a return.
    missingId: {
      missingId = "llVoteLayout";
      LinearLayout llVoteLayout = rootView.findViewById(R.id.ll_vote_layout);
      if (llVoteLayout == null) {
        break missingId;
      }

      missingId = "llVoteMonthlyTicketRank";
      // Lookups run in field order, so when several views are missing only the earliest is
      // reported; with both RelativeLayout containers absent the message names
      // llVoteMonthlyTicketRank.
      RelativeLayout llVoteMonthlyTicketRank = rootView.findViewById(R.id.ll_vote_monthly_ticket_rank);
      if (llVoteMonthlyTicketRank == null) {
        break missingId;
      }

      missingId = "llVoteRewardGiftRank";
      RelativeLayout llVoteRewardGiftRank = rootView.findViewById(R.id.ll_vote_reward_gift_rank);
      if (llVoteRewardGiftRank == null) {
        break missingId;
      }

      missingId = "rankGiftUser";
      // Both portraits share one class but use distinct IDs. Only presence and type are checked
      // here, so IDs swapped in the layout would pass unnoticed.
      RankUserPortraitView rankGiftUser = rootView.findViewById(R.id.rank_gift_user);
      if (rankGiftUser == null) {
        break missingId;
      }

      missingId = "rankTicketUser";
      RankUserPortraitView rankTicketUser = rootView.findViewById(R.id.rank_ticket_user);
      if (rankTicketUser == null) {
        break missingId;
      }

      missingId = "tvGiftRankDesc";
      TextView tvGiftRankDesc = rootView.findViewById(R.id.tv_gift_rank_desc);
      if (tvGiftRankDesc == null) {
        break missingId;
      }

      missingId = "tvGiftRankNum";
      ConcertOneRegularTextView tvGiftRankNum = rootView.findViewById(R.id.tv_gift_rank_num);
      if (tvGiftRankNum == null) {
        break missingId;
      }

      missingId = "tvGiftRankUn";
      TextView tvGiftRankUn = rootView.findViewById(R.id.tv_gift_rank_un);
      if (tvGiftRankUn == null) {
        break missingId;
      }

      missingId = "tvTagToChargeGift";
      AcgDrawableTextView tvTagToChargeGift = rootView.findViewById(R.id.tv_tag_to_charge_gift);
      if (tvTagToChargeGift == null) {
        break missingId;
      }

      missingId = "tvTagToChargeTicket";
      AcgDrawableTextView tvTagToChargeTicket = rootView.findViewById(R.id.tv_tag_to_charge_ticket);
      if (tvTagToChargeTicket == null) {
        break missingId;
      }

      missingId = "tvTicketRankDesc";
      TextView tvTicketRankDesc = rootView.findViewById(R.id.tv_ticket_rank_desc);
      if (tvTicketRankDesc == null) {
        break missingId;
      }

      missingId = "tvTicketRankNum";
      ConcertOneRegularTextView tvTicketRankNum = rootView.findViewById(R.id.tv_ticket_rank_num);
      if (tvTicketRankNum == null) {
        break missingId;
      }

      missingId = "tvTicketRankUn";
      TextView tvTicketRankUn = rootView.findViewById(R.id.tv_ticket_rank_un);
      if (tvTicketRankUn == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, matching the type getRoot
      // declares.
      return new ViewTicketRewardVoteBinding((LinearLayout) rootView, llVoteLayout,
          llVoteMonthlyTicketRank, llVoteRewardGiftRank, rankGiftUser, rankTicketUser, tvGiftRankDesc,
          tvGiftRankNum, tvGiftRankUn, tvTagToChargeGift, tvTagToChargeTicket, tvTicketRankDesc,
          tvTicketRankNum, tvTicketRankUn);
    }
    // missingId is assigned before every lookup, so whichever break led here, the message carries
    // a view name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

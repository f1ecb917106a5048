/*
 * Shows a comic's gift rank and monthly-ticket rank side by side, each with up to three avatar
 * icons, and opens the ticket-gift screen when either row is tapped. The host sets the comic id
 * and title, then pushes rank beans and icon lists. For ranks 1 to 100 the rank setters produce
 * "NO.n" text; anything else gets the unranked text. The setters also switch which of two text
 * views is visible. Tap handlers read comicId and comicTitle at click time, so values set after
 * construction still reach the launched activity.
 */
package com.iqiyi.acg.comic.cdetail.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.iqiyi.acg.comic.databinding.ViewTicketRewardVoteBinding;
import com.iqiyi.acg.comic.ticket.TicketGiftActivity;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.ticket.FansGfitRankDetailInfo;
import com.iqiyi.dataloader.beans.ticket.FansTicketListInfo;
import com.iqiyi.dataloader.beans.ticket.FansTicketRankDetailInfo;

import java.util.List;

public class GiftAndTicketVoteView extends LinearLayout {

    private Context context;
    private ViewTicketRewardVoteBinding binding;

    private String comicId;
    private String comicTitle;

    public GiftAndTicketVoteView(Context context) {
        this(context, null);
    }

    public GiftAndTicketVoteView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftAndTicketVoteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        binding = ViewTicketRewardVoteBinding.inflate(LayoutInflater.from(context), this, true);

        // Clipping is disabled so children may draw outside this view's padding and bounds.
        setClipToPadding(false);
        setClipChildren(false);

        // Position 0 marks the gift row and 1 the monthly-ticket row; the value travels as the
        // "position" extra.
        bindPositionClick(binding.llVoteRewardGiftRank, 0);
        bindPositionClick(binding.llVoteMonthlyTicketRank, 1);
    }


    /**
     * Ticket-rank counterpart of showRank: exactly one of the numbered or unranked views is
     * visible afterwards.
     */
    private void setRankText(boolean topHundred, String s) {
        if (topHundred) {
            binding.tvTicketRankNum.setText(s);
            binding.tvTicketRankNum.setVisibility(VISIBLE);
            binding.tvTicketRankUn.setVisibility(GONE);
        } else {
            binding.tvTicketRankUn.setText(s);
            binding.tvTicketRankUn.setVisibility(VISIBLE);
            binding.tvTicketRankNum.setVisibility(GONE);
        }
    }


    public ViewTicketRewardVoteBinding getBinding() {
        return binding;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public void setComicTitle(String comicTitle) {
        this.comicTitle = comicTitle;
    }

    private void bindPositionClick(View giftText, int position) {
        giftText.setOnClickListener(view -> {
            Intent intent = new Intent(context, TicketGiftActivity.class);
            intent.putExtra("mComicId", comicId);
            intent.putExtra("comicTitle", comicTitle);
            intent.putExtra("position", position);

            context.startActivity(intent);
        });
    }

    /**
     * The rank arrives as a string and is parsed. "37" gives "NO.37". "0", "150", a non-numeric
     * value or null all fall to the unranked text, since Integer.parseInt throws
     * NumberFormatException for null as well.
     */
    public void setRewardRank(FansGfitRankDetailInfo rewardRank) {
        AcgLog2.verboseObject("voteView reward: " + rewardRank.toString());
        String rankText;
        boolean topHundred;
        try {
            String userRank = rewardRank.rank;
            int rank = Integer.parseInt(userRank);
            if (rank >= 1 && rank <= 100) {
                if (rank == 1) {
                    rankText = "NO.1";
                } else {
                    rankText = String.format("NO.%d", rank);
                }
                topHundred = true;
            } else {
                rankText = "暂未上榜";
                topHundred = false;
            }
        } catch (NumberFormatException e) {
            rankText = "暂未上榜";
            topHundred = false;
        }
        showRank(topHundred, rankText);
    }

    /**
     * Exactly one of the two gift-rank text views is visible afterwards, and it is the one that
     * receives the text.
     */
    private void showRank(boolean topHundred, String s) {
        if (topHundred) {
            binding.tvGiftRankNum.setVisibility(VISIBLE);
            binding.tvGiftRankUn.setVisibility(GONE);
            binding.tvGiftRankNum.setText(s);
        } else {
            binding.tvGiftRankNum.setVisibility(GONE);
            binding.tvGiftRankUn.setVisibility(VISIBLE);
            binding.tvGiftRankUn.setText(s);
        }
    }

    /**
     * Unlike the gift rank, this rank is already an int, so no parsing can fail. The 1..100 range
     * works the same way.
     */
    public void setTicketRank(FansTicketRankDetailInfo ticketRank) {
        AcgLog2.verboseObject("voteView ticket: " + ticketRank.toString());
        boolean topHundred;
        String rankText;

        int comicRank = ticketRank.getComicRank();
        if (comicRank < 1 || comicRank > 100) {
            topHundred = false;
            rankText = "暂未上榜";
        } else {
            topHundred = true;
            if (comicRank == 1) {
                rankText = "NO.1";
            } else {
                rankText = String.format("NO.%d", comicRank);
            }
        }
        setRankText(topHundred, rankText);
    }

    /**
     * Icons come from at most the first three entries. Slots beyond the list size, or every slot
     * for a null or empty list, are passed as empty strings; two entries, for example, leave url3
     * empty. A true isCurrentTab fills the ticket row, and false fills the gift row.
     */
    public void setTicketIcons(List<FansTicketListInfo> ticketListInfos, boolean isCurrentTab) {
        String url1 = "", url2 = "", url3 = "";
        if (!CollectionUtils.isEmpty(ticketListInfos)) {
            for (int index = 0; index < Math.min(ticketListInfos.size(), 3); index++) {
                FansTicketListInfo listInfo = ticketListInfos.get(index);
                if (index == 0) {
                    url1 = listInfo.getIcon();
                } else if (index == 1) {
                    url2 = listInfo.getIcon();
                } else if (index == 2) {
                    url3 = listInfo.getIcon();
                }
            }
        }

        if (isCurrentTab) {
            binding.rankTicketUser.setData(url1, url2, url3);
        } else {
            binding.rankGiftUser.setData(url1, url2, url3);
        }
    }

}

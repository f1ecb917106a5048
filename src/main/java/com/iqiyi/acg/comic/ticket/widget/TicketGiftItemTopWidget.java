/*
 * Draws one podium card of a fan ranking: an avatar with a frame, an optional auth badge, a
 * nickname and a count line over a background chosen by rank level. setLevel and setType mostly
 * store values (setLevel also reshapes the level-1 layout), and setData reads both to choose
 * drawables and text, so they must be set before setData. A null entry shows the placeholder
 * artwork for the level with empty text; otherwise the avatar, badge, name and a count formatted
 * by type are filled in.
 */
package com.iqiyi.acg.comic.ticket.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.iqiyi.acg.basewidget.AuthTypeUtils;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.commonwidget.MineAvatarView2;
import com.iqiyi.dataloader.beans.ticket.FansTicketListInfo;

public class TicketGiftItemTopWidget extends ConstraintLayout {

    private Guideline guidelineStart1;
    private Guideline guidelineStart2;
    private Guideline guidelineEnd1;
    private Guideline guidelineEnd2;

    private View bottomLayout;
    private TextView nameView;
    private TextView contentView;
    private View tagView;

    private View coverLayout;
    private MineAvatarView2 avatarView;
    private View frameView;
    private View coverTag;

    private View bgLayout;

    /**
     * Last entry passed to setData; null means the placeholder state is showing.
     */
    private FansTicketListInfo ticketInfo;
    /**
     * 1 selects the month-ticket count and the type-1 level-1 background; any other value uses the
     * tips count and the type-0 background.
     */
    private int type;
    /**
     * Levels 1 and 2 have their own drawables; every other value, including the default 0, falls
     * to the third-place artwork.
     */
    private int level;

    public TicketGiftItemTopWidget(@NonNull Context context) {
        this(context, null);
    }

    public TicketGiftItemTopWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_one_ticket_gift_top_layout, this, true);
        initViews();
    }

    private void initViews() {
        guidelineStart1 = findViewById(R.id.item_one_ticket_gift_guideline_start1);
        guidelineStart2 = findViewById(R.id.item_one_ticket_gift_guideline_start2);
        guidelineEnd1 = findViewById(R.id.item_one_ticket_gift_guideline_end1);
        guidelineEnd2 = findViewById(R.id.item_one_ticket_gift_guideline_end2);

        bottomLayout = findViewById(R.id.item_one_ticket_gift_top_bottom_layout);
        nameView = findViewById(R.id.item_one_ticket_gift_top_bottom_name);
        contentView = findViewById(R.id.item_one_ticket_gift_top_bottom_content);
        tagView = findViewById(R.id.item_one_ticket_gift_top_bottom_tag);

        coverLayout = findViewById(R.id.item_one_ticket_gift_cover_layout);
        avatarView = findViewById(R.id.item_one_ticket_gift_cover_avata);
        frameView = findViewById(R.id.item_one_ticket_gift_cover_frame);
        coverTag = findViewById(R.id.item_one_ticket_gift_cover_tag);

        bgLayout = findViewById(R.id.item_one_ticket_gift_top_bg_layout);

        // The avatar starts with no auth icon and an empty frame; setData later clears both again
        // with null.
        avatarView.setAuthIcon(null);
        avatarView.setIconFrame("");
    }

    /**
     * Placeholder for an unfilled rank: the avatar is hidden but keeps its space (INVISIBLE), and
     * the frame and bottom background switch to the no-user drawables for the level.
     */
    private void showEmptyState() {
        if (level == 1) {
            avatarView.setVisibility(INVISIBLE);
            frameView.setBackgroundResource(R.drawable.bg_ticket_gift_top_item_head_nouser1);
            if (type == 1) {
                bottomLayout.setBackgroundResource(R.drawable.bg_ticket_gift_top_item_nouser_1);
            } else {
                bottomLayout.setBackgroundResource(R.drawable.bg_ticket_gift_top_item_nouser_0);
            }

        } else if (level == 2) {
            avatarView.setVisibility(INVISIBLE);
            frameView.setBackgroundResource(R.drawable.bg_ticket_gift_top_item_head_nouser2);
            bottomLayout.setBackgroundResource(R.drawable.bg_ticket_gift_top_item_nouser_2);

        } else {
            avatarView.setVisibility(INVISIBLE);
            frameView.setBackgroundResource(R.drawable.bg_ticket_gift_top_item_head_nouser3);
            bottomLayout.setBackgroundResource(R.drawable.bg_ticket_gift_top_item_nouser_3);
        }

        // Clears text and badges left by an earlier entry so they don't linger on an empty slot.
        coverTag.setVisibility(GONE);
        tagView.setVisibility(GONE);
        nameView.setText("");
        contentView.setText("");
    }

    /**
     * Only level 1 shows tagView, and only level 1 varies its bottom background by type; name,
     * count and badge are filled by setData, not here.
     */
    private void showUserState() {
        if (level == 1) {
            avatarView.setVisibility(VISIBLE);
            frameView.setBackgroundResource(R.drawable.bg_ticket_gift_top_item_head_1);

            if (type == 1) {
                bottomLayout.setBackgroundResource(R.drawable.bg_ticket_gift_top_item_1);
            } else {
                bottomLayout.setBackgroundResource(R.drawable.bg_ticket_gift_top_item_0);
            }
            tagView.setVisibility(VISIBLE);

        } else if (level == 2) {
            avatarView.setVisibility(VISIBLE);
            frameView.setBackgroundResource(R.drawable.bg_ticket_gift_top_item_head_2);
            bottomLayout.setBackgroundResource(R.drawable.bg_ticket_gift_top_item_2);
            tagView.setVisibility(GONE);

        } else {
            avatarView.setVisibility(VISIBLE);
            frameView.setBackgroundResource(R.drawable.bg_ticket_gift_top_item_head_3);
            bottomLayout.setBackgroundResource(R.drawable.bg_ticket_gift_top_item_3);
            tagView.setVisibility(GONE);
        }
    }

    public void setData(FansTicketListInfo ticketInfo) {
        this.ticketInfo = ticketInfo;
        if (this.ticketInfo == null) {
            showEmptyState();
            return ;
        }

        showUserState();
        avatarView.setVisibility(VISIBLE);

        avatarView.setImageURIOld(this.ticketInfo.getIcon());
        avatarView.setIconFrame(null);
        avatarView.setAuthIcon(null);

        // The badge drawable comes from the entry's auth type; when AuthTypeUtils returns null the
        // badge is hidden, so an older one isn't kept.
        Drawable drawable = AuthTypeUtils.getAuthIcon(getContext(), this.ticketInfo.getAuthType());
        if (drawable != null) {
            coverTag.setVisibility(VISIBLE);
            coverTag.setBackground(drawable);
        } else {
            coverTag.setVisibility(GONE);
        }

        nameView.setText(this.ticketInfo.getNickName());
        // For type 1 the month-ticket total is formatted with two decimals; otherwise the tips
        // total uses formatCountString. A fixed unit suffix is appended in both cases.
        if (type == 1) {
            contentView.setText(CountFormatUtils.formatCountTwoDecimals(this.ticketInfo.getTotalMonthTicketCount()) + "张月票");
        } else {
            contentView.setText(CountFormatUtils.formatCountString(this.ticketInfo.getTotalTips()) + "粉丝值");
        }
    }

    public void setLevel(int level) {
        this.level = level;
        // Only level 1 edits layout params: a 200:322 background, a cover narrowed to the inner
        // start2/end2 guidelines at 122:154, and the name moved lower with a 0.75 vertical bias.
        // Other levels keep the XML values, and switching back from level 1 does not restore them.
        if (level == 1) {
            ((LayoutParams)bgLayout.getLayoutParams()).dimensionRatio = "200:322";


            ((LayoutParams)coverLayout.getLayoutParams()).endToEnd = R.id.item_one_ticket_gift_guideline_end2;
            ((LayoutParams)coverLayout.getLayoutParams()).startToStart = R.id.item_one_ticket_gift_guideline_start2;
            ((LayoutParams)coverLayout.getLayoutParams()).dimensionRatio = "122:154";

            ((LayoutParams)nameView.getLayoutParams()).verticalBias = 0.75f;
        }
    }

    /**
     * Stored only; it takes effect on the next setData call.
     */
    public void setType(int type) {
        this.type = type;
    }
}

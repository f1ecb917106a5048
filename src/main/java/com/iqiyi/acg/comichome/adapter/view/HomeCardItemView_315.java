/*
 * A home card for a post that shows a title, a truncated brief, the author's name and avatar, and
 * an optional album source line. The inner content view's width is fixed once at construction to
 * the screen width minus the outer padding on both sides. setBrief measures the text against the
 * screen width minus three paddings on each side to decide where to cut. bindData sets the brief's
 * max lines before calling setBrief, which reads them back.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.dataloader.beans.community.FeedUserBean;

public class HomeCardItemView_315 extends RelativeLayout {
    private SimpleDraweeView userAvatarView;
    private TextView titleView;
    private TextView userNameView;
    private TextView fromView;
    private TextView briefView;
    private TextView albumNameView;

    public HomeCardItemView_315(Context context) {
        this(context,null);
    }

    public HomeCardItemView_315(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_315(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_item_315, this);
        titleView = findViewById(R.id.title);
        briefView = findViewById(R.id.brief);
        userNameView = findViewById(R.id.user_name);
        fromView = findViewById(R.id.from);
        albumNameView = findViewById(R.id.album_name);
        userAvatarView = findViewById(R.id.user_avatar);

        setContentWidth(context);
    }

    /**
     * For example, a 1080px screen with 16px outer padding gives a content width of 1048px. The
     * cast assumes the content view sits directly in this RelativeLayout.
     */
    private void setContentWidth(Context context) {
        int paddingPixel = getResources().getDimensionPixelSize(R.dimen.home_ugc_315_card_outer_padding);
        int width = DisplayUtils.getScreenWidth(context) - 2* paddingPixel;
        View contentView = findViewById(R.id.content);
        RelativeLayout.LayoutParams params = (LayoutParams) contentView.getLayoutParams();
        params.width = width;
        contentView.setLayoutParams(params);
    }
    /**
     * The text width subtracts the outer padding, inner margin and inner padding on each side.
     * When the text needs more than max lines, lineEnd is the last index on the last allowed line.
     * A double newline there keeps the text up to that point; otherwise four characters are
     * dropped, so lineEnd 39 keeps indexes 0 to 34, before the ellipsis and a two-character label
     * are added.
     */
    private void setBrief(String description) {
        TextPaint paint = briefView.getPaint();
        int maxLine = briefView.getMaxLines();
        int padding = getResources().getDimensionPixelSize(R.dimen.home_ugc_315_card_outer_padding)
                + getResources().getDimensionPixelSize(R.dimen.home_ugc_315_card_inner_margin)
                + getResources().getDimensionPixelSize(R.dimen.home_ugc_315_card_inner_padding);
        int width = DisplayUtils.getScreenWidth(getContext()) - 2 * padding;
        Layout staticLayout = new StaticLayout(description, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        if (staticLayout.getLineCount() > maxLine) {
            int lineEnd = staticLayout.getLineStart(maxLine) - 1;
            String original;
            if (description.charAt(lineEnd) == '\n' && description.charAt(lineEnd - 1) == '\n') {
                original = description.substring(0, lineEnd) + "...全文";
            } else {
                if (lineEnd > 0 && description.length() > lineEnd - 4) {
                    description = description.substring(0, Math.max(0, lineEnd - 4));
                }
                original = description + "...全文";
            }
            int n = original.length();
            SpannableString spannableString = new SpannableString(original);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#8A61FF"))
                    , n - 2, n, 33);
            briefView.setText(spannableString);
        } else {
            briefView.setText(description);
        }
    }

    /**
     * A card without a title gives the brief four lines and one with a title gives it three. This
     * is set first because setBrief reads getMaxLines to decide on truncation.
     */
    public void bindData(CHCardBean.PageBodyBean.BlockDataBean blockData) {
        if (TextUtils.isEmpty(blockData.title)) {
            titleView.setVisibility(GONE);
            briefView.setMaxLines(4);
        }else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(blockData.title);
            briefView.setMaxLines(3);
        }
        setBrief(blockData.description);
        FeedUserBean user = blockData.user;
        // With no user, the name and avatar are cleared.
        if(user != null){
            userNameView.setText(user.nickName);
            userAvatarView.setImageURI(blockData.user.icon);
        } else {
            userNameView.setText("");
            userAvatarView.setImageURI((String) null);
        }
        // fromView and albumNameView are shown or hidden together, based only on albumTitle.
        if(TextUtils.isEmpty(blockData.albumTitle)){
            fromView.setVisibility(GONE);
            albumNameView.setVisibility(GONE);
        }else {
            fromView.setVisibility(VISIBLE);
            albumNameView.setVisibility(VISIBLE);
            albumNameView.setText(blockData.albumTitle);
        }

    }
}

/*
 * Shows up to three ranked entries, each with an avatar, a nickname and a count line, in one
 * inflated layout filled from RankList items. Every constructor inflates and styles the rows once
 * through initViews. After that, setData can be called again and again to show, hide and refill
 * each slot. A null entry hides its slot, so passing fewer than three entries leaves the missing
 * slots gone.
 */
package com.velreren.zt.live.room.liveroom.tab.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.RankList;
import com.velreren.zt.live.room.utils.ImageLoader;
import com.velreren.zt.live.room.utils.NumberFormatUtils;
import com.velreren.zt.live.room.utils.ViewUtils2;

public class RankInRankView extends LinearLayout {

    /**
     * Each slot's visibility is switched on its container rather than on its inner views, so
     * hiding a slot hides its avatar, nickname and desc together.
     */
    private View firstContainer;
    private SimpleDraweeView firstAvatar;
    private TextView firstNickname;
    private TextView firstDesc;


    private View secondContainer;
    private SimpleDraweeView secondAvatar;
    private TextView secondNickname;
    private TextView secondDesc;


    private View thirdContainer;
    private SimpleDraweeView thirdAvatar;
    private TextView thirdNickname;
    private TextView thirdDesc;


    public RankInRankView(Context context) {
        super(context);
        initViews();
    }

    public RankInRankView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RankInRankView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Must run once before setData, because it assigns every view field that setData dereferences.
     */
    public void initViews() {
        // attachToRoot is true, so the inflated rows become children of this LinearLayout; that is
        // why findViewById on this finds them straight after.
        LayoutInflater.from(getContext()).inflate(R.layout.zt_layout_rank_in_rank, this, true);
        firstContainer = findViewById(R.id.first_container);
        firstAvatar = findViewById(R.id.iv_anchor_first);
        // A placeholder head image is shown until setData loads a real icon; setData also uses the
        // same drawable as its fallback.
        ImageLoader.loadResourceImage(firstAvatar, R.drawable.zt_ic_default_head);
        firstNickname = findViewById(R.id.tv_nickname_first);
        firstDesc = findViewById(R.id.tv_desc_first);

        secondContainer = findViewById(R.id.second_container);
        secondAvatar = findViewById(R.id.iv_anchor_second);
        ImageLoader.loadResourceImage(secondAvatar, R.drawable.zt_ic_default_head);
        secondNickname = findViewById(R.id.tv_nickname_second);
        secondDesc = findViewById(R.id.tv_desc_second);

        thirdContainer = findViewById(R.id.third_container);
        thirdAvatar = findViewById(R.id.iv_anchor_third);
        ImageLoader.loadResourceImage(thirdAvatar, R.drawable.zt_ic_default_head);
        thirdNickname = findViewById(R.id.tv_nickname_third);
        thirdDesc = findViewById(R.id.tv_desc_third);

        // Background and text styles are applied only here, so setData refills content without
        // restyling.
        ViewUtils2.applyBackground(this, 0.0F);
        ViewUtils2.applyTitleStyle(firstNickname);
        ViewUtils2.applyTitleStyle(secondNickname);
        ViewUtils2.applyTitleStyle(thirdNickname);

        ViewUtils2.applyContentStyle(firstDesc);
        ViewUtils2.applyContentStyle(secondDesc);
        ViewUtils2.applyContentStyle(thirdDesc);
    }


    /**
     * All three slots follow the same rule. A null entry hides the slot's container. Otherwise the
     * container is made visible again, so a slot hidden by an earlier call can return, and its
     * avatar, nickname and count line are filled. For example, setData(a, b, null, u) shows two
     * rows and hides the third.
     */
    public void setData(RankList first, RankList second, RankList third, String unit) {

        if ( first == null){
            firstContainer.setVisibility(GONE);
        } else {
            firstContainer.setVisibility(VISIBLE);
            ImageLoader.loadImageWithDefault(firstAvatar, first.getIcon(), R.drawable.zt_ic_default_head);
            firstNickname.setText(first.getNickname());
            // The formatted total and the caller's unit are both passed as arguments to the count
            // line's format call.
            firstDesc.setText(String.format("", NumberFormatUtils.formatCount(getContext(), first.getTotalValue()), unit));
        }

        if ( second == null){
            secondContainer.setVisibility(GONE);
        } else {
            secondContainer.setVisibility(VISIBLE);
            ImageLoader.loadImageWithDefault(secondAvatar, second.getIcon(), R.drawable.zt_ic_default_head);
            secondNickname.setText(second.getNickname());
            secondDesc.setText(String.format("", NumberFormatUtils.formatCount(getContext(), second.getTotalValue()), unit));
        }

        if ( third == null){
            thirdContainer.setVisibility(GONE);
        } else {
            thirdContainer.setVisibility(VISIBLE);
            ImageLoader.loadImageWithDefault(thirdAvatar, third.getIcon(), R.drawable.zt_ic_default_head);
            thirdNickname.setText(third.getNickname());
            thirdDesc.setText(String.format("", NumberFormatUtils.formatCount(getContext(), third.getTotalValue()), unit));
        }

    }
}

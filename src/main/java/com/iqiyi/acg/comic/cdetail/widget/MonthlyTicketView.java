/*
 * Shows a comic's monthly-ticket panel with a vote area, up to three fan avatars and the comic's
 * rank. Every constructor ends in initView, which inflates the layout once and caches the child
 * views that the two setters later update. The vote area's click handler reads comicId only when
 * tapped, so setComicId must run before the first tap or the activity gets a null extra.
 * setFansList switches between the avatar row and callLayout depending on whether the list is
 * empty, and setComicRank formats the rank or shows a placeholder.
 */
package com.iqiyi.acg.comic.cdetail.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.ticket.MonthlyTicketActivity;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.dataloader.beans.ticket.FansTicketListInfo;
import com.iqiyi.dataloader.beans.ticket.FansTicketRankDetailInfo;

import java.util.List;

public class MonthlyTicketView extends LinearLayout {
    private LinearLayout voteLayout;
    private LinearLayout fansLayout;
    private TextView callLayout;

    private RelativeLayout rank1Layout;
    private RelativeLayout rank2Layout;
    private RelativeLayout rank3Layout;
    private SimpleDraweeView icon1;
    private SimpleDraweeView icon2;
    private SimpleDraweeView icon3;
    private TextView rankNumView;

    private String comicId;

    /**
     * Delegates through the two-argument constructor to the three-argument one, so initView runs
     * exactly once whichever constructor is used.
     */
    public MonthlyTicketView(Context context) {
        this(context, null);
    }

    private void initView(Context context)
    {
        setClipToPadding(false);
        setClipChildren(false);
        // Inflates into this view itself, which is why the findViewById calls below find the
        // layout's children.
        LayoutInflater.from(context).inflate(R.layout.view_monthly_ticket, this);
        voteLayout = findViewById(R.id.view_vote_layout);
        fansLayout = findViewById(R.id.view_fans_layout);
        callLayout = findViewById(R.id.view_call_layout);
        rank1Layout = findViewById(R.id.view_rank_1);
        rank2Layout = findViewById(R.id.view_rank_2);
        rank3Layout = findViewById(R.id.view_rank_3);
        rankNumView = findViewById(R.id.view_num);
        icon1 = findViewById(R.id.view_icon_1);
        icon2 = findViewById(R.id.view_icon_2);
        icon3 = findViewById(R.id.view_icon_3);

        // The lambda captures the constructor's context and reads the comicId field on each click,
        // so a later setComicId takes effect without registering the listener again.
        voteLayout.setOnClickListener(v -> {
            Intent intent =  new Intent(context, MonthlyTicketActivity.class);
            intent.putExtra("mComicId", comicId);
            context.startActivity(intent);
        });

    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public MonthlyTicketView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MonthlyTicketView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setFansList(List<FansTicketListInfo> fansInfo)
    {
        // An empty list hides the avatar row and shows callLayout, and the early return skips the
        // per-slot work below.
        if (fansInfo.isEmpty())
        {
            if(fansLayout != null){
                fansLayout.setVisibility(GONE);
                callLayout.setVisibility(VISIBLE);
            }
            return;
        }
        if (fansLayout!=null)
        {
            fansLayout.setVisibility(VISIBLE);
            callLayout.setVisibility(GONE);
        }
        // A slot is filled only when its entry exists, is non-null and has a non-empty icon URL;
        // for example, a two-item list fills slots 1 and 2 and hides slot 3 through the size check
        // further down.
        if(fansInfo.size() > 0 && icon1 != null && fansInfo.get(0)!=null && !TextUtils.isEmpty(fansInfo.get(0).getIcon())){
            icon1.setImageURI(fansInfo.get(0).getIcon());
            icon1.setVisibility(VISIBLE);
            rank1Layout.setVisibility(VISIBLE);
        }

        if(fansInfo.size() > 1 && icon2 != null && fansInfo.get(1)!=null && !TextUtils.isEmpty(fansInfo.get(1).getIcon())){
            icon2.setImageURI(fansInfo.get(1).getIcon());
            icon2.setVisibility(VISIBLE);
            rank2Layout.setVisibility(VISIBLE);
        } else if (fansInfo.size() <= 1 && rank2Layout != null) {
            rank2Layout.setVisibility(GONE);
        }

        if(fansInfo.size() > 2 && icon3 != null && fansInfo.get(2)!=null && !TextUtils.isEmpty(fansInfo.get(2).getIcon())){
            icon3.setImageURI(fansInfo.get(2).getIcon());
            icon3.setVisibility(VISIBLE);
            rank3Layout.setVisibility(VISIBLE);
        } else if (fansInfo.size() <= 2 && rank3Layout != null) {
            rank3Layout.setVisibility(GONE);
        }


    }


    /**
     * Rank 0 and any rank above 100 both show "--", while rank 7, for example, shows "NO.7"; the
     * numeral typeface comes from the shared TypeFaceHelper instance.
     */
    @SuppressLint("SetTextI18n")
    public void setComicRank(FansTicketRankDetailInfo rankInfo){

        Typeface mTypeface = TypeFaceHelper.getInstance().getTypeface();
        rankNumView.setTypeface(mTypeface);

        if (rankNumView != null){
        if(rankInfo.getComicRank() == 0){
            rankNumView.setText("--");
        }else{
            if(rankInfo.getComicRank() > 100){
                rankNumView.setText("--");
            }else{
                rankNumView.setText("NO." + rankInfo.getComicRank());
            }
        }
        }

    }

}

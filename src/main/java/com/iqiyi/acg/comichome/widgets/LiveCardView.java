/*
 * Inflates a live-stream card layout and fills it from a block data bean: the poster image and
 * title on every bind, then one of two view-count displays chosen by the bean's business code. All
 * three constructors call initView, which has to run before bindData because bindData uses the
 * child views it looks up.
 */
package com.iqiyi.acg.comichome.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.CHCardBean;

public class LiveCardView extends FrameLayout {
    private SimpleDraweeView posterView;
    private ViewGroup countLayout;
    private ImageView tagIcon;
    private TextView countChildView;
    private TextView countView;
    private TextView titleView;

    public LiveCardView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public LiveCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Attaches the layout directly to this FrameLayout (attachToRoot true), so findViewById on
     * this view finds the card's children; an id missing from the layout would leave its field
     * null and bindData would then throw.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_view_card_live, this, true);
        posterView = findViewById(R.id.iv_poster_live_card);
        countLayout = findViewById(R.id.layout_count_live_card);
        tagIcon = findViewById(R.id.iv_tag_live_card);
        countChildView = findViewById(R.id.tv_count_child_live_card);
        countView = findViewById(R.id.tv_count_live_card);
        titleView = findViewById(R.id.tv_title_live_card);
    }

    /**
     * 为控件绑定数据
     *
     * @param bean 需要绑定的数据
     */
    public void bindData(CHCardBean.PageBodyBean.BlockDataBean bean) {
        // A null bean returns early, so every view keeps what the previous bind put in it.
        if (bean == null) {
            return;
        }
        //设置海报
        posterView.setImageURI(bean.image);
        //设置标题
        titleView.setText(bean.title);

        // Only codes 8 and 10 touch the count views; for any other code their visibility and text
        // stay as the previous bind left them. Code 8 shows the plain count text and hides the
        // tagged count layout.
        if (bean.business == 8) {
            countLayout.setVisibility(GONE);
            countView.setVisibility(VISIBLE);
            countView.setText(bean.viewCount);
        } else if (bean.business == 10) {
            //当前是VTuber
            countView.setVisibility(GONE);
            countLayout.setVisibility(VISIBLE);
            // A null or empty view count picks the idle tag drawable and hides the count text, so
            // no blank label is shown next to the tag.
            if (TextUtils.isEmpty(bean.viewCount)) {
                //没有人观看
                tagIcon.setImageResource(R.drawable.home_tag_live0_card_vtuber);
                countChildView.setVisibility(GONE);
            } else {
                //有人观看
                tagIcon.setImageResource(R.drawable.home_tag_live_card_vtuber);
                countChildView.setText(bean.viewCount);
                countChildView.setVisibility(VISIBLE);
            }
        }
    }
}

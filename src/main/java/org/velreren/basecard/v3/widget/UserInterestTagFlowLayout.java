/*
 * Shows a dismissible card of interest tags: setTagFlowEntity fills the title and splits a
 * comma-separated tag string into entities for a TagFlowLayout adapter. The adapter calls
 * selectAnimation and unSelectAnimation, which enable or disable the submit button and switch its
 * rounded background between dim and opaque. Pressing submit joins the selected tags, URL-encodes
 * them into the static tagsStr, reports them through the UserInterestListener and shows a toast,
 * while close reports a dismissal. Both buttons first call deleteCard, which notifies the listener
 * and resets two stored show counters.
 */
package org.velreren.basecard.v3.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.adapter.UserInterestTagAdapter;
import org.velreren.basecard.v3.adapter.UserInterestTagAdapter.SelectAnimationListener;
import org.velreren.basecard.v3.adapter.UserInterestTagAdapter.TagEntity;
import org.velreren.basecard.v3.utils.CardScrollHelper;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.basecore.widget.flowlayout.TagFlowLayout;
import org.velreren.card.v3.R;

public class UserInterestTagFlowLayout extends FrameLayout implements SelectAnimationListener {


    /**
     * The submit button's background, changed in place between the dim and opaque states.
     */
    private GradientDrawable gradientDrawable;
    private AbsRowModel mAbsRowModel;
    private ValueAnimator selectValueAnimator;
    private ValueAnimator unSelectValueAnimator;
    private RowViewHolder mRowViewHolder;

    public static class TagFlowCardEntity {
        public String pbStr;
        public String titleIcon;
        public String title;
        public String tags;
    }

    public interface UserInterestListener {
        void onClickAction(boolean isUserChoose, View view, String tags);

        void onDeleteCard(View view);

        void onChooseTag(boolean isFocus,View view, String tag);
    }

    public void setListener(UserInterestListener listener) {
        this.listener = listener;
    }

    private UserInterestListener listener;

    private static final String TAG = "UserInterestTagLayout";
    private Context mContext;
    private SimpleDraweeView titleIcon;
    private TextView titieText;
    private TagFlowLayout tagFlowLayout;
    private ImageView closeBtn;
    private TextView submitBtn;
    private TagFlowCardEntity tagFlowEntity;
    private UserInterestTagAdapter tagAdapter;
    /**
     * Static, so the last submitted value is shared by every instance of this card.
     */
    public static String tagsStr;

    public UserInterestTagFlowLayout(Context context) {
        this(context, null);
    }

    public UserInterestTagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public UserInterestTagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        inflate(mContext, R.layout.card_custom_user_interest_tag_flow, this);

        titleIcon = (SimpleDraweeView) findViewById(R.id.tag_flow_title_icon);
        titieText = (TextView) findViewById(R.id.tag_flow_title);
        closeBtn = (ImageView) findViewById(R.id.tag_flow_close_icon);
        submitBtn = (TextView) findViewById(R.id.tag_flow_submit_btn);
        gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#23D41e"));
        gradientDrawable.setCornerRadius(UIUtils.dip2px(30.0F));
        gradientDrawable.setAlpha(77);
        submitBtn.setBackgroundDrawable(gradientDrawable);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.tag_flow_layout);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteCard(closeBtn);
                // The preference and the callback run only after setTagFlowEntity has built an
                // adapter, while deleteCard above runs in every case.
                if (tagAdapter != null) {
                    SharedPreferencesFactory.set(getContext(), "view_point_tag_card_close", 1);
                    if (listener != null) {
                        listener.onClickAction(false, closeBtn, "");
                    }
                }
            }
        });
        submitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteCard(submitBtn);
                if (tagAdapter != null) {
                    SharedPreferencesFactory.set(getContext(), "view_point_tag_card_choose", 1);//点击选择代表用户“选择”过
                    // Refreshes tagsStr before the listener reads it below.
                    tagEntityList2Str(tagAdapter.getSelectedList());
                    if (listener != null) {
                        listener.onClickAction(true, submitBtn, tagsStr);
                    }
                    ToastUtils.makeTextByLoaction(getContext(), "兴趣已收到,往下翻翻看", Toast.LENGTH_LONG, Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL).show();
                }
            }
        });
        // Set after the listeners are attached, because setOnClickListener makes a view clickable
        // again; submit stays disabled until selectAnimation runs.
        submitBtn.setClickable(false);


    }

    public void deleteCard(View view) {
        if (listener != null) {
            listener.onDeleteCard(view);
        }
        // Both counters are reset to 0 whichever button dismissed the card.
        SharedPreferencesFactory.set(getContext(), "view_point_page_show_times", 0);
        SharedPreferencesFactory.set(getContext(), "view_point_tag_card_show_times", 0);
    }

    /**
     * Joins the selected texts with commas in SparseArray key order; for example, tags a and b
     * give a,b, which encodes to a%2Cb. An empty selection gives an empty string, and an encoding
     * failure leaves tagsStr at its previous value.
     */
    private void tagEntityList2Str(SparseArray<TagEntity> selectedList) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectedList.size(); i++) {
            builder.append(selectedList.valueAt(i).tagText);
            if (i != selectedList.size() - 1) {
                builder.append(",");
            }
        }
        try {
            tagsStr = URLEncoder.encode(builder.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            CardLog.e("UserInterestTagFlowLayout", e);
        }
    }

    public void setTagFlowEntity(TagFlowCardEntity tagFlowEntity) {

        this.tagFlowEntity = tagFlowEntity;
        // A null entity is stored but leaves the views and any earlier adapter as they were.
        if (tagFlowEntity != null) {
            try {
                titleIcon.setImageURI(tagFlowEntity.titleIcon == null ? null : Uri.parse(tagFlowEntity.titleIcon));
                titieText.setText(tagFlowEntity.title);
                tagAdapter = new UserInterestTagAdapter(mContext, string2EntityList(tagFlowEntity.tags));
                tagFlowLayout.setAdapter(tagAdapter);
                tagAdapter.setAnimationListener(this);
            } catch (Exception e) {
                // Any failure while binding is only logged by its message, so the card can end up
                // partly filled.
                DebugLog.e(TAG, e.getMessage());
            }
        }
    }

    private ArrayList<TagEntity> string2EntityList(String tags) {
        ArrayList<TagEntity> entityList = null;
        // Null or empty input gives an empty list rather than null, so the adapter always receives
        // a list.
        if (TextUtils.isEmpty(tags)) {
            entityList = new ArrayList<>();
        } else {
            try {
                // String.split drops trailing empty pieces, so a,b, yields two tags while a,,b
                // keeps an empty middle tag. Each tag gets its array position as tagIndex and
                // starts unselected.
                String[] tagTextArray = tags.split(",");
                entityList = new ArrayList<>();

                for (int i = 0; i < tagTextArray.length; i++) {
                    TagEntity entity = new TagEntity();
                    entity.isSelected = false;
                    entity.tagIndex = i;
                    entity.tagText = tagTextArray[i];
                    entityList.add(entity);
                }
            } catch (Exception e) {
                CardLog.e(TAG, e);
                entityList = new ArrayList<>();

            }
        }

        return entityList;
    }

    /**
     * 设置RowViewHolder
     */
    public void setRowViewHolder(RowViewHolder rowViewHolder) {
        // selectAnimation reads this holder's adapter, so it must be set before any tag can be
        // selected.
        mRowViewHolder = rowViewHolder;
    }

    /**
     * 设置AbsRowModel
     */
    public void setAbsRowModel(AbsRowModel rowModel) {
        mAbsRowModel = rowModel;
    }

    @Override
    public void selectAnimation() {
        submitBtn.setClickable(true);
        // Full background alpha marks the enabled state; the button itself then fades from 0.3 to
        // fully opaque over 500 ms.
        gradientDrawable.setAlpha(255);
        submitBtn.setAlpha(0.3f);
        submitBtn.setVisibility(View.VISIBLE);
        submitBtn.animate().alpha(1.0f).setDuration(500).start();
        //目标卡片在列表最下面时，将其滚动到可见位置
        CardScrollHelper.cardScrollToPosition(mRowViewHolder, mAbsRowModel, new CardScrollHelper.CardScrollCallback() {
            @Override
            public void onRecyclerView(RecyclerView recyclerView, LinearLayoutManager layoutManager, int firstVisibleItem) {
                //判断最后一个可见item
                int lastPos = layoutManager.findLastVisibleItemPosition();
                // When the last visible item passes the check, the list scrolls to the item before
                // the first visible one, with a top offset of the list height minus this card's
                // height minus 150 px. For example, an 1800 px list and a 600 px card give an
                // offset of 1050.
                if (CardScrollHelper.checkVisibleLastOneItem(mRowViewHolder.getAdapter().getItemModel(lastPos), 197)) {
                    layoutManager.scrollToPositionWithOffset(firstVisibleItem - 1, recyclerView.getHeight() - getHeight() - 150);
                }
            }

            @Override
            public void onListView(ListView listView, int firstVisibleItem) {
                int lastPos = listView.getLastVisiblePosition();
                if (CardScrollHelper.checkVisibleLastOneItem(mRowViewHolder.getAdapter().getItemModel(lastPos), 197)) {
                    // Uses the same offset as the RecyclerView branch, animated over 200 ms.
                    listView.smoothScrollToPositionFromTop(firstVisibleItem - 1, listView.getHeight() - getHeight() - 150, 200);
                }
            }
        });
    }

    @Override
    public void unSelectAnimation() {

        // Restores the dim background set in initView and disables submit; the button's own alpha
        // from selectAnimation is left unchanged.
        gradientDrawable.setCornerRadius(UIUtils.dip2px(30.0F));
        gradientDrawable.setAlpha(77);
        submitBtn.setBackgroundDrawable(gradientDrawable);
        submitBtn.setClickable(false);

    }

    @Override
    public void onChooseTag(boolean isFocus,View view, String userTag) {
        // Forwards the adapter's tag toggle to the listener, which must already be set.
        listener.onChooseTag(isFocus,view,userTag);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (selectValueAnimator != null) {
            selectValueAnimator.end();
        }
        if (unSelectValueAnimator != null) {
            unSelectValueAnimator.end();
        }
    }
}

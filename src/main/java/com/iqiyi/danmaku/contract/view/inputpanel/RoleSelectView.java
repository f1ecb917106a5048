/*
 * Shows a horizontal, selectable strip of role avatars under a title area that can also show a
 * sub-title, a score label and a score, with a loading overlay on top. The host calls showLoading,
 * then setRoles. setRoles hides the overlay, uses isScoreRoleAbsent to choose the simple or score
 * title layout, and hands the list to RoleRecyclerAdapter. Tapping a row never changes the
 * selection by itself. It only reports the tapped avatar, or null and -1 for the already selected
 * row, to the OnRoleChangedListener. The highlighted row changes only through selectRole,
 * clearRoleOnSend or resetRole, which set the adapter's mSelectedIndex and rebind every row.
 */
package com.iqiyi.danmaku.contract.view.inputpanel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.contract.model.bean.CondType;
import com.iqiyi.danmaku.danmaku.model.AvatarOfTvs;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.PassportUtils;
import com.velreren.baselib.utils.BaseCollectionUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import java.util.Collection;
import java.util.List;

import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.QiyiDraweeView;

public class RoleSelectView extends RelativeLayout {

    private TextView mainTitle;
    private TextView subTitle;
    private TextView scoreLabel;
    private TextView scoreText;
    private RecyclerView roleRecyclerView;
    private RoleRecyclerAdapter roleAdapter;
    /**
     * Container of the loading spinner; showLoading makes it visible and setRoles hides it again.
     */
    private View loadingLayout;
    private CircleLoadingView loadingView;
    /**
     * Kept as a field so selectRole can ask for the fully visible positions and so smooth scrolls
     * use the slower scroller defined below.
     */
    private SmoothScrollLayoutManager layoutManager;
    private View leftMaskView;
    private View rightMaskView;

    public RoleSelectView(Context context, int style) {
        // The style argument is not passed on; this delegates with null attributes, so initViews
        // still runs on every constructor path.
        this(context, null);
    }

    public RoleSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoleSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // Inflating with this view as the root attaches the layout's children directly, so every
        // findViewById below needs these ids in that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_role_select, this);

        mainTitle = findViewById(R.id.tv_main_title);
        mainTitle.setText(getResources().getString(R.string.title_main_danmaku_role));

        subTitle = findViewById(R.id.tv_sub_title);

        // The score widgets start hidden; setStyle shows them only once a list containing a score
        // role arrives.
        subTitle.setVisibility(GONE);
        scoreLabel = findViewById(R.id.tv_score_label);
        scoreLabel.setVisibility(GONE);
        scoreText = findViewById(R.id.tv_score);
        scoreText.setVisibility(GONE);

        roleRecyclerView = (RecyclerView) findViewById(R.id.vp_role);
        layoutManager = new SmoothScrollLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        roleRecyclerView.setLayoutManager(layoutManager);

        // Adds a 15dp gap to the right of each role except the last one.
        SpacingItemDecoration spaceDecoration = new SpacingItemDecoration(DensityUtils.dpToPx(15.0F));
        roleRecyclerView.addItemDecoration(spaceDecoration);

        roleAdapter = new RoleRecyclerAdapter(getContext());

        // Change animations are turned off so notifyDataSetChanged rebinds rows without a
        // crossfade; onBindViewHolder runs its own alpha and scale animation for the selected row.
        SimpleItemAnimator animator = (SimpleItemAnimator) roleRecyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        roleRecyclerView.setAdapter(roleAdapter);

        loadingLayout = findViewById(R.id.fl_loading);
        loadingView = findViewById(R.id.clv_loading);

        leftMaskView = findViewById(R.id.danmaku_role_recycleview_left_mask_view);
        rightMaskView = findViewById(R.id.danmaku_role_recycleview_right_mask_view);

        // Fades the edge masks as the strip scrolls: reaching the end fades out the mask on that
        // side, and anywhere in between restores both masks. The alpha checks only start an
        // animation from exactly 0 or 1, so a fade already running is not restarted on every
        // scroll callback.
        roleRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dx of 0 counts as a leftward scroll.
                boolean isScrollRight;
                if(dx > 0){
                    isScrollRight = true;
                }else{
                    isScrollRight = false;
                }

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int last = layoutManager.findLastCompletelyVisibleItemPosition();
                int first = layoutManager.findFirstCompletelyVisibleItemPosition();

                // Example with 5 roles: scrolling right while position 4 (count minus one) is
                // fully visible fades the right mask out.
                if(last == layoutManager.getItemCount() - 1 && isScrollRight){
                    // 滑到最右边
                    if(rightMaskView.getAlpha() == 1){
                        rightMaskView.animate()
                                .alpha(0)
                                .setDuration(200)
                                .start();
                    }
                } else if(first == 0 && !isScrollRight){
                    // 滑到最左边
                    if(leftMaskView.getAlpha() == 1){
                        leftMaskView.animate()
                                .alpha(0)
                                .setDuration(200)
                                .start();
                    }
                } else{
                    // 中间
                    if(rightMaskView.getAlpha() == 0){
                        rightMaskView.animate()
                                .alpha(1)
                                .setDuration(200)
                                .start();
                    }
                    if(leftMaskView.getAlpha() == 0){
                        leftMaskView.animate()
                                .alpha(1)
                                .setDuration(200)
                                .start();
                    }
                }
            };
        });
    }

    /**
     * 设置积分相关控件的展示
     *
     * @param simpleTitle 为 true 时表示不存在积分角色，隐藏积分展示
     */
    private void setStyle(boolean simpleTitle) {
        // When simpleTitle is true, sub-title, score label and score are all hidden; otherwise all
        // three are shown.
        if (simpleTitle) {
            subTitle.setVisibility(GONE);
        } else {
            subTitle.setVisibility(VISIBLE);
            subTitle.setText(getResources().getString(R.string.title_sub_danmaku_role));
        }
        scoreLabel.setVisibility(simpleTitle ? GONE : VISIBLE);
        scoreText.setVisibility(simpleTitle ? GONE : VISIBLE);
        // The adapter's setStyle only rebinds the rows; it keeps no style flag of its own.
        if(roleAdapter!=null) {
            roleAdapter.setStyle(simpleTitle);
        }
    }

    /**
     * 显示加载状态
     */
    public void showLoading() {
        // The role list is not hidden here, so the overlay covers whatever list is currently
        // bound.
        loadingLayout.setVisibility(VISIBLE);
        loadingView.setStaticPlay(true);
        loadingView.setAutoAnimation(true);

        // The title goes back to the default text, replacing any VIP title set by selectRole.
        mainTitle.setText(getResources().getString(R.string.title_main_danmaku_role));

        subTitle.setVisibility(GONE);
        scoreLabel.setVisibility(GONE);
        scoreText.setVisibility(GONE);
    }

    public void setOnRoleChangedListener(OnRoleChangedListener listener) {
        if(roleAdapter!=null){
            roleAdapter.setOnRoleChangedListener(listener);
        }
    }

    public void setRoles(List<AvatarOfTvs.AvatarInTvs.Avatar> list) {
        loadingLayout.setVisibility(GONE);
        roleRecyclerView.setVisibility(VISIBLE);
        // The style is chosen from the same list before the adapter receives it. A null or empty
        // list gives the simple title and zero rows.
        setStyle(isScoreRoleAbsent(list));
        roleAdapter.setRoles(list);
        loadingView.clearAnimation();
    }

    public void setScore(long score) {
        // Shown as a plain decimal string, with a minus sign for negative values.
        scoreText.setText(score + "");
    }

    /** Binds the role rows again, keeping the list and the selection. */
    public void refresh() {
        if (roleAdapter != null) {
            roleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 清除选中的角色
     */
    public void clearRoleOnSend(){
        // Resets the title and sets the adapter's selection to -1, so every row rebinds undimmed.
        // The OnRoleChangedListener is not called.
        if(roleAdapter != null){
            mainTitle.setText(R.string.title_main_danmaku_role);
            roleAdapter.onRoleDeleted();
            DanmakuLog.info("[danmaku][avatar]", "delete role on sending.");
        }
    }

    /**
     * 重置角色信息
     */
    public void resetRole(){
        // A null list hides the loading overlay, selects the simple title and leaves the adapter
        // with zero rows. The adapter's selection index is not touched here; clearRoleOnSend
        // resets it.
        setRoles(null);
        DanmakuLog.info("[danmaku][avatar]", "reset role.");
    }

    public static class SmoothScrollLayoutManager extends LinearLayoutManager {
        public SmoothScrollLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Sets the milliseconds per pixel of a smooth scroll. At 480 dpi this gives
                    // about 0.417 ms per pixel, so a 1000 px scroll takes about 417 ms.
                    return 200f / displayMetrics.densityDpi;
                }
            };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }

    /**
     * 选择角色，要求选择的这个角色，要求显示在 recycler view 的完全可见区域
     * 如果需要选择的位置，当前可能处于不可见区域，那么我们自动将其平滑至完全可见
     *
     * @param postion 选中角色的位置
     */
    public void selectRole(int postion, boolean isHighLight) {
        // Aims one row past the target so a neighbour is visible too. Example with 10 roles, fully
        // visible 3 to 6: selecting 3 scrolls to 2, selecting 6 scrolls to 7, selecting 4 scrolls
        // to 4. Position 0 and the last position (9) are never shifted.
        int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        int scrollPosition = postion;
        if (postion <= firstVisiblePosition && postion >= 1) {
            scrollPosition = postion - 1;
        } else if (postion >= lastVisiblePosition && postion < roleAdapter.getItemCount() - 1) {
            scrollPosition = postion + 1;
        }
        roleRecyclerView.smoothScrollToPosition(scrollPosition);


        // The plain title is used unless highlighting is asked for and the VIP type is above 4.
        // Otherwise the formatted title includes "V" plus the type, for example "V6", and the
        // first occurrence of that text gets the VIP colour.
        int vipType = PassportUtils.getVipType();
        String currentVIP = "V" + vipType;
        if (!isHighLight || vipType <= 4) {
            mainTitle.setText(R.string.title_main_danmaku_role);
        } else {
            String mianTitleText = getResources().getString(R.string.danmaku_role_vip_title, currentVIP);
            SpannableString ss = new SpannableString(mianTitleText);
            int render = mianTitleText.indexOf(currentVIP);
            int end = render + currentVIP.length();
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_level_color)), render, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mainTitle.setText(ss);
        }

        if(roleAdapter != null){
            // Updates the highlighted row only; the OnRoleChangedListener is not called from here.
            roleAdapter.changeRole(postion);
            DanmakuLog.info("[danmaku][avatar]", "change role on sending.");
        }
    }

    /**
     * 当前这一期节目的角色中，是否存在积分角色。如果不存在，那么我们展示普通的布局，即“选择角色”即可。
     */
    private boolean isScoreRoleAbsent(List<AvatarOfTvs.AvatarInTvs.Avatar> list) {
        // Returns true for a null or empty list, or when no avatar has the SCORE_ROLE condition.
        // The loop stops at the first score role found.
        boolean noScoreRole = true;
        if (BaseCollectionUtils.isNullOrEmpty((Collection<?>) list)) {
            noScoreRole = true;
        } else {
            for (AvatarOfTvs.AvatarInTvs.Avatar avatar : list) {
                if (avatar.getCond() == CondType.SCORE_ROLE.type()) {
                    noScoreRole = false;
                    break;
                }
            }
        }
        return noScoreRole;
    }

    /**
     * Called from row clicks only, never from selectRole, clearRoleOnSend or resetRole.
     */
    public interface OnRoleChangedListener {
        // 取消选中时 avatar 为 null，postion 为 -1
        void onRoleChanged(AvatarOfTvs.AvatarInTvs.Avatar avatar, int postion);
    }

    /**
     * 角色选择列表的 adapter
     */
    static class RoleRecyclerAdapter extends RecyclerView.Adapter<RoleRecyclerAdapter.RoleViewHolder> {

        /**
         * Holds the list passed to setRoles by reference; getItemCount treats null as zero rows.
         */
        private List<AvatarOfTvs.AvatarInTvs.Avatar> mRoles;
        private Context mContext;
        private OnRoleChangedListener mOnRoleChangedListener;
        /**
         * Index into mRoles of the highlighted row, or -1 for none. It is set only by changeRole
         * and onRoleDeleted and is left unchanged when setRoles replaces the list.
         */
        private int mSelectedIndex = -1;

        public void setOnRoleChangedListener(OnRoleChangedListener listener) {
            mOnRoleChangedListener = listener;
        }

        public RoleRecyclerAdapter(Context context) {
            mContext = context;
        }

        public void changeRole(int position) {
            mSelectedIndex = position;
            notifyDataSetChanged();
        }

        public void setRoles(List<AvatarOfTvs.AvatarInTvs.Avatar> list) {
            mRoles = list;
            notifyDataSetChanged();
        }

        public void setStyle(boolean simpleTitle) {
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RoleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated without a parent, so it gets its layout params when RecyclerView
            // adds it.
            View root = View.inflate(mContext, R.layout.item_role, null);
            RoleViewHolder roleViewHolder = new RoleViewHolder(root);
            return roleViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final RoleViewHolder holder, int position) {
            // This position is used both to read the avatar and, captured in the click listener
            // below, to report which row was tapped.
            final int adapterPosition = holder.getAdapterPosition();
            final AvatarOfTvs.AvatarInTvs.Avatar avatar = mRoles.get(adapterPosition);
            holder.avatarView.setImageURI(avatar.getPic());
            holder.nameView.setText(avatar.getName());

            // Holders are reused, so the tag's background, text and visibility are reset before
            // the condition branch. FREE_ROLE hides the tag, SCORE_ROLE shows the score with a
            // suffix, MEMBER_ROLE shows a marker drawable and MEDAL_ROLE shows the medal name. Any
            // other value leaves an empty, transparent visible tag.
            holder.tagView.setBackgroundColor(Color.TRANSPARENT);
            holder.tagView.setText("");
            holder.tagView.setVisibility(View.VISIBLE);
            if (avatar.getCond() == CondType.FREE_ROLE.type()) {
                holder.tagView.setVisibility(View.GONE);
            } else if (avatar.getCond() == CondType.SCORE_ROLE.type()) {
                holder.tagView.setText(avatar.getScore() + mContext.getString(R.string.score));
            } else if (avatar.getCond() == CondType.MEMBER_ROLE.type()) {
                holder.tagView.setBackgroundResource(R.drawable.danmaku_role_vip_marker);
            } else if (avatar.getCond() == CondType.MEDAL_ROLE.type()){
                holder.tagView.setText(avatar.getMedalName());
            }
            // Tapping the already selected row reports null and -1 and starts the shrink-and-dim
            // animation at once. Any other tap reports the row's avatar and position. The listener
            // is called without a null check, so one must be set before rows can be tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int postion = adapterPosition;
                    AvatarOfTvs.AvatarInTvs.Avatar avatar1 = avatar;
                    //如果已经被选中，则说明这次是要取消掉。
                    if (mSelectedIndex != -1 && mSelectedIndex == adapterPosition) {
                        avatar1 = null;
                        postion = -1;
                        v.animate().alpha(0.6f).scaleX(0.73f).scaleY(0.73f).setDuration(200).start();
                    }
                    mOnRoleChangedListener.onRoleChanged(avatar1, postion);
                }
            });

            // Base look for every row: white name, scale 0.73, and alpha 0.6 while any row is
            // selected or 1 while none is. Only the selected row then animates to full size and
            // alpha.
            holder.nameView.setTextColor(Color.WHITE);
            if(mSelectedIndex != -1){
                holder.itemView.setAlpha(0.6f);
            } else{
                holder.itemView.setAlpha(1);
            }
            holder.itemView.setScaleX(0.73f);
            holder.itemView.setScaleY(0.73f);
            holder.avatarView.setSelected(false);
            holder.itemView.setSelected(false);
            if (adapterPosition == mSelectedIndex) {
                // Brought to the front so the enlarged selected row draws over its neighbours
                // instead of under them.
                holder.itemView.bringToFront();
                holder.itemView.setSelected(true);
                holder.avatarView.setSelected(true);
                holder.itemView.animate().alpha(1).scaleX(1.0f).scaleY(1.0f).setDuration(200).start();

                // vip角色需要获取当前用户的vip等级信息
                if (avatar.getCond() == CondType.MEMBER_ROLE.type()) {
                    int userVipLevel = PassportUtils.getVipType();
                    if (userVipLevel < 5) {
                        holder.nameView.setTextColor(0xFFEBC076);
                        holder.avatarView.setBackgroundResource(R.drawable.danmaku_role_item_icon_vip_bg);
                    } else {
                        holder.nameView.setTextColor(0xFF8974FF);
                        holder.avatarView.setBackgroundResource(R.drawable.danmaku_role_item_icon_vip5_7_bg);
                    }
                } else {
                    holder.avatarView.setBackgroundResource(R.drawable.danmaku_role_item_icon_normal_bg);
                    holder.nameView.setTextColor(0xFF00CC36);
                }

            }
        }

        @Override
        public int getItemCount() {
            return mRoles == null ? 0 : mRoles.size();
        }

        /**
         * Clears the selection and rebinds every row, so all rows return to alpha 1 and none is
         * enlarged.
         */
        public void onRoleDeleted() {
            mSelectedIndex = -1;
            notifyDataSetChanged();
        }

        class RoleViewHolder extends RecyclerView.ViewHolder {

            QiyiDraweeView avatarView;
            TextView nameView;
            TextView tagView;

            public RoleViewHolder(View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.qdv_avatar);
                // Gives the avatar a 4dp elevation so it draws a shadow within the row.
                ViewCompat.setElevation(avatarView, DensityUtils.dpToPx(4.0F));
                nameView = itemView.findViewById(R.id.tv_name);

                // The tag view uses the tv_score id inside the row layout; this is not the
                // scoreText view of the panel.
                tagView = itemView.findViewById(R.id.tv_score);
            }
        }
    }

    static class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Compares the layout position with the adapter's item count, so only the last item
            // gets no right offset. With 4 items this gives 3 gaps and no trailing space.
            int position = parent.getChildLayoutPosition(view);
            if (position != state.getItemCount() - 1) {
                outRect.right = spacing;
            } else {
                outRect.right = 0;
            }
        }
    }
}

/*
 * Builds a dialog anchored to the bottom of the screen, with an optional title, a RecyclerView of
 * BottomMenu rows and a confirm button. Builder collects the settings, and create() inflates the
 * layout, sizes the window, styles each view through QyUi render keys, wires the confirm button
 * and attaches the inner adapter. The adapter is an inner class of Builder and reads its fields
 * live at bind and click time. So changes made after create() to mContent, mSelectedPosition,
 * mAutoDismiss or the listeners still affect rows bound or clicked later. Forced dark or light
 * mode briefly switches QyUi's current style around rendering and then restores the captured
 * style.
 */
package org.velreren.basecore.widget.bottommenu.bottomoptionmenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.qyui.style.render.qyui.QyUi;
import com.velreren.qyui.style.theme.ThemeStyleRecordCenter;

import java.util.ArrayList;
import java.util.List;

import org.velreren.context.theme.ThemeUtils;
import org.velreren.widget.R;

public class CustomBottomMenu extends Dialog {

    /**
     * Prefix for every QyUi render key used here. A suffix such as "_bg", "_title" or
     * "_item_disable" picks the style for each view.
     */
    private static final String COMPONENT_NAME = "base_view_menu_1";

    public CustomBottomMenu(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Each setter returns the builder so calls can be chained, ending in create() or showMenu().
     */
    public static class Builder {

        private OnItemClickListener mOnItemClickListener;
        private Activity            mActivity;
        private String              mTitle;
        private String              mConfirmBtnText;
        private boolean             mAutoDismiss            = true;
        /**
         * With the default 0, the first row is bound as selected. A value that matches no position
         * selects no row.
         */
        private int                 mSelectedPosition       = 0;
        private View.OnClickListener mConfirmBtnClickListener;
        private boolean isForceDark = false;
        private boolean isForceLight = false;


        private List<BottomMenu> mContent = new ArrayList<>();


        public boolean isForceDark() {
            return isForceDark;
        }

        public boolean isForceLight() {
            return isForceLight;
        }

        public Builder(Activity context) {
            this.mActivity = context;
        }

        /**
         * 可选参数，默认为true(可选)
         */
        public Builder setAutoDismiss(boolean autoDismiss) {
            this.mAutoDismiss = autoDismiss;
            return this;
        }

        /**
         * 设置需要点击的按钮文本和监听事件
         *
         * @param btnText       按钮文本
         * @param clickListener 按钮文本点击监听
         */
        public Builder setConfirmBtn(String btnText, View.OnClickListener clickListener) {
            mConfirmBtnText = btnText;
            mConfirmBtnClickListener = clickListener;
            return this;
        }

        public Builder setConfirmBtn(@StringRes int stringRes, View.OnClickListener clickListener) {
            mConfirmBtnText = mActivity.getString(stringRes);
            mConfirmBtnClickListener = clickListener;
            return this;
        }

        /**
         * 设置框的内容，重复调用会覆盖之前的值
         */
        public Builder setContent(List<BottomMenu> optionTextListList) {
            // Replaces the held list with the caller's own list object without copying it. Later
            // changes to that list show up when rows are next bound.
            this.mContent = optionTextListList;
            return this;
        }

        public Builder setContent(@StringRes int... idRes) {
            // Appends to the current list rather than replacing it. For example, setContent(a, b)
            // followed by setContent(c) yields three rows.
            for (int res : idRes) {
                mContent.add(new BottomMenu(mActivity.getString(res)));
            }
            return this;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setTitle(@StringRes int idRes) {
            this.mTitle = mActivity.getString(idRes);
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
            return this;
        }

        public Builder setSelectedPosition(int position) {
            this.mSelectedPosition = position;
            return this;
        }

        public Builder setForceDark(boolean forceDark) {
            isForceDark = forceDark;
            return this;
        }

        public Builder setForceLight(boolean forceLight) {
            isForceLight = forceLight;
            return this;
        }

        /**
         * 创建弹出对象。
         */
        public CustomBottomMenu create() {
            // Captured before any switch so the style can be put back once the views are rendered.
            String currentTheme = QyUi.getThemeCurrentStyle2(mActivity);

            // The style is switched only when the app's night mode differs from the forced mode;
            // otherwise the current style already matches.
            if (isForceDark && !ThemeUtils.isAppNightMode(mActivity)) {
                QyUi.setThemeCurrentStyle2(mActivity, ThemeStyleRecordCenter.THEME_DARK);
            }
            if (isForceLight && ThemeUtils.isAppNightMode(mActivity)) {
                QyUi.setThemeCurrentStyle2(mActivity, ThemeStyleRecordCenter.THEM_LIGHT);
            }
            CustomBottomMenu menu = createMenu();
            // Restoring requires a captured style; if none was captured, the forced style stays in
            // effect.
            if (isForceDark && !ThemeUtils.isAppNightMode(mActivity) && currentTheme != null) {
                QyUi.setThemeCurrentStyle2(mActivity, currentTheme);
            }
            if (isForceLight && ThemeUtils.isAppNightMode(mActivity) && currentTheme != null) {
                QyUi.setThemeCurrentStyle2(mActivity, currentTheme);
            }
            return menu;
        }

        private CustomBottomMenu createMenu() {
            LayoutInflater inflater = (LayoutInflater)mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog is created on the activity, while QyUi rendering below uses the
            // application context.
            final CustomBottomMenu popup = new CustomBottomMenu(mActivity,
                                                        R.style.custom_dialog_style);
            View view = inflater.inflate(R.layout.custom_bottom_menu, null);
            popup.setContentView(view);
            Window window = popup.getWindow();
            if (window != null) {
                WindowManager.LayoutParams windowParams = window.getAttributes();
                windowParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // With a transparent window background, only the inflated layout, whose container
                // gets the "_bg" style, is visible at the bottom.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            View container = view.findViewById(R.id.container);

            QyUi.with2(mActivity.getApplicationContext())
                    .get(container)
                    .render(COMPONENT_NAME + "_bg");

            TextView title = view.findViewById(R.id.title);
            QyUi.with2(mActivity.getApplicationContext())
                    .get(title)
                    .render(COMPONENT_NAME + "_title");
            // An empty or null title leaves the title view with whatever visibility the layout
            // inflated it with.
            if (!TextUtils.isEmpty(mTitle)) {
                title.setVisibility(View.VISIBLE);
                title.setText(mTitle);
            }

            View divider = view.findViewById(R.id.divider);
            QyUi.with2(mActivity.getApplicationContext())
                    .get(divider)
                    .render(COMPONENT_NAME + "_line");
            final TextView confirmBtn = view.findViewById(R.id.confirm_btn);
            QyUi.with2(mActivity.getApplicationContext())
                    .get(confirmBtn)
                    .render(COMPONENT_NAME + "_cancel");

            // If no confirm text was set, this sets null.
            confirmBtn.setText(mConfirmBtnText);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the caller's listener runs, and only when
                    // auto-dismiss is on.
                    if (mAutoDismiss) {
                        popup.dismiss();
                    }
                    if (mConfirmBtnClickListener != null) {
                        mConfirmBtnClickListener.onClick(v);
                    }
                }
            });

            RecyclerView contentRv = view.findViewById(R.id.content_rv);
            contentRv.setLayoutManager(new LinearLayoutManager(mActivity));
            CustomBottomAdapter ad = new CustomBottomAdapter();
            // The adapter keeps the dialog so item clicks can dismiss it.
            ad.setPopup(popup);
            contentRv.setAdapter(ad);

            return popup;
        }

        /**
         * 直接显示菜单
         */
        public CustomBottomMenu showMenu() {
            CustomBottomMenu menu = create();
            menu.show();
            return menu;
        }


        /**
         * Binds mContent into rows. Each bind resets every per-row view state, because holders are
         * recycled between items.
         */
        public class CustomBottomAdapter extends RecyclerView.Adapter<CustomBottomAdapter.BottomMenuViewHolder> {
            private CustomBottomMenu mPopup;

            private void setPopup(CustomBottomMenu popup) {
                mPopup = popup;
            }

            @Override
            public int getItemCount() {
                // Reads the builder's list at call time, so the row count follows the list's
                // current size.
                return mContent.size();
            }

            @Override
            public void onBindViewHolder(@NonNull BottomMenuViewHolder viewHolder, int position) {
                BottomMenu bottomMenu = mContent.get(position);
                viewHolder.mOperName.setText(bottomMenu.getOperName());

                if (!TextUtils.isEmpty(bottomMenu.getOperDes())) {
                    viewHolder.mOperDes.setVisibility(View.VISIBLE);
                    viewHolder.mOperDes.setText(bottomMenu.getOperDes());
                } else {
                    viewHolder.mOperDes.setVisibility(View.GONE);
                }
                if (bottomMenu.getOperMark() != null) {
                    viewHolder.mOperMark.setVisibility(View.VISIBLE);
                    viewHolder.mOperMark.setImageDrawable(bottomMenu.getOperMark());
                } else {
                    viewHolder.mOperMark.setVisibility(View.GONE);
                }

                // Selection is a plain index match against the builder's field, so a changed
                // mSelectedPosition only shows on rows bound afterwards.
                if (position == mSelectedPosition) {
                    viewHolder.mOperName.setSelected(true);
                } else {
                    viewHolder.mOperName.setSelected(false);
                }

                // A recycled holder may still carry the right view it got for another item. The
                // view is detached from this row only if the row is still its parent, and the
                // reference is then cleared.
                if (viewHolder.mRightMarkView != null) {
                    if (viewHolder.mRightMarkView.getParent() == viewHolder.itemView) {
                        ((ViewGroup) viewHolder.itemView).removeView(viewHolder.mRightMarkView);
                    }
                    viewHolder.mRightMarkView = null;
                }
                if (bottomMenu.getRightMarkView() != null) {
                    View view = bottomMenu.getRightMarkView();
                    ViewGroup rootViewGroup = (ViewGroup) viewHolder.itemView;
                    RelativeLayout.LayoutParams paddingParams;
                    // Existing params are cast to RelativeLayout.LayoutParams. The item's verb is
                    // then added as a rule anchored to the label's id.
                    if (view.getLayoutParams() != null) {
                        paddingParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        paddingParams.addRule(bottomMenu.getVerb(), viewHolder.mOperName.getId());
                    } else {
                        // Without params, the view is wrap-sized, centered vertically and placed
                        // to the right of the label with a 9dp left margin.
                        paddingParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        paddingParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        paddingParams.leftMargin = DensityUtils.dip2px(9.0f);
                        paddingParams.addRule(RelativeLayout.RIGHT_OF, viewHolder.mOperName.getId());
                    }
                    // A view can have only one parent, and addView throws if it already has one.
                    // The same BottomMenu view can move between holders, so it is detached from
                    // its previous parent first.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    rootViewGroup.addView(view, paddingParams);
                    viewHolder.mRightMarkView = view;
                }
                // Binding runs during layout, after create() has returned and restored the theme,
                // so the forced style is applied again here around this row's rendering.
                String currentTheme = QyUi.getThemeCurrentStyle2(mActivity);
                if (isForceDark && !ThemeUtils.isAppNightMode(mActivity)) {
                    QyUi.setThemeCurrentStyle2(mActivity, ThemeStyleRecordCenter.THEME_DARK);
                }
                if (isForceLight && ThemeUtils.isAppNightMode(mActivity)) {
                    QyUi.setThemeCurrentStyle2(mActivity, ThemeStyleRecordCenter.THEM_LIGHT);
                }
                // For example, a row with selectColor 2 gets the "_item_select_gold" style, and a
                // row left at 0 gets "_item_select_default".
                if (bottomMenu.getSelectColor() == BottomMenu.COLOR_GREEN) {
                    QyUi.with2(mActivity.getApplicationContext())
                            .get(viewHolder.mOperName)
                            .render(COMPONENT_NAME + "_item_select_green");
                } else if (bottomMenu.getSelectColor() == BottomMenu.COLOR_GOLD) {
                    QyUi.with2(mActivity.getApplicationContext())
                            .get(viewHolder.mOperName)
                            .render(COMPONENT_NAME + "_item_select_gold");
                } else {
                    QyUi.with2(mActivity.getApplicationContext())
                            .get(viewHolder.mOperName)
                            .render(COMPONENT_NAME + "_item_select_default");
                }

                // The disable style is rendered after the select-color style, and the label is
                // dimmed to 40% opacity. Enabled rows get full opacity back, since a recycled
                // holder may have been dimmed.
                if (!bottomMenu.getEnable()) {
                    viewHolder.mOperName.setAlpha(0.4f);
                    QyUi.with2(mActivity.getApplicationContext())
                            .get(viewHolder.mOperName)
                            .render(COMPONENT_NAME + "_item_disable");
                } else {
                    viewHolder.mOperName.setAlpha(1f);
                }


                QyUi.with2(mActivity.getApplicationContext())
                        .get(viewHolder.mOperDes)
                        .render(COMPONENT_NAME + "_item_oper_des");
                // These are the same conditions as the switch above, so the captured style is put
                // back after this row is rendered.
                if (isForceDark && !ThemeUtils.isAppNightMode(mActivity) && currentTheme != null) {
                    QyUi.setThemeCurrentStyle2(mActivity, currentTheme);
                }
                if (isForceLight && ThemeUtils.isAppNightMode(mActivity) && currentTheme != null) {
                    QyUi.setThemeCurrentStyle2(mActivity, currentTheme);
                }


                // Disabled rows get a null listener so a recycled holder does not keep a listener
                // from an earlier enabled item.
                if (bottomMenu.getEnable()) {
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismisses only if auto-dismiss is on and the dialog is still
                            // showing. The listener is then called either way.
                            if (mAutoDismiss && mPopup != null && mPopup.isShowing()) {
                                mPopup.dismiss();
                            }
                            if (mOnItemClickListener != null) {
                                // The position is read at click time from the holder's current
                                // layout position, not from the bound position captured in this
                                // method.
                                mOnItemClickListener.onItemClick(v, viewHolder.getLayoutPosition());
                            }
                        }
                    });
                } else {
                    viewHolder.itemView.setOnClickListener(null);
                }

            }


            @Override
            @NonNull
            public BottomMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new BottomMenuViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_bootom_menu_item,
                                                                         parent, false));
            }

            /**
             * Holds the label, description and icon views found in the item layout, plus the right
             * view currently attached to this row, if any.
             */
            class BottomMenuViewHolder extends RecyclerView.ViewHolder {
                TextView mOperName;
                TextView mOperDes;
                ImageView mOperMark;
                View mRightMarkView;

                public BottomMenuViewHolder(View itemView) {
                    super(itemView);
                    mOperName = itemView.findViewById(R.id.oper_name);
                    mOperDes = itemView.findViewById(R.id.oper_des);
                    mOperMark = itemView.findViewById(R.id.oper_mark);

                }
            }
        }

        /**
         * Adds a 0.5dp gap above each item and fills it with the line color. The fill starts from
         * the given index among the currently attached child views, not from an adapter position.
         */
        class DividerItemDecoration extends RecyclerView.ItemDecoration {
            private Paint mPaint = new Paint();
            private int mDividerStartPosition;


            public DividerItemDecoration(int dividerStartPosition, Context context) {
                // Falls back to the literal color when no context or resources are available.
                mPaint.setColor(
                        context != null && context.getResources() != null ? context
                                .getResources().getColor(R.color.base_line_CLR) : 0xFFEEEEEE);
                mDividerStartPosition = dividerStartPosition;
            }


            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                // Every item, including the first, gets the 0.5dp top offset. onDraw paints into
                // these gaps.
                outRect.top = DensityUtils.dip2px(0.5f);
            }

            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                canvas.save();
                int left;
                int right;
                // When the list clips to its padding, the lines are limited to the padded area.
                // Otherwise they span the full width.
                if (parent.getClipToPadding()) {
                    left = parent.getPaddingLeft();
                    right = parent.getWidth() - parent.getPaddingRight();
                    canvas.clipRect(left, parent.getPaddingTop(), right,
                                    parent.getHeight() - parent.getPaddingBottom());
                } else {
                    left = 0;
                    right = parent.getWidth();
                }
                final int childCount = parent.getChildCount();
                // For example, with a start index of 1 and four attached children, lines are drawn
                // above children 1, 2 and 3. Each line is the 0.5dp strip ending at the child's
                // top edge.
                for (int i = mDividerStartPosition; i < childCount; ++i) {
                    final View child = parent.getChildAt(i);
                    canvas.drawRect(left, child.getTop() - DensityUtils.dip2px(0.5f), right,
                                    child.getTop(), mPaint);
                }
                canvas.restore();
            }
        }
    }


    /**
     * 点击事件
     */
    public interface OnItemClickListener {
        /**
         * @param position 点击的菜单位置角标
         */
        void onItemClick(View view, int position);
    }


}

/*
 * Builds a styled alert dialog from a chained builder and lets callers change its texts after it
 * is shown. AbstractBuilder stores the title, message, images, button texts and listeners, the
 * option row and the style flags, and create() turns them into views. create() picks a layout from
 * the emotion, orientation and bottom flags, inflates it, fills or hides each part, binds click
 * handlers that run the listener and then may dismiss, applies night, forced-dark and gray
 * styling, and sets the result on a dialog from createDialog. When the dialog is created it looks
 * up the same view ids again, so its getters and setters reach the views the builder filled.
 */
package org.velreren.basecore.widget.dialog;

import org.velreren.basecore.widget.dialog.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.qyui.screen.ScreenCompat;
import com.velreren.qyui.style.render.qyui.QyUi;
import com.velreren.qyui.style.theme.ThemeStyleRecordCenter;

import java.lang.reflect.Field;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.context.theme.ThemeUtils;

/**
 * Dialog that keeps references to the views of the content the builder set; they are found in
 * onCreate, so every reference is null until the dialog is first created or shown.
 */
public class GeneralAlertDialog extends Dialog {
    private static final String TAG = "GeneralAlertDialog";
    /**
     * Copied from the builder's flags near the end of create(); nothing in this class reads them.
     */
    protected boolean isForceDark = false;
    protected boolean isForceGray = false;
    protected ImageView mCloseImage;
    protected ImageView mIconImage;
    protected ImageView mOptionArrow;
    protected TextView mMessageTv;
    protected TextView mTitleTv;
    protected Button mPositiveBtn;
    protected Button mNegativeBtn;
    protected Button mNeutralBtn;
    protected View mDivider;
    protected View mSingleLine;
    protected View mSecondLine;
    protected CheckBox mOptionBox;
    protected TextView mOptionBtn;
    protected View mOptionLayout;
    /**
     * Nullable because findViewById returns null when the chosen layout has no view with this id;
     * the same holds for the two fields below.
     */
    @Nullable
    protected ImageView mTopBackgroundImage;

    @Nullable
    protected View mHorizontalButtonArea;
    @Nullable
    protected TextView mPositiveBtnPaoPaoText;

    /**
     * The context passed to the constructor, kept for subclasses; the base class does not read it.
     */
    protected Context mContext;

    public GeneralAlertDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public GeneralAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * Runs from onCreate, after the builder's create() has set mRootView as content, so each
     * lookup finds the view create() already filled. Ids missing from the chosen layout leave the
     * field null.
     */
    protected void findViews() {
        mTopBackgroundImage = findViewById(R.id.layout_top_background);
        mIconImage = findViewById(R.id.icon_img);
        mTitleTv = findViewById(R.id.title);
        mMessageTv = findViewById(R.id.message);
        mPositiveBtn = findViewById(R.id.confirm_btn);
        mNegativeBtn = findViewById(R.id.cancel_btn);
        mNeutralBtn = findViewById(R.id.neutral_btn);
        mDivider = findViewById(R.id.divider);
        mSingleLine = findViewById(R.id.single_line);
        mSecondLine = findViewById(R.id.second_line);
        mCloseImage = findViewById(R.id.close_img);
        mOptionBox = findViewById(R.id.option_checkbox);
        mOptionBtn = findViewById(R.id.option_btn);
        mOptionArrow = findViewById(R.id.option_arrow);
        mOptionLayout = findViewById(R.id.option_ll);
        mHorizontalButtonArea = findViewById(R.id.id_btn_area);
        mPositiveBtnPaoPaoText = findViewById(R.id.id_confirm_btn_paopao_text);
    }

    /**
     * Returns null until onCreate has run, which happens on the first show().
     */
    public ImageView getIconView() {
        return mIconImage;
    }

    public TextView getMessageView() {
        return mMessageTv;
    }

    public Button getNegativeBtn() {
        return mNegativeBtn;
    }

    public Button getNeutralBtn() {
        return mNeutralBtn;
    }

    public CheckBox getOptionBox() {
        return mOptionBox;
    }

    public TextView getOptionBtn() {
        return mOptionBtn;
    }

    public View getOptionLayout() {
        return mOptionLayout;
    }

    public Button getPositiveBtn() {
        return mPositiveBtn;
    }

    @Nullable
    public TextView getPositiveBtnPaoPaoText() {
        return mPositiveBtnPaoPaoText;
    }

    public TextView getTitleView() {
        return mTitleTv;
    }

    @Nullable
    public ImageView getTopBackgroundImage() {
        return mTopBackgroundImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取对话框定义的控件
        findViews();
    }

    /**
     * The null check makes calls before onCreate do nothing, so text set this way before showing
     * is lost; use the builder for initial text.
     */
    public void setMessage(@Nullable CharSequence message) {
        if (mMessageTv != null) {
            mMessageTv.setText(message);
        }
    }

    public void setNegativeButton(@Nullable CharSequence text) {
        if (mNegativeBtn != null) {
            mNegativeBtn.setText(text);
        }
    }

    public void setNeutralButton(@Nullable CharSequence text) {
        if (mNeutralBtn != null) {
            mNeutralBtn.setText(text);
        }
    }

    public void setPositiveButton(@Nullable CharSequence text) {
        if (mPositiveBtn != null) {
            mPositiveBtn.setText(text);
        }
    }

    /**
     * super.setTitle sets the window title; the layout's own title view is updated only once
     * findViews has run.
     */
    @Override
    public void setTitle(@Nullable CharSequence title) {
        super.setTitle(title);
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    /**
     * Resource-id variant; same null rule as the CharSequence setter above.
     */
    public void setMessage(@StringRes int resId) {
        if (mMessageTv != null) {
            mMessageTv.setText(resId);
        }
    }

    public void setNegativeButton(@StringRes int resId) {
        if (mNegativeBtn != null) {
            mNegativeBtn.setText(resId);
        }
    }

    public void setNeutralButton(@StringRes int resId) {
        if (mNeutralBtn != null) {
            mNeutralBtn.setText(resId);
        }
    }

    public void setPositiveButton(@StringRes int resId) {
        if (mPositiveBtn != null) {
            mPositiveBtn.setText(resId);
        }
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        super.setTitle(titleId);
        if (mTitleTv != null) {
            mTitleTv.setText(titleId);
        }
    }

    /**
     * Fluent builder: T is the dialog type create() and show() return, and V is the concrete
     * builder each setter returns through an unchecked (V) this cast. A subclass must name itself
     * as V, as Builder does, or chained calls fail with ClassCastException at the caller's
     * assignment.
     */
    public static class AbstractBuilder<T extends GeneralAlertDialog, V extends AbstractBuilder<T, V>> {

        /**
         * Density-independent pixels; converted to pixels in the constructor and used as the
         * emotion layout's top margin.
         */
        private static final int EMOTION_TOP_MARGIN = 25;
        /**
         * Density-independent pixels cap for the content area; at density 3.0 it becomes 340 * 3 +
         * 0.5 = 1020 px after truncation.
         */
        private static final int MAX_LIMIT_HEIGHT = 340;

        /**
         * Any value other than these two counts as horizontal for layout choice, since create()
         * only checks isVerticalStyle().
         */
        public static final int ORIENTATION_HORIZONTAL = 0;
        public static final int ORIENTATION_VERTICAL = 1;

        /**
         * The color getters below resolve resources so applyOptionButton can compare the option
         * color with them and pick drawable levels.
         */
        private static int getColorGreen(Context context) {
            return ContextCompat.getColor(context, R.color.base_green2_CLR);
        }

        private static int getColorGold(Context context) {
            return ContextCompat.getColor(context, R.color.vip_golden_text3_CLR);
        }

        private static int getColorGray(Context context) {
            return ContextCompat.getColor(context, R.color.base_level2_CLR);
        }

        private static int getColorBlack(Context context) {
            return ContextCompat.getColor(context, R.color.base_level1_CLR);
        }

        /**
         * Button colors equal to this are not written to the buttons, so the layout's own text
         * color stays.
         */
        private static int getDefaultBtnColor(Context context) {
            return ContextCompat.getColor(context, R.color.base_level1_CLR);
        }

        //optional button
        private static int getDefaultOptionalBtnColor(Context context) {
            return ContextCompat.getColor(context, R.color.base_level3_CLR);
        }

        /**
         * All three button colors start as base_level1, the same as getDefaultBtnColor, so
         * bindButtonTextColor changes a button only after its setter set another color.
         */
        @ColorInt
        private int mPositiveBtnColor;
        @ColorInt
        private int mNegativeBtnColor;
        @ColorInt
        private int mNeutralBtnColor;
        /**
         * Color reference names resolved by QyUi.getColor while forceDark has switched to the dark
         * theme.
         */
        private String refTitleColor = "$base_level1_CLR";
        private String refMessageColor = "$base_level2_CLR";
        private String refLineColor = "$base_line_CLR";
        private CharSequence mTitle;
        private CharSequence mMessage;

        private CharSequence mPositiveBtnText;
        private CharSequence mNegativeBtnText;
        private CharSequence mNeutralBtnText;

        @Nullable
        private Drawable mTopBackgroundDrawable;
        @Nullable
        private Drawable mImgDrawable;
        @Nullable
        private Drawable mOptionIconDrawable;
        @ColorInt
        private int mOptionBtnColor;
        /**
         * Chooses between the horizontal and vertical layouts in create(); set only through the
         * constructor.
         */
        private int mOrientation = ORIENTATION_HORIZONTAL;
        private CharSequence mOptionMsg;
        /**
         * The layout chosen by the last create(); compared against the two noti layouts to decide
         * on rounded clipping.
         */
        private int mLayoutId;

        /**
         * Root of the most recently inflated layout; each create() replaces it and forceGray
         * applies its filter to it.
         */
        private View mRootView;
        private View mContentView;
        private boolean mEmotionStyle = false;
        /**
         * Pixels, not dp; defaults to EMOTION_TOP_MARGIN converted, and is only applied in emotion
         * style.
         */
        private int mTopMargin;
        private boolean mIsVipStyle = false;
        /**
         * Null until given or until create() fills in WRAP_CONTENT for both sides; once set it is
         * reused on later create() calls.
         */
        private ViewGroup.LayoutParams mContentLp = null;
        /**
         * Applied to the message view only when a message is set.
         */
        private int mMessageGravity = Gravity.CENTER;

        private boolean mShowCloseBtn = false;
        /**
         * Shared by setCancelable and setModal; whichever runs last decides.
         */
        private boolean mCancelable = true;
        private boolean mCancelOnTouchOutside = false;
        /**
         * When false, button and close clicks run their listener but leave the dialog open.
         */
        private boolean mAutoDismiss = true;
        /**
         * Read only when no custom option icon is set; a custom icon is always shown.
         */
        private boolean mShowOptionIcon = true;
        private boolean mShowOptionCheckbox = true;
        private Typeface mOptionBtnTypeface = null;
        private Typeface mPositiveBtnTypeface = null;
        private Typeface mNegativeBtnTypeface = null;
        private Typeface mNeutralBtnTypeface = null;
        /**
         * QyUi css class names of the buttons (null: the layout's own look).
         */
        private String mPositiveBtnCss;
        /**
         * Rendered after bindButtonTextColor, so a css class can replace a color set with
         * setNegativeButtonTxtColor.
         */
        private String mNegativeBtnCss;
        /**
         * Rendered on the message view only if the layout has one.
         */
        private String mMessageCss;
        /**
         * DialogInterface listeners get the dialog and a BUTTON_* constant; null is allowed and
         * the click still auto-dismisses.
         */
        private DialogInterface.OnClickListener mPositiveBtnListener;
        private DialogInterface.OnClickListener mNegativeBtnListener;
        private DialogInterface.OnClickListener mNeutralBtnListener;
        /**
         * Attached to the whole option row, not only its text.
         */
        private View.OnClickListener mOptionBtnListener;
        private View.OnClickListener mCloseBtnListener;

        private DialogInterface.OnCancelListener mCancelListener;
        private DialogInterface.OnDismissListener mDismissListener;
        private CompoundButton.OnCheckedChangeListener mCheckboxListener;


        /**
         * Source of texts, drawables, colors and the inflater; the constructors dereference it, so
         * it must be non-null.
         */
        private Activity mActivity;

        /**
         * Window dim amount behind the dialog, from 0 for none to 1 for fully dark.
         */
        private float mDim = 0.6f;
        /**
         * Window gravity; replaced by Gravity.BOTTOM when bottom mode is on.
         */
        private int mGravity = Gravity.CENTER;
        protected boolean isForceDark = false;
        protected boolean isForceGray = false;
        /**
         * Set only through the protected setDialogFullScreenAtBottom, so subclasses enable it. It
         * selects the bottom layout in non-emotion style, bottom gravity, full width, and a
         * transparent window background.
         */
        protected boolean isDialogFullScreenAtBottom = false;

        public AbstractBuilder(Activity activity) {
            this(activity, ORIENTATION_HORIZONTAL);
        }

        public AbstractBuilder(Activity activity, int orientation) {
            this(activity, orientation, false);
        }

        /**
         * Every constructor ends here; the top margin is converted with the activity's density and
         * all four text colors start at base_level1.
         */
        public AbstractBuilder(Activity activity, int orientation, boolean isEmotion) {
            mActivity = activity;
            mOrientation = orientation;
            mEmotionStyle = isEmotion;
            mTopMargin = dp2px(mActivity, EMOTION_TOP_MARGIN);
            mOptionBtnColor = ContextCompat.getColor(activity, R.color.base_level1_CLR);
            mPositiveBtnColor = ContextCompat.getColor(activity, R.color.base_level1_CLR);
            mNegativeBtnColor = ContextCompat.getColor(activity, R.color.base_level1_CLR);
            mNeutralBtnColor = ContextCompat.getColor(activity, R.color.base_level1_CLR);
        }

        public V setOptionButtonTextColor(@ColorInt int color) {
            mOptionBtnColor = color;
            return (V) this;
        }

        /**
         * A null context leaves the current option color unchanged.
         */
        public V setOptionButtonTextColorRes(@ColorRes int colorRes, Context context) {
            if (context != null) {
                mOptionBtnColor = ContextCompat.getColor(context, colorRes);
            }
            return (V) this;
        }

        public V setNeutralButtonTxtColor(@ColorInt int txtColor) {
            mNeutralBtnColor = txtColor;
            return (V) this;
        }

        public V setPositiveButtonTxtColor(@ColorInt int txtColor) {
            mPositiveBtnColor = txtColor;
            return (V) this;
        }

        public V setNegativeButtonTxtColor(@ColorInt int txtColor) {
            mNegativeBtnColor = txtColor;
            return (V) this;
        }


        public V setTopBackgroundDrawable(@Nullable Drawable topBackgroundDrawable) {
            mTopBackgroundDrawable = topBackgroundDrawable;
            return (V) this;
        }

        public V setTitle(CharSequence title) {
            mTitle = title;
            return (V) this;
        }

        /**
         * Resolved at once with Activity.getText, so styled spans in the resource are kept.
         */
        public V setTitle(@StringRes int resId) {
            mTitle = mActivity.getText(resId);
            return (V) this;
        }

        public V setMessage(CharSequence message) {
            mMessage = message;
            return (V) this;
        }

        public V setMessage(@StringRes int resId) {
            mMessage = mActivity.getText(resId);
            return (V) this;
        }

        public V setMessageGravity(int gravity) {
            mMessageGravity = gravity;
            return (V) this;
        }

        /**
         * API 21 and above use Context.getDrawable; older versions fall back to the deprecated
         * Resources.getDrawable.
         */
        public V setImage(@DrawableRes int resId) {
            mImgDrawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? mActivity.getDrawable(resId) : mActivity.getResources().getDrawable(resId);
            return (V) this;
        }

        /**
         * A null bitmap keeps the previous image. A bitmap-backed image also lets create() scale
         * the icon height in emotion style.
         */
        public V setImage(Bitmap bitmap) {
            if (bitmap != null) {
                mImgDrawable = new BitmapDrawable(bitmap);
            }
            return (V) this;
        }

        public V setImage(Drawable drawable) {
            mImgDrawable = drawable;
            return (V) this;
        }

        /**
         * Emotion style picks the stand_emo layouts, shows the icon even without an image, and
         * applies the top margin.
         */
        public V setEmotional(boolean isEmotional) {
            mEmotionStyle = isEmotional;
            return (V) this;
        }

        public V setVipStyle(boolean vipStyle) {
            mIsVipStyle = vipStyle;
            return (V) this;
        }

        public V setOptionIconVisible(boolean visible) {
            mShowOptionIcon = visible;
            return (V) this;
        }

        /**
         * Same API split as setImage; a custom icon is tinted with the option text color in
         * create().
         */
        public V setOptionIcon(@DrawableRes int resId) {
            mOptionIconDrawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? mActivity.getDrawable(resId) : mActivity.getResources().getDrawable(resId);
            return (V) this;
        }

        public V setOptionIcon(Bitmap bitmap) {
            if (bitmap != null) {
                mOptionIconDrawable = new BitmapDrawable(bitmap);
            }
            return (V) this;
        }

        public V setOptionIcon(Drawable drawable) {
            mOptionIconDrawable = drawable;
            return (V) this;
        }

        /**
         * Hides or shows the option checkbox; the rest of the option row is unaffected.
         */
        public V setOptionCheckable(boolean checkable) {
            mShowOptionCheckbox = checkable;
            return (V) this;
        }

        public V setOptionCheckedChangeLisenter(CompoundButton.OnCheckedChangeListener checkboxListener) {
            mCheckboxListener = checkboxListener;
            return (V) this;
        }

        /**
         * An empty or null message hides the whole option row in create(), whatever else was set
         * for it.
         */
        public V setOptionButton(CharSequence optionMsg, View.OnClickListener optionBtnListener) {
            mOptionMsg = optionMsg;
            mOptionBtnListener = optionBtnListener;
            return (V) this;
        }

        public V setOptionButton(@StringRes int resId, View.OnClickListener optionBtnListener) {
            return setOptionButton(mActivity.getText(resId), optionBtnListener);
        }

        /**
         * Maps a style such as Typeface.BOLD to the default family in that style.
         */
        public V setOptionButtonTypeface(int style) {
            Typeface typeface = Typeface.defaultFromStyle(style);
            return setOptionButtonTypeface(typeface);
        }

        public V setOptionButtonTypeface(Typeface typeface) {
            mOptionBtnTypeface = typeface;
            return (V) this;
        }

        /**
         * Used only when no message is set, since the message branch in create() is checked first.
         */
        public V setContentView(View view, ViewGroup.LayoutParams contentLp) {
            mContentView = view;
            mContentLp = contentLp;
            return (V) this;
        }

        /**
         * Keeps any LayoutParams given earlier; with none, create() uses WRAP_CONTENT.
         */
        public V setContentView(View view) {
            mContentView = view;
            return (V) this;
        }

        /**
         * An empty or null text hides this button and the second separator line in create().
         */
        public V setPositiveButton(CharSequence positiveBtnText, DialogInterface.OnClickListener positiveBtnListener) {
            mPositiveBtnText = positiveBtnText;
            mPositiveBtnListener = positiveBtnListener;
            return (V) this;
        }

        public V setPositiveButton(@StringRes int resId, DialogInterface.OnClickListener positiveBtnListener) {
            return setPositiveButton(mActivity.getText(resId), positiveBtnListener);
        }

        public V setNegativeButton(CharSequence negativeBtnText, DialogInterface.OnClickListener negativeBtnListener) {
            mNegativeBtnText = negativeBtnText;
            mNegativeBtnListener = negativeBtnListener;
            return (V) this;
        }

        public V setNeutralButton(CharSequence neutralBtnText, DialogInterface.OnClickListener neutralBtnListener) {
            mNeutralBtnText = neutralBtnText;
            mNeutralBtnListener = neutralBtnListener;
            return (V) this;
        }

        /**
         * Shown in the id_confirm_btn_paopao_text view when the layout has one; empty text hides
         * that view.
         */
        public V setPositiveButtonPaoPao(CharSequence positiveBtnText) {
            mPositiveBtnTextPaoPao = positiveBtnText;
            return (V) this;
        }

        public V setNegativeButton(@StringRes int resId, DialogInterface.OnClickListener negativeBtnListener) {
            return setNegativeButton(mActivity.getText(resId), negativeBtnListener);
        }

        public V setNeutralButton(@StringRes int resId, DialogInterface.OnClickListener neutralBtnListener) {
            return setNeutralButton(mActivity.getText(resId), neutralBtnListener);
        }

        /**
         * Runs before auto-dismiss; only layouts with a close_img view give it a click target.
         */
        public V setCloseButtonListener(View.OnClickListener closeBtnListener) {
            mCloseBtnListener = closeBtnListener;
            return (V) this;
        }

        public V setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
            mCancelListener = cancelListener;
            return (V) this;
        }

        public V setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            mDismissListener = dismissListener;
            return (V) this;
        }

        public V setCancelable(boolean isCancelable) {
            mCancelable = isCancelable;
            return (V) this;
        }

        public V setForceDark(boolean isForceDark) {
            this.isForceDark = isForceDark;
            return (V) this;
        }

        public V setForceGray(boolean isForceGray) {
            this.isForceGray = isForceGray;
            return (V) this;
        }

        public V setCanceledOnTouchOutside(boolean isTouchOutside) {
            mCancelOnTouchOutside = isTouchOutside;
            return (V) this;
        }

        /**
         * Only changes the layout in vertical emotion style, where it selects the variant with a
         * close image.
         */
        public V setShowCloseButton(boolean isShow) {
            mShowCloseBtn = isShow;
            return (V) this;
        }

        /**
         * Ignored in bottom mode, where the window is forced to Gravity.BOTTOM.
         */
        public V setGravity(int gavity) {
            mGravity = gavity;
            return (V) this;
        }

        public V setDimValue(float dimValue) {
            mDim = dimValue;
            return (V) this;
        }

        /**
         * Takes pixels and replaces the default from the constructor; only applied in emotion
         * style.
         */
        public V setTopMargin(int topDistance) {
            mTopMargin = topDistance;
            return (V) this;
        }

        /**
         * Inverse of setCancelable on the same field: setModal(true) equals setCancelable(false).
         */
        public V setModal(boolean isModal) {
            mCancelable = !isModal;
            return (V) this;
        }

        /**
         * With false, the caller's listeners must dismiss the dialog themselves.
         */
        public V setAutoDismiss(boolean autoDismiss) {
            mAutoDismiss = autoDismiss;
            return (V) this;
        }

        public V setPositiveButtonTypeface(int style) {
            Typeface typeface = Typeface.defaultFromStyle(style);
            return setPositiveButtonTypeface(typeface);
        }

        public V setPositiveButtonTypeface(Typeface typeface) {
            mPositiveBtnTypeface = typeface;
            return (V) this;
        }

        public V setNegativeButtonTypeface(int style) {
            Typeface type = Typeface.defaultFromStyle(style);
            return setNegativeButtonTypeface(type);
        }

        public V setNegativeButtonTypeface(Typeface typeface) {
            mNegativeBtnTypeface = typeface;
            return (V) this;
        }

        /**
         * The class name is rendered through QyUi after the text color is bound, so it can change
         * the color too.
         */
        public V setPositiveBtnCss(String css) {
            mPositiveBtnCss = css;
            return (V) this;
        }

        public V setNegativeBtnCss(String css) {
            mNegativeBtnCss = css;
            return (V) this;
        }

        public V setMessageCss(String css) {
            mMessageCss = css;
            return (V) this;
        }

        public V setNeutralButtonTypeface(int style) {
            Typeface type = Typeface.defaultFromStyle(style);
            return setNeutralButtonTypeface(type);
        }

        public V setNeutralButtonTypeface(Typeface typeface) {
            mNeutralBtnTypeface = typeface;
            return (V) this;
        }


        /**
         * Each call inflates a fresh layout and builds a new dialog from the builder's current
         * fields, so one builder can create several dialogs.
         */
        public T create() {
            // The dialog is made through the createDialog hook with the standard_dialog_style
            // theme.
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final GeneralAlertDialog dialog = createDialog(mActivity, R.style.standard_dialog_style);
            // set layout
            if (isEmotionStyle()) {
                // Emotion style: vertical with the close flag gives
                // stand_emo_dialog_vertical_close, vertical without it stand_emo_dialog_vertical,
                // and any other orientation stand_emo_dialog.
                if (isVerticalStyle()) {
                    mLayoutId = mShowCloseBtn ? R.layout.stand_emo_dialog_vertical_close : R.layout.stand_emo_dialog_vertical;
                } else {
                    mLayoutId = R.layout.stand_emo_dialog;
                }
            } else {
                // Bottom mode only changes the layout outside emotion style; its gravity, width
                // and window changes below still apply either way.
                if (isDialogFullScreenAtBottom) {
                    mLayoutId = R.layout.stand_bottom_dialog;
                } else {
                    mLayoutId = isVerticalStyle() ? R.layout.stand_noti_dialog_vertical : R.layout.stand_noti_dialog;
                }
            }
            // Inflated with a null parent, so the root's layout_* attributes have no parent to
            // apply to at this point.
            mRootView = inflater.inflate(mLayoutId, null);
            // getWindow can return null, so dim and gravity are set only when a window exists.
            Window window = dialog.getWindow();
            if (window != null) {
                window.setDimAmount(mDim);
                window.setGravity(isDialogFullScreenAtBottom ? Gravity.BOTTOM : mGravity);
            }

            // get control in layout
            ImageView icon = mRootView.findViewById(R.id.icon_img);
            // Title, content container, icon and all three buttons are dereferenced without checks
            // on every path, so any layout chosen above must contain them; the other views are
            // null-checked where used.
            ImageView topBackground = mRootView.findViewById(R.id.layout_top_background);
            TextView title = mRootView.findViewById(R.id.title);
            TextView message = mRootView.findViewById(R.id.message);
            LinearLayout optionContainer = mRootView.findViewById(R.id.option_ll);
            TextView paoPaoText = mRootView.findViewById(R.id.id_confirm_btn_paopao_text);
            Button positiveBtn = mRootView.findViewById(R.id.confirm_btn);
            Button negativeBtn = mRootView.findViewById(R.id.cancel_btn);
            Button neutralBtn = mRootView.findViewById(R.id.neutral_btn);
            LinearLayout contentLayout = mRootView.findViewById(R.id.ll_content);
            ImageView closeImg = mRootView.findViewById(R.id.close_img);
            View divider = mRootView.findViewById(R.id.divider);
            View singleLine = mRootView.findViewById(R.id.single_line);
            View secondLine = mRootView.findViewById(R.id.second_line);
            View layout = mRootView.findViewById(R.id.layout);
            // Both casts require LinearLayout parents; the weight and margin changes below edit
            // these params before the first layout pass.
            LinearLayout.LayoutParams titleLp =
                    (LinearLayout.LayoutParams) title.getLayoutParams();
            LinearLayout.LayoutParams contentLp =
                    (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            // In bottom mode the card spans the full width.
            if (layout != null) {
                if (isDialogFullScreenAtBottom) {
                    layout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
            // The top background becomes visible only when the layout has the view and a drawable
            // was set; otherwise its layout visibility stays.
            if (topBackground != null && mTopBackgroundDrawable != null) {
                topBackground.setVisibility(View.VISIBLE);
                topBackground.setImageDrawable(mTopBackgroundDrawable);
            }

            if (layout != null) {
                // Rounded clipping with a 12 dp corner radius is added only for the two noti
                // layouts.
                if (mLayoutId == R.layout.stand_noti_dialog || mLayoutId == R.layout.stand_noti_dialog_vertical) {
                    layout.setClipToOutline(true);
                    layout.setOutlineProvider(new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ScreenCompat.dpToPixel(12));
                        }
                    });
                }
            }

            // set resource and get input arg
            icon.setVisibility((isEmotionStyle() || mImgDrawable != null) ? View.VISIBLE : View.GONE);

            // The icon was just made visible in emotion style even without an image, and hidden
            // otherwise when no image is set. Only a set image is drawn here.
            if (mImgDrawable != null) {
                icon.setImageDrawable(mImgDrawable);
                if (isEmotionStyle()) {
                    //针对表情样式弹窗，需要修改ImageView高度以适配宽，进而不影响背景图片的宽高比
                    if (mImgDrawable instanceof BitmapDrawable
                            && ((BitmapDrawable) mImgDrawable).getBitmap() != null) {
                        Bitmap bitmap = ((BitmapDrawable) mImgDrawable).getBitmap();
                        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
                        // Keeps the bitmap's aspect ratio from the layout width: a 270 px width
                        // and a 600x400 bitmap give 270 * 400 / 600 = 180 px. This needs a fixed
                        // pixel width in the layout params.
                        layoutParams.height = layoutParams.width * bitmap.getHeight() / bitmap.getWidth();
                        icon.setLayoutParams(layoutParams);
                    }
                }
            }

            // The margin is applied only if the card's params support margins.
            if (isEmotionStyle()) {
                if (layout != null) {
                    ViewGroup.LayoutParams lp = layout.getLayoutParams();
                    if (lp instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) lp).topMargin = mTopMargin;
                        layout.setLayoutParams(lp);
                    }
                }
            }
            // Without a title the title view is hidden and the content area gets weight 1 and no
            // top margin, so it takes the freed space.
            if (!TextUtils.isEmpty(mTitle)) {
                title.setText(mTitle);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                title.setVisibility(View.GONE);
                contentLp.weight = 1.0F;
                contentLp.topMargin = 0;
            }
            // Skipped when the layout has no such view.
            if (paoPaoText != null) {
                if (!TextUtils.isEmpty(mPositiveBtnTextPaoPao)) {
                    paoPaoText.setText(mPositiveBtnTextPaoPao);
                    paoPaoText.setVisibility(View.VISIBLE);
                } else {
                    paoPaoText.setVisibility(View.GONE);
                }
            }
            // Typefaces are applied only when set; otherwise the layout's own typeface stays.
            if (mPositiveBtnTypeface != null) {
                positiveBtn.setTypeface(mPositiveBtnTypeface);
            }
            if (mNegativeBtnTypeface != null) {
                negativeBtn.setTypeface(mNegativeBtnTypeface);
            }
            if (mNeutralBtnTypeface != null) {
                neutralBtn.setTypeface(mNeutralBtnTypeface);
            }
            // Colors are bound before the css classes below, so css wins where both touch the text
            // color.
            bindButtonTextColor(positiveBtn, negativeBtn, neutralBtn);
            if (mPositiveBtnCss != null) {
                QyUi.with(mActivity).get((TextView) positiveBtn).render(mPositiveBtnCss);
            }
            if (mNegativeBtnCss != null) {
                QyUi.with(mActivity).get((TextView) negativeBtn).render(mNegativeBtnCss);
            }
            if (mMessageCss != null && message != null) {
                QyUi.with(mActivity).get(message).render(mMessageCss);
            }


            // The close click runs the caller's listener first and then auto-dismisses.
            if (closeImg != null) {
                closeImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mCloseBtnListener) {
                            mCloseBtnListener.onClick(v);
                        }
                        autoDismiss(dialog);
                    }
                });
            }
            // Shows or hides the option row and binds its parts.
            if (optionContainer != null) {
                applyOptionButton(optionContainer);
            }

            // The neutral button shows only when positive, negative and neutral texts are all
            // non-empty. Otherwise it and the first separator line are hidden, even if a neutral
            // text was set.
            if (hasThreeBtn()) {
                neutralBtn.setText(mNeutralBtnText);
                neutralBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mNeutralBtnListener) {
                            mNeutralBtnListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                        autoDismiss(dialog);
                    }
                });
            } else {
                neutralBtn.setVisibility(View.GONE);
                singleLine.setVisibility(View.GONE);
            }
            // Sets the positive and negative texts and click handlers, or hides each button and
            // the second line when its text is empty.
            bindButtonBackground(dialog, positiveBtn, negativeBtn, secondLine);
            // 设置消息或自定义内容区域，都没有时隐藏
            if (!TextUtils.isEmpty(mMessage)) {
                // A message wins over a custom content view. The runnable is posted because the
                // line count is known only after layout; with more than one line it sets a 1.2
                // line-spacing multiplier.
                message.setText(mMessage);
                message.setGravity(mMessageGravity);
                //超过一行时自动调整行间距
                AdjustTextViewRunnable runnable = new AdjustTextViewRunnable(message);
                runnable.msgType = AdjustTextViewRunnable.ADJUST_LINE_SPACING;
                message.post(runnable);
            } else if (mContentView != null) {
                // Clears whatever the layout put in the content container before adding the
                // caller's view.
                contentLayout.removeAllViews();
                if (mContentLp == null) {
                    // The params are stored back on the
                    // builder, so a second create() reuses them.
                    mContentLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                contentLayout.addView(mContentView, mContentLp);
            } else {
                // With neither message nor content, the content area is hidden and the title gets
                // weight 1 to fill the card.
                contentLayout.setVisibility(View.GONE);
                titleLp.weight = 1.0F;
            }
            // The card background follows the app's night mode; forceDark below may replace it in
            // day mode.
            if (layout != null) {
                if (ThemeUtils.isAppNightMode(mActivity)) {
                    layout.setBackgroundResource(isDialogFullScreenAtBottom ? R.drawable.stand_dialog_bg_dark_bottom : R.drawable.stand_dialog_bg_dark);
                } else {
                    layout.setBackgroundResource(isDialogFullScreenAtBottom ? R.drawable.stand_dialog_bg_bottom : R.drawable.stand_dialog_bg);
                }
            }
            forceDark(title, message, layout, divider, singleLine, secondLine);

            //  延时判断contentLayout 高度
            contentLayout.post(new LimitContentHeightRunnable(contentLayout, dp2px(mActivity, MAX_LIMIT_HEIGHT)));

            // The content-height check posted just above runs after layout. The flags are copied
            // so the dialog records how it was styled.
            dialog.isForceDark = isForceDark;
            dialog.isForceGray = isForceGray;
            // Order matters: Dialog.setCanceledOnTouchOutside(true) also turns cancelable back on,
            // so that flag can override setCancelable(false).
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelOnTouchOutside);

            // Listeners are set only when given; with null, create() sets none.
            if (mCancelListener != null) {
                dialog.setOnCancelListener(mCancelListener);
            }
            if (mDismissListener != null) {
                dialog.setOnDismissListener(mDismissListener);
            }

            // Emotion style only: adjusts the message top margin when there is no title.
            if (isEmotionStyle()) {
                changeUIProperties(mTitle, message, mMessage, contentLayout);
            }

            // Content is set after all views are filled; the dialog's onCreate runs later, on
            // show, and findViews then reads these same views.
            dialog.setContentView(mRootView);
            if (window != null) {
                // Bottom mode also clears the window background and stretches the window to full
                // width with wrap-content height.
                if (isDialogFullScreenAtBottom) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
            // Applied last, to the finished root view.
            forceGray();
            return (T) dialog;
        }

        /**
         * A BadTokenException from dismiss, thrown when the window token is no longer valid, is
         * caught and ignored.
         */
        private void autoDismiss(Dialog dialog) {
            if (mAutoDismiss) {
                try {
                    dialog.dismiss();
                } catch (WindowManager.BadTokenException exception) {

                }
            }
        }

        /**
         * Empty option text hides the row. Otherwise the option color picks drawable levels, and
         * the first matching color wins. Green gives arrow 1 and box 1, gold gives 2 and 2, gray
         * gives arrow 0 and box 1, and black, the default, gives arrow 0 with box 0 tinted. Any
         * other color gives arrow 1 and box 0, both tinted.
         */
        private void applyOptionButton(View optionIt) {
            CheckBox optionBox = optionIt.findViewById(R.id.option_checkbox);
            TextView optionText = optionIt.findViewById(R.id.option_btn);
            ImageView arrowView = optionIt.findViewById(R.id.option_arrow);
            if (TextUtils.isEmpty(mOptionMsg)) {
                optionIt.setVisibility(View.GONE);
            } else {
                optionIt.setVisibility(View.VISIBLE);
                optionText.setText(mOptionMsg);
                // The listener goes on the whole row, so taps anywhere on it, including the text,
                // reach it.
                optionIt.setOnClickListener(mOptionBtnListener);
                optionText.setTextColor(mOptionBtnColor);
                if (mOptionBtnTypeface != null) {
                    optionText.setTypeface(mOptionBtnTypeface);
                }
                if (mOptionIconDrawable != null) {
                    arrowView.setVisibility(View.VISIBLE);
                    arrowView.setImageDrawable(getTintDrawable(mOptionIconDrawable));
                } else {
                    arrowView.setVisibility(mShowOptionIcon ? View.VISIBLE : View.GONE);
                    // Uses the layout's own arrow drawable, so the layout must supply one; it is
                    // re-tinted only in the last, custom-color branch.
                    Drawable arrowDrawable = arrowView.getDrawable();
                    if (mOptionBtnColor == getColorGreen(mActivity)) {
                        arrowDrawable.setLevel(1);
                    } else if (mOptionBtnColor == getColorGold(mActivity)) {
                        arrowDrawable.setLevel(2);
                    } else if (mOptionBtnColor == getColorGray(mActivity)) {
                        arrowDrawable.setLevel(0);
                    } else if (mOptionBtnColor == getColorBlack(mActivity)) {
                        arrowDrawable.setLevel(0);
                    } else {
                        arrowDrawable.setLevel(1);
                        arrowView.setImageDrawable(getTintDrawable(arrowDrawable));
                    }
                }
                if (mCheckboxListener != null) {
                    optionBox.setOnCheckedChangeListener(mCheckboxListener);
                }
                optionBox.setVisibility(mShowOptionCheckbox ? View.VISIBLE : View.GONE);
                // May be null on old APIs when the reflection lookup fails; the level step is then
                // skipped.
                Drawable box = getButtonDrawable(optionBox);
                if (box != null) {
                    if (mOptionBtnColor == getColorGreen(mActivity)
                            || mOptionBtnColor == getColorGray(mActivity)
                            || mOptionBtnColor == getDefaultOptionalBtnColor(mActivity)) {
                        box.setLevel(1);
                    } else if (mOptionBtnColor == getColorGold(mActivity)) {
                        box.setLevel(2);
                    } else {
                        box.setLevel(0);
                        optionBox.setButtonDrawable(getTintDrawable(box));
                    }
                }
            }
        }

        /**
         * Wraps the drawable so DrawableCompat can tint it with the option text color on all API
         * levels.
         */
        private Drawable getTintDrawable(Drawable srcDrawable) {
            Drawable targetDrawable = DrawableCompat.wrap(srcDrawable);
            DrawableCompat.setTint(targetDrawable, mOptionBtnColor);
            return targetDrawable;
        }

        /**
         * API 23 and above use the public getter. Older versions read the private mButtonDrawable
         * field by reflection and return null if the field is missing or unreadable.
         */
        private Drawable getButtonDrawable(CompoundButton optionBox) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return optionBox.getButtonDrawable();
            } else {
                Field field = null;
                try {
                    field = CompoundButton.class.getDeclaredField("mButtonDrawable");
                    field.setAccessible(true);
                    Object mButtonDrawable = field.get(optionBox);
                    return (Drawable) mButtonDrawable;
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Factory hook for the dialog instance; create() casts its result to T without a check, so
         * a subclass builder for another T must override it.
         */
        GeneralAlertDialog createDialog(Activity activity, final int theme) {
            return new GeneralAlertDialog(activity, theme);
        }

        protected boolean isHorizontalStyle() {
            return mOrientation == ORIENTATION_HORIZONTAL;
        }

        protected boolean isVerticalStyle() {
            return mOrientation == ORIENTATION_VERTICAL;
        }

        protected boolean isEmotionStyle() {
            return mEmotionStyle;
        }

        protected boolean isVipStyle() {
            return mIsVipStyle;
        }

        /**
         * Returns the builder so subclasses can chain; see isDialogFullScreenAtBottom for its
         * effects.
         */
        protected V setDialogFullScreenAtBottom(boolean b) {
            isDialogFullScreenAtBottom = b;
            return (V) this;
        }

        /**
         * An empty text hides its button and the second line, so the line stays only when both
         * texts are set. The dialog null check guards click binding.
         */
        private void bindButtonBackground(final GeneralAlertDialog dialog, Button btnPositive, Button btnNegative,
                                          View secondLine) {
            if (!TextUtils.isEmpty(mPositiveBtnText)) {
                // confirm btn 自定义文案
                btnPositive.setText(mPositiveBtnText);
                if (dialog != null) {
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mPositiveBtnListener) {
                                mPositiveBtnListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                            autoDismiss(dialog);
                        }
                    });
                }
            } else {
                btnPositive.setVisibility(View.GONE);
                secondLine.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mNegativeBtnText)) {
                btnNegative.setText(mNegativeBtnText);
                if (dialog != null) {
                    btnNegative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mNegativeBtnListener) {
                                mNegativeBtnListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                            autoDismiss(dialog);
                        }
                    });
                }
            } else {
                btnNegative.setVisibility(View.GONE);
                secondLine.setVisibility(View.GONE);
            }
        }

        /**
         * Only colors that differ from the default are written. For example, a positive color left
         * at base_level1 keeps the layout's color, while a red one is applied.
         */
        private void bindButtonTextColor(Button btnPositive, Button btnNegative, Button neutralBtn) {
            if (mPositiveBtnColor != getDefaultBtnColor(mActivity)) {
                btnPositive.setTextColor(mPositiveBtnColor);
            }
            if (mNegativeBtnColor != getDefaultBtnColor(mActivity)) {
                btnNegative.setTextColor(mNegativeBtnColor);
            }
            if (mNeutralBtnColor != getDefaultBtnColor(mActivity)) {
                neutralBtn.setTextColor(mNeutralBtnColor);
            }
        }

        /**
         * Uses only the title and message: with an empty title, the message gets a 9 dp top
         * margin.
         */
        private void changeUIProperties(CharSequence mTitle, TextView message, CharSequence mMessage, LinearLayout contentLayout) {
            if (message != null && TextUtils.isEmpty(mTitle)) {
                ((ViewGroup.MarginLayoutParams) message.getLayoutParams()).topMargin = DensityUtils.dpToPixel
                        (message.getContext(), 9f);
            }
        }

        /**
         * Adding 0.5 before truncation rounds to the nearest pixel: 25 dp at density 2.75 gives
         * 68.75 + 0.5 = 69.25, so 69 px.
         */
        private int dp2px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5);
        }

        public boolean isForceDark() {
            return isForceDark;
        }

        public boolean isForceGray() {
            return isForceGray;
        }

        /**
         * Only acts in day mode when dark is forced. It switches QyUi to the dark theme so the
         * reference colors resolve to dark values, paints the texts and lines, then restores the
         * previous theme if one was set.
         */
        private void forceDark(TextView mTitle, TextView mMessage,
                               View layout, View divider, View mSingleLine, View mSecondLine) {
            if (isForceDark && !ThemeUtils.isAppNightMode(mActivity)) {
                if (layout != null) {
                    layout.setBackgroundResource(isDialogFullScreenAtBottom ? R.drawable.stand_dialog_bg_dark_bottom : R.drawable.stand_dialog_bg_dark);
                }
                String theme = QyUi.getCurrentTheme(mActivity);
                QyUi.setCurrentTheme(mActivity, ThemeStyleRecordCenter.THEME_DARK);
                if (mTitle != null) {
                    mTitle.setTextColor(QyUi.getColor(mActivity, refTitleColor));
                }
                if (mMessage != null) {
                    mMessage.setTextColor(QyUi.getColor(mActivity, refMessageColor));
                }
                if (divider != null) {
                    divider.setBackgroundColor(QyUi.getColor(mActivity, refLineColor));
                }
                if (mSingleLine != null) {
                    mSingleLine.setBackgroundColor(QyUi.getColor(mActivity, refLineColor));
                }
                if (mSecondLine != null) {
                    mSecondLine.setBackgroundColor(QyUi.getColor(mActivity, refLineColor));
                }
                if (theme != null) {
                    QyUi.setCurrentTheme(mActivity, theme);
                }
            }
        }

        /**
         * A color matrix with saturation 0 on the hardware layer's paint draws the whole dialog
         * tree in grayscale.
         */
        private void forceGray() {
            if (isForceGray && mRootView != null) {
                Paint paint = new Paint();
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0);
                ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
                paint.setColorFilter(colorMatrixColorFilter);
                mRootView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }
        }

        /**
         * True when both positive and neutral texts are non-empty.
         */
        private boolean hasTwoBtn() {
            return !TextUtils.isEmpty(mPositiveBtnText) && !TextUtils.isEmpty(mNeutralBtnText);
        }

        /**
         * The condition for showing the neutral button in create().
         */
        private boolean hasThreeBtn() {
            return !TextUtils.isEmpty(mPositiveBtnText)
                    && !TextUtils.isEmpty(mNegativeBtnText)
                    && !TextUtils.isEmpty(mNeutralBtnText);
        }

        /**
         * Creates and shows the dialog. A BadTokenException from show() is logged, and the created
         * dialog is still returned even though it is not on screen.
         */
        public T show() {
            T dialog = create();
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                DebugLog.e(TAG, e);
            }
            return dialog;
        }

        /**
         * Text for the extra positive-button label; see setPositiveButtonPaoPao.
         */
        private CharSequence mPositiveBtnTextPaoPao;

        /**
         * Posted so it runs after the content area has a measured height. It caps the height at
         * maxHeight pixels once and leaves smaller content as is.
         */
        private static class LimitContentHeightRunnable implements Runnable {

            private View layout;
            private int maxHeight;

            public LimitContentHeightRunnable(View layout, int maxHeight) {
                this.layout = layout;
                this.maxHeight = maxHeight;
            }

            @Override
            public void run() {
                if (layout.getHeight() > maxHeight) {
                    ViewGroup.LayoutParams lp = layout.getLayoutParams();
                    lp.height = maxHeight;
                    layout.setLayoutParams(lp);
                }
            }
        }

        /**
         * A small state machine run through posts: 0 does nothing. ADJUST_TEXT_SIZE sets 15 dp
         * text and re-posts itself for the spacing step, and ADJUST_LINE_SPACING sets a 1.2
         * multiplier and resets to 0.
         */
        private static class AdjustTextViewRunnable implements Runnable {
            static final int ADJUST_TEXT_SIZE = 1;
            static final int ADJUST_LINE_SPACING = 2;

            int msgType = 0;
            TextView textView;

            AdjustTextViewRunnable(TextView textView) {
                this.textView = textView;
            }

            @Override
            public void run() {
                // Single-line text, or text not yet laid out with a count of 0, is left unchanged.
                if (textView.getLineCount() <= 1) {
                    return;
                }
                if (msgType == ADJUST_TEXT_SIZE) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                    msgType = ADJUST_LINE_SPACING;
                    // Re-posted so the line count is read again after the smaller text size is
                    // laid out.
                    textView.post(this);
                } else if (msgType == ADJUST_LINE_SPACING) {
                    textView.setLineSpacing(0f, 1.2f);
                    msgType = 0;
                }
            }
        }
    }

    /**
     * Concrete builder that returns GeneralAlertDialog and names itself as V, so the setters chain
     * without casts.
     */
    public static class Builder extends AbstractBuilder<GeneralAlertDialog, Builder>{

        public Builder(Activity activity) {
            super(activity);
        }

        public Builder(Activity activity, int orientation) {
            super(activity, orientation);
        }

        public Builder(Activity activity, int orientation, boolean isEmotion) {
            super(activity, orientation, isEmotion);
        }
    }
}

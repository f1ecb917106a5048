/*
 * A bottom-sheet DialogFragment with an optional title, up to two item rows and a cancel row. The
 * builder methods only store text, colors and listeners in fields. onViewCreated later reads those
 * fields to decide which rows and dividers are visible, and onClick sends each tap to its listener
 * or dismisses. showDialog attaches the fragment through the stored activity, so an activity must
 * be set first; the static factories do this. Most of the add/set methods are aliases that end in
 * setFirstItem or setSecondItem.
 */
package com.iqiyi.commonwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.basewidget.utils.ResourceTextUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.drawee.EmojiSpanHelper;

/**
 * One click handler serves all three rows; it tells them apart by comparing the view reference
 * with the stored row views.
 */
public class AcgCommonDialog extends DialogFragment implements View.OnClickListener{


    /**
     * The host whose support FragmentManager showDialog uses and whose strings text() reads; it
     * stays null until setActivity is called.
     */
    private FragmentActivity activity;
    /**
     * Set in onAttach and used for the window width and the default cancel label, so it is only
     * valid once the fragment is attached.
     */
    private Context context;
    private String tag;
    /**
     * An empty text hides the matching row when the view is built.
     */
    private String titleText;
    private String firstItemText;
    private String secondItemText;
    private String cancelText;

    private TextView titleView;
    private TextView firstItemView;
    private TextView secondItemView;
    private TextView cancelView;

    private View titleLine;
    private View firstItemLine;
    private View cancelLine;

    private FirstItemListener firstItemListener;
    private CancelListener cancelListener;
    private SecondItemListener secondItemListener;

    /**
     * A color of 0 means the layout's own text color is kept; the same holds for the other three
     * colors.
     */
    @ColorInt
    private int titleColor;

    @ColorInt
    private int firstItemColor;
    @ColorInt
    private int secondItemColor;
    @ColorInt
    private int cancelColor;

    /**
     * When true and no cancel text was given, onViewCreated adds a localized cancel row that
     * dismisses the dialog.
     */
    private boolean showCancelButton = true;

    /**
     * Every other factory ends here; the activity is stored before anything can call showDialog.
     */
    public static AcgCommonDialog createWithOptions(FragmentActivity activity, boolean cancelable, boolean showCancelButton){
        AcgCommonDialog dialog = new AcgCommonDialog();
        dialog.setActivity(activity);
        dialog.setCancelable(cancelable);
        dialog.setShowCancelButton(showCancelButton);
        return dialog;
    }

    public static AcgCommonDialog createDefault(FragmentActivity activity){
        return createWithOptions(activity, true, true);
    }

    /** The default sheet (createDefault) under the names the comment and feed pages use. */
    public static AcgCommonDialog create(FragmentActivity activity) {
        return createDefault(activity);
    }

    public static AcgCommonDialog with(FragmentActivity activity) {
        return createDefault(activity);
    }

    public static AcgCommonDialog newDialog(FragmentActivity activity) {
        return createDefault(activity);
    }

    /**
     * With no tag set, it falls back to "AcgCommonDialog". The fragment is added only when it is
     * not added yet and no fragment with that tag exists, so a second call is a no-op.
     */
    public void showDialog(){
        if (TextUtils.isEmpty(tag)) {
            tag = "AcgCommonDialog";
        }
        if (!this.isAdded()){
            try {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (!this.isAdded()) {//直接使用boolean变量判断决定是否已经添加过
                    //这里指定Tag避免重复添加
                    if (fragmentManager.findFragmentByTag(tag) == null) {
                        transaction.add(this, tag);
                        transaction.commitAllowingStateLoss();
                        //立即执行transaction
                        fragmentManager.executePendingTransactions();
                    }
                }
            }catch (Exception e){
                AcgLog2.logThrowable(tag, e);
            }

        }
    }

    public void setShowCancelButton(boolean show){
        showCancelButton = show;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * A row's listener receives the Dialog and decides for itself whether to dismiss; a row
     * without a listener just dismisses.
     */
    @Override
    public void onClick(View v) {
        if (v == firstItemView){
            if (firstItemListener != null)
                firstItemListener.onClick(getDialog());
            else
                dismiss();
        }else if (v == secondItemView){
            if (secondItemListener != null)
                secondItemListener.onClick(getDialog());
            else
                dismiss();
        }else if (v == cancelView){
            if (cancelListener != null)
                cancelListener.onClick(getDialog());
            else
                dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AcgDialogBlackTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog window can be missing at this point, so the dim is set only when both the
        // dialog and its window exist.
        Dialog dialog = getDialog();
        if (dialog != null){
            if (dialog.getWindow() != null){
                dialog.getWindow().setDimAmount(0.6f);
            }
        }
        View view = inflater.inflate(R.layout.acg_common_dialog, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pins the sheet to the bottom edge. Its width comes from DensityUtils and its height
        // wraps the content.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.windowAnimations = R.style.AcgDialogBlackTheme;// 添加动画  R.style.AcgDialogBlackTheme
            window.setLayout(DensityUtils.getDialogWidth(context), WindowManager.LayoutParams.WRAP_CONTENT);
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.acg_common_dialog_title_content);
        firstItemView = view.findViewById(R.id.acg_common_dialog_first_item);
        secondItemView = view.findViewById(R.id.acg_common_dialog_second_item);
        cancelView = view.findViewById(R.id.acg_common_dialog_cancel_item);
        titleLine = view.findViewById(R.id.acg_common_dialog_title_content_line);
        firstItemLine = view.findViewById(R.id.acg_common_dialog_first_item_line);
        cancelLine = view.findViewById(R.id.acg_common_dialog_cancel_item_line);
        firstItemView.setOnClickListener(this);
        secondItemView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        if (TextUtils.isEmpty(titleText)){
            titleView.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
        }else {
            titleView.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
            // Emoji spans in the title are sized to the title's current text size.
            titleView.setText(EmojiSpanHelper.replaceEmojiSpans(titleView.getContext(), titleText, (int) titleView.getTextSize(), true));
            if (titleColor != 0){
                titleView.setTextColor(titleColor);
            }
        }

        // Fills in the default cancel label and a dismiss listener. The label is stored in the
        // field, so if the view is rebuilt it takes the non-default path.
        if (TextUtils.isEmpty(cancelText) && showCancelButton) {
            cancelText = ResourceTextUtils.getText(context, R.string.cancel);
            cancelListener = Dialog::dismiss;
        }
        if (TextUtils.isEmpty(cancelText)){
            cancelView.setVisibility(View.GONE);
            cancelLine.setVisibility(View.GONE);
        }else {
            cancelView.setVisibility(View.VISIBLE);
            cancelLine.setVisibility(View.VISIBLE);
            cancelView.setText(cancelText);
            if (cancelColor != 0){
                cancelView.setTextColor(cancelColor);
            }
        }
        if (TextUtils.isEmpty(firstItemText)){
            firstItemView.setVisibility(View.GONE);
        }else {
            firstItemView.setVisibility(View.VISIBLE);
            firstItemView.setText(firstItemText);
            if (firstItemColor != 0){
                firstItemView.setTextColor(firstItemColor);
            }
        }
        if (TextUtils.isEmpty(secondItemText)){
            secondItemView.setVisibility(View.GONE);
        }else {
            secondItemView.setVisibility(View.VISIBLE);
            secondItemView.setText(secondItemText);
            if (secondItemColor != 0){
                secondItemView.setTextColor(secondItemColor);
            }
        }
        // The divider under the first item appears only when both item rows are shown.
        if (TextUtils.isEmpty(firstItemText) || TextUtils.isEmpty(secondItemText)){
            firstItemLine.setVisibility(View.GONE);
        }else {
            firstItemLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes this fragment in a committed transaction, then shows it under the given tag; any
     * exception is printed instead of thrown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try{
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(this).commit();
            super.show(manager, tag);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public AcgCommonDialog setTitle(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public AcgCommonDialog setActivity(FragmentActivity activity) {
        this.activity = activity;
        return this;
    }

    public AcgCommonDialog setFirstItem(String firstItemText, FirstItemListener firstItemListener) {
        this.firstItemText = firstItemText;
        this.firstItemListener = firstItemListener;
        return this;
    }

    public AcgCommonDialog setSecondItem(@StringRes int firstItemText, SecondItemListener secondItemListener) {
        // Resolves the string through the activity's base context, so setActivity must have run.
        setSecondItem(ResourceTextUtils.getText(activity.getBaseContext(), firstItemText), secondItemListener);
        return this;
    }

    public AcgCommonDialog setSecondItem(String secondItemText, SecondItemListener secondItemListener) {
        this.secondItemText = secondItemText;
        this.secondItemListener = secondItemListener;
        return this;
    }

    /** The title line above the items. */
    public AcgCommonDialog setContent(String text) {
        return setTitle(text);
    }

    public AcgCommonDialog setHeader(String text) {
        return setTitle(text);
    }

    /**
     * Gives an empty string when there is no activity. addEntry then stores empty text, the row
     * stays hidden and free, and the next entry takes the same slot.
     */
    private String text(@StringRes int res) {
        return activity != null ? activity.getString(res) : "";
    }

    /** The next free item row: the first, then the second; a third item is not shown. */
    private AcgCommonDialog addEntry(String text, final ItemClick listener) {
        if (TextUtils.isEmpty(firstItemText)) {
            return setFirstItem(text, listener == null ? null : listener::onClick);
        }
        if (TextUtils.isEmpty(secondItemText)) {
            return setSecondItem(text, listener == null ? null : listener::onClick);
        }
        return this;
    }

    /**
     * The many public listener types all have the same onClick(Dialog) shape; each is adapted by a
     * method reference and fills the same two slots.
     */
    public AcgCommonDialog addItem(String text, FirstItemListener listener) {
        return addEntry(text, listener == null ? null : listener::onClick);
    }

    public AcgCommonDialog addItem(@StringRes int text, FirstItemListener listener) {
        return addItem(text(text), listener);
    }

    public AcgCommonDialog addItemRes(@StringRes int text, FirstItemListener listener) {
        return addItem(text(text), listener);
    }

    public AcgCommonDialog addAction(String text, OnItemClickListener listener) {
        return addEntry(text, listener == null ? null : listener::onClick);
    }

    public AcgCommonDialog addAction(String text, OnActionClickListener listener) {
        return addEntry(text, listener == null ? null : listener::onClick);
    }

    public AcgCommonDialog addAction(@StringRes int text, OnItemClickListener listener) {
        return addAction(text(text), listener);
    }

    public AcgCommonDialog addAction(@StringRes int text, OnItemSelectListener listener) {
        return addEntry(text(text), listener == null ? null : listener::onClick);
    }

    public AcgCommonDialog addActionRes(@StringRes int text, OnActionClickListener listener) {
        return addAction(text(text), listener);
    }

    public AcgCommonDialog addButton(String text, OnActionClickListener listener) {
        return addAction(text, listener);
    }

    public AcgCommonDialog addButton(String text, OnButtonClickListener listener) {
        return addEntry(text, listener == null ? null : listener::onClick);
    }

    public AcgCommonDialog addButton(@StringRes int text, OnButtonClickListener listener) {
        return addButton(text(text), listener);
    }

    public AcgCommonDialog addButtonRes(@StringRes int text, OnActionClickListener listener) {
        return addAction(text(text), listener);
    }

    public AcgCommonDialog addOption(@StringRes int text, OnItemClickListener listener) {
        return addAction(text(text), listener);
    }

    /** The first item row, whatever was added before. */
    public AcgCommonDialog addPrimaryItem(String text, FirstItemListener listener) {
        return setFirstItem(text, listener);
    }

    /** The second item row, whatever was added before. */
    public AcgCommonDialog addSecondaryItem(String text, SecondItemListener listener) {
        return setSecondItem(text, listener);
    }

    public AcgCommonDialog setFirstButton(String text, FirstItemListener listener) {
        return setFirstItem(text, listener);
    }

    public AcgCommonDialog setSecondButton(String text, SecondItemListener listener) {
        return setSecondItem(text, listener);
    }

    /** Shows the sheet over its activity (showDialog). */
    public void show() {
        showDialog();
    }

    public void showInActivity() {
        showDialog();
    }

    /**
     * The shared private shape that lets addEntry accept any of the public listener types.
     */
    private interface ItemClick {
        void onClick(Dialog dialog);
    }

    public interface OnItemClickListener {
        void onClick(Dialog dialog);
    }

    public interface OnItemSelectListener {
        void onClick(Dialog dialog);
    }

    public interface OnActionClickListener {
        void onClick(Dialog dialog);
    }

    public interface OnButtonClickListener {
        void onClick(Dialog dialog);
    }

    /**
     * Besides a caller's listener, onViewCreated may assign Dialog::dismiss to this when it adds
     * the default cancel row.
     */
    public interface CancelListener {
        void onClick(Dialog dialog);
    }

    public interface FirstItemListener {
        void onClick(Dialog dialog);
    }

    public interface SecondItemListener {
        void onClick(Dialog dialog);
    }
}

/*
 * Builds and shows the auto-renew cashier's pop-up dialogs: a four-option research survey, a
 * retain dialog whose buttons are chosen from server data, a single tappable image, and a
 * one-button message. Each show method inflates a layout, wraps it in a LoadingDialogFactory,
 * styles views through ThemeViews for day or night mode, and wires click handlers. Clicks dismiss
 * the dialog, then report to the registered ActionListener, fire AutoRenewPingback events, or
 * navigate through ActionDispatcher. Navigation reads the context field, which only the retain and
 * image dialogs store, so a jump only works after one of those has been shown on this instance.
 */
package com.iqiyi.vipcashier.autorenew.dialog;

import org.velreren.basecore.utils.ColorUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.iqiyi.basepay.dialog.LoadingDialogFactory;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.basepay.view.RoundRectShadowDrawable;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData.AutoRenewVip;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData.VipEntry;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewResearchData;
import com.iqiyi.vipcashier.dialog.tracking.AutoRenewPingback;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.retain.model.AutoRenewRetainData;

/**
 * One instance can show several dialogs in turn; they share the callback and the last stored
 * context.
 */
public class AutoRenewDialog {
    /**
     * Stored only by showAutoRenewRetainDialog and showOneImageDialog, and read by
     * openPageByTypeFour and openPageByTypeSix; it stays null until one of those two runs.
     */
    private Context context;

    /**
     * Receives the retain dialog's button results, keyed by the action codes in bindRetainButton;
     * the research dialog also calls onCloseClick after a submit.
     */
    public interface ActionListener {
        void onConfirmCancel(AutoRenewRetainData data, AutoRenewVip autoRenewVip, String type);

        void onConfirmCancelToNext(AutoRenewRetainData data, AutoRenewVip autoRenewVip, String type);

        void onCloseClick();

        void onOtherRetainAction(AutoRenewVip autoRenewVip);

        void onReceiveWelfare(AutoRenewVip autoRenewVip);

        void onRetainAction(AutoRenewRetainData data, AutoRenewVip autoRenewVip, String type);
    }

    /**
     * When null, retain buttons still dismiss the dialog but report nothing and send no click
     * pingback.
     */
    private ActionListener callback;

    public void setCallback(ActionListener callback) {
        this.callback = callback;
    }

    /**
     * Shows a non-cancelable survey with four fixed options, and the user must pick one before the
     * close button submits. The vip argument is not read here.
     */
    public void showAutoRenewResearchDialog(final Context context, AutoRenewVip vip,
                                            final AutoRenewResearchData data) {
        // Refreshed before any isNightMode check below and in applyOptionStyle, so those checks
        // read the current mode.
        ThemeViews.refreshNightMode(context);
        View contentView = View.inflate(context, R.layout.p_auto_renew_research_dialog, null);
        // If inflation yields null, nothing is shown and no show pingback is sent.
        if (contentView != null) {
            final LoadingDialogFactory factory = LoadingDialogFactory.create(context, contentView);
            // Back and outside taps are blocked, so the close button, which requires a selection,
            // is the only way out.
            factory.setCancelable(false);
            factory.show();
            View contentLayout = contentView.findViewById(R.id.dialog_container);
            ThemeViews.setBackgroundRes(contentLayout, R.drawable.p_draw_8dp_white,
                    R.drawable.p_draw_8dp_444e5c);
            final RelativeLayout upBack = (RelativeLayout) contentView.findViewById(R.id.up_back);
            String url = "https://pic2.images.example/rms/resource/image/20201120/f45524233a5948dba" +
                    "09ce50ee9148e9e.png";
            // The header image URL is picked by the current mode; the bitmap arrives
            // asynchronously and becomes the background of upBack.
            if (ThemeViews.isNightMode(context)) {
                url = "https://pic3.images.example/rms/resource/image/20201120/5d714659686e47a285b" +
                        "18c410ad343bf.png";
            }
            ImageLoader2.loadImage(context, url, new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int i) {

                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String s) {
                    // A failed load or a null bitmap leaves upBack with its layout background.
                    if (bitmap != null) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                        upBack.setBackgroundDrawable(bitmapDrawable);
                    }
                }
            });
            TextView titleTv = (TextView) contentView.findViewById(R.id.dialog_title);
            ThemeViews.setTextColorValue(titleTv, 0xFF68400B, 0xFFD8DCE3);
            // The title is made visible only for non-empty text; otherwise it keeps the visibility
            // from the layout.
            if (!StringUtils2.isEmpty(data.title)) {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(data.title);
            }
            TextView content2 = (TextView) contentView.findViewById(R.id.dialog_content2);
            ThemeViews.setTextColorValue(content2, 0xFF8C560B, 0xFF85888F);
            if (!StringUtils2.isEmpty(data.desc)) {
                content2.setText(data.desc);
            }
            View divider = contentView.findViewById(R.id.dialog_divider);
            ThemeViews.setBackgroundColorRes(divider, R.color.p_color_eeeeee,
                    R.color.p_color_414956);

            final ListView options = (ListView) contentView.findViewById(R.id.options);
            options.setDivider(null);
            options.setSelector(R.color.transparent);
            // The adapter always gets four entries, so the list always has four rows, one per
            // select field.
            ArrayAdapter adapter = new ArrayAdapter(context,
                    R.layout.p_auto_renew_research_dialog_option_item,
                    R.id.select_item,
                    new String[]{data.select1, data.select2, data.select3,
                            data.select4});
            options.setAdapter(adapter);

            // Style the option rows and size the list once its children are laid out
            options.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 200 ms after posting, to give the ListView time to create its rows.
                    // Only rows that exist as children by then are styled, and the first missing
                    // child ends the loop.
                    for (int i = 0; i < options.getChildCount(); i++) {
                        View itemView = options.getChildAt(i);
                        if (itemView == null) {
                            break;
                        }
                        TextView textView = (TextView) itemView.findViewById(R.id.select_item);
                        updateOptionState(textView, false);
                    }

                    ViewGroup.LayoutParams layoutParams = options.getLayoutParams();
                    if (layoutParams != null) {
                        // The list height is fixed to the child count times 48dp so it does not
                        // scroll. For example, four rows at a density of 2 give 4 × 96 = 384 px.
                        layoutParams.height = (options.getChildCount() * StringUtils2.dpToPx
                                (context, 48.0F));
                        options.setLayoutParams(layoutParams);
                    }
                }
            }, 200);

            options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tag holds the selected position as an Integer; null means nothing is
                    // selected yet, which the close button checks.
                    options.setTag(position);
                    // Loops up to the adapter count but stops at the first missing child view.
                    // Every existing row is restyled, with only the tapped one marked as selected.
                    for (int i = 0; i < parent.getCount(); i++) {
                        View itemView = parent.getChildAt(i);
                        if (itemView == null) {
                            break;
                        }
                        TextView textView = (TextView) itemView.findViewById(R.id.select_item);
                        if (i == position) {
                            updateOptionState(textView, true);
                        } else {
                            updateOptionState(textView, false);
                        }
                    }
                }
            });

            TextView closeBtn = (TextView) contentView.findViewById(R.id.dialog_close_btn);
            closeBtn.setText(data.button2);
            ThemeViews.setTextColorValue(closeBtn, 0xFF222222, 0xDBFFFFFF);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a selection a prompt toast is shown and the dialog stays open.
                    if (options.getTag() == null) {
                        ToastUtil.showToastText(context, context.getString(R.string
                                .p_submit_question3));
                        return;
                    }

                    // Order on submit: dismiss, confirmation toast, listener, then a click
                    // pingback with data.fc appended to "confirm_". The chosen position itself is
                    // not passed anywhere.
                    if (factory != null) {
                        factory.dismiss();
                    }
                    ToastUtil.showToastText(context, context.getString(R.string
                            .p_submit_question2));

                    if (callback != null) {
                        callback.onCloseClick();
                    }

                    AutoRenewPingback.trackResearchClick("confirm_" + data.fc);
                }
            });

            // Sent once per successful show, after all handlers are wired.
            AutoRenewPingback.trackResearchShow();
        }
    }

    /**
     * A null TextView is ignored. Otherwise it sets a selected or unselected text color pair and
     * then rebuilds the row background to match.
     */
    private void updateOptionState(TextView textView, boolean selected) {
        if (textView == null) {
            return;
        }
        if (!selected) {
            ThemeViews.setTextColorValue(textView, 0xFF040F26, 0xDBFFFFFF);
        } else {
            ThemeViews.setTextColorValue(textView, 0xFF8C560B, 0xFFBF8F4D);
        }
        applyOptionStyle(textView, selected);
    }

    /**
     * Resizes the option view to hold a 36dp rounded box plus a shadow margin on every side, and
     * gives it a shadowed background whose colors depend on night mode and selection.
     */
    private void applyOptionStyle(View view, boolean selected) {
        int shadow = StringUtils2.dpToPx(view.getContext(), 6.0F);
        int radius = StringUtils2.dpToPx(view.getContext(), 2.0F);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The cast requires the option TextView's parent in the item layout to be a
        // RelativeLayout; any other parent type throws ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height adds the shadow on both top and bottom. For example, at a density of 3 the
        // shadow is 18 px and the height is 108 + 36 = 144 px.
        lp.height = StringUtils2.dpToPx(view.getContext(), 36.0F) + shadow * 2;
        view.setLayoutParams(lp);
        // Padding equal to the shadow size keeps the text inside the drawn box rather than over
        // the shadow margin.
        view.setPadding(shadow, shadow, shadow, shadow);

        RoundRectShadowDrawable bg = new RoundRectShadowDrawable();
        // Picks one of four fill colors, one for each combination of night mode and selection.
        // Start and end gradient colors are equal, so the fill is flat, and the shadow color
        // depends only on the mode.
        if (ThemeViews.isNightMode(view.getContext())) {
            if (!selected) {
                bg.setGradientColors(Color.parseColor("#ff24272e"), Color.parseColor("#ff24272" +
                        "e"), radius);
            } else {
                bg.setGradientColors(Color.parseColor("#ff504f4c"), Color.parseColor("#ff504f4c"),
                        radius);
            }
            bg.setShadow(Color.parseColor("#14000000"), 0, shadow);
        } else {
            if (!selected) {
                bg.setGradientColors(Color.parseColor("#ffffffff"), Color.parseColor("#ffffffff"),
                        radius);
            } else {
                bg.setGradientColors(Color.parseColor("#fffcf6ed"), Color.parseColor("#fffcf6ed"),
                        radius);
            }
            bg.setShadow(Color.parseColor("#1ea4670e"), 0, shadow);
        }
        bg.initPaints();
        ViewCompat.setBackground(view, bg);

        // The view is switched to software rendering for drawing its shadowed background.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Shows the retain dialog for the data item whose block equals requestType. The layout is
     * image-headed or title-headed, and it has vertical or horizontal buttons.
     */
    public void showAutoRenewRetainDialog(Context context, final AutoRenewVip vip, final AutoRenewRetainData data,
                                          final String requestType) {
        // Saved so that action 5 can later navigate through handleAction.
        this.context = context;
        ThemeViews.refreshNightMode(context);
        View contentView = View.inflate(context, R.layout.p_auto_renew_retain_dialog, null);
        // A null data argument shows nothing.
        if (contentView != null && data != null) {
            AutoRenewRetainData.RetainItem retainDataItem = new AutoRenewRetainData.RetainItem();
            // Linear scan where the first match wins. It requires dataList to be non-null and
            // every item's block to be non-null; requestType itself may be null.
            for (int i = 0; i < data.dataList.size(); i++) {
                if (data.dataList.get(i).block.equals(requestType)) {
                    retainDataItem = data.dataList.get(i);
                    break;
                }
            }
            // With no match, the fresh RetainItem's own values are used. The dialog is shown only
            // if at least one button text is non-empty; otherwise nothing is shown or tracked.
            if (StringUtils2.isEmpty(retainDataItem.btn1Text) && StringUtils2.isEmpty(retainDataItem.btn2Text)) {
                return;
            }
            final AutoRenewRetainData.RetainItem retainItemData = retainDataItem;
            // Night styling applies only when the app is in night mode and the item declares a
            // night style; images and button colors follow this flag.
            boolean isNightMode = ThemeViews.isNightMode(context) && retainItemData.hasNightStyle;
            final LoadingDialogFactory factory = LoadingDialogFactory.create(context, contentView);
            factory.setCancelable(false);
            factory.show();
            ImageView imageView = (ImageView) contentView.findViewById(R.id.dialog_img);
            // The chosen URL is stored in the view tag, and ImageLoader2.loadImage receives it
            // only through the view.
            imageView.setTag(isNightMode ? retainItemData.nightImageUrl : retainItemData.imageUrl);
            ImageLoader2.loadImage(imageView);
            RelativeLayout titleLayout = (RelativeLayout) contentView.findViewById(R.id.dialog_title_layout);
            TextView titleTv = (TextView) contentView.findViewById(R.id.dialog_title);
            titleTv.setText(retainItemData.title);
            ThemeViews.setTextColorRes(titleTv, R.color.p_color_040f26, R.color.p_color_d8dce3);
            TextView contentTv = (TextView) contentView.findViewById(R.id.dialog_content);
            contentTv.setText(retainItemData.content);
            ThemeViews.setTextColorRes(contentTv, R.color.p_color_6d7380, R.color.p_color_85888f);

            // Type "4" uses the text title block instead of the image header; every other type
            // shows the image.
            if ("4".equals(retainItemData.type)) {
                imageView.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
            }

            RelativeLayout horizontalBtnLayout = (RelativeLayout) contentView.findViewById(R.id.dialog_horizontal_btn_layout);
            TextView horizontalBtn1 = (TextView) contentView.findViewById(R.id.dialog_horizontal_btn1);
            TextView horizontalBtn2 = (TextView) contentView.findViewById(R.id.dialog_horizontal_btn2);
            View horizontalDevider = contentView.findViewById(R.id.dialog_horizontal_divider);

            LinearLayout verticalBtnLayout = (LinearLayout) contentView.findViewById(R.id.dialog_vertical_btn_layout);
            TextView verticalBtn1 = (TextView) contentView.findViewById(R.id.dialog_vertical_btn1);
            TextView verticalBtn2 = (TextView) contentView.findViewById(R.id.dialog_vertical_btn2);
            View verticalDevider = contentView.findViewById(R.id.dialog_vertical_divider);

            // Without hasNightStyle, the container and dividers keep their layout colors in both
            // modes.
            if (retainItemData.hasNightStyle) {
                View contentLayout = contentView.findViewById(R.id.dialog_container);
                ThemeViews.setBackgroundRes(contentLayout, R.drawable.p_draw_8dp_white,
                        R.drawable.p_draw_8dp_444e5c);

                View divider1 = contentView.findViewById(R.id.dialog_divider1);
                ThemeViews.setBackgroundColorRes(divider1, R.color.p_color_eeeeee,
                        R.color.p_color_414956);
                ThemeViews.setBackgroundColorRes(horizontalDevider, R.color.p_color_eeeeee,
                        R.color.p_color_414956);
                ThemeViews.setBackgroundColorRes(verticalDevider, R.color.p_color_eeeeee,
                        R.color.p_color_414956);
            }

            // Type "2" stacks the buttons vertically; any other type, including null, uses the
            // horizontal pair.
            if ("2".equals(retainItemData.type)) {
                horizontalBtnLayout.setVisibility(View.GONE);
                verticalBtnLayout.setVisibility(View.VISIBLE);
                if (!StringUtils2.isEmpty(retainItemData.btn1Text)) {
                    verticalBtn1.setVisibility(View.VISIBLE);
                    verticalBtn1.setText(retainItemData.btn1Text);
                    // The color string comes from the item for the active mode, with a fixed
                    // fallback pair. Vertical button 1 and horizontal button 2 share one fallback
                    // pair, and the other two buttons share the other.
                    verticalBtn1.setTextColor(ColorUtil.parseColor(isNightMode ? retainItemData.nightBtn1Color :
                            retainItemData.btn1Color, isNightMode ? 0xffe2b978 : 0xffdaa320));
                    bindRetainButton(factory, verticalBtn1, data, vip, retainItemData.btn1Action,
                            retainItemData.btn1Url, retainItemData);
                } else {
                    verticalBtn1.setVisibility(View.GONE);
                    // Whenever either button is missing, the divider between the buttons is
                    // hidden.
                    verticalDevider.setVisibility(View.GONE);
                }

                if (!StringUtils2.isEmpty(retainItemData.btn2Text)) {
                    verticalBtn2.setVisibility(View.VISIBLE);
                    verticalBtn2.setText(retainItemData.btn2Text);
                    verticalBtn2.setTextColor(ColorUtil.parseColor(isNightMode ? retainItemData.nightBtn2Color :
                            retainItemData.btn2Color, isNightMode ? 0xffe4e6e7 : 0xff222222));
                    bindRetainButton(factory, verticalBtn2, data, vip, retainItemData.btn2Action,
                            retainItemData.btn2Url, retainItemData);
                } else {
                    verticalBtn2.setVisibility(View.GONE);
                    verticalDevider.setVisibility(View.GONE);
                }
            } else {
                horizontalBtnLayout.setVisibility(View.VISIBLE);
                verticalBtnLayout.setVisibility(View.GONE);
                if (!StringUtils2.isEmpty(retainItemData.btn1Text)) {
                    horizontalBtn1.setVisibility(View.VISIBLE);
                    horizontalBtn1.setText(retainItemData.btn1Text);
                    horizontalBtn1.setTextColor(ColorUtil.parseColor(isNightMode ? retainItemData.nightBtn1Color :
                            retainItemData.btn1Color, isNightMode ? 0xffe4e6e7 : 0xff222222));
                    bindRetainButton(factory, horizontalBtn1, data, vip, retainItemData.btn1Action,
                            retainItemData.btn1Url, retainItemData);
                } else {
                    horizontalBtn1.setVisibility(View.GONE);
                    horizontalDevider.setVisibility(View.GONE);
                }

                if (!StringUtils2.isEmpty(retainItemData.btn2Text)) {
                    horizontalBtn2.setVisibility(View.VISIBLE);
                    horizontalBtn2.setText(retainItemData.btn2Text);
                    horizontalBtn2.setTextColor(ColorUtil.parseColor(isNightMode ? retainItemData.nightBtn2Color :
                            retainItemData.btn2Color, isNightMode ? 0xffe2b978 : 0xffdaa320));
                    bindRetainButton(factory, horizontalBtn2, data, vip, retainItemData.btn2Action,
                            retainItemData.btn2Url, retainItemData);
                } else {
                    horizontalBtn2.setVisibility(View.GONE);
                    horizontalDevider.setVisibility(View.GONE);
                }
            }

            // The show pingback uses the matched item's page and block.
            AutoRenewPingback.trackCancelShow(retainItemData.page, retainItemData.block);
        }
    }

    /**
     * Attaches the click behavior for one retain button. The action code selects the listener
     * method and the pingback label, and url is used only by code "5".
     */
    private void bindRetainButton(final LoadingDialogFactory factory, View btn, final AutoRenewRetainData retainData,
                                  final AutoRenewVip vip, final String actionType, final String url,
                                  final AutoRenewRetainData.RetainItem item) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, even when the callback is null or the action code is
                // unrecognised.
                if (factory != null)
                    factory.dismiss();

                if (callback == null) {
                    return;
                }
                // Codes "1" to "4" map to close, confirm cancel, confirm and go to the next
                // dialog, and receive welfare. Each is reported with the item's block and tracked
                // with its own label.
                if ("1".equals(actionType)) {
                    callback.onCloseClick();
                    AutoRenewPingback.trackCancelBlockClick(item.page, item.block, "ClosePopUps");
                } else if ("2".equals(actionType)) {
                    callback.onConfirmCancel(retainData, vip, item.block);
                    AutoRenewPingback.trackCancelBlockClick(item.page, item.block, "ConfirmCancelAutoRenew");
                } else if ("3".equals(actionType)) {
                    callback.onConfirmCancelToNext(retainData, vip, item.block);
                    AutoRenewPingback.trackCancelBlockClick(item.page, item.block, "ConfirmCancelToNextPopUps");
                } else if ("4".equals(actionType)) {
                    callback.onReceiveWelfare(vip);
                    AutoRenewPingback.trackCancelBlockClick(item.page, item.block, "ReceiveWalfare");
                } else if ("5".equals(actionType)) {
                    // Code "5" routes url through handleAction type 1, which dispatches jump type
                    // 6 using the context stored when this dialog was shown. An empty url does
                    // nothing.
                    handleAction(1, url);
                    AutoRenewPingback.trackCancelBlockClick(item.page, item.block, "ToOtherPage");
                } else if ("6".equals(actionType)) {
                    callback.onRetainAction(retainData, vip, item.block);
                    // Codes "6" and "7" are tracked with an empty label, and any other code sends
                    // no callback or pingback.
                    AutoRenewPingback.trackCancelBlockClick(item.page, item.block, "");
                } else if ("7".equals(actionType)) {
                    callback.onOtherRetainAction(vip);
                    AutoRenewPingback.trackCancelBlockClick(item.page, item.block, "");
                }
            }
        });
    }

    /**
     * Shows a full image that navigates when tapped, plus a second image and the backdrop that
     * only dismiss. The listener argument is not read here.
     */
    public void showOneImageDialog(Context context, final VipEntry entry, final View.OnClickListener onContinueClickListener) {
        this.context = context;
        ThemeViews.refreshNightMode(context);
        View contentView = View.inflate(context, R.layout.p_one_image_dialog, null);
        if (contentView != null && entry != null) {

            // Night images are used only when night mode is on and the entry declares a night
            // style.
            final boolean isNightMode = ThemeViews.isNightMode(context) && entry.hasNightStyle;

            // If the URL for the chosen mode is empty, nothing is shown and no show pingback is
            // sent.
            boolean imageExist = isNightMode ? !StringUtils2.isEmpty(entry.nightImageUrl) :
                    !StringUtils2.isEmpty(entry.imageUrl);
            if (imageExist) {

                // The block show pingback is sent before the dialog is displayed, with the id
                // converted to a string.
                AutoRenewPingback.trackVipBlockShow("" + entry.id, entry.block1, entry.block2, entry
                        .block3, entry.block4, entry.block5);

                final LoadingDialogFactory factory = LoadingDialogFactory.create(context, contentView);
                // Unlike the other dialogs, this one can be dismissed by touching outside it.
                factory.setCanceledOnTouchOutside(true);
                factory.show();
                ImageView imgView1 = (ImageView) contentView.findViewById(R.id.dialog_img1);
                imgView1.setTag(isNightMode ? entry.nightImageUrl : entry.imageUrl);
                ImageLoader2.loadImage(imgView1);
                imgView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (factory != null)
                            factory.dismiss();
                        // Only action types 1 and 3 navigate, and only with a non-empty actionUrl;
                        // any other type just dismisses before the click pingback.
                        handleAction(entry.actionType, entry.actionUrl);
                        AutoRenewPingback.trackVipBlockClick(entry.id + "", entry.block1, entry.block2, entry.block3, entry
                                .block4, entry.block5);
                    }
                });

                ImageView imgView2 = (ImageView) contentView.findViewById(R.id.dialog_img2);
                // The second image only closes the dialog.
                imgView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (factory != null) {
                            factory.dismiss();
                        }
                    }
                });

                // A tap on the root view outside the images also dismisses; taps on the images are
                // handled by their own listeners.
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (factory != null)
                            factory.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Shows a non-cancelable message with an optional title and optional highlighted line. The
     * close button dismisses, then runs the given listener.
     */
    public void showOneButtonDialog(Context context, String title, String content, String btnText,
                                    boolean isLongBtn, final View.OnClickListener onContinueClickListener) {
        ThemeViews.refreshNightMode(context);
        View contentView = View.inflate(context, R.layout.p_one_btn_dialog, null);
        if (contentView != null) {

            final LoadingDialogFactory factory = LoadingDialogFactory.create(context, contentView);
            // The close button is the only way to dismiss.
            factory.setCancelable(false);
            factory.show();

            View contentLayout = contentView.findViewById(R.id.dialog_container);
            ThemeViews.setBackgroundRes(contentLayout, R.drawable.p_draw_8dp_white,
                    R.drawable.p_draw_8dp_444e5c);

            View divider1 = contentView.findViewById(R.id.dialog_divider);
            ThemeViews.setBackgroundColorRes(divider1, R.color.p_color_eeeeee,
                    R.color.p_color_0f000000);

            TextView titleTv = (TextView) contentView.findViewById(R.id.dialog_title);
            // With an empty title the view is hidden, so the content moves up.
            if (!StringUtils2.isEmpty(title)) {
                ThemeViews.setTextColorRes(titleTv, R.color.p_color_222222, R.color.p_color_e4e6e7);
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(title);
            } else {
                titleTv.setVisibility(View.GONE);
            }

            TextView micTitleTv = (TextView) contentView.findViewById(R.id.dialog_content1);
            // The btnText value is shown in the dialog_content1 TextView, not on the close button;
            // the button keeps the text from its layout.
            if (!StringUtils2.isEmpty(btnText)) {
                ThemeViews.setTextColorRes(micTitleTv, R.color.p_color_daa320,
                        R.color.p_color_e2b978);
                micTitleTv.setVisibility(View.VISIBLE);
                micTitleTv.setText(btnText);
            } else {
                micTitleTv.setVisibility(View.GONE);
            }

            TextView contentTv = (TextView) contentView.findViewById(R.id.dialog_content2);
            // The content is set even when it is null or empty.
            contentTv.setText(content);
            ThemeViews.setTextColorRes(contentTv, R.color.p_color_222222, R.color.p_color_99ffffff);

            TextView closeBtn = (TextView) contentView.findViewById(R.id.dialog_close_btn);
            ThemeViews.setTextColorRes(closeBtn, R.color.p_color_222222, R.color.p_color_e4e6e7);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs after the dismiss and receives the close button as its
                    // view; a null listener just closes.
                    if (factory != null) {
                        factory.dismiss();
                    }
                    if (onContinueClickListener != null) {
                        onContinueClickListener.onClick(v);
                    }
                }
            });

            // A long layout fixes the scroll area at 290dp; otherwise it keeps its layout height.
            // The cast requires the ScrollView's parent to be a LinearLayout.
            if (isLongBtn) {
                ScrollView scrollView = (ScrollView) contentView.findViewById(R.id.content_scroll);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                if (params != null) {
                    params.height = StringUtils2.dpToPx(context, 290.0F);
                    scrollView.setLayoutParams(params);
                }
            }
        }
    }

    // Type 1 dispatches as jump type 6, type 3 as jump type 4; other types are ignored
    private void handleAction(int type, String data) {
        // Empty data ends here, before any jump type is considered.
        if (StringUtils2.isEmpty(data)) {
            return;
        }

        switch (type) {
            case 1:
                openPageByTypeSix(data);
                break;
            case 3:
                openPageByTypeFour(data);
                break;
        }
    }

    private void openPageByTypeFour(String urlOfGoto) {
        // Silently does nothing if the context field is unset, which is the case until a retain or
        // image dialog has been shown on this instance.
        if (StringUtils2.isEmpty(urlOfGoto) || context == null) {
            return;
        }
        JumpAction action = new JumpAction();
        action.url = urlOfGoto;
        // The URL goes out in a fresh JumpAction under dispatch type 4, reached from handleAction
        // type 3.
        ActionDispatcher.dispatch(context, 4, action);
    }

    private void openPageByTypeSix(String urlOfGoto) {
        // Same guards as openPageByTypeFour; it is reached from handleAction type 1, both from
        // one-image entries and from retain action "5".
        if (StringUtils2.isEmpty(urlOfGoto) || context == null) {
            return;
        }

        JumpAction action = new JumpAction();
        action.url = urlOfGoto;
        ActionDispatcher.dispatch(context, 6, action);
    }
}

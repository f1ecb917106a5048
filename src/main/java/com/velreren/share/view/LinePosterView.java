/*
 * Builds a shareable quote poster. It shows a poster image over a blurred, tinted background, a
 * quote text block, an optional operation image, a user row, the video title and a QR code. The
 * layout is inflated once in the constructor, after the poster_type attribute is read. That type
 * (1 enlarged, 2 compact, anything else the inflated layout) resizes views and gates later
 * setters. Callers fill content through the public setters: image results are applied back through
 * post, and text breaking waits for layout so it can measure real widths.
 */
package com.velreren.share.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.baselib.utils.ui.DensityUtils;

import org.velreren.basecore.utils.StringUtils;
import com.velreren.share.R;
import com.velreren.share.ShareManager;
import com.velreren.share.model.BitmapCallback;
import com.velreren.share.model.ShareImageLoader;
import com.velreren.share.utils.PlatformIconResolver;
import com.velreren.share.utils.ShareUtils;
import com.velreren.baselib.utils.image.BitmapUtils;
import com.iqiyi.psdk.base.utils.PassportSpHelper;

import org.velreren.android.corejar.deliver.share.ShareModuleData;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.QyContext;

import org.velreren.basecore.utils.ColorUtil;

import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;

/**
 * Package-private fields posterImage, background, toneMask, rootView and posterType are read and
 * written by PosterLoadCallback in the same package.
 */
public class LinePosterView extends LinearLayout {

    private View container;

    QiyiDraweeView posterImage;

    ImageView background;

    View toneMask;

    private TextView lineText;

    private ImageView operateImage;

    private View   userLayout;
    private ImageView userIcon;

    private ImageView userVipLevel;
    private TextView userName;
    private TextView recText;
    private TextView videoName;

    private View codeLayout;
    private ImageView qrCodeImage;
    private ImageView quoteImage;
    private ImageView paperImage;
    private View bottomLayout;
    private View qiyiLogo;


    private Context context;

    View rootView;
    /**
     * Scratch paint used only to measure text widths; its text size is synced to lineText before
     * each measurement.
     */
    private Paint measurePaint;

    /**
     * Set from the line_poster_type attribute and later read by PosterLoadCallback as well.
     */
    int posterType = 0;

    public LinePosterView(@NonNull Context context) {
        this(context, null);
    }

    public LinePosterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinePosterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LinePosterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Attributes must be read before initView, because applyTypeLayout and applyRoundedOutline
        // branch on posterType.
        readAttributes(context, attrs);
        initView(context);
    }

    /**
     * Height of the area above the poster: inside an Activity it is 40dp plus the status bar
     * height, otherwise a fixed 64dp. It is the target top used by offsetContainerForTitle.
     */
    private int getTitleHeight() {
        if (context instanceof Activity) {
            return DensityUtils.dipToPx(context, 40) + DensityUtils.getStatusBarHeight((Activity) context);
        } else {
            return DensityUtils.dipToPx(context, 64);
        }
    }

    /**
     * Falls back to a fixed placeholder name when the signed-in user's name is null or empty.
     */
    public static String getUserNameNewUi() {
        String username = ShareManager.getUserName();
        if (StringUtils.isEmpty(username)) {
            return "示例用户";
        }
        return username;
    }

    private void initView(Context context) {
        // Stored before inflation because every later dip-to-pixel conversion in this class reads
        // this field.
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.share_line_poster, this);
        container = findViewById(R.id.container);
        posterImage = rootView.findViewById(R.id.poster);
        background = rootView.findViewById(R.id.bg);
        toneMask = rootView.findViewById(R.id.tone_mask);

        lineText = rootView.findViewById(R.id.line_text);
        operateImage = rootView.findViewById(R.id.operate_img);
        userLayout = rootView.findViewById(R.id.share_poster_bottom_user_layout);
        userIcon = rootView.findViewById(R.id.poster_user_icon);
        userVipLevel = rootView.findViewById(R.id.poster_user_vip_level);
        userName = rootView.findViewById(R.id.poster_username);
        recText = rootView.findViewById(R.id.poster_rec);
        videoName = rootView.findViewById(R.id.share_poster_video_name);

        codeLayout = rootView.findViewById(R.id.code_layout);
        qrCodeImage = rootView.findViewById(R.id.share_poster_qr_code_iv);
        quoteImage = rootView.findViewById(R.id.quote);
        paperImage = rootView.findViewById(R.id.paper);
        bottomLayout = rootView.findViewById(R.id.bottom_layout);
        qiyiLogo = rootView.findViewById(R.id.qiyi_logo);

        // Runs only after every view reference above is resolved, since it resizes those views;
        // the outline step then branches on the same posterType.
        applyTypeLayout();

        applyRoundedOutline();

        measurePaint = new Paint();
    }

    private void readAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        // With null attrs or no attribute set, posterType stays 0; the TypedArray is recycled
        // right after the read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LinePosterView);
        posterType = ta.getInt(R.styleable.LinePosterView_line_poster_type, 0);
        ta.recycle();
    }

    /**
     * All sizes and margins here are in dp and converted per device. Type 1 enlarges the quote,
     * text, user row and QR sizes. Type 2 collapses the bottom row and QR code and shrinks the
     * quote area.
     */
    private void applyTypeLayout() {
        if (posterType == 1) {
            quoteImage.getLayoutParams().width = DensityUtils.dipToPx(context, 21.333334f);
            quoteImage.getLayoutParams().height = DensityUtils.dipToPx(context, 21.333334f);
            setViewMargins(quoteImage, 30, 30, 0, 0);

            View textLayout = findViewById(R.id.text_layout);
            setViewMargins(textLayout, 53, 30, 16, 0);
            lineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dipToPx(context, 15.333333f));
            lineText.setMinHeight(DensityUtils.dipToPx(context, 138));

            operateImage.getLayoutParams().height = DensityUtils.dipToPx(context, 61.333333f);
            setViewMargins(operateImage, 0, 30, 0, 0);

            setViewMargins(paperImage, 16, 0, 16, -30);

            bottomLayout.getLayoutParams().height = DensityUtils.dipToPx(context, 72);
            setViewMargins(bottomLayout, 13, 16, 12, 0);
            setViewMargins(userLayout, 0, 0, 0, 5);
            userLayout.setPadding(DensityUtils.dipToPx(context, 2.6666667f), DensityUtils.dipToPx(context, 2.6666667f),
                    DensityUtils.dipToPx(context, 10.666667f), DensityUtils.dipToPx(context, 2.6666667f));

            userIcon.getLayoutParams().width = DensityUtils.dipToPx(context, 20);
            userIcon.getLayoutParams().height = DensityUtils.dipToPx(context, 20);

            userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dipToPx(context, 12.666667f));
            recText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dipToPx(context, 12.666667f));

            userVipLevel.getLayoutParams().width = DensityUtils.dipToPx(context, 16);
            userVipLevel.getLayoutParams().height = DensityUtils.dipToPx(context, 16);

            videoName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dipToPx(context, 15.333333f));

            codeLayout.getLayoutParams().width = DensityUtils.dipToPx(context, 50.666668f);
            qrCodeImage.getLayoutParams().width = DensityUtils.dipToPx(context, 42.666668f);
            qrCodeImage.getLayoutParams().height = DensityUtils.dipToPx(context, 42.666668f);

            qiyiLogo.getLayoutParams().height = DensityUtils.dipToPx(context, 8);
            qiyiLogo.getLayoutParams().width = DensityUtils.dipToPx(context, 50.666668f);
            setViewMargins(qiyiLogo, 0, 5, 0, 0);
        } else if (posterType == 2) {
            // Height 0 plus hiding the text and code layouts removes the bottom strip entirely for
            // the compact type.
            bottomLayout.getLayoutParams().height = 0;
            findViewById(R.id.bottom_text_layout).setVisibility(GONE);
            codeLayout.setVisibility(GONE);

            quoteImage.getLayoutParams().width = DensityUtils.dipToPx(context, 12);
            quoteImage.getLayoutParams().height = DensityUtils.dipToPx(context, 12);
            setViewMargins(quoteImage, 16, 8, 0, 0);

            setViewMargins(findViewById(R.id.text_layout), 28, 8, 8, 0);
            lineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dipToPx(context, 8));

            // Fixed 60dp height with 1.5x spacing; setLineTextAndBreak also trims this type to two
            // lines.
            lineText.getLayoutParams().height = DensityUtils.dipToPx(context, 60);
            lineText.setMinLines(1);
            lineText.setLineSpacing(0, 1.5f);

            setViewMargins(paperImage, 8, 0, 8, -8);
        }
    }

    /**
     * Types other than 1 clip the container to a rounded rectangle, 6dp for type 2 and 8dp
     * otherwise; type 1 keeps square corners.
     */
    private void applyRoundedOutline() {
        if (posterType != 1) {
            final float radius = DensityUtils.dipToPx(context, posterType == 2 ? 6 : 8);
            container.setClipToOutline(true);
            container.setOutlineProvider(new ViewOutlineProvider() {
                public void getOutline(View view, Outline outline) {
                    // Uses the view's current size each time the outline is requested, so the
                    // rounding follows size changes such as adjustPosterHeight.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
        }
    }

    /**
     * Target of the post in setLineText, run after the pending layout pass instead of with a zero
     * width.
     */
    private void setLineTextLater(String text) {
        setLineTextAndBreak(text);
    }

    /**
     * Splits on explicit newlines and measures each line at the TextView's current text size
     * against its laid-out width. Only lines that overflow and contain punctuation get extra
     * breaks from insertLineBreaks; the rest are left to the TextView's own wrapping. With width
     * 0, every non-empty line counts as overflowing.
     */
    private void setLineTextAndBreak(String text) {
        int maxWidth = lineText.getWidth();
        String[] lines = text.split("\n");
        measurePaint.setTextSize(lineText.getTextSize());
        StringBuilder sb = new StringBuilder();
        boolean hasContent = false;
        for (String line : lines) {
            if (hasContent) {
                sb.append("\n");
            }
            if (measurePaint.measureText(line) > maxWidth && hasPunctuation(line)) {
                sb.append(insertLineBreaks(measurePaint, maxWidth, line));
            } else {
                sb.append(line);
            }
            hasContent = true;
        }
        // Type 2 keeps at most two lines: at the third line the loop appends "......" and stops.
        // Lines A, B, C, D become "A\nB\n......", with the newline after B kept because B was not
        // the last line.
        if (posterType == 2) {
            String[] changedLines = sb.toString().split("\n");
            StringBuilder changedBuilder = new StringBuilder();
            for (int index = 0; index < changedLines.length; index++) {
                if (index == 2) {
                    changedBuilder.append("......");
                    break;
                } else {
                    changedBuilder.append(changedLines[index]);
                    if (index != changedLines.length - 1) {
                        changedBuilder.append("\n");
                    }
                }
            }
            lineText.setText(changedBuilder);
        } else {
            lineText.setText(sb.toString());
        }
    }

    /**
     * Sizes the compact poster from its laid-out width: image height is 9/16 of the width and the
     * whole container is 4/3 of it. The quote text gets what remains minus 28dp. For example,
     * width 720px gives an image of 405px, a container of 960px and text of 555px minus 28dp.
     * Nothing changes while the width is still 0.
     */
    private void adjustPosterHeight() {
        if (posterImage.getWidth() > 0) {
            ViewGroup.LayoutParams layoutParams = posterImage.getLayoutParams();
            int posterHeight = posterImage.getWidth() * 9 / 16;
            layoutParams.height = posterHeight;
            posterImage.setLayoutParams(layoutParams);

            int measureHeight = posterImage.getWidth() * 4 / 3;

            lineText.getLayoutParams().height = measureHeight - posterHeight - DensityUtils.dipToPx(context, 28);

            ViewGroup.LayoutParams layoutParams1 = container.getLayoutParams();
            layoutParams1.height = measureHeight;
            container.setLayoutParams(layoutParams1);
        }
    }

    /**
     * Result handling (blur, tint and posting back to the view) lives in PosterLoadCallback, which
     * keeps the tone and url for that step.
     */
    private void loadBackground(String url, String tone) {
        ShareImageLoader.loadImage(QyContext.getAppContext(), url, new PosterLoadCallback(this, tone, url));
    }

    /**
     * Takes dp values and converts each one. The view's layout params must be MarginLayoutParams
     * or the cast throws ClassCastException. Negative values, as used for paperImage, pull the
     * view outward.
     */
    private void setViewMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        marginLayoutParams.leftMargin = DensityUtils.dipToPx(context, left);
        marginLayoutParams.topMargin = DensityUtils.dipToPx(context, top);
        marginLayoutParams.rightMargin = DensityUtils.dipToPx(context, right);
        marginLayoutParams.bottomMargin = DensityUtils.dipToPx(context, bottom);
        view.setLayoutParams(marginLayoutParams);
    }

    /**
     * True when the text contains any ASCII punctuation or one of the listed full-width marks.
     * matches needs the whole string to match, hence the leading and trailing .*. Callers pass
     * lines already split on newline, so the dot not matching newline does not matter.
     */
    public boolean hasPunctuation(String text) {
        String punctRegex = ".*[\\p{Punct}“”‘’。，、！？；：].*";
        return text.matches(punctRegex);
    }

    /**
     * Breaks greedily at punctuation. Text is copied char by char, and at each punctuation mark
     * the width since the current line start is measured. If that width exceeds maxWidth, a
     * newline goes right after the previous mark and the line start moves there. Text between
     * marks is never split, so one segment wider than maxWidth stays too wide. Example: "ab,cd,"
     * with each half 60px and maxWidth 100 measures 120 at the second comma, giving "ab,\ncd,".
     */
    public String insertLineBreaks(Paint paint, int maxWidth, String text) {
        StringBuilder processedText = new StringBuilder();
        int start = 0;
        int lastPunctuationIndex = 0;
        for (int index = 0; index < text.length(); index++) {
            char c = text.charAt(index);
            processedText.append(c);
            if (String.valueOf(c).matches("[\\p{Punct}“”‘’。，、！？；：]")) { // 检查常见的中英文标点符号
                float width = paint.measureText(processedText.substring(start));
                // The lastPunctuationIndex > start test prevents a break at the line start itself,
                // for example before any punctuation has been seen.
                if (width > maxWidth && lastPunctuationIndex > start) {
                    // 在上一个标点符号的位置插入换行符
                    processedText.insert(lastPunctuationIndex, "\n");
                    start = lastPunctuationIndex + 1;  // 更新开始位置为下一个字符
                }
                // Recorded after any insertion, so it already includes the shift from the inserted
                // newline.
                lastPunctuationIndex = processedText.length(); // 更新最后一个标点符号的位置
            }
        }

        return processedText.toString();
    }

    /**
     * Breaking needs the real width, so before layout the work is deferred with post.
     */
    public void setLineText(String lineText) {
        if (this.lineText.getWidth() > 0) {
            setLineTextAndBreak(lineText);
        } else {
            this.lineText.post(() -> setLineTextLater(lineText));
        }
    }

    /**
     * Ignored for the compact type. An empty URL hides the image; otherwise the loaded bitmap is
     * shown at the view's current height, with the width scaled to the bitmap's aspect ratio.
     */
    public void setOperateImg(String operateImg) {
        if (posterType == 2) {
            return;
        }
        if (StringUtils.isEmpty(operateImg)) {
            operateImage.setVisibility(GONE);
        } else {
            operateImage.setVisibility(VISIBLE);
            ShareImageLoader.loadImage(context, operateImg, new BitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    if (width > 0 && height > 0) {
                        // Example: a 200x100 bitmap in a view 80px high gets width 80*200/100 =
                        // 160px. Zero-sized bitmaps keep the existing width.
                        operateImage.getLayoutParams().width = operateImage.getHeight() * width / height;
                    }
                    operateImage.setImageBitmap(bitmap);
                }

                @Override
                public void onFailed(String reason) {
                    LogUtils.log("LinePosterView", "setOperateImg onFailed url " + operateImg + " msg " + reason);
                }
            });
        }
    }

    /**
     * Type 2 shows the URL at once, tints the mask from tone and sizes the image after layout.
     * Every type also starts an async load, whose result PosterLoadCallback applies to the poster
     * and the blurred background.
     */
    public void setPoster(ShareModuleData.LineImage lineImage) {
        String url = lineImage.getUrl();
        String tone = lineImage.getTone();
        if (posterType == 2) {
            posterImage.post(this::adjustPosterHeight);
            posterImage.setImageURI(url);
            // Uses the same tone, "#D9" pair and fallback colour as PosterLoadCallback, so the
            // mask matches once the load finishes.
            toneMask.setBackgroundColor(ColorUtil.parseColor(PlatformIconResolver.withAlpha(tone, "#D9"), 0xcc5c5f66));
        }
        ShareManager.runAsync(() -> loadBackground(url, tone));
    }

    /**
     * The argument is decoded as a Base64 image, not fetched as a URL.
     */
    public void setQr(String url) {
        Bitmap bitmap = ShareUtils.decodeBase64Bitmap(url);
        qrCodeImage.setImageBitmap(bitmap);
    }

    /**
     * Hides the user row when asked or when nobody is logged in, and then loads nothing. Otherwise
     * it shows a circular avatar, the VIP level icon when a URL exists, and the name with its
     * placeholder fallback.
     */
    public void setUser(boolean hideUser) {
        boolean isLogin = ShareManager.isLogin();
        if (hideUser || !isLogin) {
            userLayout.setVisibility(GONE);
            return;
        } else {
            userLayout.setVisibility(VISIBLE);
        }

        String userIconUrl = ShareManager.getUserIcon();
        if (!StringUtils.isEmpty(userIconUrl)) {
            ShareImageLoader.loadImage(QyContext.getAppContext(), userIconUrl,
                    new BitmapCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            // The bitmap is cropped to a circle here; no blur is applied despite
                            // the variable name.
                            Bitmap blurBitmap = BitmapUtils.toCircleBitmap(bitmap);
                            userIcon.setImageBitmap(blurBitmap);
                        }

                        @Override
                        public void onFailed(String reason) {
                        }
                    });
        }

        String userVipUrl = PassportSpHelper.getVipLevelIconUrl();
        if (!(StringUtils.isEmpty(userVipUrl))) {
            userVipLevel.setVisibility(VISIBLE);
            // The URL reaches ImageLoader.loadImage only through this tag, so the tag is set
            // first.
            userVipLevel.setTag(userVipUrl);
            ImageLoader.loadImage(userVipLevel);
        } else {
            userVipLevel.setVisibility(GONE);
        }
        userName.setText(getUserNameNewUi());
    }

    /**
     * Uses the same login test as setUser. Without a visible user row the title gets a
     * recommendation prefix and two lines; otherwise it gets only the title marks and one line.
     */
    public void setVideoName(String videoTitle, boolean hideUser) {
        boolean isLogin = ShareManager.isLogin();
        if (hideUser || !isLogin ) {
            videoName.setMaxLines(2);
            videoName.setText("为你推荐《" + videoTitle + "》");
        } else {
            userLayout.setVisibility(VISIBLE);
            videoName.setMaxLines(1);
            videoName.setText("《" + videoTitle + "》");
        }
    }

    /**
     * After layout, shifts the container vertically so the background's top lands at
     * getTitleHeight on screen, starting from the current translation. Example: translation 0,
     * background at screen y 300 and title height 150 give translationY -150.
     */
    public void offsetContainerForTitle() {
        post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                background.getLocationOnScreen(location);
                int screenY = location[1];
                float topOffset = container.getTranslationY() - (screenY - getTitleHeight());
                container.setTranslationY(topOffset);
            }
        });
    }

    /**
     * Undoes offsetContainerForTitle by clearing the translation.
     */
    public void resetContainerOffset() {
        container.setTranslationY(0f);
    }
}

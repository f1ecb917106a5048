package com.iqiyi.video.adview.view.download;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import org.velreren.context.QyContext;

/**
 * 用于展示下载进度的按钮
 */
public class DownloadButtonView extends AppCompatTextView {

    private Paint textPaint;
    private Rect textBounds;
    private CharSequence currentText;
    private int maxProgress = 100;
    private int minProgress = 0;
    private int gradientAngle = 135; // Default angle
    private Paint borderPaint; // Paint for the border
    private RectF borderRect; // RectF for the border
    private int borderWidth = 0; // Width of the border
    private RectF coverRect; // RectF for the covered region

    private Bitmap coverBitmap;
    private Canvas bitmapCanvas;
    private BitmapShader bitmapShader;
    private Paint bitmapPaint;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int backgroundColor;
    private int backgroundCoverColor;
    private int textCoverColor;
    private int progress;
    private int buttonRadius;
    private int textColor;
    private WindowListener windowListener;
    private String apkName;
    private String initTextContent;
    private int[] backgroundCoverGradient;
    /**
     * State codes used below: -2 initial, -1 restart, 0 continue, 1 downloading, 2 install, 3
     * waiting, 6 open.
     */
    private int state = -2;
    private boolean hasFillForInit = false;
    /**
     * When true, the cover is drawn at full width whatever the progress is. It is recomputed from
     * state on every draw.
     */
    private boolean progressFill = true;

    /**
     * This only drops the reference. On the next onDraw, updateStateFlags sees null and runs
     * init() again, which rebuilds the paints and bitmap at the current measured size and keeps
     * the current progress.
     */
    public void recycleCoverBitmap() {
        coverBitmap = null;
    }

    public String getApkName() {
        return apkName;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getProgress() {
        return progress;
    }

    public int getState() {
        return state;
    }

    public int getTextColor() {
        return textColor;
    }

    public interface WindowListener {
        void onAttached(DownloadButtonView downloadButtonView);

        void onDetached(DownloadButtonView downloadButtonView);
    }

    public DownloadButtonView(Context context) {
        this(context, null);
    }

    public DownloadButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // The attribute array is recycled in finally, even if a lookup throws. Radius and border
        // width default to 1.5dp.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.download_button_view);
        try {
            this.backgroundColor = typedArray.getColor(R.styleable.download_button_view_background_color, Color.WHITE);
            this.backgroundCoverColor = typedArray.getColor(R.styleable.download_button_view_background_cover_color, 0xFF23D41E);
            this.textCoverColor = typedArray.getColor(R.styleable.download_button_view_text_cover_color, 0xFF00CC36);
            this.textColor = typedArray.getColor(R.styleable.download_button_view_default_text_color, Color.WHITE);
            this.buttonRadius = typedArray.getDimensionPixelSize(R.styleable.download_button_view_radius, DensityUtils.dipToPx(QyContext.getAppContext(), 1.5f));
            this.borderWidth = typedArray.getDimensionPixelSize(R.styleable.download_button_view_border_width, DensityUtils.dipToPx(QyContext.getAppContext(), 1.5f));
        } finally {
            typedArray.recycle();
        }
        initTextContent = getResources().getString(R.string.ad_download_start);
    }


    /**
     * Applies a linear gradient to the given Paint based on the specified gradient colors and angle.
     *
     * @param rect   The rectangle defining the area to apply the gradient.
     * @param paint  The Paint object to apply the gradient to.
     */
    private void applyGradient(RectF rect, Paint paint) {
        if (backgroundCoverGradient == null || backgroundCoverGradient.length < 2) {
            // At least two gradient colors are required to create a gradient effect.
            return;
        }

        // Normalize the angle to stay within the range of 0 to 360 degrees.
        gradientAngle = gradientAngle % 360;

        // Angles that are not multiples of 45 return here and leave the paint's current shader
        // unchanged.
        if (gradientAngle % 45 != 0) {
            // Ensure the gradient angle is a multiple of 45 for proper alignment.
            PlayerLog.info("PlayerAD-DownloadButtonView", "setGradientCover: gradient-angle must be a multiple of 45");
            return;
        }

        float x0, y0, x1, y1;

        // Calculate gradient coordinates based on the gradient angle.
        switch (gradientAngle) {
            // Angles run counter-clockwise with y pointing down. 0 goes left to right, 90 goes
            // bottom to top, and 135 goes from bottom-right to top-left.
            case 0:
                x0 = rect.left;
                y0 = rect.top;
                x1 = rect.right;
                y1 = rect.top;
                break;
            case 45:
                x0 = rect.left;
                y0 = rect.bottom;
                x1 = rect.right;
                y1 = rect.top;
                break;
            case 90:
                x0 = rect.left;
                y0 = rect.bottom;
                x1 = rect.left;
                y1 = rect.top;
                break;
            case 135:
                x0 = rect.right;
                y0 = rect.bottom;
                x1 = rect.left;
                y1 = rect.top;
                break;
            case 180:
                x0 = rect.right;
                y0 = rect.top;
                x1 = rect.left;
                y1 = rect.top;
                break;
            case 225:
                x0 = rect.right;
                y0 = rect.top;
                x1 = rect.left;
                y1 = rect.bottom;
                break;
            case 270:
                x0 = rect.left;
                y0 = rect.top;
                x1 = rect.left;
                y1 = rect.bottom;
                break;
            default:
                // Default gradient direction from top-left to bottom-right.
                x0 = rect.left;
                y0 = rect.top;
                x1 = rect.right;
                y1 = rect.bottom;
                break;
        }

        // Create a linear gradient using the calculated coordinates and apply it to the paint.
        LinearGradient gradient = new LinearGradient(x0, y0, x1, y1, backgroundCoverGradient, null, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }


    /**
     * Draws the progress bar on the canvas within the specified rectangular area.
     */
    private void drawProgress(Canvas canvas) {
        // Calculate the progress to display, considering full progress mode
        int displayProgress = progressFill ? maxProgress : progress;

        // Calculate offset for the left and right edges of the progress bar
        int borderOffset = borderWidth / 2;
        // Integer math, multiplying before dividing. For example, viewWidth 200, borderWidth 4 and
        // progress 37 give 196 * 37 / 100 = 72, plus an offset of 2, so the right edge is at 74.
        // maxProgress is set to 100 by init(), so the divisor is never zero.
        float right = (viewWidth - borderWidth) * displayProgress / maxProgress + borderOffset;

        // Save the canvas state before drawing the background
        bitmapCanvas.save();

        // Draw the background rectangle with the specified background color
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(backgroundColor);
        // This draws into the cover bitmap, not into the view canvas.
        bitmapCanvas.drawRoundRect(borderRect, buttonRadius, buttonRadius, borderPaint);

        // Draw the progress bar if it's full or has visible progress
        if (progressFill || progress >= 0) {
            // Create a bitmap shader to fill the progress portion
            bitmapShader = new BitmapShader(coverBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapPaint.setShader(bitmapShader);

            // The clip limits the cover colour drawn into the bitmap to the progress width.
            // Outside the clip, the bitmap keeps the background round rect drawn above.
            bitmapCanvas.clipRect(borderOffset, borderOffset, right, viewHeight);

            if (backgroundCoverGradient != null && backgroundCoverGradient.length >= 2) {
                // Draw the background rectangle on the view canvas, under the gradient cover
                borderPaint.setShader(null);
                canvas.drawRoundRect(borderRect, buttonRadius, buttonRadius, borderPaint);
                // Draw the gradient-filled progress bar
                coverRect = new RectF(borderOffset, borderOffset, right, viewHeight - borderWidth);
                applyGradient(coverRect, bitmapPaint);
                canvas.drawRoundRect(coverRect, buttonRadius, buttonRadius, bitmapPaint);
            } else {
                // Draw the solid-filled progress bar
                bitmapCanvas.drawColor(backgroundCoverColor);
                // Draw the cover bitmap within the border rectangle
                canvas.drawRoundRect(borderRect, buttonRadius, buttonRadius, bitmapPaint);
            }
        }

        // Restore the canvas state after drawing the progress bar
        bitmapCanvas.restore();
        PlayerLog.debug("PlayerAD-DownloadButtonView", " draw Progress is  ", displayProgress);
    }

    /**
     * Draws the border rectangle
     */
    private void drawBorder(Canvas canvas) {
        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            if (backgroundCoverGradient != null && backgroundCoverGradient.length >= 2) {
                applyGradient(borderRect, borderPaint);
            } else {
                // Sets the border color for drawing.
                borderPaint.setColor(backgroundCoverColor);
            }
            canvas.drawRoundRect(borderRect, buttonRadius, buttonRadius, borderPaint);   // 绘制边框
        }
    }

    /**
     * The whole label is drawn first in textCoverColor. drawClippedText then redraws the part left
     * of the progress edge in textColor, so the text changes colour where the cover passes it.
     * textBounds is filled here and read there, so the order of the two calls must not change.
     */
    private void drawCenteredText(Canvas canvas) {
        // Fall back to an empty string if currentText is null
        if (currentText == null) {
            currentText = "";
        }
        String textToDraw = currentText.toString();

        // Reset the shader to no shader (solid color)
        textPaint.setShader(null);
        // Set the text color to the cover color
        textPaint.setColor(textCoverColor);

        // Get the bounds of the text for layout purposes
        textPaint.getTextBounds(textToDraw, 0, textToDraw.length(), textBounds);
        int textWidth = textBounds.width();

        // Calculate the coordinates of the text so it's centered within the view
        float left = (getMeasuredWidth() - textWidth) / 2f;
        // ascent is negative, so this centres the glyph box vertically. For example, height 40,
        // ascent -14 and descent 4 give (40 - 4 + 14) / 2 = 25 as the baseline.
        float top = (canvas.getHeight() - textPaint.descent() - textPaint.ascent()) / 2f;

        // Draw the text at the calculated position
        canvas.drawText(textToDraw, left, top, textPaint);
    }

    private void drawClippedText(Canvas canvas) {
        int clipProgress = progressFill ? maxProgress : progress;

        textPaint.setShader(null);
        textPaint.setColor(textColor);

        int textWidth = textBounds.width();
        float left = (getMeasuredWidth() - textWidth) / 2f;
        float top = (canvas.getHeight() - textPaint.descent() - textPaint.ascent()) / 2f;

        // The scale is 100 across the full measured width. For example, width 200 and progress 37
        // give a clip edge at 74.
        float clipRight = (float) clipProgress * getMeasuredWidth() / 100f;

        // Nothing is recoloured until the progress edge passes the start of the text.
        if (clipRight > left) {
            canvas.save();
            // The clip stops one tenth of the text width past the measured text width.
            canvas.clipRect(left, 0, Math.min(clipRight, left + 1.1f * textWidth), getMeasuredHeight());
            canvas.drawText(currentText.toString(), left, top, textPaint);
            canvas.restore();
        }
    }


    /**
     * Updates the flags related to different states of the progress bar.
     * This method is called in onDraw() to ensure all flags are updated correctly before drawing.
     */
    private void updateStateFlags() {
        // Everything is built lazily on the first draw, after measuring. onDraw returns before
        // this point while the measured height is 0 or less.
        if (coverBitmap == null) {
            init();
        }

        // Bounds of the whole view (not used further)
        RectF viewRect = new RectF();
        viewRect.left = 0;
        viewRect.top = 0;
        viewRect.right = getMeasuredWidth();
        viewRect.bottom = getMeasuredHeight();

        // In state -2, fill follows hasFillForInit. Unknown states keep the previous progressFill
        // value.
        switch (state) {
            case -2: // Initial state
                progressFill = hasFillForInit;
                break;

            case 1: // Downloading
                progressFill = false;
                break;

            case -1: // Restart
            case 0:  // Continue
            case 2:  // Install
            case 3:  // Waiting
            case 6:  // Open
                progressFill = true;
                break;

            default:
                break;
        }
    }

    /**
     * Creates the cover bitmap for the progress bar.
     * This bitmap will be used to fill the progress portion of the progress bar.
     */
    private void createCoverBitmap() {
        // Both sizes must be positive or createBitmap throws. For example, a 200 by 40 view with a
        // 4 px border gives a 196 by 36 bitmap.
        coverBitmap = Bitmap.createBitmap(
                viewWidth - borderWidth,
                viewHeight - borderWidth,
                Bitmap.Config.ARGB_8888
        );
        bitmapCanvas = new Canvas(coverBitmap);
    }

    /**
     * Updates the text display based on the current state of the download process.
     */
    private void updateTextForState(int state) {
        // Unknown states leave the current text unchanged.
        switch (state) {
            case 1:
                // Update text to show the download progress
                setCurrentText(progress + "%");
                break;

            case 2:
                // Update text to indicate installation
                setCurrentText(getResources().getString(R.string.ad_apk_install));
                break;

            case 6:
                // Update text to indicate the option to open the app or resource
                setCurrentText(getResources().getString(R.string.ad_apk_open));
                break;

            case 0:
                // Update text to show that the download can be continued
                setCurrentText(getResources().getString(R.string.ad_download_continue));
                break;

            case 3:
                // Update text to indicate that the download is waiting
                setCurrentText(getResources().getString(R.string.ad_download_wait));
                break;

            case -1:
                // Update text to show a restart option
                setCurrentText(getResources().getString(R.string.ad_download_restart));
                break;

            case -2:
                // Initialization state
                String text = initTextContent;
                // An empty or null custom text falls back to the default start string.
                setCurrentText(StringUtils.isEmpty(text) ? getResources().getString(R.string.ad_download_start) : text);
                break;

            default:
                break;
        }
    }

    /**
     * Initializes the DownloadButtonView with default values and settings.
     */
    private void init() {
        // Set the view's width and height based on its measured dimensions.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // These run every time init() rebuilds; progress keeps its value within the range.
        maxProgress = 100;
        minProgress = 0;
        progress = Math.max(minProgress, Math.min(progress, maxProgress));

        // Initialize the border paint with anti-aliasing and stroke style.
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        // Calculate the border rectangle with a padding based on the border width.
        borderRect = new RectF(borderWidth, borderWidth, viewWidth - borderWidth, viewHeight - borderWidth);

        // Initialize the bitmap paint with anti-aliasing and fill style.
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setStyle(Paint.Style.FILL);

        createCoverBitmap();

        textPaint = new Paint();
        textBounds = new Rect();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getTextSize());

        // This puts the whole view on a software layer every time init() runs.
        setLayerType(View.LAYER_TYPE_SOFTWARE, textPaint);

        updateTextForState(state);
    }

    /**
     * Checks if two integer arrays represent the same colors.
     *
     * @param gradientColors1 The first array of colors to compare.
     * @param backgroundCoverGradient The second array of colors to compare.
     * @return true if both arrays are either both null or have the same length and the same color values at each index, false otherwise.
     */
    private boolean areColorsEqual(int[] gradientColors1, int[] backgroundCoverGradient) {
        // Two nulls count as equal. Otherwise lengths and every element must match.
        if (gradientColors1 == null && backgroundCoverGradient == null) {
            return true;
        }

        if (gradientColors1 == null || backgroundCoverGradient == null) {
            return false;
        }

        if (gradientColors1.length != backgroundCoverGradient.length) {
            return false;
        }

        for (int i = 0; i < gradientColors1.length; i++) {
            if (gradientColors1[i] != backgroundCoverGradient[i]) {
                return false;
            }
        }

        return true;
    }


    // -----------------------------public--------------------------------------------------------------
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is told after the base class has finished attaching or detaching.
        if (null != windowListener) {
            windowListener.onAttached(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != windowListener) {
            windowListener.onDetached(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getMeasuredHeight() <= 0 || getMeasuredWidth() <= borderWidth) {
            return;
        }
        updateStateFlags();
            drawBorder(canvas);
            drawProgress(canvas);
        // Draw order is border, then progress, then text. Each layer paints over the one before.
        drawCenteredText(canvas);
        drawClippedText(canvas);
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    /**
     * Sets the background color of the view if the given color is different from the current background color.
     *
     * @param backgroundColor The new background color to set.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        // This only stores the colour used for the button background and does not call super. The
        // change shows on the next redraw.
        if (backgroundColor != this.backgroundColor) {
            this.backgroundColor = backgroundColor;
        }
    }

    public void setBackgroundCoverColor(int backgroundCoverColor) {
        // Setting a solid colour always clears any gradient and resets the angle to 0. It returns
        // early only when no gradient is set and the colour is unchanged.
        if (this.backgroundCoverGradient == null && backgroundCoverColor == this.backgroundCoverColor) {
            return;
        }

        this.backgroundCoverGradient = null;
        this.gradientAngle = 0;
        this.backgroundCoverColor = backgroundCoverColor;

        invalidate(); // 重绘视图
    }

    /**
     * Sets the gradient colors and angle for the background cover.
     *
     * @param backgroundCoverGradient An array of colors for the gradient.
     * @param gradientAngle          The angle of the gradient in degrees.
     */
    public void setBackgroundCoverGradient(int[] backgroundCoverGradient, int gradientAngle) {
        if (areColorsEqual(backgroundCoverGradient, this.backgroundCoverGradient) && this.gradientAngle == gradientAngle) {
            return;
        }

        // The array is stored as passed, not copied.
        this.backgroundCoverGradient = backgroundCoverGradient;
        this.gradientAngle = gradientAngle;

        invalidate(); // 重绘视图
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setButtonRadius(int buttonRadius) {
        // Only an actual change triggers a redraw.
        if (this.buttonRadius != buttonRadius) {
            this.buttonRadius = buttonRadius;
            invalidate();
        }
    }
    public void setCurrentText(CharSequence currentText) {
        this.currentText = currentText;
    }

    public void setHasFillForInit(boolean hasFillForInit) {
        this.hasFillForInit = hasFillForInit;
    }

    public void setInitTextContent(String installTextContent) {
        this.initTextContent = installTextContent;
        updateTextForState(state);
    }

    public void setProgress(int progress) {
        PlayerLog.debug("PlayerAD-DownloadButtonView", " set progress() invoked, deliver progress is ", progress, " cached progress is ", this.progress);
        // Out-of-range values are clamped into minProgress to maxProgress without a redraw or a
        // text update.
        if (progress >= minProgress && progress <= maxProgress) {
            this.progress = progress;
            if (state == 1) {
                updateTextForState(state);
            }
            invalidate(); // 重绘视图
        } else {
            if (progress < minProgress) {
                this.progress = minProgress;
            } else if (progress > maxProgress) {
                this.progress = maxProgress;
            }
        }
    }

    public void setRegisterListener(WindowListener windowListener) {
        this.windowListener = windowListener;
    }

    public void setState(int state, boolean updateText) {
        PlayerLog.info("PlayerAD-DownloadButtonView", " state :", state, " cached state ", this.state);
        // A repeated state is ignored even if updateText differs. The text is updated using the
        // new state before the state is stored.
        if (this.state != state)
        {
            if (updateText) updateTextForState(state);
            this.state = state;
            invalidate();
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Text set through TextView is always replaced by an empty string, so the base class draws
        // no label. The visible label comes only from currentText, which onDraw paints itself. Use
        // setCurrentText or setState to change it.
        super.setText("", type);
    }

    @Override
    public void setTextColor(int textColor) {
        super.setTextColor(textColor);
        this.textColor = textColor;
    }

    public void setTextCoverColor(int textCoverColor) {
        this.textCoverColor = textCoverColor;
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (textPaint != null) {
            // textPaint is null until the first draw, and init() reads getTextSize then.
            textPaint.setTextSize(getTextSize()); // Update textPaint's text size
        }
    }
}

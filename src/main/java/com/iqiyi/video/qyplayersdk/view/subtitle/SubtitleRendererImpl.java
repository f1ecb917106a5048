/*
 * Draws subtitles into a RelativeLayout layer inserted just above the player's surface or texture
 * view. Every view change except the picture-in-picture switch runs in a Runnable posted through
 * playerCallback, and a null playerCallback turns those methods into no-ops. showSubtitle needs a
 * non-zero surface size from onSurfaceChanged and, when its Runnable runs, the flag from
 * onMovieStart. It then clears the layer and adds one StrokeTextView per cue, sized from the
 * surface by applyTextStyle and placed by applyPosition.
 */
package com.iqiyi.video.qyplayersdk.view.subtitle;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.velreren.baselib.utils.StringParser;

import java.io.IOException;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import com.iqiyi.acg.basewidget.StrokeTextView;
import org.xmlpull.v1.XmlPullParserException;

public class SubtitleRendererImpl implements SubtitleRenderer {
    /**
     * Extra bottom padding for the layer, applied only while no positioned style is current.
     */
    private int bottomOffset;
    /**
     * Style of the last cue placed by applyPosition, or null after plain text; setBottomOffset
     * reads it to decide whether the offset applies.
     */
    private SubtitlePositionItem.SubtitleStyle currentStyle;
    private final ViewGroup container;
    private final Context context;
    private SubtitleController controller;
    /**
     * volatile because it is written directly by onMovieStart and onEndPlayVideo but read inside
     * Runnables posted through playerCallback.
     */
    private volatile boolean movieStarted;
    private final PlayerHandler playerCallback;
    private RelativeLayout subtitleContainer;
    /**
     * Set directly by onSurfaceChanged and zero until then, and showSubtitle drops every call
     * while either size is zero.
     */
    private int surfaceHeight;
    private int surfaceWidth;
    /**
     * Reused by applyPosition to measure cue text, so no Rect is allocated per cue.
     */
    private final Rect textBounds = new Rect();

    @Override
    public void onEndPlayVideo() {
        PlayerLog.logDebug("SubTitleView", " onEndPlayVideo ");
        // Clearing the flag also makes any showSubtitle Runnable still waiting to run return
        // without drawing.
        this.movieStarted = false;
        clearSubtitles();
    }

    @Override
    public void setBottomOffset(int offset) {
        PlayerLog.logDebug("SubTitleView", " setSubTitleBottomOffset offset = ", Integer.valueOf(offset));
        this.bottomOffset = offset;
        // The layer exists only after the initView Runnable has run; before that the offset is
        // just stored, and applyPosition applies it later for plain text.
        if (this.subtitleContainer != null) {
            if (this.currentStyle == null) {
                this.subtitleContainer.setPadding(0, 0, 0, offset);
            } else {
                // Positioned cues take their height from the vertical margin, so the offset is not
                // added on top.
                this.subtitleContainer.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void initView() {
        if (this.playerCallback != null) {
            // Inflation and insertion are deferred, so subtitleContainer stays null until this
            // Runnable runs, and the other methods check for that.
            this.playerCallback.post(new Runnable() {
                @Override
                public void run() {
                    SubtitleRendererImpl.this.subtitleContainer = (RelativeLayout) LayoutInflater.from(SubtitleRendererImpl.this.context).inflate(R.layout.qiyi_sdk_player_subtitle_layout_stroke_parent, SubtitleRendererImpl.this.container, false);
                    // The surface view is preferred, and the texture view is looked up only when
                    // there is no surface view; with neither, the layer is not added.
                    View videoView = SubtitleRendererImpl.this.container.findViewById(R.id.qiyi_sdk_core_surfaceview);
                    if (videoView == null) {
                        videoView = SubtitleRendererImpl.this.container.findViewById(R.id.qiyi_sdk_core_textureview);
                    }
                    if (videoView == null) {
                        return;
                    }
                    // Place the subtitle layer directly above the video view
                    int index = findChildIndex(SubtitleRendererImpl.this.container, videoView);
                    // Both dimensions MATCH_PARENT, centred in the parent.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    // Inserting at index + 1 puts the layer right after the video view in child
                    // order, so it is drawn over the video; e.g. a video view at index 0 puts the
                    // layer at 1.
                    SubtitleRendererImpl.this.container.addView(SubtitleRendererImpl.this.subtitleContainer, index + 1, params);
                }

                // Matches by id rather than by identity, and returns 0 when no direct child has
                // that id, so the layer then goes in at index 1.
                private int findChildIndex(ViewGroup parent, View target) {
                    int count = parent.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View child = parent.getChildAt(i);
                        if (child != null && child.getId() == target.getId()) {
                            return i;
                        }
                    }
                    return 0;
                }
            });
        }
    }

    @Override
    public void onMovieStart() {
        PlayerLog.logDebug("SubTitleView", " onMovieStart ");
        this.movieStarted = true;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        PlayerLog.logDebug("SubTitleView", "onSurfaceChanged width = ", Integer.valueOf(width), " height = ", Integer.valueOf(height));
        // The sizes are stored before posting, so a showSubtitle call made right after this one
        // already passes the size check.
        this.surfaceHeight = height;
        this.surfaceWidth = width;
        if (this.playerCallback != null) {
            this.playerCallback.post(new Runnable() {
                @Override
                public void run() {
                    if (SubtitleRendererImpl.this.subtitleContainer == null) {
                        return;
                    }
                    ViewGroup.LayoutParams layoutParams = SubtitleRendererImpl.this.subtitleContainer.getLayoutParams();
                    // The layer takes the surface's exact size, and the CENTER_IN_PARENT rule from
                    // initView keeps it centred in the container.
                    layoutParams.height = SubtitleRendererImpl.this.surfaceHeight;
                    layoutParams.width = SubtitleRendererImpl.this.surfaceWidth;
                    SubtitleRendererImpl.this.subtitleContainer.setLayoutParams(layoutParams);
                }
            });
        }
    }

    @Override
    public void switchToPip(boolean isPip) {
        PlayerLog.logDebug("SubTitleView", " switchToPip isPip = ", Boolean.valueOf(isPip));
        // Runs at once instead of being posted, and does nothing until initView's Runnable has
        // created the layer.
        if (this.subtitleContainer != null) {
            // The layer is GONE in picture-in-picture and VISIBLE otherwise.
            this.subtitleContainer.setVisibility(isPip ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returns null before the layer exists. The view uses the layer only for layout params and is
     * not attached, so applyPosition has to add it.
     */
    private StrokeTextView createStrokeTextView() {
        if (this.subtitleContainer == null) {
            return null;
        }
        return (StrokeTextView) LayoutInflater.from(this.context).inflate(R.layout.qiyi_sdk_player_subtitle_layout_stroke, this.subtitleContainer, false);
    }

    @Override
    public void clearViews(int orientation) {
        if (this.playerCallback != null) {
            this.playerCallback.post(new Runnable() {
                @Override
                public void run() {
                    if (SubtitleRendererImpl.this.subtitleContainer == null) {
                        return;
                    }
                    SubtitleRendererImpl.this.subtitleContainer.removeAllViews();
                }
            });
        }
    }

    @Override
    public void showSubtitle(final String subtitle, final int subtitleType, final SubtitleInfo subtitleInfo) {
        PlayerLog.logDebug("SubTitleView", " showSubTitle subtitle = ", subtitle, " subtitleType = ", Integer.valueOf(subtitleType));
        // A zero size would give a text size of 0, so the call is only logged and dropped; nothing
        // is cleared.
        if (this.surfaceHeight == 0 || this.surfaceWidth == 0) {
            PlayerLog.logDebug("SubTitleView", " showSubTitle surface height or width invalid");
        } else if (this.playerCallback != null) {
            this.playerCallback.post(new Runnable() {
                @Override
                public void run() {
                    // Checked when the Runnable runs, not when it is posted, so an onEndPlayVideo
                    // in between cancels this draw.
                    if (!SubtitleRendererImpl.this.movieStarted) {
                        return;
                    }
                    if (SubtitleRendererImpl.this.subtitleContainer != null) {
                        // Each call replaces what is shown, and a subtitleType other than 0 or 1
                        // leaves the layer empty.
                        SubtitleRendererImpl.this.subtitleContainer.removeAllViews();
                        if (subtitleType == 0) {
                            showPlainText();
                        } else if (subtitleType == 1) {
                            showPositionItems();
                        }
                    }
                }

                public void showPlainText() {
                    StrokeTextView textView;
                    // A null or empty subtitle draws nothing and leaves the layer cleared.
                    if (!TextUtils.isEmpty(subtitle)) {
                        // Strips every brace-delimited tag (non-greedy), then turns newlines into
                        // <br> for Html.fromHtml; e.g. "{a}Hi{b}" plus a newline plus "there"
                        // becomes "Hi<br>there" and shows on two lines.
                        String content = subtitle.replaceAll("\\{.*?\\}", "");
                        if (!TextUtils.isEmpty(content)) {
                            content = content.replaceAll("\\n", "<br>");
                        }
                        if ((textView = SubtitleRendererImpl.this.createStrokeTextView()) == null) {
                            return;
                        }
                        textView.setText(Html.fromHtml(content));
                        // The plain string from Html.fromHtml turns each <br> back into a newline,
                        // which applyTextStyle uses to find where the first line ends.
                        applyTextStyle(textView, subtitleInfo, Html.fromHtml(content).toString());
                        // A null style selects the default placement, centred at the bottom.
                        SubtitleRendererImpl.this.applyPosition(textView, null);
                    }
                }

                public void showPositionItems() {
                    List<SubtitlePositionItem> items;
                    if (!TextUtils.isEmpty(subtitle)) {
                        try {
                            // On either parse exception the controller is told (which clears the
                            // subtitles) and nothing is drawn.
                            items = SubtitleParser.parse(subtitle);
                        } catch (XmlPullParserException e) {
                            if (SubtitleRendererImpl.this.controller != null) {
                                SubtitleRendererImpl.this.controller.onSubtitleParseError();
                            }
                            ExceptionUtils.printStackTrace(e);
                            items = null;
                        } catch (IOException e2) {
                            if (SubtitleRendererImpl.this.controller != null) {
                                SubtitleRendererImpl.this.controller.onSubtitleParseError();
                            }
                            ExceptionUtils.printStackTrace(e2);
                            items = null;
                        }
                        if (items != null && !items.isEmpty()) {
                            StrokeTextView textView;
                            for (SubtitlePositionItem item : items) {
                                // Each cue gets its own view, and all of them fill the layer. A
                                // cue with empty text is skipped, and the view inflated for it is
                                // never attached.
                                if ((textView = SubtitleRendererImpl.this.createStrokeTextView()) != null && !TextUtils.isEmpty(item.text)) {
                                    showPositionItem(textView, item);
                                }
                            }
                        }
                    }
                }

                public void showPositionItem(StrokeTextView textView, SubtitlePositionItem item) {
                    // Same tag stripping and <br> conversion as the plain-text path.
                    String content = item.text.replaceAll("\\{.*?\\}", "");
                    if (!TextUtils.isEmpty(content)) {
                        content = content.replaceAll("\\n", "<br>");
                    }
                    textView.setText(Html.fromHtml(content));
                    SubtitlePositionItem.SubtitleStyle style = item.style;
                    // The text size is set before applyPosition, which measures the text with this
                    // view's paint for BottomCenter placement.
                    applyTextStyle(textView, subtitleInfo, Html.fromHtml(content).toString());
                    SubtitleRendererImpl.this.applyPosition(textView, style);
                }

                private void applyTextStyle(TextView textView, SubtitleInfo subtitleInfo, String text) {
                    PlayerLog.logDebug("SubTitleView", "setTextStyle mSurfaceHeight = ", Integer.valueOf(SubtitleRendererImpl.this.surfaceHeight), " mSurfaceWidth = ", Integer.valueOf(SubtitleRendererImpl.this.surfaceWidth));
                    // 5.92% of the shorter surface side, in pixels; e.g. 1920 by 1080 gives
                    // 63.936.
                    float textSize = (float) (((double) Math.min(SubtitleRendererImpl.this.surfaceHeight, SubtitleRendererImpl.this.surfaceWidth)) * 5.92d / 100.0d);
                    PlayerLog.logDebug("SubTitleView", "setTextStyle textSize = ", Float.valueOf(textSize));
                    // Only a current subtitle of type 8 gets two sizes; a null SubtitleInfo or a
                    // null current subtitle gets one size for all the text.
                    if (subtitleInfo == null || subtitleInfo.getCurrentSubtitle() == null || subtitleInfo.getCurrentSubtitle().getType() != 8) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    } else {
                        // The line after the first break is drawn smaller
                        int index = text.indexOf("\n");
                        if (index == -1) {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        } else {
                            // Replaces the HTML-styled text with a plain string. With 63.936, the
                            // first line gets 63 px and the rest gets (int)(63.936 * 0.8) = 51 px,
                            // starting from the newline itself.
                            SpannableStringBuilder span = new SpannableStringBuilder(text);
                            span.setSpan(new AbsoluteSizeSpan((int) textSize, false), 0, index, 33);
                            span.setSpan(new AbsoluteSizeSpan((int) (textSize * 0.8d), false), index, text.length(), 33);
                            textView.setText(span);
                        }
                    }
                    // Caps the view at 80% of the surface width using integer division, e.g. 1536
                    // for a width of 1920.
                    textView.setMaxWidth((SubtitleRendererImpl.this.surfaceWidth * 80) / 100);
                }
            });
        }
    }

    @Override
    public void clearSubtitles() {
        if (this.playerCallback != null) {
            this.playerCallback.post(new Runnable() {
                @Override
                public void run() {
                    if (SubtitleRendererImpl.this.subtitleContainer == null) {
                        return;
                    }
                    SubtitleRendererImpl.this.subtitleContainer.removeAllViews();
                }
            });
        }
    }

    public SubtitleRendererImpl(ViewGroup viewGroup, PlayerHandler playerCallback, Context context, SubtitleController controller) {
        this.container = viewGroup;
        this.playerCallback = playerCallback;
        this.context = context;
        this.controller = controller;
    }

    // Adds the text view to the subtitle layer and pads it according to the style's alignment and margins.
    private void applyPosition(TextView textView, SubtitlePositionItem.SubtitleStyle subtitleStyle) {
        int startPadding;
        int endPadding;
        if (textView != null && this.subtitleContainer != null) {
            // MATCH_PARENT lets the gravity and padding set below decide where the text sits
            // inside the layer.
            this.subtitleContainer.addView(textView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // Recorded even when null, so a later setBottomOffset matches this cue; with several
            // positioned cues, the last cue's style remains.
            this.currentStyle = subtitleStyle;
            if (subtitleStyle == null) {
                // Default is 3.6% of the height, e.g. 1080 gives 38.
                int defaultBottomPadding = (int) (((double) this.surfaceHeight) * 3.6d / 100.0d);
                textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                textView.setPaddingRelative(0, 0, 0, defaultBottomPadding);
                // The stored bottomOffset is applied here too, because setBottomOffset may have
                // run while a positioned style was current.
                this.subtitleContainer.setPadding(0, 0, 0, this.bottomOffset);
                return;
            }
            this.subtitleContainer.setPadding(0, 0, 0, 0);
            String alignment = subtitleStyle.alignment;
            // The default 3.6% is kept when verticalMargin is empty or splits to nothing, as "%"
            // alone does.
            int bottomPadding = (int) (((double) this.surfaceHeight) * 3.6d / 100.0d);
            String vAlignType = subtitleStyle.verticalMargin;
            if (!TextUtils.isEmpty(vAlignType)) {
                String[] items = vAlignType.split("%");
                if (items.length > 0) {
                    int percent = StringParser.toInt(items[0], 70);
                    // The margin counts from the top, so the padding is the rest of the height;
                    // e.g. "70%" at 1080 gives 1080 * 30 / 100 = 324. 70 is the fallback passed to
                    // StringParser.toInt.
                    bottomPadding = (this.surfaceHeight * (100 - percent)) / 100;
                }
            }
            // Any styleName other than "2", null included, ignores alignment and horizontal margin
            // and centres the text at the bottom.
            if (!"2".equals(subtitleStyle.styleName)) {
                textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                startPadding = 0;
                endPadding = 0;
            } else {
                startPadding = 0;
                endPadding = 0;
                String hAlignType = subtitleStyle.horizontalMargin;
                int alignIndex = -1;
                // Each hash test is confirmed with equals, so only the exact strings BottomLeft,
                // BottomRight and BottomCenter choose a branch, and any other alignment centres
                // the text at the bottom.
                int hashCode = alignment.hashCode();
                if (hashCode != 310672626) {
                    if (hashCode != 1046577809) {
                        if (hashCode == 1946229376 && alignment.equals("BottomCenter")) {
                            alignIndex = 2;
                        }
                    } else if (alignment.equals("BottomRight")) {
                        alignIndex = 1;
                    }
                } else if (alignment.equals("BottomLeft")) {
                    alignIndex = 0;
                }
                if (alignIndex != 0) {
                    if (alignIndex != 1) {
                        if (alignIndex != 2) {
                            textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        } else if (TextUtils.isEmpty(hAlignType)) {
                            textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        } else {
                            // For BottomCenter, a horizontal margin other than 0 or 50 centres the
                            // text on that percentage of the width.
                            String[] items3 = hAlignType.split("%");
                            if (items3.length > 0) {
                                int percent3 = StringParser.toInt(items3[0], 0);
                                CharSequence text = textView.getText();
                                // 0 and 50 both fall back to plain centring, as does an empty
                                // text, which leaves nothing to measure.
                                if (TextUtils.isEmpty(text) || percent3 == 0 || percent3 == 50) {
                                    textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                                } else {
                                    // Measures the text with the size applyTextStyle gave the
                                    // paint.
                                    textView.getPaint().getTextBounds(text.toString(), 0, text.length(), this.textBounds);
                                    int width = this.textBounds.width();
                                    if (width < this.surfaceWidth) {
                                        // Center the text on the given horizontal percentage
                                        startPadding = ((this.surfaceWidth * percent3) / 100) - (width / 2);
                                        // e.g. a width of 1920, "30%" and text 400 px wide give
                                        // 576 - 200 = 376, so the text spans 376 to 776, centred
                                        // on 576.
                                        if (startPadding >= 0) {
                                            // The gravity is bottom only, so the start padding sets
                                            // the horizontal position.
                                            textView.setGravity(Gravity.BOTTOM);
                                            DebugLog.d("SubTitleView", " percent = ", Integer.valueOf(percent3), " width = ", Integer.valueOf(width), " mSurfaceWidth = ", Integer.valueOf(this.surfaceWidth));
                                        } else {
                                            // A negative start, where the text would run past the
                                            // left edge, falls back to centring with no padding.
                                            startPadding = 0;
                                            textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                                        }
                                    } else {
                                        // Text at least as wide as the surface is centred.
                                        textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                                    }
                                }
                            } else {
                                textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                            }
                        }
                    } else if (!TextUtils.isEmpty(hAlignType)) {
                        // BottomRight pads from the end edge by the rest of the width, e.g. "90%"
                        // on 1920 gives 192. Gravity is not set in this branch or for BottomLeft,
                        // so it stays as inflated.
                        String[] items4 = hAlignType.split("%");
                        if (items4.length > 0) {
                            int percent2 = StringParser.toInt(items4[0], 0);
                            endPadding = (this.surfaceWidth * (100 - percent2)) / 100;
                        }
                    }
                } else if (!TextUtils.isEmpty(hAlignType)) {
                    // BottomLeft pads from the start edge, e.g. "10%" on 1920 gives 192; an empty
                    // margin leaves no horizontal padding.
                    String[] items5 = hAlignType.split("%");
                    if (items5.length > 0) {
                        int percent = StringParser.toInt(items5[0], 0);
                        startPadding = (this.surfaceWidth * percent) / 100;
                    }
                }
            }
            // Top padding is always 0. Start and end are relative, so they swap sides in
            // right-to-left layouts.
            textView.setPaddingRelative(startPadding, 0, endPadding, bottomPadding);
        }
    }
}

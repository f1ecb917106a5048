/*
 * Holds one danmaku's content, style, layout and timing state, leaving measurement, drawing and
 * positioning to subclasses. Most timing checks compare timer.lastTime with getDisplayTime and
 * timeline.duration, so timer and timeline must be set first. Several states are checked against
 * counters on config: measureState against measureFlag, frame against visibleFlag, selectTime
 * against selectFlag, and animStamp against timeOffsetFlag. Each counts only while it equals
 * config's current value, so changing a counter there voids that state on every danmaku at once.
 * loadImages hands the pictures a danmaku needs to BitmapUtil by type and subtype.
 */
package com.velreren.danmaku.danmaku.model;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;

import com.velreren.danmaku.bullet.style.BulletClickableSpan;
import com.velreren.danmaku.bullet.style.BulletImageSpan;
import com.velreren.danmaku.bullet.style.BulletStyledImageSpan;
import com.velreren.danmaku.contract.contants.BulletTypes;
import com.velreren.danmaku.danmaku.util.BitmapUtil;

public abstract class BaseDanmaku
{
  /**
   * Pictures loadImages passes to BitmapUtil for top and low-priority types, or when a
   * DanmakuProperties attachment is ignored. They are static, so a change applies to every
   * danmaku.
   */
  public static String loveIconHeart = "http://img.example/app/barrage/dm_love_heart.webp";
  public static String loveIconRed = "http://img.example/app/barrage/dm_love_red@2x.png";
  public static String loveIconWhite = "http://img.example/app/barrage/dm_love_white@2x.png";
  /**
   * Shared by every danmaku until setTextStyle replaces it. As Android ARGB colour ints, -1 is
   * opaque white text and -16777216 an opaque black stroke.
   */
  private static final TextStyle DEFAULT_STYLE = new TextStyle(-1, -16777216);
  private String actionUrl;
  private String avatarUrl;
  private String backgroundUrl;
  private String captionText = "";
  private String contentText;
  private String danmakuId = "";
  public CharSequence displayText;
  public DanmakuManager config = null;
  private String detailText;
  public IDrawingCache<?> drawingCache;
  private String extraData2 = "";
  private String extraInfo;
  /**
   * Read by isMatchingFilter: "-1" matches any filter, "0" matches none, and any other value
   * matches only an equal filter string. A null tag throws there.
   */
  public String filterTag = "-1";
  /**
   * Copied from Defaults.defaultAlpha when the danmaku is created, so a later change to that
   * default does not reach existing danmakus.
   */
  protected int fillAlpha = Defaults.defaultAlpha;
  /**
   * Compared with config.visibleFlag by isOnScreen and isFrameStale; this class only reads it.
   */
  public int frame = -1;
  private int frameOffset = 0;
  public boolean isAnimating = false;
  public boolean isCached = false;
  public boolean isChecked;
  public boolean isDrawn;
  private boolean isLocked = false;
  public boolean isMoving = false;
  private boolean isPinned;
  public boolean isPaused = false;
  private boolean isReady;
  public boolean isSelectedFlag;
  private boolean isVisible = true;
  private String label = "";
  public int lastFrame = -1;
  private int layer;
  private int layerIndex = 0;
  public String[] lines;
  private String linkUrl;
  public TimeScale timeline;
  private String statusText;
  private String subtitle = "";
  public String summary = "";
  /**
   * Holds config.selectFlag as it was when setSelected(true) ran, and isSelected needs it to still
   * match.
   */
  private int selectTime = 0;
  public int selectedState;
  private Object attachment;
  public String sender;
  /** The id of the user who sent the danmaku (a bot's own id for system danmaku); reports name it. */
  public String contentUserId;
  public Object tag;
  private BaseDanmaku parent;
  private int priority;
  public String prefix;
  public int offsetIndex = 0;
  public String originalText;
  /**
   * measureWith stamps measureState with config.measureFlag, and setTimeOffset stamps animStamp
   * with config.timeOffsetFlag.
   */
  public int measureState = 0;
  public int animStamp = 0;
  /**
   * scale and alpha start at -1, meaning unset, and isMeasured needs both above -1.
   */
  public float scale = -1.0F;
  public float alpha = -1.0F;
  public int groupId = -1;
  public int priorityLevel = 1;
  /**
   * Must be nonzero for isOnScreen, and isFrameStale zeroes it when frame no longer matches
   * config.visibleFlag.
   */
  public int visibleCount = 0;
  public int offsetX;
  public int offsetY;
  private SpannableString spannableText;
  private String userName;
  public Object userData;
  public int type;
  private int subType;
  public String title;
  private long startTime;
  public long timeOffset;
  protected TextStyle textStyle = DEFAULT_STYLE;
  public int borderWidth = 0;
  private int borderHeight = 0;
  private int borderRadius;
  public int padding = 0;
  private int paddingLeft;
  private int paddingTop;
  private int paddingRight;
  private int paddingBottom;
  /**
   * A live room's danmaku (shown from the room's chat, not from a video's timeline).
   */
  public boolean isLive;
  public int textShadowColor;
  /**
   * 1 for the signed-in user's own danmaku, 0 for others'.
   */
  public byte selfFlag;
  /**
   * Stays -1 until set, and BasePainter.setupPaint passes it straight to Paint.setTextSize.
   */
  public float textSize = -1.0F;
  public float paintWidth;
  public float paintHeight;
  public int opacity = 0;
  public byte gravity = 0;
  private int positionX = 0;
  public int lineCount;
  /**
   * The danmaku's like count (the like controller and the comment panel step it).
   */
  private int textAlpha;
  
  public BaseDanmaku() {}

  public int getTextAlpha()
  {
    return this.textAlpha;
  }

  public void setTextAlpha(int textAlpha)
  {
    this.textAlpha = textAlpha;
  }
  
  public abstract float getBaseHeight();
  
  public abstract float getBaseWidth();
  
  public String getAvatarUrl()
  {
    return this.avatarUrl;
  }
  
  public String getBackgroundUrl()
  {
    return this.backgroundUrl;
  }
  
  public CharSequence getDisplayText()
  {
    return this.displayText;
  }
  
  public abstract int getDrawType();
  
  public String getIconUrl()
  {
    return this.iconUrl;
  }
  
  public String getExtraData()
  {
    return this.extraData2;
  }
  
  public abstract float getMeasuredHeight();
  
  public abstract float getMeasuredWidth();
  
  public BaseDanmaku getParent()
  {
    return this.parent;
  }
  
  public abstract float[] getPositionAt(Canvas2 canvas, long time);
  
  public int getPriority()
  {
    return this.priority;
  }
  
  public int getSubType()
  {
    return this.subType;
  }
  
  public String getSubtitle()
  {
    return this.subtitle;
  }
  
  public String getText()
  {
    return this.originalText;
  }
  
  public String getContentText()
  {
    return this.contentText;
  }
  
  public String getDetailText()
  {
    return this.detailText;
  }
  
  public String getTitle()
  {
    return this.title;
  }
  
  public String getActionUrl()
  {
    return this.actionUrl;
  }
  
  public SpannableString getSpannableText()
  {
    return this.spannableText;
  }
  
  public float getTextSize()
  {
    return this.textSize;
  }
  
  public TextStyle getTextStyle()
  {
    return this.textStyle;
  }
  
  public long getStartTime()
  {
    return this.startTime;
  }
  
  /**
   * The time the danmaku belongs to in the video, as the layout and the callers read it: its start
   * time.
   */
  public long getTime()
  {
    return getStartTime();
  }
  
  public long getTimeOffset()
  {
    return this.timeOffset;
  }
  
  public TimeTracker getTimer()
  {
    return this.timer;
  }
  
  public String getExtraInfo()
  {
    return this.extraInfo;
  }
  
  public String getLinkUrl()
  {
    return this.linkUrl;
  }
  
  public String getPrefix()
  {
    return this.prefix;
  }
  
  /**
   * Returns an empty string for an unset name, unlike getSender or getText, which can return null.
   */
  public String getUserName()
  {
    return this.userName == null ? "" : this.userName;
  }
  
  public int getLayer()
  {
    return this.layer;
  }
  
  public int getLayerIndex()
  {
    return this.layerIndex;
  }
  
  public float getScale()
  {
    return this.scale;
  }
  
  public float getAlpha()
  {
    return this.alpha;
  }
  
  public IDrawingCache<?> getDrawingCache()
  {
    return this.drawingCache;
  }
  
  public Object getAttachment()
  {
    return this.attachment;
  }
  
  public String getSummary()
  {
    return this.summary;
  }
  
  public String getCaptionText()
  {
    return this.captionText;
  }
  
  public String getDanmakuId()
  {
    return this.danmakuId;
  }
  
  public int getOffsetX()
  {
    return this.offsetX;
  }
  
  public abstract void layoutAt(Canvas2 canvas, float x, float y);
  
  /**
   * Rolling, top and low-priority types only pass sender to loadBitmapAsync. Other types pick by
   * type first (10 passes title, 11 passes sender), then by subtype. Each subtype passes one
   * field, the DanmakuProperties attachment's text, hint and tip, or a fixed set of pictures, and
   * unlisted subtypes load nothing there. Afterwards, top and low-priority types, and any danmaku
   * whose DanmakuProperties attachment reports isIgnored, also load the three love icons.
   */
  public void loadImages()
  {
    int type = this.type;
    if ((!BulletTypes.isRollingType(type)) && (!BulletTypes.isTopType(type)) && (!BulletTypes.isLowPriorityType(type)))
    {
      type = this.type;
      if (10 == type) {
        BitmapUtil.loadBitmapAsync(this.title, false, 0);
      } else if (11 == type) {
        BitmapUtil.loadBitmapAsync(this.sender, true, 0);
      } else if (this.subType == 5)
      {
        if ((this.attachment != null) && ((this.attachment instanceof DanmakuProperties)))
        {
          DanmakuProperties properties = (DanmakuProperties)this.attachment;
          BitmapUtil.getWebpFromUrl(properties.getText());
          BitmapUtil.loadBitmap(properties.getHint());
          BitmapUtil.getWebpFromUrl(properties.getTip());
        }
      }
      else if (this.subType == 25) {
        BitmapUtil.getWebpFromUrl("http://img.example/app/barrage/dm_music_identify.webp");
      } else if (this.subType == 1) {
        BitmapUtil.loadBitmap(this.userName);
      } else if (this.subType == 70) {
        BitmapUtil.loadBitmap(this.linkUrl);
      } else if (this.subType == 100) {
        BitmapUtil.loadBitmap(this.actionUrl);
      } else if ((this.subType == 80) || (this.subType == 81))
      {
        BitmapUtil.loadBitmap("http://img.example/app/barrage/dm_rhyme_mid@3x.png");
        BitmapUtil.loadBitmap("http://img.example/app/barrage/dm_rhyme_header1@2x.png");
        BitmapUtil.loadBitmap("http://img.example/app/barrage/dm_rhyme_arrow@3x.png");
      }
    }
    else
    {
      BitmapUtil.loadBitmapAsync(this.sender, true, 0);
    }
    // && binds tighter than ||, so the attachment test is one alternative and each type test
    // stands alone.
    if (((getAttachment() instanceof DanmakuProperties)) && (((DanmakuProperties)getAttachment()).isIgnored()) || (BulletTypes.isTopType(this.type)) || (BulletTypes.isLowPriorityType(this.type)))
    {
      BitmapUtil.loadBitmap(loveIconWhite);
      BitmapUtil.loadBitmap(loveIconRed);
      BitmapUtil.getWebpFromUrl(loveIconHeart);
    }
  }
  
  /**
   * Maps a position counted in displayed units (code points, with each image run counted as one)
   * to the clickable span covering it. It returns null for no text, a negative position, or a
   * position no clickable run holds. Runs split wherever a CharacterStyle span starts or ends.
   * Example: runs "ab", a three-char image run and a clickable "cd" take positions 0-1, 2 and 3-4,
   * so 3 and 4 return the clickable span although its raw indexes are 5 and 6.
   */
  public BulletClickableSpan getSpanAt(int position)
  {
    SpannableString spannable = getSpannableText();
    if ((getSpannableText() != null) && (position >= 0))
    {
      int count = 0;
      int next;
      for (int start = 0; start < spannable.length(); start = next)
      {
        next = spannable.nextSpanTransition(start, spannable.length(), CharacterStyle.class);
        BulletClickableSpan[] clickableSpans = (BulletClickableSpan[])spannable.getSpans(start, next, BulletClickableSpan.class);
        BulletStyledImageSpan[] styledImageSpans = (BulletStyledImageSpan[])spannable.getSpans(start, next, BulletStyledImageSpan.class);
        BulletImageSpan[] imageSpans = (BulletImageSpan[])spannable.getSpans(start, next, BulletImageSpan.class);
        // an image span counts as a single character
        int end;
        if (((styledImageSpans == null) || (styledImageSpans.length <= 0)) && ((imageSpans == null) || (imageSpans.length <= 0))) {
          end = count + spannable.toString().codePointCount(start, next);
        } else {
          end = count + 1;
        }
        // When several clickable spans cover the run, only the first one found is returned.
        if ((clickableSpans != null) && (clickableSpans.length > 0) && (position >= count) && (position < end)) {
          return clickableSpans[0];
        }
        count = end;
      }
    }
    return null;
  }
  
  public String getStatusText()
  {
    return this.statusText;
  }
  
  public int getStatus()
  {
    return this.status;
  }
  
  public String getSender()
  {
    return this.sender;
  }
  
  public int getType()
  {
    return this.type;
  }
  
  public boolean hasBorder()
  {
    int width = this.borderWidth;
    boolean result = true;
    if (width == 0) {
      result = false;
    }
    return result;
  }
  
  /**
   * True only when both pictures are set; one alone is not enough.
   */
  public boolean hasImages()
  {
    return (!TextUtils.isEmpty(this.avatarUrl)) && (!TextUtils.isEmpty(this.backgroundUrl));
  }
  
  /**
   * Returns isOutdated only while animStamp matches config.timeOffsetFlag, that is while the
   * offset from setTimeOffset still applies. Otherwise it returns false, including when config is
   * null.
   */
  public boolean isCurrentFrame()
  {
    boolean result;
    if ((this.config != null) && (this.config.timeOffsetFlag == this.animStamp)) {
      result = this.isOutdated;
    } else {
      result = false;
    }
    return result;
  }
  
  public boolean isSticker()
  {
    boolean result;
    if (this.subType == 10) {
      result = true;
    } else {
      result = false;
    }
    return result;
  }
  
  public String getLabel()
  {
    return this.label;
  }
  
  public boolean isLocked()
  {
    return this.isLocked;
  }
  
  /**
   * False once timer.lastTime has reached getDisplayTime, and true before that or whenever timer
   * is null. Example: a display time of 5000 gives true at 4999 and false from 5000 on.
   */
  public boolean isExpired()
  {
    boolean result;
    if ((this.timer != null) && (this.timer.lastTime >= getDisplayTime())) {
      result = false;
    } else {
      result = true;
    }
    return result;
  }
  
  /** Set on one danmaku (a system line that answers taps, or one that must not); unset, the context decides. */
  private Boolean interactive;

  public void setInteractive(boolean interactive)
  {
    this.interactive = interactive;
  }

  /**
   * A value given to setInteractive wins; otherwise config.interactive decides, so config must be
   * set when none was given.
   */
  public boolean isInteractive()
  {
    return this.interactive != null ? this.interactive : this.config.interactive;
  }
  
  public boolean isMultiLine()
  {
    boolean result;
    // Counts as multi-line when its own line count or its parent's is above 1.
    if ((this.lineCount > 1) || ((getParent() != null) && (getParent().getLineCount() > 1))) {
      result = true;
    } else {
      result = false;
    }
    return result;
  }
  
  /**
   * Any danmaku that isOutOfRange or isRenderable reports matches; only one inside its window and
   * not yet expired is held to filterTag. Example: tag "5" matches filter "5" but not "3", tag
   * "-1" matches both, and tag "0" matches neither.
   */
  public boolean isMatchingFilter(String filter)
  {
    if ((!isOutOfRange()) && (!isRenderable()))
    {
      if ("0".equals(this.filterTag)) {
        return false;
      }
      if ((!"-1".equals(this.filterTag)) && (!this.filterTag.equals(filter))) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * True once less than 16 of the duration is left, and also after the end. Example: a duration of
   * 4000 with 3990 elapsed leaves 10, so true. Needs both timer and timeline set.
   */
  protected boolean isInTimeWindow()
  {
    long now = this.timer.lastTime - getDisplayTime();
    return this.timeline.duration - now < 16;
  }
  
  /**
   * Changing config.measureFlag makes every danmaku report unmeasured until measureWith runs
   * again.
   */
  public boolean isMeasured()
  {
    boolean scaleSet = this.scale > -1.0F;
    boolean alphaSet = this.alpha > -1.0F;
    boolean result;
    if ((scaleSet) && (alphaSet) && (this.measureState == this.config.measureFlag)) {
      result = true;
    } else {
      result = false;
    }
    return result;
  }
  
  /**
   * Example: a display time of 10000 and duration of 4000 give false at 13999 and true from 14000
   * on, while any time before the start gives false.
   */
  public boolean isExpiredAt(long time)
  {
    boolean result;
    if (time - getDisplayTime() >= this.timeline.duration) {
      result = true;
    } else {
      result = false;
    }
    return result;
  }
  
  public boolean isOnScreen()
  {
    return (this.frame == this.config.visibleFlag) && (this.visibleCount != 0);
  }
  
  /**
   * Side effect: when frame no longer matches config.visibleFlag, visibleCount is reset to 0
   * before returning false, so isOnScreen then stays false.
   */
  public boolean isFrameStale()
  {
    if (this.frame != this.config.visibleFlag)
    {
      this.visibleCount = 0;
      return false;
    }
    return true;
  }
  
  /**
   * True with no timer; otherwise it is isOutOfWindow at the timer's time.
   */
  public boolean isOutOfRange()
  {
    boolean result;
    if ((this.timer != null) && (!isOutOfWindow(this.timer.lastTime))) {
      result = false;
    } else {
      result = true;
    }
    return result;
  }
  
  /**
   * The start moment itself and the end both count as outside. Example: a display time of 10000
   * and duration of 4000 give outside at 10000 and 14000, and inside from 10001 to 13999.
   */
  public boolean isOutOfWindow(long time)
  {
    time -= getDisplayTime();
    boolean result;
    if ((time <= 0L) || (time >= this.timeline.duration)) {
      result = true;
    } else {
      result = false;
    }
    return result;
  }
  
  public boolean isPinned()
  {
    return this.isPinned;
  }
  
  public boolean isReady()
  {
    return this.isReady;
  }
  
  /**
   * True with no timer or once isExpiredAt holds at the timer's time. Unlike isOutOfRange, times
   * before the start give false.
   */
  public boolean isRenderable()
  {
    boolean result;
    if ((this.timer != null) && (!isExpiredAt(this.timer.lastTime))) {
      result = false;
    } else {
      result = true;
    }
    return result;
  }
  
  /**
   * A maxRepeatCount of -1 means no limit, so this stays false.
   */
  public boolean isRepeatExhausted()
  {
    return (this.maxRepeatCount != -1) && (this.displayCount >= this.maxRepeatCount);
  }
  
  public boolean isSelected()
  {
    boolean result;
    if ((this.selectedState == 1) && (this.selectTime == this.config.selectFlag)) {
      result = true;
    } else {
      result = false;
    }
    return result;
  }
  
  public boolean isVisible()
  {
    return this.isVisible;
  }
  
  public int getBorderHeight()
  {
    return this.borderHeight;
  }
  
  public int getBorderRadius()
  {
    return this.borderRadius;
  }
  
  public int getBorderWidth()
  {
    return this.borderWidth;
  }
  
  /**
   * Returns the timeline's duration, not a clock reading.
   */
  public long getCurrentTime()
  {
    return this.timeline.duration;
  }
  
  /**
   * Example: start 5000 and setTimeOffset(300) while the flag is 7 give 5300, and once the flag
   * moves to 8 it gives 5000 again.
   */
  public long getDisplayTime()
  {
    if ((this.config != null) && (this.config.timeOffsetFlag == this.animStamp)) {
      return this.startTime + this.timeOffset;
    }
    return this.startTime;
  }
  
  public int getFillAlpha()
  {
    return this.fillAlpha;
  }
  
  public int getFrameOffset()
  {
    return this.frameOffset;
  }
  
  public int getLineCount()
  {
    return this.lineCount;
  }
  
  public int getPositionX()
  {
    return this.positionX;
  }
  
  public int drawWith(Canvas2 canvas2)
  {
    return canvas2.draw(this);
  }
  
  /**
   * The stamp is written only after canvas2.measure returns, so a measure that throws leaves the
   * danmaku unmeasured. Needs config.
   */
  public void measureWith(Canvas2 canvas2, boolean needInitMetrics)
  {
    canvas2.measure(this, needInitMetrics);
    this.measureState = this.config.measureFlag;
  }
  
  public void setActionUrl(String actionUrl)
  {
    this.actionUrl = actionUrl;
  }
  
  public void setAlpha(float alpha)
  {
    this.alpha = alpha;
  }
  
  public void setAttachment(Object attachment)
  {
    this.attachment = attachment;
  }
  
  public void setAvatarUrl(String avatarUrl)
  {
    this.avatarUrl = avatarUrl;
  }
  
  public void setBackgroundUrl(String backgroundUrl)
  {
    this.backgroundUrl = backgroundUrl;
  }
  
  public void setCaptionText(String captionText)
  {
    this.captionText = captionText;
  }
  
  public void setContentText(String contentText)
  {
    this.contentText = contentText;
  }
  
  public void setDanmakuId(String danmakuId)
  {
    this.danmakuId = danmakuId;
  }
  
  public void setDetailText(String detailText)
  {
    this.detailText = detailText;
  }
  
  public void setExtraData(String extraData)
  {
    this.extraData2 = extraData;
  }
  
  public void setExtraInfo(String extraInfo)
  {
    this.extraInfo = extraInfo;
  }
  
  public void setPrefix(String prefix)
  {
    this.prefix = prefix;
  }
  
  public void setIconUrl(String iconUrl)
  {
    this.iconUrl = iconUrl;
  }
  
  public void setLineCount(int lineCount)
  {
    this.lineCount = lineCount;
  }
  
  public void setLinkUrl(String linkUrl)
  {
    this.linkUrl = linkUrl;
  }
  
  public void setLocked(boolean isLocked)
  {
    this.isLocked = isLocked;
  }
  
  public void setParent(BaseDanmaku parent)
  {
    this.parent = parent;
  }
  
  public void setPinned(boolean isPinned)
  {
    this.isPinned = isPinned;
  }
  
  public void setPositionX(int x)
  {
    this.positionX = x;
  }
  
  public void setPriority(int priority)
  {
    this.priority = priority;
  }
  
  public void setScale(float scale)
  {
    this.scale = scale;
  }
  
  public void setSender(String sender)
  {
    this.sender = sender;
  }
  
  /**
   * Clears timeOffset, so any offset must be set again after the start time changes.
   */
  public void setStartTime(long startTime)
  {
    this.startTime = startTime;
    this.timeOffset = 0L;
  }
  
  public void setStatus(int status)
  {
    this.status = status;
  }
  
  public void setStatusText(String statusText)
  {
    this.statusText = statusText;
  }
  
  public void setSubType(int subType)
  {
    this.subType = subType;
  }
  
  public void setTitle(String title)
  {
    this.title = title;
  }
  
  public void setText(String text)
  {
    this.originalText = text;
  }
  
  public void setType(int type)
  {
    this.type = type;
  }
  
  public void setOffsetX(int offsetX)
  {
    this.offsetX = offsetX;
  }
  
  public void setSpannableText(SpannableString spannableText)
  {
    this.spannableText = spannableText;
  }
  
  public void setPaddingLeft(int paddingLeft)
  {
    this.paddingLeft = paddingLeft;
  }
  
  public void setPaddingTop(int paddingTop)
  {
    this.paddingTop = paddingTop;
  }
  
  public void setPaddingRight(int paddingRight)
  {
    this.paddingRight = paddingRight;
  }
  
  public void setPaddingBottom(int paddingBottom)
  {
    this.paddingBottom = paddingBottom;
  }
  
  public void setBorder(int width, int height, int radius)
  {
    this.borderWidth = width;
    this.borderHeight = height;
    this.borderRadius = radius;
  }
  
  public void setLabel(String label)
  {
    this.label = label;
  }
  
  public abstract void setRotation(float rotation);
  
  public void setTextStyle(TextStyle textStyle)
  {
    this.textStyle = textStyle;
  }
  
  public void setTimeline(TimeScale timeline)
  {
    this.timeline = timeline;
  }
  
  public void setLayerIndex(int layerIndex)
  {
    this.layerIndex = layerIndex;
  }
  
  public void setLayer(int layer)
  {
    this.layer = layer;
  }
  
  public void setReady(boolean ready)
  {
    this.isReady = ready;
  }
  
  public void setTimer(TimeTracker timer)
  {
    this.timer = timer;
  }
  
  /**
   * config must be set, and the offset lapses as soon as config.timeOffsetFlag changes.
   */
  public void setTimeOffset(long timeOffset)
  {
    this.timeOffset = timeOffset;
    this.animStamp = this.config.timeOffsetFlag;
  }
  
  /**
   * Deselecting only clears selectedState and leaves the selectTime stamp as it was.
   */
  public void setSelected(boolean isSelected)
  {
    if (isSelected)
    {
      this.selectTime = this.config.selectFlag;
      this.selectedState = 1;
    }
    else
    {
      this.selectedState = 0;
    }
  }
  
  public void setSubtitle(String subtitle)
  {
    this.subtitle = subtitle;
  }
  
  public void setSummary(String summary)
  {
    this.summary = summary;
  }
  
  public void setUserData(Object userData)
  {
    this.userData = userData;
  }
  
  public void setUserName(String userName)
  {
    this.userName = userName;
  }
  
  public void setVisible(boolean visible)
  {
    this.isVisible = visible;
  }
  
  public String highLightCurText;
  private String iconUrl;
  public boolean isOutdated;
  /**
   * The default of -1 means unlimited repeats for isRepeatExhausted; otherwise displayCount is
   * compared against it.
   */
  private int maxRepeatCount = -1;
  public String movieId;
  public int index;
  private int status;
  /**
   * Supplies lastTime, the time the window checks measure against. isExpired, isOutOfRange and
   * isRenderable treat null as out of time, but isInTimeWindow needs it set.
   */
  protected TimeTracker timer;
  public int displayCount;
  /** The text's shadow colour (ARGB). */
  public int rotation;
  /** The sender's passport cookie (empty when signed out). */
  public String authCookie = "";

  /**
   * Reads and writes the same contentUserId field that is also public.
   */
  public String getSenderId()
  {
    return this.contentUserId;
  }

  public void setSenderId(String senderId)
  {
    this.contentUserId = senderId;
  }

  /**
   * What the XML and protobuf parsers read besides the fields above: the parsed extra data
   * (DanmakuExtraData), whether the parse drops the danmaku (a newer client version or a hidden
   * type), and the sender's and the reply's details as the server gives them.
   */
  public Object extraData;
  public boolean versionFiltered;
  public boolean typeFiltered;
  public int emotionType;
  public String rhymeHits;
  public int avatarId;
  public String anchorId;
  private String userDesc;
  private String nameColor;
  private String senderAvatar;
  private String mentionedTvid;
  private String mentionedTitle;
  private int avatarVipLevel;
  private String votePicture;
  private String giftPicture;
  private String starPicture;
  private String starNickname;
  private String grossType;
  private int window;
  /**
   * Whether the avatar's and the star's pictures were cached when the danmaku's text was built
   * (until then it shows a default picture, and the text is built again once they are).
   */
  private boolean avatarCached;
  private boolean starPicCached;

  public void setEmotionType(int emotionType)
  {
    this.emotionType = emotionType;
  }

  public void setRhymeHits(String rhymeHits)
  {
    this.rhymeHits = rhymeHits;
  }

  public void setAvatarId(int avatarId)
  {
    this.avatarId = avatarId;
  }

  public void setUserDesc(String userDesc)
  {
    this.userDesc = userDesc;
  }

  public void setNameColor(String nameColor)
  {
    this.nameColor = nameColor;
  }

  public void setSenderAvatar(String senderAvatar)
  {
    this.senderAvatar = senderAvatar;
  }

  public String getSenderAvatar()
  {
    return this.senderAvatar;
  }

  public void setMentionedTvid(String mentionedTvid)
  {
    this.mentionedTvid = mentionedTvid;
  }

  public void setMentionedTitle(String mentionedTitle)
  {
    this.mentionedTitle = mentionedTitle;
  }

  public void setAvatarVipLevel(int avatarVipLevel)
  {
    this.avatarVipLevel = avatarVipLevel;
  }

  public void setVotePicture(String votePicture)
  {
    this.votePicture = votePicture;
  }

  public void setGiftPicture(String giftPicture)
  {
    this.giftPicture = giftPicture;
  }

  public void setStarPicture(String starPicture)
  {
    this.starPicture = starPicture;
  }

  public String getStarPicture()
  {
    return this.starPicture;
  }

  public boolean isAvatarCached()
  {
    return this.avatarCached;
  }

  public void setAvatarCached(boolean avatarCached)
  {
    this.avatarCached = avatarCached;
  }

  public boolean isStarPicCached()
  {
    return this.starPicCached;
  }

  public void setStarPicCached(boolean starPicCached)
  {
    this.starPicCached = starPicCached;
  }

  public void setStarNickname(String starNickname)
  {
    this.starNickname = starNickname;
  }

  public void setGrossType(String grossType)
  {
    this.grossType = grossType;
  }

  /** The player windows the danmaku shows in (1 when the server gives none). */
  public void setWindow(int window)
  {
    this.window = window;
  }
}

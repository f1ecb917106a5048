/*
 * Holds the attributes of one view as a plain model and applies them to an Android View on demand.
 * Setters record each change as a bit in a dirty-flag mask, and bindView applies visibility,
 * padding, id, minimum width, inner alignment, background resource, background drawable and layout
 * parameters only for groups whose bit is set. inflateView creates the view and tags it with a
 * BindContext. bindView reads that holder to learn which model was bound last, so it can skip work
 * where values already match. Attribute maps are applied through tasks found in a shared registry
 * or in the layout params, and copies share the same attribute map.
 */
package com.velreren.kaizen.kzview.kzviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;

import androidx.annotation.Nullable;

import com.velreren.base.util.hashing.StringHasher;
import com.velreren.kaizen.kzview.KaizenBackgroundRenderer;
import com.velreren.kaizen.kzview.KzConfig;
import com.velreren.kaizen.kzview.background.BackgroundHelper;
import com.velreren.kaizen.kzview.background.LayerDrawableFactory;
import com.velreren.kaizen.kzview.attrs.AttrValue;
import com.velreren.kaizen.kzview.creators.CopyableDelegate;
import com.velreren.kaizen.kzview.creators.KzCopyable;
import com.velreren.kaizen.kzview.holders.BindContext;
import com.velreren.kaizen.kzview.holders.ViewHolderTags;
import com.velreren.kaizen.kzview.ids.IdPair;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.interfaces.IKzViewGroup;
import com.velreren.kaizen.kzview.interfaces.KaizenDataModel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * V is the view type this model inflates and binds; subclasses override onCreateView,
 * onCreateViewHolder and the onBind hooks. Int and float attribute fields use Integer.MIN_VALUE to
 * mean "not set" and color fields use 0, and the bind steps test those sentinels before touching
 * the view.
 */
@SuppressWarnings("unchecked")
public class KaizenView<V extends View, B extends KaizenDataModel>
  implements IKaizenView<V, B> {
  public static final int COLOR_VALUE_NOT_SET = 0;
  /**
   * Equals the -2147483648 used to initialise the unset fields; a float field holding it still
   * compares equal after int-to-float widening.
   */
  public static final int VALUE_NOT_SET = Integer.MIN_VALUE;
  /**
   * Bit values of mDirtyFlags; the setters and bind methods use the same numbers as literals (1,
   * 2, 4, 8, 16, 32, 64, 128, 256), so changing a constant here alone changes nothing at runtime.
   */
  private static final long BACKGROUND_DIRTYFLAG = 8L;
  private static final long BACKRES_DIRTYFLAG = 128L;
  private static final long COLORDIRTYFLAG = 4L;
  private static final long CSSSTYLE_DIRTYFLAG = 256L;
  private static final long ID_DIRTYFLAG = 1L;
  private static final long INNERALIGN_DIRTYFLAG = 16L;
  private static final long MINWIDTHDIRTYFLAG = 32L;
  private static final long PADDINGDIRTYFLAG = 2L;
  protected static final long PURE = 0L;
  private static final long VISIBILITY_DIRTYFLAG = 64L;
  /**
   * Keyed by attribute id; assembleAttrs runs one task per entry, and setAttrs can replace this
   * map with one shared by another model.
   */
  protected Map<Integer, AttrValue> mAttrs = new HashMap(32);
  private int mBackRes = -2147483648;
  private String mBackgroundUrl;
  private int mBackgroundColor = 0;
  private int mBackgroundPressColor = 0;
  private int mBackgroundSelectedColor = 0;
  private int mBackgroundPressRippleColor = 0;
  private CopyableDelegate mCopyableDelegate = new CopyableDelegate(this);
  private int mId = Integer.MIN_VALUE;
  /**
   * Grows by bitwise OR in the setters under this object's monitor; it is private and nothing in
   * this class clears a bit, so once a group is marked every later bind reapplies it.
   */
  private long mDirtyFlags = PURE;
  private float[] mBorderRadii = null;
  private float mBorderRadius = -2147483648;
  private int mBorderColor = COLOR_VALUE_NOT_SET;
  private int mBorderWidth = -2147483648;
  private float[] mPressBorderRadii = null;
  private float mPressBorderRadius = -2147483648;
  private int mPressBorderColor = COLOR_VALUE_NOT_SET;
  private int mPressBorderWidth = -2147483648;
  private int mColor = 0;

  private int mDataId = Integer.MIN_VALUE;
  protected final IdPair mIdPair = new IdPair();
  /**
   * Shared registry from KzViewTasks.getInstance(), asked before the layout params when
   * assembleAttrs looks up a task.
   */
  private final KzViewTasks mKzViewTasks = KzViewTasks.getInstance();
  /**
   * Null until setLayoutParams receives a group; getLayoutParams substitutes a new object while it
   * is null.
   */
  private KzViewGroup.KzLayoutParams<LayoutParams> mLayoutParams;
  private int mMinWidth = -2147483648;
  private int mInnerAlign = -2147483648;
  protected IKzViewGroup mParent;
  private int mPaddingButtom = -2147483648;
  private int mPaddingLeft = -2147483648;
  private int mPaddingRight = -2147483648;
  private int mPaddingTop = -2147483648;
  private int mPressColor = 0;
  private int mSelectColor = 0;
  private Object mTag;
  private long mTimeStamp;
  protected String mTplComponentName;
  private int mViewVisibility = -2147483648;
  private String mCssStyle = null;
  private boolean isBackgroundNinePatch;
  /**
   * Weak so the model does not keep a bound view alive; set by bindView, cleared by unBindView.
   */
  private WeakReference<V> mView;

  /**
   * Resource first, then drawable or color, so when both groups are dirty the second step can
   * replace the resource background.
   */
  private void bindViewBackground(V view, BindContext holder) {
    this.onBindBackgroudRes(view, holder);
    this.onBindBackgroud(view, holder);
  }

  private void bindViewId(V view) {
    if ((this.mDirtyFlags & 1L) == PURE) {
      return;
    }

    view.setId(this.mId);
  }

  private void bindViewInnerAlign(V view, LayoutParams params, BindContext holder) {
    if ((this.mDirtyFlags & 16L) == PURE) {
      return;
    }

    this.onBindInnerAlign(view, (LayoutParams)params, holder);
  }

  private void bindViewMinWidth(V view, BindContext holder) {
    this.onBindMinWidth(view, holder);
  }

  private void bindViewPadding(V view, BindContext holder) {
    this.onBindPadding(view, holder);
  }

  private void bindViewVisibility(V view) {
    this.onbindViewVisibility(view);
  }

  /**
   * The id is applied only when set. The BindContext is stored on the view through ViewHolderTags,
   * and bindView reads it back, so views given to bindView are expected to come from this path.
   */
  private V createView(Context context, @Nullable ViewGroup parent) {
    V view = this.onCreateView(context, parent);
    if (this.getId() != Integer.MIN_VALUE) {
      view.setId(this.getId());
    }

    BindContext holder = this.createViewHolder(view);
    ViewHolderTags.setViewHolder(view, holder);
    return view;
  }

  private BindContext createViewHolder(V view) {
    return this.onCreateViewHolder(view);
  }

  private int getPressBorderColor() {
    return this.mPressBorderColor;
  }

  private float getPressBorderRadius() {
    return this.mPressBorderRadius;
  }

  private int getPressBorderWidth() {
    return this.mPressBorderWidth;
  }

  /**
   * Returns null only when border width is unset, bgColor equals Integer.MIN_VALUE and radii are
   * null. Otherwise it builds a rectangle whose stroke width is 0 when unset. A one-element array
   * sets a uniform radius; any other length goes to setCornerRadii, which Android reads as four
   * x/y pairs. A fill color is set only when bgColor is non-zero.
   */
  protected static GradientDrawable getShapeDrawable(int borderColor, int borderWidth, int bgColor, float[] borderRadii) {
    if (borderWidth == Integer.MIN_VALUE && bgColor == Integer.MIN_VALUE && borderRadii == null) {
      return null;
    } else {
      android.graphics.drawable.GradientDrawable shapeDrawable = new android.graphics.drawable.GradientDrawable();
      shapeDrawable.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
      shapeDrawable.setStroke(borderWidth == Integer.MIN_VALUE ? 0 : borderWidth, borderColor == 0 ? 0 : borderColor);
      if (borderRadii != null) {
        if (borderRadii.length == 1) {
          shapeDrawable.setCornerRadius(borderRadii[0]);
        } else {
          shapeDrawable.setCornerRadii(borderRadii);
        }
      } else {
        shapeDrawable.setCornerRadius(0);
      }

      if (bgColor != COLOR_VALUE_NOT_SET) {
        shapeDrawable.setColor(bgColor);
      }

      return shapeDrawable;
    }
  }

  /**
   * The holder still records the previously bound model here, and when that model had the same
   * resource id the call is skipped; rebinding the same model therefore never resets the resource.
   */
  private void onBindBackgroudRes(V view, BindContext holder) {
    if ((this.mDirtyFlags & 128L) == PURE) {
      return;
    }

    KaizenView boundView = holder.getBoundView();
    if (boundView == null || boundView.getBackgroundResource() != this.getBackgroundResource()) {
      view.setBackgroundResource(this.mBackRes);
    }
  }

  /**
   * For each entry the shared registry is asked first and the layout params second, and entries
   * neither knows are skipped. getLayoutParams never returns null, so the inner check always
   * passes, and while mLayoutParams is null the lookup runs on a throwaway object. With the
   * default HashMap the tasks run in no guaranteed order.
   */
  final void assembleAttrs() {
    Map<Integer, AttrValue> attrs = this.getAttrs();
    if (attrs != null) {

      for (Entry<Integer, AttrValue> entry: attrs.entrySet()) {
        Integer key = entry.getKey();
        AttrValue val = entry.getValue();
        IKzViewTask hasFuncTask = getKzViewTask(key);
        if (hasFuncTask == null) {
          KzViewGroup.KzLayoutParams<LayoutParams> layoutParams = this.getLayoutParams();
          if (layoutParams != null) {
            hasFuncTask = layoutParams.getLayoutKzTask(key);
          }
        }

        if (hasFuncTask != null) {
          hasFuncTask.execute(this, val);
        }
      }

    }
  }

  @Override
  public void bindData(B data) {}

  /**
   * Visibility is applied before the holder check so that hiding takes effect even when the rest
   * of the bind is skipped.
   */
  public final void bindView(V view) {
    this.mView = new WeakReference(view);
    this.bindViewVisibility(view);
    BindContext holder = ViewHolderTags.getViewHolder(view);
    // A GONE view whose holder has bound a model before skips the remaining steps; a first bind
    // always completes.
    if (view.getVisibility() == View.GONE && holder.getBoundView() != null) {
      return;
    }
    // The fallback wrap_content params are only passed to the hooks and are not set on the view.
    LayoutParams params = view.getLayoutParams();
    if (params == null) {
      params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    this.onBindView(view, params, holder);
    // Recorded after onBindView, so the comparisons inside the bind steps still see the previous
    // model.
    holder.setBoundView(this);
  }

  /**
   * Hands over the same map object, so attribute changes made through either model are visible to
   * both.
   */
  protected void copyAttrs(IKaizenView target) {
    ((KaizenView)target).setAttrs(this.getAttrs());
  }

  protected void copyBasic(IKaizenView target) {
    this.copyIdPair(target);
    this.copyAttrs(target);
  }

  protected void copyIdPair(IKaizenView target) {
    target.getIdPair().setId(this.getIdPair().getId());
    target.getIdPair().setStrId(this.getIdPair().getStrId());
  }

  public KzCopyable copyOf() {
    return this.copyKzView();
  }

  /**
   * copyKzView casts the result to KaizenView, so an override must return that type.
   */
  protected IKaizenView createInstance() {
    return (IKaizenView)this.mCopyableDelegate.copyOf();
  }

  /**
   * Matches only this node: the stored string id is compared with StringHasher.hash of alias, so a
   * match needs the id stored in that hashed form.
   */
  @Override
  public IKaizenView findKzViewByStr(String alias) {
    return this.getIdPair().getStrId() == StringHasher.hash(alias) ? this : null;
  }

  @Override
  public Map<Integer, AttrValue> getAttrs() {
    return this.mAttrs;
  }

  public int getBackgroundColor() {
    return this.mBackgroundColor;
  }

  public int getBackgroundPressColor() {
    return this.mBackgroundPressColor;
  }

  public int getBackgroundPressRippleColor() {
    return this.mBackgroundPressRippleColor;
  }

  public int getBackgroundResource() {
    return this.mBackRes;
  }

  public int getBackgroundSelectedColor() {
    return this.mBackgroundSelectedColor;
  }

  public String getBackgroundUrl() {
    return this.mBackgroundUrl;
  }

  public int getBorderColor() {
    return this.mBorderColor;
  }

  public float[] getBorderRadii() {
    return this.mBorderRadii;
  }

  public float getBorderRadius() {
    return this.mBorderRadius;
  }

  public int getBorderWidth() {
    return this.mBorderWidth;
  }

  public int getColor() {
    return this.mColor;
  }

  /**
   * Comes from the KzConfig singleton, not from any bound view.
   */
  public Context getContext() {
    return KzConfig.getInstance().getContext();
  }

  public String getCssStyle() {
    return this.mCssStyle;
  }

  protected int getDataId() {
    return this.mDataId;
  }

  @Override
  public int getId() {
    return this.mId;
  }

  @Override
  public IdPair getIdPair() {
    return this.mIdPair;
  }

  public int getInnerAlign() {
    return this.mInnerAlign;
  }

  /**
   * Follows parent links until a node has none and returns that node, or this model when it has no
   * parent.
   */
  @Override
  public IKaizenView getKzRootView() {
    IKaizenView root;
    for (root = this; root.getParent() != null; root = root.getParent()) {}
    return root;
  }

  public int getKzTagId() {
    return 0;
  }

  @Override
  public IKzViewTask getKzViewTask(int key) {
    return this.mKzViewTasks.getTask(key);
  }

  /**
   * The fallback object is new on every call and is not stored, so changes made to it are lost.
   */
  public KzViewGroup.KzLayoutParams<LayoutParams> getLayoutParams() {
    KzViewGroup.KzLayoutParams layoutParams = this.mLayoutParams;
    return layoutParams != null ? layoutParams : new KzViewGroup.KzLayoutParams();
  }

  public int getMinWidth() {
    return this.mMinWidth;
  }

  public int getPaddingBottom() {
    return this.mPaddingButtom;
  }

  public int getPaddingLeft() {
    return this.mPaddingLeft;
  }

  public int getPaddingRight() {
    return this.mPaddingRight;
  }

  public int getPaddingTop() {
    return this.mPaddingTop;
  }

  @Override
  public IKzViewGroup getParent() {
    return this.mParent;
  }

  public float[] getPressBorderRadii() {
    return this.mPressBorderRadii;
  }

  public int getPressColor() {
    return this.mPressColor;
  }

  /**
   * On API 21 and later, returns a ripple in pressColor over content, with an opaque white mask
   * that limits the ripple to the mask bounds. Border values and radii are used only by the older
   * fallback, which returns a plain shape filled with pressColor and no ripple.
   */
  @TargetApi(21)
  protected Drawable getRippleDrawable(int borderColor, int borderWidth, int pressColor, Drawable content, float[] borderRadii) {
    if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
      ColorDrawable fakeMask = new ColorDrawable(Color.WHITE);
      return new RippleDrawable(ColorStateList.valueOf(pressColor), content, fakeMask);
    } else {
      return this.getShapeDrawable(borderColor, borderWidth, pressColor, borderRadii);
    }
  }

  public int getSelectColor() {
    return this.mSelectColor;
  }

  @Override
  public Object getTag() {
    return this.mTag;
  }

  @Override
  public long getTimeStamp() {
    return this.mTimeStamp;
  }

  public String getTplComponentName() {
    return this.mTplComponentName;
  }

  /**
   * Returns null before the first bind, after unBindView, or once the view has been collected.
   */
  @Override
  public V getView() {
    WeakReference<V> viewRef = this.mView;
    return viewRef == null ? null : viewRef.get();
  }

  public int getViewVisibility() {
    return this.mViewVisibility;
  }

  @Override
  public V inflateView(Context context, ViewGroup parent) {
    return this.createView(context, parent);
  }

  public boolean isBackgroundNinePatch() {
    return this.isBackgroundNinePatch;
  }

  /**
   * A renderer set in KzConfig receives every background value, including mColor and the press
   * border fields, and this method does nothing more. The built-in path reads only the background,
   * press, ripple and selected colors plus border color, width and radius.
   */
  protected void onBindBackgroud(V view, BindContext holder) {
    if ((this.mDirtyFlags & 8L) == PURE) {
      return;
    }

    KaizenBackgroundRenderer renderer = KzConfig.getBackgroundRenderer();
    if (renderer != null) {
      int color = this.getColor();
      int backgroundColor = this.getBackgroundColor();
      int backgroundPressColor = this.getBackgroundPressColor();
      int backgroundPressRippleColor = this.getBackgroundPressRippleColor();
      int backgroundSelectedColor = this.getBackgroundSelectedColor();
      int borderColor = this.getBorderColor();
      int borderWidth = this.getBorderWidth();
      int pressBorderColor = this.getPressBorderColor();
      int pressBorderWidth = this.getPressBorderWidth();
      renderer.renderBackground(view, color, backgroundColor, backgroundSelectedColor, borderColor, borderWidth, this.getBorderRadii(), this.getBorderRadius(), backgroundPressRippleColor, backgroundPressColor, pressBorderColor, pressBorderWidth, this.getPressBorderRadii(), this.getPressBorderRadius());
    } else {
      int backgroundColor = this.getBackgroundColor();
      int backgroundPressColor = this.getBackgroundPressColor();
      int backgroundPressRippleColor = this.getBackgroundPressRippleColor();
      int backgroundSelectedColor = this.getBackgroundSelectedColor();
      int borderColor = this.getBorderColor();
      int borderWidth = this.getBorderWidth();
      float borderRadius = this.getBorderRadius();
      float[] radii;
      // A set, non-zero single radius wins over the per-corner array and is wrapped in a one-element
      // array, which getShapeDrawable treats as a uniform radius. For example, a radius of 8
      // becomes {8} and all four corners are rounded by 8.
      if (borderRadius != 0.0F && borderRadius != VALUE_NOT_SET) {
        radii = new float[]{borderRadius};
      } else {
        radii = this.mBorderRadii;
      }

      // The plain color path is taken only when there is no border color, no border width and no
      // radii, and the press, selected and ripple colors are all 0.
      if (backgroundPressColor == 0 && backgroundSelectedColor == 0 && backgroundPressRippleColor == 0 && borderColor == 0 && borderWidth == Integer.MIN_VALUE && radii == null) {
        // A zero background color leaves the view's existing background unchanged.
        if (backgroundColor != 0) {
          this.setBackgroundColor(view, backgroundColor);
        }
      } else {
        // Each extra state gets its own shape with the same border and radii. For example,
        // background white, press gray and radius 8 give a white normal shape and a gray press
        // shape, both rounded by 8, and they are combined through LayerDrawableFactory.
        android.graphics.drawable.Drawable normalDrawable = ((Drawable) getShapeDrawable(borderColor, borderWidth, backgroundColor, radii));
        android.graphics.drawable.GradientDrawable pressDrawable = null;
        android.graphics.drawable.Drawable rippleDrawable=null;
        if (backgroundPressColor != 0) {
           pressDrawable = getShapeDrawable(borderColor, borderWidth, backgroundPressColor, radii);
        }

        if (backgroundPressRippleColor != 0) {
          // The ripple wraps normalDrawable, so that shape reaches LayerDrawableFactory both
          // directly and as the ripple's content.
          rippleDrawable = this.getRippleDrawable(borderColor, borderWidth, backgroundPressRippleColor, normalDrawable, radii);
        }

        android.graphics.drawable.Drawable selectedDrawable = null;
        if (backgroundSelectedColor != 0) {
          selectedDrawable = getShapeDrawable(borderColor, borderWidth, backgroundSelectedColor, radii);
        }

        // A lone normal shape is set directly instead of being wrapped in a layered drawable.
        if (normalDrawable != null && pressDrawable == null && selectedDrawable == null && rippleDrawable == null) {
          view.setBackgroundDrawable((android.graphics.drawable.Drawable)normalDrawable);
        } else {
          view.setBackgroundDrawable((android.graphics.drawable.Drawable)LayerDrawableFactory.create((android.graphics.drawable.Drawable)normalDrawable, pressDrawable, selectedDrawable, (android.graphics.drawable.Drawable)(rippleDrawable)));
        }

        // setClipToOutline needs API 21; it clips the view's drawing to its outline, which by
        // default follows the background, so rounded corners also clip content.
        if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
          view.setClipToOutline(true);
        }
      }
    }

  }

  protected void onBindInnerAlign(V view, LayoutParams params, BindContext holder) {}

  /**
   * Skips when the previous model had the same minimum width. getMinimumWidth exists only from API
   * 16, so newer versions read the value back and set it again only if it differs and is set;
   * older versions set it a second time unconditionally.
   */
  protected void onBindMinWidth(V view, BindContext holder) {
    if ((this.mDirtyFlags & 32L) == PURE) {
      return;
    }

    KaizenView boundView = holder.getBoundView();
    if (boundView == null || boundView.getMinWidth() != this.getMinWidth()) {
      view.setMinimumWidth(this.getMinWidth());
      if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
        if (view.getMinimumWidth() != this.getMinWidth() && this.getMinWidth() != Integer.MIN_VALUE) {
          view.setMinimumWidth(this.getMinWidth());
        }
      } else {
        view.setMinimumWidth(this.getMinWidth());
      }
    }
  }

  /**
   * Each side left at Integer.MIN_VALUE keeps the view's current padding. For example, with only
   * left set to 10 on a view padded 4 on every side, the result is setPadding(10, 4, 4, 4).
   */
  protected void onBindPadding(V view, BindContext holder) {
    if ((this.mDirtyFlags & 2L) == PURE) {
      return;
    }

    int left;
    if (this.mPaddingLeft == Integer.MIN_VALUE) {
      left = view.getPaddingLeft();
    } else {
      left = this.mPaddingLeft;
    }

    int right;
    if (this.mPaddingRight == Integer.MIN_VALUE) {
      right = view.getPaddingRight();
    } else {
      right = this.mPaddingRight;
    }

    int bottom;
    if (this.mPaddingButtom == Integer.MIN_VALUE) {
      bottom = view.getPaddingBottom();
    } else {
      bottom = this.mPaddingButtom;
    }

    int top;
    if (this.mPaddingTop == Integer.MIN_VALUE) {
      top = view.getPaddingTop();
    } else {
      top = this.mPaddingTop;
    }

    view.setPadding(left, top, right, bottom);
  }

  /**
   * Because mDirtyFlags is private, a subclass that overrides onBindPadding or onBindMinWidth also
   * replaces their flag check.
   */
  protected void onBindView(V view, LayoutParams params, BindContext holder) {
    this.bindViewPadding(view, holder);
    this.bindViewId(view);
    this.bindViewMinWidth(view, holder);
    this.bindViewInnerAlign(view, params, holder);
    this.bindViewBackground(view, holder);
    KzViewGroup.KzLayoutParams layoutParams = this.mLayoutParams;
    if (layoutParams != null) {
      // Layout params bind last, with the same params object and holder the view steps used.
      layoutParams.bindView(view, params, holder);
    }

  }

  /**
   * The default builds a bare View under an unchecked cast, so a subclass with a narrower V must
   * override it.
   */
  protected V onCreateView(Context context, @Nullable ViewGroup parent) {
    return (V)(new View(context));
  }

  protected BindContext onCreateViewHolder(V view) {
    return new BindContext(view);
  }

  /**
   * INVISIBLE and GONE are applied as given; any other value makes the view VISIBLE.
   */
  protected void onbindViewVisibility(V view) {
    if ((this.mDirtyFlags & 64L) == PURE) {
      return;
    }

    int visibility = this.mViewVisibility;
    if (visibility != View.INVISIBLE) {
      if (visibility != View.GONE) {
        view.setVisibility(View.VISIBLE);
      } else {
        view.setVisibility(View.GONE);
      }
    } else {
      view.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Rebinds the last bound view if it is still reachable, and does nothing before the first bind
   * or after unBindView. Off the main thread the bind is posted to the view's queue, and the
   * Runnable holds a strong reference to the view until it runs.
   */
  public void requestViewDataChange() {
    WeakReference<V> viewRef = this.mView;
    if (viewRef != null) {
      final Object view = viewRef.get();
      if (view != null) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
          this.bindView((V)view);
        } else {
          ((View)view).post(new Runnable() {
            @Override
            public void run() {
              KaizenView.this.bindView((V)view);
            }
          });
        }

      }
    }
  }

  /**
   * Hook for the plain color path of onBindBackgroud; subclasses can change how a solid color is
   * applied.
   */
  protected void setBackgroundColor(V view, int color) {
    BackgroundHelper.setBackgroundColor(view, color);
  }

  public void setAttrs(Map<Integer, AttrValue> attrs) {
    this.mAttrs = attrs;
  }

  /**
   * Setters here share one pattern: an equal value returns without marking; otherwise the group's
   * bit is set under the object monitor and then the field is written. Only the flag update is
   * synchronized, not the field write.
   */
  public void setBackgroundColor(int color) {
    if (this.mBackgroundColor == color) {
      return;
    }

    synchronized(this) {
      this.mDirtyFlags |= 8L;
    }

    this.mBackgroundColor = color;
  }

  /**
   * Marks no flag, and no bind step in this class reads the value.
   */
  public void setBackgroundNinePatch(boolean ninePatch) {
    this.isBackgroundNinePatch = ninePatch;
  }

  public void setBackgroundPressColor(int color) {
    if (this.mBackgroundPressColor == color) {
      return;
    }

    synchronized(this) {
      this.mDirtyFlags |= 8L;
    }

    this.mBackgroundPressColor = color;
  }

  public void setBackgroundPressRippleColor(int color) {
    if (this.mBackgroundPressRippleColor == color) {
      return;
    }

    synchronized(this) {
      this.mDirtyFlags |= 8L;
    }

    this.mBackgroundPressRippleColor = color;
  }

  public void setBackgroundResource(int resId) {
    if (this.mBackRes == resId) {
      return;
    }

    synchronized(this) {
      this.mDirtyFlags |= 128L;
    }

    this.mBackRes = resId;
  }

  public void setBackgroundSelectedColor(int color) {
    if (this.mBackgroundSelectedColor == color) {
      return;
    }

    synchronized(this) {
      this.mDirtyFlags |= 8L;
    }

    this.mBackgroundSelectedColor = color;
  }

  public void setBackgroundUrl(String url) {
    if (TextUtils.equals(this.mBackgroundUrl, url)) {
      return;
    }

    synchronized(this) {
      this.mDirtyFlags |= 8L;
    }

    this.mBackgroundUrl = url;
  }

  public void setBorderColor(int color) {
    if (this.mBorderColor == color) {
      return;
    }

    synchronized(this) {
      this.mDirtyFlags |= 8L;
    }

    this.mBorderColor = color;
  }

  /**
   * Compared by reference: a new array with equal contents still marks the background dirty, while
   * editing the current array in place and passing it again does not. Unlike the other setters,
   * this one writes the field before the flag.
   */
  public void setBorderRadii(float[] radii) {
    if (this.mBorderRadii == radii) {
      return;
    }

    this.mBorderRadii = radii;
    synchronized(this) {
      this.mDirtyFlags |= 8L;
    }
  }

  public void setBorderRadius(float radius) {
    if (this.mBorderRadius == radius) {
      return;
    }

    synchronized(this) {
      this.mDirtyFlags |= 8L;
    }

    this.mBorderRadius = radius;
  }

  public void setBorderWidth(int width) {
    if (this.mBorderWidth == width) {
      return;
    }

    synchronized(this) {
      this.mDirtyFlags |= 8L;
    }

    this.mBorderWidth = width;
  }

  /**
   * Marks nothing; mColor is read only by the renderer branch of onBindBackgroud, which runs only
   * after another setter has set the background bit.
   */
  public void setColor(int color) {
    this.mColor = color;
  }

  public void setCssStyle(String cssStyle) {
    if (TextUtils.equals(this.mCssStyle, cssStyle)) {
      return;
    }


    synchronized(this) {
      this.mDirtyFlags |= 256L;
    }

    this.mCssStyle = cssStyle;
  }

  protected void setDataId(int dataId) {
    this.mDataId = dataId;
  }

  public void setId(int id) {
    if (this.mId == id) {
      return;
    }

    synchronized(this) {
      this.mDirtyFlags |= 1L;
    }

    this.mId = id;
  }

  /**
   * onBindInnerAlign is empty here, so the value takes effect only in subclasses that override it.
   */
  public void setInnerAlign(int innerAlign) {
    if (this.mInnerAlign == innerAlign) {
      return;
    }

    synchronized(this) {
      this.mDirtyFlags |= 16L;
    }

    this.mInnerAlign = innerAlign;
  }

  /**
   * Runs only while no params are held. A non-null group supplies them before the attributes are
   * assembled, so layout tasks can be found. With a null group the params stay null, and a later
   * call assembles the attributes again.
   */
  @Override
  public void setLayoutParams(IKzViewGroup group) {
    if (this.mLayoutParams == null) {
      if (group != null) {
        this.mLayoutParams = group.generateLayoutParams();
      }

      this.assembleAttrs();
    }
  }

  public void setMinWidth(int minWidth) {
    if (this.mMinWidth == minWidth) {
      return;
    }

    synchronized(this) {
      this.mDirtyFlags |= 32L;
    }

    this.mMinWidth = minWidth;
  }

  public void setPaddingBottom(int padding) {
    if (this.mPaddingButtom == padding) {
      return;
    }

    synchronized(this) {
      this.mDirtyFlags |= 2L;
    }

    this.mPaddingButtom = padding;
  }

  public void setPaddingLeft(int padding) {
    if (this.mPaddingLeft == padding) {
      return;
    }

    synchronized(this) {
      this.mDirtyFlags |= 2L;
    }

    this.mPaddingLeft = padding;
  }

  public void setPaddingRight(int padding) {
    if (this.mPaddingRight == padding) {
      return;
    }

    synchronized(this) {
      this.mDirtyFlags |= 2L;
    }

    this.mPaddingRight = padding;
  }

  public void setPaddingTop(int padding) {
    if (this.mPaddingTop == padding) {
      return;
    }

    synchronized(this) {
      this.mDirtyFlags |= 2L;
    }

    this.mPaddingTop = padding;
  }

  @Override
  public void setParent(IKzViewGroup parent) {
    this.mParent = parent;
  }

  public void setPressBorderColor(int color) {
    if (this.mPressBorderColor == color) {
      return;
    }

    synchronized(this) {
      this.mDirtyFlags |= 8L;
    }

    this.mPressBorderColor = color;
  }

  public void setPressBorderRadii(float[] radii) {
    if (this.mPressBorderRadii == radii) {
      return;
    }

    synchronized(this) {
      this.mDirtyFlags |= 8L;
    }

    this.mPressBorderRadii = radii;
  }

  public void setPressBorderRadius(float radius) {
    if (this.mPressBorderRadius == radius) {
      return;
    }

    synchronized(this) {
      this.mDirtyFlags |= 8L;
    }

    this.mPressBorderRadius = radius;
  }

  public void setPressBorderWidth(int width) {
    if (this.mPressBorderWidth == width) {
      return;
    }

    synchronized(this) {
      this.mDirtyFlags |= 8L;
    }

    this.mPressBorderWidth = width;
  }

  /**
   * Sets both bit 4 and the background bit 8.
   */
  public void setPressColor(int color) {
    if (this.mPressColor == color) {
      return;
    }

    synchronized(this) {
      this.mDirtyFlags |= 4L;
    }

    synchronized(this) {
      this.mDirtyFlags |= 8L;
    }

    this.mPressColor = color;
  }

  public void setSelectColor(int color) {
    if (this.mSelectColor == color) {
      return;
    }

    synchronized(this) {
      this.mDirtyFlags |= 4L;
    }

    synchronized(this) {
      this.mDirtyFlags |= 8L;
    }

    this.mSelectColor = color;
  }

  @Override
  public void setTag(Object tag) {
    this.mTag = tag;
  }

  @Override
  public void setTimeStamp(long timeStamp) {
    this.mTimeStamp = timeStamp;
  }

  public void setTplComponentName(String name) {
    this.mTplComponentName = name;
  }

  public void setViewVisibility(int visibility) {
    if (this.mViewVisibility == visibility) {
      return;
    }

    synchronized(this) {
      this.mDirtyFlags |= 64L;
    }

    this.mViewVisibility = visibility;
  }

  @Override
  public String toString() {
    return "KaizenView{mView=" + this.mView + ", mTplComponentName='" + this.mTplComponentName + '\'' + ", mIdPair=" + this.mIdPair + ", mKzViewTasks=" + this.mKzViewTasks + ", mAttrs=" + this.mAttrs + ", mParent=" + this.mParent + ", mLayoutParams=" + this.mLayoutParams + '}';
  }

  /**
   * Drops only the weak reference; the view keeps its applied attributes, and its holder still
   * records this model as bound.
   */
  public void unBindView(V view) {
    this.mView = null;
  }

  /**
   * Only the id pair, the shared attribute map and the timestamp are carried over here; other
   * fields keep whatever createInstance gave the copy.
   */
  @Override
  public IKaizenView copyKzView() {
    KaizenView copy = (KaizenView)this.createInstance();
    this.copyBasic(copy);
    copy.setTimeStamp(this.getTimeStamp());
    return copy;
  }
}

/*
 * Overlays content with a loading animation or an error panel, chosen by the integer passed to
 * setLoadType. The net and cartoon error panels come from ViewStubs inflated on demand. Setters
 * called before inflation park their listener, text, image or text size in pending fields, and the
 * inflate methods apply those values once and clear them. The constructor calls setLoadType(0), so
 * the view starts visible in the loading state.
 */
package com.iqiyi.agc.videocomponent.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.agc.videocomponent.LoadingDrawableProvider;
import com.iqiyi.agc.videocomponent.R;

public class ContentLoadingView extends FrameLayout {

    private Context context;
    private View container;
    private ViewStub netErrorStub, cartoonErrorStub;
    public RelativeLayout loadingLayout, netErrorLayout, cartoonErrorLayout;
    public TextView netErrorText, cartoonErrorText;
    public ImageView cartoonErrorImg;
    private ImageView loadingIv;
    /**
     * Pending values held until the matching stub is inflated. After they are applied, they are
     * reset so a later inflate call does not reapply them.
     */
    private View.OnClickListener netErrorListener, cartoonErrorListener;
    private String netErrorNotice, cartoonErrorNotice;
    private int cartoonErrorImgRes = -1;
    private int cartoonErrorTextUnit;
    private int cartoonErrorTextSize;
    /**
     * Non-null only when LoadingDrawableProvider supplies a content loading drawable; the fallback
     * image is never animated through this field.
     */
    AnimationDrawable loadingAnimation;

    public ContentLoadingView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ContentLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * init must finish before any setter, because setLoadingListener and setLoadType use
     * loadingLayout directly.
     */
    private void init() {
        container = LayoutInflater.from(context).inflate(R.layout.content_loading_layout, null);
        addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        loadingIv = (ImageView) container.findViewById(R.id.loading_iv);
        loadingLayout = (RelativeLayout) container.findViewById(R.id.LoadingView);
        netErrorStub = (ViewStub) container.findViewById(R.id.stub_netErrorView);
        cartoonErrorStub = (ViewStub) container.findViewById(R.id.stub_cartoonErrorView);
        setOnClickListener(null);//拦截点击事件
        loadLoadingBackground();
        // Makes the view visible and shows the loading panel.
        setLoadType(0);
    }

    /**
     * The provider drawable is cast directly, so it must be an AnimationDrawable. The animation
     * field and the background are then the same object.
     */
    void loadLoadingBackground() {
        //load background
        loadingIv.setBackgroundDrawable(LoadingDrawableProvider.getContentLoadingDrawable() == null ? getResources().getDrawable(R.drawable.loadview_img1) : LoadingDrawableProvider.getContentLoadingDrawable());
        loadingAnimation = LoadingDrawableProvider.getContentLoadingDrawable() == null ? null : ((AnimationDrawable) LoadingDrawableProvider.getContentLoadingDrawable());
    }

    private void inflateNetError() {
        // Inflates at most once: the check on netErrorLayout and the stub's parent stops a second
        // inflate.
        if (netErrorLayout == null && netErrorStub != null && netErrorStub.getParent() != null) {
            netErrorStub.inflate();
            netErrorLayout = (RelativeLayout) container.findViewById(R.id.netErrorView);
            netErrorText = (TextView) container.findViewById(R.id.neterror_tv);
        }
        // Applies a listener parked by setNetErrorListener, then drops it, since later listeners
        // go straight to the layout.
        if (netErrorLayout != null && netErrorListener != null) {
            netErrorLayout.setOnClickListener(netErrorListener);
            netErrorListener = null;
        }
        if (netErrorText != null && netErrorNotice != null) {
            netErrorText.setText(netErrorNotice);
            netErrorNotice = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    private void inflateCartoonError() {
        if (cartoonErrorLayout == null && cartoonErrorStub != null && cartoonErrorStub.getParent() != null) {
            cartoonErrorStub.inflate();
            cartoonErrorLayout = (RelativeLayout) container.findViewById(R.id.cartoonErrorView);
            cartoonErrorText = (TextView) container.findViewById(R.id.cartoonError_Tv);
            cartoonErrorImg = (ImageView) container.findViewById(R.id.cartoon_error_img);
        }
        if (cartoonErrorLayout != null && cartoonErrorListener != null) {
            cartoonErrorLayout.setOnClickListener(cartoonErrorListener);
            cartoonErrorListener = null;
        }
        // -1 means no image was requested, and 0 for size means no text size was requested.
        if (cartoonErrorImg != null && cartoonErrorImgRes != -1) {
            cartoonErrorImg.setImageResource(cartoonErrorImgRes);
            cartoonErrorImgRes = -1;
        }
        if (cartoonErrorText != null && cartoonErrorNotice != null) {
            cartoonErrorText.setText(cartoonErrorNotice);
            cartoonErrorNotice = null;
        }
        if (cartoonErrorText != null && cartoonErrorTextSize != 0) {
            cartoonErrorText.setTextSize(cartoonErrorTextUnit, cartoonErrorTextSize);
            // Unit and size are cleared together so the stored size is applied only once.
            cartoonErrorTextUnit = 0;
            cartoonErrorTextSize = 0;
        }
    }

    /**
     * The argument is passed to setBackgroundResource, so it must be a resource id.
     */
    public void setBackground(int color) {
        container.setBackgroundResource(color);
    }

    /**
     * The whole view is made visible before the switch. An unknown type changes nothing else.
     */
    public void setLoadType(int type) {
        setVisibility(VISIBLE);
        switch (type) {
            // Type 0 shows loading, hides any inflated error panel and starts the animation.
            case 0:
                loadingLayout.setVisibility(View.VISIBLE);
                if (cartoonErrorLayout != null) {
                    cartoonErrorLayout.setVisibility(View.GONE);
                }
                if (netErrorLayout != null) {
                    netErrorLayout.setVisibility(View.GONE);
                }
                if (loadingAnimation != null) {
                    loadingAnimation.start();
                }
                break;
            case 1:
                inflateNetError();
                loadingLayout.setVisibility(View.GONE);
                if (cartoonErrorLayout != null) {
                    cartoonErrorLayout.setVisibility(View.VISIBLE);
                }
                if (netErrorLayout != null) {
                    netErrorLayout.setVisibility(View.GONE);
                }
                if (loadingAnimation != null) {
                    loadingAnimation.stop();
                }
                break;
            // Type 2 inflates the net error panel if needed, shows it, hides the others and stops
            // the animation.
            case 2:
                inflateNetError();
                loadingLayout.setVisibility(View.GONE);
                if (cartoonErrorLayout != null) {
                    cartoonErrorLayout.setVisibility(View.GONE);
                }
                if (netErrorLayout != null) {
                    netErrorLayout.setVisibility(View.VISIBLE);
                }
                if (loadingAnimation != null) {
                    loadingAnimation.stop();
                }
                break;
            // Type 3 inflates the cartoon error panel, applying any pending image, text and size,
            // then shows it in place of the others.
            case 3:
                inflateCartoonError();
                loadingLayout.setVisibility(View.GONE);
                if (netErrorLayout != null) {
                    netErrorLayout.setVisibility(View.GONE);
                }
                if (cartoonErrorLayout != null) {
                    cartoonErrorLayout.setVisibility(View.VISIBLE);
                }
                if (loadingAnimation != null) {
                    loadingAnimation.stop();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Before inflation only the latest listener is kept; inflateNetError applies it.
     */
    public void setNetErrorListener(View.OnClickListener listener) {
        if (netErrorLayout != null) {
            netErrorLayout.setOnClickListener(listener);
        } else {
            netErrorListener = listener;
        }
    }

    public void setCartoonErrorListener(View.OnClickListener listener) {
        if (cartoonErrorLayout != null) {
            cartoonErrorLayout.setOnClickListener(listener);
        } else {
            cartoonErrorListener = listener;
        }
    }

    public void setLoadingListener(View.OnClickListener listener) {
        loadingLayout.setOnClickListener(listener);
    }

    /**
     * Before inflation only the latest text is kept; inflateNetError applies it.
     */
    public void setNetErrorTextNotice(String text) {
        if (netErrorText != null) {
            netErrorText.setText(text);
        } else {
            netErrorNotice = text;
        }
    }

    public void setCartoonErrorTextNotice(String content) {
        if (cartoonErrorText != null) {
            cartoonErrorText.setText(content);
        } else {
            cartoonErrorNotice = content;
        }
    }

    /**
     * A size of 0 stored here counts as nothing pending, so it is never applied.
     */
    public void setCartoonErrorTextSize(int unit, int size) {
        if (cartoonErrorText != null) {
            cartoonErrorText.setTextSize(unit, size);
        } else {
            cartoonErrorTextUnit = unit;
            cartoonErrorTextSize = size;
        }
    }

    /**
     * Before inflation only the latest id is kept. An id of -1 would be treated as nothing
     * pending.
     */
    public void setCartoonErrorImg(int resId) {
        if (cartoonErrorImg != null) {
            cartoonErrorImg.setImageResource(resId);
        } else {
            cartoonErrorImgRes = resId;
        }
    }

    /**
     * Hides the whole view. The children's states are left as they are, so the next setLoadType
     * call makes the view visible again.
     */
    public void hide() {
        setVisibility(GONE);
    }
}

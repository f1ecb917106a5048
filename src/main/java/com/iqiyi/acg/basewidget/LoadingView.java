/*
 * A full-size overlay that inflates loading_layout and, through setLoadType, shows a loading
 * animation (normal or weak variant), an empty state or an error state, or hides itself. The empty
 * and error views sit in ViewStubs and are inflated on first use by updateEmptyView and
 * updateErrorView, which also apply settings that callers made before inflation and kept in
 * fields. The error state picks its image and text from isNetworkAvailable, and a stored error
 * message overrides that text. Many public methods are aliases that delegate to these few.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.publicresources.R;

import org.teldetix.video.net.NetworkHelper2;

/**
 * 通用加载组件
 * 包括 loading，没有评论，无网络，加载失败
 */
public class LoadingView extends FrameLayout {

    private Context context;
    /**
     * loading
     */
    public LinearLayout loadingLayout;
    private FrameLayout loadingContainer;
    public ImageView loadingImage;

    /**
     * Used in place of loadingLayout and loadingImage while weakLoading is true.
     */
    public LinearLayout weakLoadingLayout;
    public ImageView weakLoadingImage;
    private boolean weakLoading = false;
    /**
     * empty view
     */
    public ImageView emptyImage;
    public RelativeLayout emptyLayout;
    public TextView emptyText;

    public ImageView backButton;
    /**
     * error view
     */
    private ViewStub errorStub;
    private View errorView;
    public ImageView errorImage;
    public TextView errorText;
    public TextView errorActionText;
    public TextView emptyActionText;
    private ViewStub emptyStub;

    /**
     * Pending size for the empty text, applied and reset to 0 once the text exists; the unit is
     * one TextView.setTextSize(int, float) accepts.
     */
    private int emptyTextSize;
    private int emptyTextUnit;
    /**
     * Unlike the pending empty hint this is never cleared, so each updateErrorView call puts it
     * back over the default text while it is non-empty.
     */
    private String errorMessage;

    private String emptyHint;
    /**
     * -1 means no image chosen, so the layout's own empty image stays.
     */
    private int emptyImageRes = -1;
    private int errorImageRes = R.drawable.empty_img_error_occurs;
    private int netErrorImageRes = R.drawable.empty_img_network_not_available;
    private String actionText;

    private View.OnClickListener emptyClickListener;
    private View.OnClickListener errorClickListener;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.loading_layout, this, true);
        loadingContainer = findViewById(R.id.loading_container);
        loadingLayout = findViewById(R.id.LoadingView);
        weakLoadingLayout = findViewById(R.id.LoadingViewWeak);
        loadingImage = findViewById(R.id.loading_iv);
        weakLoadingImage = findViewById(R.id.loading_iv_weak);
        errorStub = findViewById(R.id.stub_error);
        emptyStub = findViewById(R.id.stub_empty);
        backButton =  findViewById(R.id.btn_back);
        // Setting any listener, even null, makes this view clickable, so taps on the overlay are
        // consumed instead of reaching views beneath it.
        setOnClickListener(null);
    }

    private void updateEmptyView() {
        // The stub's parent becomes null once it is inflated, so this inflates at most once; the
        // empty view ids are then looked up in the whole tree.
        if (emptyLayout == null && emptyStub != null && emptyStub.getParent() != null) {
            emptyStub.inflate();
            emptyLayout = findViewById(R.id.empty);
            emptyText = findViewById(R.id.cartoon_empty_tv);
            emptyActionText = findViewById(R.id.tv_action);
            emptyImage = findViewById(R.id.cartoon_empty);
        }
        if (emptyLayout != null && emptyClickListener != null) {
            emptyLayout.setOnClickListener(emptyClickListener);
        }

        if (emptyImage != null && emptyImageRes != -1) {
            emptyImage.setImageResource(emptyImageRes);
        }

        // The hint and text size are applied once and cleared, while the listener, image and
        // action text are applied again on every call.
        if (emptyText != null && emptyHint != null) {
            emptyText.setText(emptyHint);
            emptyHint = null;
        }

        // With action text the button is shown and gets the pending listener; with none it is
        // hidden, so setActionText(null) before the next empty state removes it.
        if (emptyActionText != null && actionText != null) {
            emptyActionText.setVisibility(View.VISIBLE);
            emptyActionText.setText(actionText);
            if (emptyClickListener != null) {
                emptyActionText.setOnClickListener(emptyClickListener);
            }
        } else if (actionText == null && emptyActionText != null){
            emptyActionText.setVisibility(GONE);
        }

        // 0 in the size field means no size was set.
        if (emptyText != null && emptyTextSize != 0) {
            emptyText.setTextSize(emptyTextUnit, emptyTextSize);
            emptyTextSize = 0;
        }
    }

    private void updateErrorView() {
        if (errorView == null && errorStub != null && errorStub.getParent() != null) {
            errorView = errorStub.inflate();
            errorImage = errorView.findViewById(R.id.imageView);
            errorText = errorView.findViewById(R.id.error_tv);
            errorActionText = errorView.findViewById(R.id.tv_action_error);
        }
        // When isNetworkAvailable returns true the general error image and text are shown,
        // otherwise the no-network pair; a non-empty errorMessage then replaces either text.
        if(isNetworkAvailable()){
            if (errorImage != null) {
                errorImage.setImageResource(errorImageRes);
            }
            if (errorText != null) {
                errorText.setText(R.string.loadingView_net_error);
            }
        }else{
            if (errorImage != null) {
                errorImage.setImageResource(netErrorImageRes);
            }
            if (errorText != null) {
                errorText.setText(R.string.loadingView_network_not_available);
            }
        }
        if (errorText != null && !TextUtils.isEmpty(errorMessage)) {
            errorText.setText(errorMessage);
        }
        // The pending listener goes to the action text, whereas setErrorListener after inflation
        // targets the whole error view.
        if (errorActionText != null && errorClickListener != null) {
            errorActionText.setOnClickListener(errorClickListener);
        }
    }

    /**
     * Decides which error pair updateErrorView shows; public and not final, so a subclass can
     * replace the check.
     */
    public boolean isNetworkAvailable(){
        return NetworkHelper2.isWifiConnected(getContext());
    }

    /**
     * Hides only the image of the current mode, then the whole view; the empty and error views
     * keep their visibility until setLoadType changes them.
     */
    public void hideLoading() {
        if (weakLoading) {
            weakLoadingImage.setVisibility(GONE);
        } else {
            loadingImage.setVisibility(GONE);
        }
        setVisibility(View.GONE);
    }

    /*
     * The pages call these under other names: hiding the view when the content is there is
     * hideLoading, the "cartoon error" is the empty state and the "net error" the error state.
     */
    public void hide() {
        hideLoading();
    }

    public void hideLoadingView() {
        hideLoading();
    }

    public void showContent() {
        hideLoading();
    }

    public void loadSuccess() {
        hideLoading();
    }

    public void stopLoading() {
        hideLoading();
    }

    public void finishLoading() {
        hideLoading();
    }

    public void dismiss() {
        hideLoading();
    }

    /** The loading state, as setLoadType(0). */
    public void showLoading() {
        setLoadType(0);
    }

    public void setNetErrorTextNotice(String text) {
        setErrorText(text);
    }

    public void setCartoonErrorTextNotice(String textHint) {
        setEmptyTextHint(textHint);
    }

    public void setCartoonErrorTextSize(int unit, int size) {
        setEmptyTextSize(unit, size);
    }

    public void setCartoonErrorListener(View.OnClickListener listener) {
        setEmptyListener(listener);
    }

    public void setNetErrorListener(View.OnClickListener listener) {
        setErrorListener(listener);
    }

    /**
     * Inflates the empty stub if needed and applies pending settings before returning the layout.
     */
    public RelativeLayout getCartoonErrorView() {
        updateEmptyView();
        return emptyLayout;
    }

    /**
     * Null until the error view is inflated by setLoadType(2) or getNetErrorView; getTvActionError
     * and getTvError behave the same.
     */
    public ImageView getImgError() {
        return errorImage;
    }

    public View getNetErrorView() {
        updateErrorView();
        return errorView;
    }

    public TextView getTvActionError() {
        return errorActionText;
    }

    public TextView getTvError() {
        return errorText;
    }

    /**
     * Stored for updateEmptyView, which also decides the button's visibility; an already inflated
     * button only gets its text here.
     */
    public void setActionText(String actionText) {
        this.actionText = actionText;
        if (emptyActionText != null) {
            emptyActionText.setText(actionText);
        }
    }

    /**
     * Overload taking a resource id; View.setBackground(Drawable) is untouched.
     */
    public void setBackground(int resID) {
        setBackgroundResource(resID);
    }

    /**
     * Also makes the back button visible.
     */
    public void setBtnBackOnClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
        backButton.setVisibility(ImageView.VISIBLE);
    }

    public void setBackButtonTopMargin(int topMargin) {
        // The cast requires the back button's layout params to be FrameLayout.LayoutParams; any
        // other type throws ClassCastException.
        FrameLayout.LayoutParams params = (LayoutParams) backButton.getLayoutParams();
        params.topMargin = topMargin;
        backButton.setLayoutParams(params);
    }

    public void setEmptyImg(int img) {
        emptyImageRes = img;
        if (emptyImage != null) {
            emptyImage.setImageResource(emptyImageRes);
        }
    }

    /**
     * Before inflation the listener is kept and later set on the empty layout and, when action
     * text exists, on the action button; after inflation it goes to the empty layout only.
     */
    public void setEmptyListener(View.OnClickListener listener) {
        if (emptyLayout != null) {
            emptyLayout.setOnClickListener(listener);
        } else {
            emptyClickListener = listener;
        }
    }

    public void setEmptyTextHint(String textHint) {
        if (emptyText != null) {
            emptyText.setText(textHint);
        } else {
            emptyHint = textHint;
        }
    }

    /**
     * Applied at once when the text exists, otherwise kept until updateEmptyView.
     */
    public void setEmptyTextSize(int unit, int size) {
        if (emptyText != null) {
            emptyText.setTextSize(unit, size);
        } else {
            emptyTextUnit = unit;
            emptyTextSize = size;
        }
    }

    /**
     * Stored only; the next updateErrorView, run by setLoadType(2) or getNetErrorView, shows it
     * when the network check is true, and setNetErrorImg works the same for the false case.
     */
    public void setErrorImg(int img) {
        errorImageRes = img;
    }

    /**
     * Before inflation the listener is kept for the error action text; after inflation it is set
     * on the error view as a whole.
     */
    public void setErrorListener(View.OnClickListener listener) {
        if (errorView != null) {
            errorView.setOnClickListener(listener);
        } else {
            errorClickListener = listener;
        }
    }

    /**
     * A null or empty text is stored rather than shown; as updateErrorView ignores empty messages,
     * setErrorText("") brings back the default text on the next error state.
     */
    public void setErrorText(String text) {
        if (errorText != null && !TextUtils.isEmpty(text)) {
            errorText.setText(text);
        } else {
            errorMessage = text;
        }
    }

    /**
     * 根据不同类型，显示不同状态的loading
     *
     * @param type 0：loading；1：没有内容/评论；2：无网络；3：按钮操作导致提示错误；4：loading消失
     */
    public void setLoadType(int type) {
        // Type 4 hides and returns before the view is made visible; a value outside 0 to 4 makes
        // the view visible but changes none of its children.
        if (type == 4){
            hideLoading();
            return;
        }
        setVisibility(View.VISIBLE);
        switch (type) {
            // The animation starts from the image's background, which must be an AnimationDrawable
            // or null for the cast to succeed; the empty and error views are hidden if they were
            // inflated.
            case 0:
                loadingContainer.setVisibility(View.VISIBLE);
                AnimationDrawable loadingAnimation = null;
                if (weakLoading) {
                    loadingLayout.setVisibility(View.GONE);
                    weakLoadingLayout.setVisibility(View.VISIBLE);
                    weakLoadingImage.setVisibility(VISIBLE);
                    loadingAnimation = (AnimationDrawable) weakLoadingImage.getBackground();
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                    weakLoadingLayout.setVisibility(View.GONE);
                    loadingImage.setVisibility(VISIBLE);
                    loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
                }
                if (loadingAnimation != null) {
                    loadingAnimation.start();
                }
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.GONE);
                }
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                break;
            // 1 and 3 both show the empty state, inflating it on first use.
            case 1:
            case 3:
                updateEmptyView();
                loadingContainer.setVisibility(View.GONE);
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                break;
            // The network check runs again on each call, so the error image and text can differ
            // between calls.
            case 2:
                updateErrorView();
                loadingContainer.setVisibility(View.GONE);
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.GONE);
                }
                if (errorView != null) {
                    errorView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Only the normal loading layout gets this listener, not the weak one.
     */
    public void setLoadingListener(View.OnClickListener listener) {
        loadingLayout.setOnClickListener(listener);
    }

    public void setNetErrorImg(int img) {
        netErrorImageRes = img;
    }

    /**
     * Read by the next setLoadType(0) or hideLoading; a change while loading is shown leaves the
     * current animation as it is.
     */
    public void setWeakLoading(boolean isWeakLoading) {
        weakLoading = isWeakLoading;
    }

    /**
     * A null drawable is ignored; a non-null one replaces the weak image background that
     * setLoadType(0) casts to AnimationDrawable.
     */
    public void setWeakLoadingDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        weakLoadingImage.setBackground(drawable);
    }

}

package psdk.otherway;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;

/**
 * The account screen's title bar: the back logo on the left, the page title in the middle and a
 * text button on the right, or a help icon there that a page shows.
 */
public class PSTB extends RelativeLayout {
    private final ImageView logoView;
    private final TextView titleTv;
    private final TextView rightTv;
    private final ImageView rightImg;

    public PSTB(Context context) {
        this(context, null);
    }

    public PSTB(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PSTB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        logoView = new ImageView(context);
        logoView.setImageResource(R.drawable.psdk_back_42_icon);
        LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        logoParams.addRule(ALIGN_PARENT_START);
        logoParams.addRule(CENTER_VERTICAL);
        addView(logoView, logoParams);

        titleTv = new TextView(context);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleTv, titleParams);

        rightTv = new TextView(context);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_END);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightTv, rightParams);

        rightImg = new ImageView(context);
        rightImg.setImageResource(R.drawable.psdk_icon_dialog_question);
        rightImg.setVisibility(GONE);
        LayoutParams imgParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imgParams.addRule(ALIGN_PARENT_END);
        imgParams.addRule(CENTER_VERTICAL);
        addView(rightImg, imgParams);
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public TextView getTitleView() {
        return titleTv;
    }

    public TextView getRightTv() {
        return rightTv;
    }

    public ImageView getRightImg() {
        return rightImg;
    }

    public void setTitle(int resId) {
        titleTv.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleTv.setText(title);
    }

    public void setOnLogoClickListener(View.OnClickListener listener) {
        logoView.setOnClickListener(listener);
    }
}

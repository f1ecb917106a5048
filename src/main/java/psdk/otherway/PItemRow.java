package psdk.otherway;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;

/**
 * A row of the account page (bound phone, e-mail, account management, security centre): its title
 * on the left, its sub title (the value) and an arrow on the right when the row opens a page.
 */
public class PItemRow extends RelativeLayout {
    private final TextView titleTv;
    private final TextView subTitleTv;
    private final ImageView rightIcon;

    public PItemRow(Context context) {
        this(context, null);
    }

    public PItemRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PItemRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rightIcon = new ImageView(context);
        rightIcon.setId(generateViewId());
        rightIcon.setImageResource(R.drawable.psdk_arrow_right_light_icon);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.addRule(ALIGN_PARENT_END);
        iconParams.addRule(CENTER_VERTICAL);
        addView(rightIcon, iconParams);

        titleTv = new TextView(context);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(ALIGN_PARENT_START);
        titleParams.addRule(CENTER_VERTICAL);
        addView(titleTv, titleParams);

        subTitleTv = new TextView(context);
        LayoutParams subParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subParams.addRule(START_OF, rightIcon.getId());
        subParams.addRule(CENTER_VERTICAL);
        addView(subTitleTv, subParams);
    }

    public void setTitle(CharSequence title) {
        titleTv.setText(title);
    }

    public void setSubTitleTv(CharSequence subTitle) {
        subTitleTv.setText(subTitle);
    }

    public void setRightIconVisibility(int visibility) {
        rightIcon.setVisibility(visibility);
    }
}

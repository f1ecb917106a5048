package psdk.otherway;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;

/**
 * The passport pages' title bar: a back arrow and a text button on the left, the title in the
 * middle. The pages find its parts and set their texts and clicks.
 */
public class PTB extends RelativeLayout {
    private ImageView leftBackImgView;
    private TextView leftTextTv;
    private TextView centerTv;

    public PTB(Context context) {
        this(context, null);
    }

    public PTB(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PTB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        leftBackImgView = new ImageView(context);
        leftBackImgView.setId(generateViewId());
        leftBackImgView.setImageResource(R.drawable.psdk_back_42_icon);
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backParams.addRule(ALIGN_PARENT_START);
        backParams.addRule(CENTER_VERTICAL);
        addView(leftBackImgView, backParams);

        leftTextTv = new TextView(context);
        leftTextTv.setText(R.string.psdk_btn_cancel);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(END_OF, leftBackImgView.getId());
        textParams.addRule(CENTER_VERTICAL);
        addView(leftTextTv, textParams);

        centerTv = new TextView(context);
        centerTv.setGravity(Gravity.CENTER);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(centerTv, centerParams);
    }

    public ImageView getLeftBackImgView() {
        return leftBackImgView;
    }

    public TextView getLeftTextTv() {
        return leftTextTv;
    }

    public TextView getCenterTv() {
        return centerTv;
    }
}

package psdk.v;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.PsdkLoginInfoBean;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.android.video.ui.account.R;

/**
 * One saved account's head on the pad quick sign-in page (PadNoVerifyLogin): the avatar with the
 * nickname below it. A tap on the avatar hands it, tagged with the account's token (tag_token) and
 * uid (tag_uid), to the page's head listener; a long press shows the delete icon, whose tap hands
 * it, tagged with the uid, to the page's delete listener.
 */
public class PVerifyView extends PLL {

    private PDV headView;
    private ImageView deleteIcon;
    private TextView nameView;

    public PVerifyView(Context context) {
        super(context);
        init(context);
    }

    public PVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PVerifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout headLayout = new FrameLayout(context);
        headView = new PDV(context);
        headView.setImageResource(R.drawable.psdk_icon_interflow);
        headLayout.addView(headView, new FrameLayout.LayoutParams(StringUtils2.dpToPx(72), StringUtils2.dpToPx(72)));
        deleteIcon = new ImageView(context);
        deleteIcon.setImageResource(R.drawable.psdk_delete_light_18_dp_icon);
        deleteIcon.setVisibility(GONE);
        headLayout.addView(deleteIcon, new FrameLayout.LayoutParams(StringUtils2.dpToPx(18), StringUtils2.dpToPx(18),
                Gravity.TOP | Gravity.END));
        addView(headLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER);
        nameView.setSingleLine(true);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = StringUtils2.dpToPx(8);
        addView(nameView, nameParams);
    }

    /**
     * Shows the account. The style is the page's layout of its heads: 1, 2 or 3 for that many
     * heads on the plain background, 4, 5 or 6 for the same on a background picture (white name).
     */
    public void setUserInfo(PsdkLoginInfoBean info, int style, View.OnClickListener onHeadClick,
                            View.OnClickListener onDeleteClick) {
        int heads = style > 3 ? style - 3 : style;
        int size = StringUtils2.dpToPx(heads == 1 ? 88 : heads == 2 ? 80 : 72);
        headView.getLayoutParams().width = size;
        headView.getLayoutParams().height = size;
        headView.requestLayout();
        if (!StringUtils2.isEmpty(info.getUserIconUrl())) {
            headView.setImageURI(info.getUserIconUrl());
        }
        nameView.setText(info.getUserNickname());
        nameView.setTextColor(style > 3 ? Color.WHITE : 0xFF333333);

        headView.setTag(R.id.tag_token, info.getUserToken());
        headView.setTag(R.id.tag_uid, info.getUserId());
        headView.setOnClickListener(onHeadClick);
        headView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deleteIcon.setVisibility(VISIBLE);
                return true;
            }
        });
        deleteIcon.setTag(R.id.tag_uid, info.getUserId());
        deleteIcon.setOnClickListener(onDeleteClick);
        hideDeleteIcon();
    }

    public void hideDeleteIcon() {
        deleteIcon.setVisibility(GONE);
    }
}

/*
 * Shows a full-screen sign-in dialog built from a JSON string passed in as a fragment argument.
 * newInstance stores the string under POP_KV_PAIRS and onCreate reads it back. onCreateDialog then
 * inflates the layout, fills it from the JSON and wraps it in a Dialog that closes on an outside
 * touch or on the cancel image. The JSON is an array whose first object holds an images array for
 * the top icon and a metas array whose first three entries feed the three text rows.
 */
package org.velreren.card.v3.pop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.android.network.share.ipv6.common.utils.JsonUtil;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class ContinuousSignInDialog extends DialogFragment{

    /**
     * Bundle key under which newInstance stores the JSON and onCreate reads it.
     */
    public static final String POP_KV_PAIRS = "pop_kv_pairs";

    private static final String TAG = "ContinuousSignInDialog";
    private String jsonData;

    private Context mContext;
    private QiyiDraweeView mTitleImg;
    private TextView mMeta1;
    private TextView mMeta2;
    private TextView mMeta3;
    private QiyiDraweeView mImg2;
    private QiyiDraweeView mCancelImg;
    private Dialog mSignInDialog;
    private View contentView;

    /**
     * The string travels in the arguments Bundle, which the fragment keeps when it is re-created,
     * unlike a constructor parameter.
     */
    public static ContinuousSignInDialog newInstance(String jsonData) {
        Bundle args = new Bundle();
        args.putString(POP_KV_PAIRS, jsonData);

        ContinuousSignInDialog fragment = new ContinuousSignInDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreateDialog, which the fragment lifecycle runs after onAttach, so it is set
        // by then.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            jsonData = args.getString(POP_KV_PAIRS);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // initView has to run first, because initDatas writes into the views it creates.
        initView(mContext);
        initDatas();
        mSignInDialog = new Dialog(mContext, R.style.MyPointDialog);
        mSignInDialog.setContentView(contentView);
        mSignInDialog.setCanceledOnTouchOutside(true);
        Window window = mSignInDialog.getWindow();
        if (null != window) {
            // Sized after setContentView so that the window fills the screen in both directions.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return mSignInDialog;
    }

    /**
     * Every step reads by fixed index. A missing array entry throws a JSONException, which is
     * logged; views filled before the failure keep their values and the rest stay as inflated.
     */
    private void initDatas() {
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            //获得弹出窗顶层图标
            JSONArray jsonArray1 = JsonUtil.readArray(jsonObject, "images");
            JSONObject jsonObject1 = jsonArray1.getJSONObject(0);
            String imgUrl = JsonUtil.readString(jsonObject1, "url", "");
            mTitleImg.setImageURI(imgUrl);

            //获得弹出窗中间部分基本信息
            JSONArray jsonArray2 = JsonUtil.readArray(jsonObject, "metas");
            //获得metas中的数组，只要读取里面的content,一共有三个
            JSONArray jsonArray3 = JsonUtil.readArray(jsonArray2.getJSONObject(0), "spans");
            // Example: spans with contents "Signed in ", "3" and " days" become one line in which
            // only "3" is styled.
            String content1 = JsonUtil.readString(jsonArray3.getJSONObject(0), "content", "");
            String content2 = JsonUtil.readString(jsonArray3.getJSONObject(1), "content", "");
            String content3 = JsonUtil.readString(jsonArray3.getJSONObject(2), "content", "");
            mMeta1.setText(makeReqText(content1, content2, content3));
            // metas[1] supplies an icon and text for the second row, and metas[2] supplies only
            // text for the third.
            JSONObject jsonObject2 = jsonArray2.getJSONObject(1);
            String urlImg = JsonUtil.readString(jsonObject2, "icon_url", "");
            String txt = JsonUtil.readString(jsonObject2, "text", "");
            mImg2.setImageURI(urlImg);
            mMeta2.setText(txt);

            JSONObject jsonObject3 = jsonArray2.getJSONObject(2);
            String txt2 = JsonUtil.readString(jsonObject3, "text", "");
            mMeta3.setText(txt2);
        } catch (JSONException e) {
            CardLog.e(TAG, e);
        }
    }



    private void initView(Context context) {
        // Inflated with no parent, because the Dialog becomes its container in onCreateDialog.
        contentView = LayoutInflater.from(context).inflate(R.layout.card_mypoint_continuous_sign_in_pop_dialog, null);
        mTitleImg = (QiyiDraweeView) contentView.findViewById(R.id.title_img);
        mMeta1 = (TextView) contentView.findViewById(R.id.meta1);
        mMeta2 = (TextView) contentView.findViewById(R.id.meta2);
        mMeta3 = (TextView) contentView.findViewById(R.id.meta3);

        mImg2 = (QiyiDraweeView) contentView.findViewById(R.id.img2);
        mCancelImg = (QiyiDraweeView) contentView.findViewById(R.id.img_cancel);

        mCancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog only while it is showing.
                if (null != mSignInDialog && mSignInDialog.isShowing()) {
                    mSignInDialog.dismiss();
                }
            }
        });
    }



    /**
     * Joins the three parts and styles only the middle one, with the highlight color and a size of
     * 19 (the true flag makes that dip). For "Signed in " (10 chars), "3" and " days", both spans
     * cover index 10 to 11. With INCLUSIVE_EXCLUSIVE, text inserted at the span's start takes the
     * style but text inserted at its end does not.
     */
    private CharSequence makeReqText(String mContent1, String mContent2, String mContent3) {
        StringBuilder memberbuilder = new StringBuilder();
        memberbuilder.append(mContent1).append(mContent2).append(mContent3);
        Spannable spannable = new SpannableStringBuilder(memberbuilder);

        //富文本1
        ForegroundColorSpan highlight = new ForegroundColorSpan(Color.parseColor("#FF7E00"));
        spannable.setSpan(highlight, mContent1.length(), mContent1.length() + mContent2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan(19, true);
        spannable.setSpan(absoluteSizeSpan1, mContent1.length(), mContent1.length() + mContent2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}

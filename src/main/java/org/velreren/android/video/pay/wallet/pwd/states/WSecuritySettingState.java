/*
 * Shows the user's security settings as rows for phone number, payment password and ID number,
 * plus an optional button. Each onResume hides the content, shows loading and asks the presenter
 * for data. The outcome arrives through updateView, which builds the rows from the presenter's
 * getters, showReloadView, which offers a retry, or showDataError, which leaves the page with a
 * toast. A row's right text is either the value in its normal colour or the unset text in grey.
 * The original colours are cached in a view tag so a later update can put them back.
 */
package org.velreren.android.video.pay.wallet.pwd.states;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserLoginTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.base.WBaseFragment;
import org.velreren.android.video.pay.wallet.pwd.contracts.ISecuritySettingContract;
import org.velreren.android.video.pay.wallet.pwd.presenters.WSecuritySettingPresenter;
import org.velreren.android.video.pay.wallet.pwd.utils.WPwdJumpUtil;
import org.velreren.net.Request;

public class WSecuritySettingState extends WBaseFragment implements ISecuritySettingContract.IView{
    /**
     * Null until setPresenter runs; the row builders, the retry click and onResume all call it.
     */
    private ISecuritySettingContract.IPresenter iPresenter;
    @Override
    public void setPresenter(ISecuritySettingContract.IPresenter iPresenter) {
        // A null argument still leaves a presenter in place: a new WSecuritySettingPresenter for
        // this fragment is created instead.
        if(iPresenter != null){
            this.iPresenter = iPresenter;
        }else{
            this.iPresenter = new WSecuritySettingPresenter(getActivity(), this);
        }
    }

    @Override
    public void setRequest(Request<? extends PayBaseModel> request) {
        mRequest = request;
    }

    @Override
    public void showReloadView() {
        dismissLoading();
        // The retry repeats the onResume load: it removes the error view, shows loading and calls
        // getData again.
        showLoadDataExceptionView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissLoadDataExcepitonView();
                showDefaultLoading();
                iPresenter.getData();
            }
        });
    }

    @Override
    public void updateView() {
        dismissLoading();
        // onResume hid the content, so it is shown again before initView binds every row from the
        // presenter's current data.
        showCurrentView(true);
        initView();
    }

    @Override
    public void showDataError(String msg) {
        dismissLoading();
        // An error closes this page with doback rather than leaving it empty. When msg is empty,
        // the generic p_getdata_error text is shown instead.
        doback();
        if(!TextUtils.isEmpty(msg)){
            PayToast.showPayToast(getActivity(), msg);
        }else{
            PayToast.showPayToast(getActivity(), R.string.p_getdata_error);
        }
    }

    /**
     * Left empty because loading is started directly with showDefaultLoading in onResume and in
     * the retry click.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_show_user_security_info, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so coming back from a phone or password page
        // fetches the data again and redraws the rows.
        showCurrentView(false);
        showDefaultLoading();
        iPresenter.getData();
        initTitleView();
    }

    private void initTitleView() {
        setTopTitle(getString(R.string.qy_w_security_setting));
        // The back view is cast to ImageView; if none is returned, no listener is set.
        ImageView backImg = (ImageView) getTitleLeftBack();
        if (backImg != null) {
            backImg.setOnClickListener(iPresenter.getClickListen());
        }
    }

    private void initView(){
        initSecurityInfoView();
        initTelView();
        initPwdView();
        initIdView();
        initBtnView();
    }

    private void initSecurityInfoView(){
        RelativeLayout securityInfoLayout = (RelativeLayout)findViewById(R.id.p_w_security_info_layout);
        TextView securityInfoTV = (TextView) securityInfoLayout.findViewById(R.id.p_w_item_left);
        TextView mViewTV = (TextView) securityInfoLayout.findViewById(R.id.p_w_item_right);
        // The header row shows only its left label in grey at size 14; the right text is
        // INVISIBLE, so it still takes up space.
        mViewTV.setVisibility(View.INVISIBLE);
        securityInfoTV.setTextSize(14);
        securityInfoTV.setTextColor(getResources().getColor(R.color.p_color_999999));
        securityInfoTV.setText(getString(R.string.p_w_security_info));
    }

    private void initTelView(){
        RelativeLayout telLayout = (RelativeLayout)findViewById(R.id.p_w_tel_layout);
        TextView telNumTV = (TextView) telLayout.findViewById(R.id.p_w_item_left);
        telNumTV.setText(getString(R.string.p_w_tel_num));
        TextView telNumRTV = (TextView) telLayout.findViewById(R.id.p_w_item_right);
        // With a number, the row gets the arrow icon, its original colour and a right margin of
        // 30, and a click starts login action 18. Without one, it shows the unset text in grey
        // with a margin of 12 and action 3.
        if(!TextUtils.isEmpty(iPresenter.getTel())) {
            telNumRTV.setText(iPresenter.getTel());
            ImageView mViewIV = (ImageView) telLayout.findViewById(R.id.p_w_item_right_icon);
            mViewIV.setVisibility(View.VISIBLE);
            restoreTextColor(telNumRTV);
            setRightMargin(telNumRTV, 30);
            telNumRTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //修改手机号
                    UserLoginTools.loginWithReqCodeByActionID(getActivity(), getActivity().getPackageName(), 18, "", "", "", "", -1);
                }
            });
        }else{
            telNumRTV.setText(getString(R.string.p_w_unset));
            setUnsetTextColor(telNumRTV);
            setRightMargin(telNumRTV, 12);
            //设置手机号
            telNumRTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserLoginTools.loginWithReqCodeByActionID(getActivity(), getActivity().getPackageName(), 3, "", "", "", "", -1);
                }
            });
        }
    }

    private void initPwdView(){
        RelativeLayout pwdLayout = (RelativeLayout)findViewById(R.id.p_w_pwd_layout);
        TextView pwdLTV = (TextView) pwdLayout.findViewById(R.id.p_w_item_left);
        pwdLTV.setText(getString(R.string.p_w_pay_pwd));
        TextView pwdRTV = (TextView) pwdLayout.findViewById(R.id.p_w_item_right);
        // isPwdSet chooses the target: a set password opens toPayPwdPages with 1001, and an unset
        // one opens it with 1000 and the pageSecurity tag. The margin is 30 or 12, as in the phone
        // row.
        if(iPresenter.isPwdSet()){
            pwdRTV.setText(getString(R.string.p_w_has_set));
            ImageView mViewIV = (ImageView) pwdLayout.findViewById(R.id.p_w_item_right_icon);
            mViewIV.setVisibility(View.VISIBLE);
            restoreTextColor(pwdRTV);
            setRightMargin(pwdRTV, 30);
            pwdRTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //修改密码
                    WPwdJumpUtil.toPayPwdPages(getActivity(), 1001);
                }
            });
        }else{
            pwdRTV.setText(getString(R.string.p_w_unset));
            setUnsetTextColor(pwdRTV);
            setRightMargin(pwdRTV, 12);
            pwdRTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //设置密码
                    WPwdJumpUtil.toPayPwdPages(getActivity(), 1000, "pageSecurity");
                }
            });
        }
    }

    private void initIdView(){
        RelativeLayout idLayout = (RelativeLayout)findViewById(R.id.p_w_id_layout);
        TextView idNumTV = (TextView) idLayout.findViewById(R.id.p_w_item_left);
        idNumTV.setText(getString(R.string.p_w_id_num));
        TextView idNumRTV = (TextView) idLayout.findViewById(R.id.p_w_item_right);
        // The ID row only displays: its margin is 12 in both cases, and no click listener or icon
        // is set.
        setRightMargin(idNumRTV, 12);
        if(!TextUtils.isEmpty(iPresenter.getId())) {
            idNumRTV.setText(iPresenter.getId());
            restoreTextColor(idNumRTV);
        }else{
            idNumRTV.setText(getString(R.string.p_w_unset));
            setUnsetTextColor(idNumRTV);
        }
    }
    private void initBtnView(){
        TextView confirmTV = (TextView)findViewById(R.id.p_w_next_tv);
        // The button shows only when the presenter asks for it; otherwise GONE removes it from the
        // layout.
        if(iPresenter.isShowBtn()){
            confirmTV.setText(getString(R.string.p_w_completion_info_notice));
            confirmTV.setOnClickListener(iPresenter.getClickListen());
            confirmTV.setVisibility(View.VISIBLE);
        }else{
            confirmTV.setVisibility(View.GONE);
        }
    }

    private void setUnsetTextColor(TextView textView){
        // The original ColorStateList is saved only the first time a view is greyed. The null
        // check stops a second call from overwriting it with the grey colour.
        if(textView.getTag(R.id.p_w_item_right) == null){
            textView.setTag(R.id.p_w_item_right, textView.getTextColors());
        }
        textView.setTextColor(getResources().getColor(R.color.p_color_999999));
    }

    private void restoreTextColor(TextView textView){
        // The cached colours are applied only if setUnsetTextColor stored them. On a view that was
        // never greyed the tag is null and the current colour stays. Since updateView can run many
        // times, a row that changes from unset to set gets its original colour back this way.
        Object colors = textView.getTag(R.id.p_w_item_right);
        if(colors instanceof ColorStateList){
            textView.setTextColor((ColorStateList) colors);
        }
    }

    private void setRightMargin(TextView textView, int rightMargin){
        // The view's layout params are replaced with new wrap-content params that are vertically
        // centred and right-aligned, so rules or margins from the XML are replaced too. The margin
        // number is converted with BaseCoreUtil.dip2px; for example, setRightMargin(view, 12)
        // passes 12 through dip2px.
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        l.setMargins(0, 0, BaseCoreUtil.dip2px(rightMargin), 0);
        l.addRule(RelativeLayout.CENTER_VERTICAL);
        l.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textView.setLayoutParams(l);
    }
}

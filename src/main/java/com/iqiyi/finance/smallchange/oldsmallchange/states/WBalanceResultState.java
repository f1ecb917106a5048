/*
 * Shows the success page after a recharge or a withdrawal. The "fromPage" argument picks the mode:
 * "from_recharge" shows the recharge title, the user name and the amount, and any other value
 * shows the withdrawal title with bank and card number. initView calls setupTitleBar first because
 * that is where fromPage is read, and the three fill methods that follow branch on it. The fee
 * argument is treated as whole fen and shown in yuan when it parses as a positive integer.
 */
package com.iqiyi.finance.smallchange.oldsmallchange.states;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.basefinance.pingback.Pingback2;
import com.velreren.financesdk.forpay.util.UserInfoTools;
import com.iqiyi.basefinance.utils.MoneyUtils;
import com.iqiyi.basefinance.base.TitleAction;
import com.iqiyi.finance.smallchange.oldsmallchange.presenter.BalanceResultPresenter;
import com.iqiyi.finance.smallchange.oldsmallchange.contract.BalanceResultContract;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.base.WalletBaseFragment;

public class WBalanceResultState extends WalletBaseFragment implements BalanceResultContract.View2{

    private BalanceResultContract.Presenter presenter;
    /**
     * Set in setupTitleBar and read by every fill method afterwards. It is null until then.
     */
    private String fromPage;

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((BalanceResultContract.Presenter) presenter);
    }

    public void bindPresenter(BalanceResultContract.Presenter presenter) {
        if (presenter != null){
            this.presenter = presenter;
        }else {
            this.presenter = new BalanceResultPresenter(getActivity(),this);
        }
    }

    @Override
    public void showError(String reason) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public boolean interceptBackPressed() {
        return presenter.shouldInterceptBack();
    }

    @Override
    public void onBackIntercepted() {
        // Unlike the pay screen, the base onBackIntercepted is not called, so only the presenter
        // reacts.
        presenter.onBackIntercepted();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_balance_result,container,false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, including when returning to this page.
        Pingback2.create("t", "22").addParam("rpage", "zfzz_zfcg").send();
    }

    @Override
    protected void initView() {
        super.initView();
        // The empty title is replaced by the overriding setupTitleBar below.
        setupTitleBar(presenter,"");
        fillSuccessText();
        fillResultLines();
        initCompleteButton();
    }

    @Override
    protected void setupTitleBar(TitleAction presenter, String title) {
        super.setupTitleBar(presenter,title);
        fromPage = getArguments().getString("fromPage");
        // Only the exact string "from_recharge" selects recharge. Null or any other value falls to
        // withdrawal.
        if ("from_recharge".equals(fromPage)){
            setTopTitle(getString(R.string.p_w_recharge_success));
        }else {
            setTopTitle(getString(R.string.p_w_withdraw_success));
        }
    }

    private void fillSuccessText(){
        TextView successText = (TextView) findViewById(R.id.p_w_success_tv);
        // In withdrawal mode the success text and the time notice keep their layout defaults.
        if ("from_recharge".equals(fromPage)){
            TextView noticeText = (TextView) findViewById(R.id.p_w_time_notice);
            successText.setText(getString(R.string.p_w_recharge_success1));
            noticeText.setVisibility(View.GONE);
        }
    }

    private void fillResultLines(){
        TextView firstLineRight = (TextView) findViewById(R.id.p_w_first_line_right);
        TextView secondLineRight = (TextView) findViewById(R.id.p_w_second_line_right);
        if ("from_recharge".equals(fromPage)){
            TextView firstLineLeft = (TextView) findViewById(R.id.p_w_first_line_left);
            TextView secondLineLeft = (TextView) findViewById(R.id.p_w_second_line_left);
            firstLineLeft.setText(getString(R.string.p_w_current_accout));
            secondLineLeft.setText(getString(R.string.p_w_recharge_amount1));
            firstLineRight.setText(UserInfoTools.getUserName());
            String fee = getArguments().getString("fee");
            // Stays at -1 when parseInt throws on a null, blank, decimal or non-numeric fee.
            int intFee = -1;
            try{
                intFee = Integer.parseInt(fee);
            }catch (Exception e){

            }
            // A positive fen value is converted, for example "1250" becomes 12.5 yuan plus the
            // yuan suffix. Zero, negative or unparsable fees such as "12.50" are shown as the raw
            // string.
            secondLineRight.setText(intFee > 0 ? MoneyUtils.fenToYuan(intFee,1) + getString(R.string.p_rmb_yuan) : fee);
        }else{
            // Shows the bank name followed by the card number in parentheses. A missing argument
            // is concatenated as the text "null".
            firstLineRight.setText(getArguments().getString("bank") + "(" + getArguments().getString("bank_card_no") + ")");
            String fee = getArguments().getString("fee");
            // Same parsing and display as above.
            int intFee = -1;
            try{
                intFee = Integer.parseInt(fee);
            }catch (Exception e){

            }
            secondLineRight.setText(intFee > 0 ? MoneyUtils.fenToYuan(intFee,1) + getString(R.string.p_rmb_yuan) : fee);
        }
    }

    private void initCompleteButton(){
        TextView completeButton = (TextView) findViewById(R.id.p_w_complete);
        // The presenter's listener handles the button. Only its label changes by mode, to the
        // my-balance text for recharge.
        completeButton.setOnClickListener(presenter.getClickListener());
        if ("from_recharge".equals(fromPage)){
            completeButton.setText(getString(R.string.p_w_my_balance));
        }
    }
}

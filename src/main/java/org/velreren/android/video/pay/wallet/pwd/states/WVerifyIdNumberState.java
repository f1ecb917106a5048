/*
 * A fragment step of the payment-password flow that collects a real name and an ID number and
 * hands them, with a token, to the set-password step. onResume asks the presenter for user info,
 * and updateNameAndId takes a balance model to either prefill and lock the fields (the ID shown
 * masked) or focus the empty name field. Text watchers on both fields keep one flag per field,
 * show or hide that field's clear icon, and enable the next button only while both hold text. The
 * clear icons and the next button use the presenter's click listener, and the presenter reads the
 * values back through getUserName and getUserId. initView and onResume dereference iPresenter, so
 * setPresenter must have run first.
 */
package org.velreren.android.video.pay.wallet.pwd.states;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.balance.models.WBalanceModel;
import org.velreren.android.video.pay.wallet.pwd.base.WPayPwdBaseFragment;
import org.velreren.android.video.pay.wallet.pwd.contracts.IVerifyIdNumberContract;
import org.velreren.android.video.pay.wallet.pwd.presenters.WSetPwdPresenter;
import org.velreren.android.video.pay.wallet.pwd.presenters.WVerifyIdNumberPresenter;
import org.velreren.android.video.pay.wallet.pwd.utils.PwdActionIdUtil;
import org.velreren.android.video.pay.wallet.utils.IWEdtWatcherCallback;
import org.velreren.android.video.pay.wallet.utils.WTextWatcherUtils;
import org.velreren.android.video.pay.wallet.utils.WUtitls;
import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;
import org.velreren.net.Request;

public class WVerifyIdNumberState extends WPayPwdBaseFragment implements IVerifyIdNumberContract.IView
{
    private EditText nameEdt, idEdt;
    private ImageView nameClose, idCloseImg;
    private TextView nextBtn;
    private IVerifyIdNumberContract.IPresenter iPresenter;

    @Override
    public void setPresenter(IVerifyIdNumberContract.IPresenter iPresenter)
    {
        // A null argument makes this view build its own WVerifyIdNumberPresenter around itself.
        if (iPresenter != null)
        {
            this.iPresenter = iPresenter;
        }
        else
        {
            this.iPresenter = new WVerifyIdNumberPresenter(getActivity(), this);
        }
    }

    @Override
    public void setRequest(Request<? extends PayBaseModel> request)
    {
        this.mRequest = request;
    }

    /**
     * The two "Add" flags mirror whether each field currently holds text and are only changed by
     * the text watchers.
     */
    private boolean hasNameAdd = false;
    private boolean hasIdAdd = false;
    /**
     * Set only when the model's real_info is "1" and never cleared; getUserId uses it to choose
     * the stored ID over the masked field text.
     */
    private boolean hasRealName = false;

    @Override
    public void updateNameAndId(WBalanceModel mWBalanceModel)
    {
        // Returning when the fragment is not added keeps the view and argument lookups below from
        // running on a detached fragment; a null model leaves the fields as they are.
        if (!isAdded() || mWBalanceModel == null)
        {
            return;
        }
        if ("1".equals(mWBalanceModel.real_info))
        {
            hasRealName = true;
        }
        else
        {
            nameEdt.requestFocus();
            WUtitls.showSoftKeyboard(getActivity());
        }
        // getArguments() must not be null here. With "from" equal to "pageSecurity" nothing is
        // prefilled and both clear icons start hidden, so the user types both values.
        if(!TextUtils.isEmpty(getArguments().getString("from")) && getArguments().getString("from").equals("pageSecurity")){
            nameClose.setVisibility(View.GONE);
            nameClose.setFocusable(true);
            idCloseImg.setVisibility(View.GONE);
            idCloseImg.setFocusable(true);
        }
        else
        {
            if (!TextUtils.isEmpty(mWBalanceModel.real_name))
            {
                // If the watcher fires on setText, it marks the name as entered and shows the
                // clear icon, so hiding the icon has to come after this line.
                nameEdt.setText(mWBalanceModel.real_name);
                nameEdt.setFocusable(false);
                nameClose.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mWBalanceModel.cardId))
            {
                // The raw ID is kept because the field only ever shows the masked form; for
                // example "12345" is shown as "1***5".
                tmpIdStr = mWBalanceModel.cardId;
                idEdt.setText(dealWithIDNum(tmpIdStr));
                idEdt.setFocusable(false);
                idCloseImg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void clearName()
    {
        if (nameEdt != null)
        {
            nameEdt.setText("");
        }
    }

    @Override
    public void clearId()
    {
        if (idEdt != null)
        {
            idEdt.setText("");
        }
    }

    @Override
    public String getUserName()
    {
        // Returns an empty string before the view exists, so callers never get null.
        String name = "";
        if (nameEdt != null)
        {
            name = nameEdt.getText().toString().trim();
        }

        return name;
    }

    private String tmpIdStr;

    @Override
    public String getUserId()
    {
        String idnum = "";
        if (idEdt != null)
        {
            // With a real name on file the field holds asterisks, so the stored ID is used. The
            // typed text is used when no ID was stored, as when the model had no cardId or the
            // "pageSecurity" branch ran.
            if(hasRealName && !TextUtils.isEmpty(tmpIdStr))
            {
                idnum = tmpIdStr;
            }
            else
            {
                idnum = idEdt.getText().toString().trim();
            }

        }
        return idnum;
    }

    @Override
    public void showDataError(String error)
    {
        // Loading is dismissed first so the error message is not left behind a loading indicator.
        dismissLoading();
        showErrorMsg(error);
    }

    @Override
    public void showLoading()
    {
        showDefaultLoading();
    }

    @Override
    public void toSetPwdPage()
    {
        dismissLoading();
        WSetPwdState setpwd = new WSetPwdState();
        Bundle b = new Bundle();
        // Token and old_password are copied from this fragment's own arguments; a missing key
        // passes null along.
        b.putString("token", getArguments().getString("token"));
        b.putString("old_password", getArguments().getString("old_password"));
        //设置身份证号，真实姓名
        b.putString("card_id", getUserId());
        // card_id comes from getUserId, so it is the stored unmasked ID when a real name is on
        // file.
        b.putString("real_name", getUserName());

        setpwd.setArguments(b);
        // The presenter is built around the new state and is not kept by this fragment.
        new WSetPwdPresenter(getActivity(), setpwd);

        replaceContainerFragmemt(setpwd, true);
    }

    @Override
    public boolean isSupportKeyBack()
    {
        return iPresenter.isSupportKeyBack();
    }

    @Override
    public void onSupportKeyBack()
    {
        // Back first closes the custom keyboard if it is showing and stops there; otherwise action
        // id 1000 asks through the cancel dialog and every other id closes the activity.
        if (!WCustomKeyBoardUtils.dismissKeyBoard())
        {
            if (PwdActionIdUtil.getActionId() == 1000)
            {
                showCancelDialog();
            }
            else
            {
                closeActivity();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.p_w_verify_id, container, false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        PayPingbackHelper.sendPingback("22", "verify_identity", null, null);

        // User info is fetched on every resume, so returning to this page fetches and fills the
        // fields again.
        iPresenter.getUserInfo();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // The stop pingback carries rtime, which the resume pingback does not.
        PayPingbackHelper.sendPingback("22", "verify_identity", rtime);
    }

    @Override
    protected void initView()
    {
        initTitleView(iPresenter);
        initScheduleView();
        initNameView();
        initIdView();
        // updateNextBtnClickable uses nextBtn, which is looked up last, so field text must not
        // change before initView finishes.
        initNextBtnView();
    }

    @Override
    protected void initScheduleView()
    {
        super.initScheduleView();
        // Action id 1000 marks the first two steps; 1002 marks them too and relabels the three
        // steps; other ids keep the base schedule.
        if (PwdActionIdUtil.getActionId() == 1000)
        {
            setFirstSelected();
            setSecondSelected();
        }
        else if (PwdActionIdUtil.getActionId() == 1002)
        {
            setFirstSelected();
            setSecondSelected();
            firstInfoTv.setText(getString(R.string.p_w_verify_tel));
            secondInfoTv.setText(getString(R.string.p_w_verify_id));
            thirdInfoTv.setText(getString(R.string.p_w_set_new_pwd));
        }
    }

    private void initNameView()
    {
        nameEdt = (EditText) findViewById(R.id.p_w_name_edt);
        nameClose = (ImageView) findViewById(R.id.p_w_name_close_img);
        nameClose.setOnClickListener(iPresenter.getClickListen());
        WTextWatcherUtils.textWatcherListener(nameEdt, new IWEdtWatcherCallback()
        {
            @Override
            public void getTextCount(int count)
            {
                // count is the length the watcher reports; any nonzero length counts as entered.
                if (count > 0)
                {
                    hasNameAdd = true;
                    nameClose.setVisibility(View.VISIBLE);
                }
                else
                {
                    hasNameAdd = false;
                    nameClose.setVisibility(View.GONE);
                }

                updateNextBtnClickable();
            }
        });
    }

    private void initIdView()
    {
        idEdt = (EditText) findViewById(R.id.p_w_id_edt);
        idCloseImg = (ImageView) findViewById(R.id.p_w_id_close_img);
        idCloseImg.setOnClickListener(iPresenter.getClickListen());

        WTextWatcherUtils.textWatcherListener(idEdt, new IWEdtWatcherCallback()
        {
            @Override
            public void getTextCount(int count)
            {
                if (count > 0)
                {
                    hasIdAdd = true;
                    idCloseImg.setVisibility(View.VISIBLE);
                }
                else
                {
                    hasIdAdd = false;
                    idCloseImg.setVisibility(View.GONE);
                }

                updateNextBtnClickable();
            }
        });

    }

    private void initNextBtnView()
    {
        nextBtn = (TextView) findViewById(R.id.p_w_next_btn);
        // Starts disabled and is only enabled by updateNextBtnClickable once both fields hold
        // text.
        nextBtn.setEnabled(false);
        nextBtn.setOnClickListener(iPresenter.getClickListen());
    }

    private void updateNextBtnClickable()
    {
        if (hasNameAdd && hasIdAdd)
        {
            nextBtn.setEnabled(true);
        }
        else
        {
            nextBtn.setEnabled(false);
        }
    }

    // Masks every character except the first and the last
    private String dealWithIDNum(String id)
    {
        String value = "";
        if (!TextUtils.isEmpty(id))
        {
            char[] cs = id.toCharArray();
            // Only indexes 1 to length-2 change, so IDs of one or two characters are returned
            // unmasked and a null or empty ID gives "".
            for (int i = 1; i < cs.length - 1; i++)
            {
                cs[i] = '*';
            }
            value = String.valueOf(cs);
        }
        return value;
    }
}

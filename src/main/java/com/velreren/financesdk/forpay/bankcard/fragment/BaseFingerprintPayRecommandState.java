package com.velreren.financesdk.forpay.bankcard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.contracts.IFingerprintRecommandContract$IPresenter;
import com.velreren.financesdk.forpay.bankcard.contracts.IFingerprintRecommandContract$IView;
import com.velreren.financesdk.forpay.base.PayBaseFragment;

/**
 * The card pay flow's last step: after a payment it may recommend opening fingerprint pay. It
 * reads the payment's result and the page it came from; where the variant does not recommend,
 * it ends at once with the result.
 */
public abstract class BaseFingerprintPayRecommandState extends PayBaseFragment implements IFingerprintRecommandContract$IView {

    /** The page that led here (1: a pay step that showed its result). */
    protected int fingerprint_pre_open_state;
    /** The pay server's result of the payment, handed back when the flow ends. */
    protected String payResult = "";
    protected IFingerprintRecommandContract$IPresenter presenter;

    protected abstract boolean isRecommendEnabled();

    /** The user's answer to the recommendation (0: not now). */
    public abstract void onRecommendResult(int resultCode);

    @Override
    public void setPresenter(IFingerprintRecommandContract$IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            payResult = arguments.getString("pay_result_json_data", "");
            fingerprint_pre_open_state = arguments.getInt("to_recommand_from_page");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_fingerprint_recommend_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View open = view.findViewById(R.id.f_f_open_btn);
        if (presenter != null) {
            open.setOnClickListener(presenter.getClickListen());
        }
        view.findViewById(R.id.f_f_skip_btn).setOnClickListener(v -> onRecommendResult(0));
        if (!isRecommendEnabled()) {
            onRecommendResult(0);
        }
    }
}

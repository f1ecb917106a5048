package com.velreren.financesdk.forpay.smallchange.contracts;

public interface IPlusPaySetPwdPresenter {

    void setPwd(String pwd);
}

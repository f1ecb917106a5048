package com.velreren.financesdk.forpay.smallchange.contracts;

public interface IPlusPaySetPwdPresenter {

    void validatePwd(String pwd);

    void setPwd(String pwd);
}

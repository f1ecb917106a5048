package com.velreren.financesdk.forpay.bankcard.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import com.velreren.financesdk.forpay.compliance.models.UserInfoDialogCommonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The card number page's offer and notices for the order: the promotion, the holder's name, the
 * consent to ask, the bank agreement and the quick-bind banks with their sheet's texts.
 */
public class WPromotionalInfoModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public int off_price;
    public boolean has_off;
    public boolean hasBindTel;
    public boolean bindMobile;
    public boolean display;
    public String userName;
    public String accessToken;
    public ArrayList<String> noticeList;
    public UserInfoDialogCommonModel complianceState;
    public FBankProtocolModel protocol;
    public String bankListTitle;
    public List<BankCardQuickItemModel> contractRoleInfo;
    public String is_cert_set;
    public WQuickSignDialogInfo dialogInfo;
}

/*
 * View for the VIP pay screen, typed to PayStarter through IBaseView. One pair of methods reports
 * success or error for the pay data, given as a title list and a string-keyed map. A second pair
 * reports success or error for the all-VIP data. Every update carries the from value and the order
 * code.
 */
package com.iqiyi.vipcashier.contract;

import org.velreren.android.video.pay.base.IBaseView;
import com.iqiyi.vipcashier.model.MoreVipData;
import com.iqiyi.vipcashier.model.VipPayData;
import com.iqiyi.vipcashier.model.VipTitle;

import java.util.List;
import java.util.Map;

public interface IVipPayContract$IVipPayView extends IBaseView<PayStarter> {

    public void updateSuccess(String code, String msg, List<VipTitle> titles, Map<String, VipPayData> datas, String from, String orderCode, String vipRightCodes);
    public void updateError(String code, String title, String msg, String from, String orderCode, String vipRightCodes);

    public void updateAllVipSuccess(String code, String msg, MoreVipData datas, List<VipTitle> list, String from, String orderCode);
    public void updateAllVipError(String code, String msg, String from, String orderCode, String vipRightCodes);
}

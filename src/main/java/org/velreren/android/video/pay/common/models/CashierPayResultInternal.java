package org.velreren.android.video.pay.common.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The cashier's own copy of a payment result: the parsers and the confirm step fill it through
 * its setters, the result fragments carry it in their arguments, and the caller gets the public
 * CashierPayResult that generatePayResult copies from it.
 */
public class CashierPayResultInternal extends CashierPayResult implements Parcelable {
    /** Whether the payer's wallet has its pay password set and its fingerprint pay open (true
     * where the answer does not say): the coin result page offers what is not yet set. */
    public boolean is_pwd_set = true;
    public boolean is_fp_open = true;

    public CashierPayResultInternal() {
    }

    protected CashierPayResultInternal(Parcel in) {
        code = in.readString();
        partner = in.readString();
        trade_code = in.readString();
        pid = in.readString();
        service_id = in.readString();
        order_code = in.readString();
        subject = in.readString();
        pay_type = in.readString();
        order_status = in.readString();
        partner_order_no = in.readString();
        fee = in.readString();
        real_fee = in.readString();
        pay_time = in.readString();
        create_time = in.readString();
        update_time = in.readString();
        uid = in.readString();
        mobile = in.readString();
        extra_common_param = in.readString();
        message = in.readString();
        isShowResultPage = in.readInt() != 0;
        setDataString(in.readString());
        is_pwd_set = in.readInt() != 0;
        is_fp_open = in.readInt() != 0;
        bonus = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(partner);
        dest.writeString(trade_code);
        dest.writeString(pid);
        dest.writeString(service_id);
        dest.writeString(order_code);
        dest.writeString(subject);
        dest.writeString(pay_type);
        dest.writeString(order_status);
        dest.writeString(partner_order_no);
        dest.writeString(fee);
        dest.writeString(real_fee);
        dest.writeString(pay_time);
        dest.writeString(create_time);
        dest.writeString(update_time);
        dest.writeString(uid);
        dest.writeString(mobile);
        dest.writeString(extra_common_param);
        dest.writeString(message);
        dest.writeInt(isShowResultPage ? 1 : 0);
        dest.writeString(getDataString());
        dest.writeInt(is_pwd_set ? 1 : 0);
        dest.writeInt(is_fp_open ? 1 : 0);
        dest.writeString(bonus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CashierPayResultInternal> CREATOR = new Creator<CashierPayResultInternal>() {
        @Override
        public CashierPayResultInternal createFromParcel(Parcel in) {
            return new CashierPayResultInternal(in);
        }

        @Override
        public CashierPayResultInternal[] newArray(int size) {
            return new CashierPayResultInternal[size];
        }
    };

    /** The result handed back to the cashier's caller: the same fields, as a plain CashierPayResult. */
    public CashierPayResult generatePayResult() {
        CashierPayResult result = new CashierPayResult();
        result.code = code;
        result.partner = partner;
        result.trade_code = trade_code;
        result.pid = pid;
        result.service_id = service_id;
        result.order_code = order_code;
        result.subject = subject;
        result.pay_type = pay_type;
        result.order_status = order_status;
        result.partner_order_no = partner_order_no;
        result.fee = fee;
        result.real_fee = real_fee;
        result.pay_time = pay_time;
        result.create_time = create_time;
        result.update_time = update_time;
        result.uid = uid;
        result.mobile = mobile;
        result.extra_common_param = extra_common_param;
        result.message = message;
        result.isShowResultPage = isShowResultPage;
        result.bonus = bonus;
        result.setDataString(getDataString());
        return result;
    }

    public void setCode(String code) { this.code = code; }
    public void setPartner(String partner) { this.partner = partner; }
    public void setTrade_code(String trade_code) { this.trade_code = trade_code; }
    public void setPid(String pid) { this.pid = pid; }
    public void setService_id(String service_id) { this.service_id = service_id; }
    public void setOrder_code(String order_code) { this.order_code = order_code; }
    public void setSubject(String subject) { this.subject = subject; }
    public void setPay_type(String pay_type) { this.pay_type = pay_type; }
    public void setOrder_status(String order_status) { this.order_status = order_status; }
    public void setPartner_order_no(String partner_order_no) { this.partner_order_no = partner_order_no; }
    public void setFee(String fee) { this.fee = fee; }
    public void setReal_fee(String real_fee) { this.real_fee = real_fee; }
    public void setPay_time(String pay_time) { this.pay_time = pay_time; }
    public void setCreate_time(String create_time) { this.create_time = create_time; }
    public void setUpdate_time(String update_time) { this.update_time = update_time; }
    public void setUid(String uid) { this.uid = uid; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public void setExtra_common_param(String extra_common_param) { this.extra_common_param = extra_common_param; }
    public void setMessage(String message) { this.message = message; }
}

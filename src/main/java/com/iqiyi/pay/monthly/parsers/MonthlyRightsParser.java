/*
 * Builds a MonthlyRights from a response with three independent sections. autoRenew becomes a
 * MonthlyStatus; it is read much as MonthlyStatusParser does, except that its renewal details sit
 * under autoRenew.autoRenewInfo. monthlyPaymentInfo fills a cancel dialog and four lists:
 * privileges, welfare items, service items and URL items. autoRenewTimePrompt yields a single
 * image. Each section is optional, and rightsInfo's matching fields are not set when a section is
 * absent. The sections share nothing, so the order in which they are read does not affect the
 * result.
 */
package com.iqiyi.pay.monthly.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.log.DbLog;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.monthly.models.MonthlyRights;
import com.iqiyi.pay.monthly.models.MonthlyStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthlyRightsParser extends PayBaseParser<MonthlyRights> {
    @Nullable
    @Override
    public MonthlyRights parse(@NonNull JSONObject json) {
        // Despite the annotation, a null argument yields null rather than an empty model.
        if (json == null) return null;
        MonthlyRights rightsInfo = new MonthlyRights();
        // autoRenew has its own code and a data object holding status and uid, the layout
        // MonthlyStatusParser reads at top level. Here, autoRenewInfo is nested inside autoRenew
        // rather than placed beside it.
        JSONObject autoRenew = readObj(json,"autoRenew");
        if (autoRenew != null){
            rightsInfo.autoRenew = new MonthlyStatus();
            rightsInfo.autoRenew.code = readString(autoRenew,"code");
            JSONObject data = readObj(autoRenew,"data");
            if (data != null){
                // status is read as an int here, whereas MonthLyTwStatusParser stores its status
                // as a string.
                rightsInfo.autoRenew.status = readInt(data,"status");
                rightsInfo.autoRenew.uid = readString(data,"uid");
            }
            JSONObject autoRenewInfo = readObj(autoRenew,"autoRenewInfo");
            if (autoRenewInfo != null) {
                rightsInfo.autoRenew.price = readString(autoRenewInfo, "price");
                rightsInfo.autoRenew.originalDutPrice = readString(autoRenewInfo, "originalDutPrice");
                rightsInfo.autoRenew.doPayTime = readString(autoRenewInfo, "doPayTime");
                rightsInfo.autoRenew.deadline = readString(autoRenewInfo, "deadline");
                rightsInfo.autoRenew.productName = readString(autoRenewInfo, "productName");
                // actPeriodTips, allDutTypeDutTimeTips, dataUpdateTime and dutFailMsg are read
                // only in this parser. ruleTips, which MonthlyStatusParser reads, is not read
                // here.
                rightsInfo.autoRenew.actPeriodTips = readString(autoRenewInfo, "actPeriodTips");
                rightsInfo.autoRenew.allDutTypeDutTimeTips = readString(autoRenewInfo, "allDutTypeDutTimeTips");
                rightsInfo.autoRenew.html = readString(autoRenewInfo, "html");
                rightsInfo.autoRenew.dataUpdateTime = readString(autoRenewInfo, "dataUpdateTime");
                rightsInfo.autoRenew.dutFailMsg = readString(autoRenewInfo, "dutFailMsg");

                JSONObject funVipDetail = autoRenewInfo.optJSONObject("funVipDetail");
                if (funVipDetail != null) {
                    MonthlyStatus.FunVipDetail funVip = new MonthlyStatus.FunVipDetail();
                    // The JSON keys are the lower-case autopurchase and the underscored sign_code,
                    // and each must match exactly. mFunVipDetail is assigned only when the object
                    // exists.
                    funVip.autoPurchase = readBoolean(funVipDetail, "autopurchase");
                    funVip.id = readString(funVipDetail, "id");
                    funVip.productId = readString(funVipDetail, "productId");
                    funVip.signCode = readString(funVipDetail, "sign_code");
                    rightsInfo.autoRenew.mFunVipDetail = funVip;
                }


                // The list is created whenever the key holds an array, so an empty array gives an
                // empty list and a missing key leaves payTypeInfo unset.
                JSONArray payTypeInfoArr = autoRenewInfo.optJSONArray("payTypeInfo");
                if (payTypeInfoArr != null) {
                    rightsInfo.autoRenew.payTypeInfo = new ArrayList<>();
                    for (int i = 0; i < payTypeInfoArr.length(); i++) {
                        JSONObject payTypeInfo = payTypeInfoArr.optJSONObject(i);
                        MonthlyStatus.PayTypeInfo payTypeInfoM;
                        // Non-object elements of payTypeInfo are skipped. Object elements add one
                        // PayTypeInfo each, after their tip type, dut types and cancel tips are
                        // filled in.
                        if (payTypeInfo != null) {
                            payTypeInfoM = new MonthlyStatus.PayTypeInfo();
                            // dutTimeTips is read per pay type here; MonthlyStatusParser does not
                            // read it.
                            payTypeInfoM.dutTimeTips = readString(payTypeInfo, "dutTimeTips");

                            JSONObject tipType = readObj(payTypeInfo,"tipType");
                            if (tipType != null) {
                                payTypeInfoM.tipType = new MonthlyStatus.PayTypeInfo.TipType();
                                payTypeInfoM.tipType.key = readInt(tipType,"key");
                                payTypeInfoM.tipType.value = readString(tipType,"value");
                            }


                            JSONArray dutTypes = payTypeInfo.optJSONArray("dutType");
                            // Unlike payTypeInfo, this list is created only for a non-empty array,
                            // so an empty dutType array leaves dutTypes unset.
                            if (dutTypes != null&&dutTypes.length()>0) {
                                payTypeInfoM.dutTypes = new ArrayList<>();
                                for (int j = 0; j < dutTypes.length(); j++) {
                                    MonthlyStatus.PayTypeInfo.DutType dutTypeM = new MonthlyStatus.PayTypeInfo.DutType();
                                    // Each element is fetched twice and cast to JSONObject. A
                                    // non-object element throws ClassCastException, which is
                                    // logged, and a DutType with unset key and value is still
                                    // added. The list length therefore always equals the array
                                    // length.
                                    try {
                                        dutTypeM.key =  readInt((JSONObject) dutTypes.get(j), "key");
                                        dutTypeM.value =  readString((JSONObject) dutTypes.get(j), "value");
                                    } catch (Exception e) {
                                        DbLog.e(e);
                                    }
                                    payTypeInfoM.dutTypes.add(dutTypeM);
                                }
                            }

                            // The cancelTips object holds two strings, cancelTips and methodTips,
                            // which go into a nested CancelTips holder.
                            JSONObject cancelTips = readObj(payTypeInfo,"cancelTips");
                            if (cancelTips != null) {
                                payTypeInfoM.cancelTips = new MonthlyStatus.PayTypeInfo.CancelTips();
                                payTypeInfoM.cancelTips.cancelTips = readString(cancelTips,"cancelTips");
                                payTypeInfoM.cancelTips.methodTips = readString(cancelTips,"methodTips");
                            }
                            rightsInfo.autoRenew.payTypeInfo.add(payTypeInfoM);
                        }
                    }
                }


            }
        }
        JSONObject mRightsData = readObj(json,"monthlyPaymentInfo");
        if (mRightsData!=null){
            JSONArray mFunCancel  = mRightsData.optJSONArray("monthlyPaymentCancelItems");
            // The dialog is built only when the array has exactly one element. An array of zero
            // elements, or of two or more, leaves mFunCancelDialog unset; for example, a two-item
            // array yields no dialog.
            if (mFunCancel != null&& mFunCancel.length()==1) {
                JSONObject mFunCancelObj  = mFunCancel.optJSONObject(0);
                rightsInfo.mFunCancelDialog = new MonthlyRights.funCancelDialog();
                rightsInfo.mFunCancelDialog.img = readString(mFunCancelObj,"img");
                JSONObject mTextAndIconObj = readObj(mFunCancelObj,"textAndIcon");
                if (mTextAndIconObj != null){
                    // defImg_TV_webp goes to defImgTv and defImg_webp goes to devImg.
                    rightsInfo.mFunCancelDialog.defImgTv = readString(mTextAndIconObj,"defImg_TV_webp");
                    rightsInfo.mFunCancelDialog.devImg = readString(mTextAndIconObj,"defImg_webp");
                    rightsInfo.mFunCancelDialog.text1 = readString(mTextAndIconObj,"text1");
                    rightsInfo.mFunCancelDialog.text2 = readString(mTextAndIconObj,"text2");
                    rightsInfo.mFunCancelDialog.text3 = readString(mTextAndIconObj,"text3");
                    rightsInfo.mFunCancelDialog.text4 = readString(mTextAndIconObj,"text4");
                }
            }

            // The four lists below follow one pattern. Each list is created when its key holds an
            // array, even an empty one, and gets one model per object element; non-object elements
            // are skipped.
            JSONArray mPrivilegeItemsArr = mRightsData.optJSONArray("monthlyPaymentPrivilegeItems");
            if (mPrivilegeItemsArr!=null){
                rightsInfo.mRightList = new ArrayList<>();
                for (int i = 0;i < mPrivilegeItemsArr.length();i++){
                    JSONObject mPrivilegeItem = mPrivilegeItemsArr.optJSONObject(i);
                    MonthlyRights.Right right;
                    if (mPrivilegeItem!=null){
                        right = new MonthlyRights.Right();
                        right.focus  = readString(mPrivilegeItem,"focus");
                        right.icon   = readString(mPrivilegeItem,"icon");
                        // The JSON key shortTitle is stored in right.title.
                        right.title  = readString(mPrivilegeItem,"shortTitle");
                        rightsInfo.mRightList.add(right);
                    }
                }
            }

            JSONArray mWelfareArr = mRightsData.optJSONArray("monthlyPaymentWelfareItems");
            if (mWelfareArr!=null){
                rightsInfo.mWelfareList = new ArrayList<>();
                for (int i = 0;i < mWelfareArr.length();i++){
                    JSONObject mWelfareItem = mWelfareArr.optJSONObject(i);
                    MonthlyRights.Welfare welfare;
                    if (mWelfareItem!=null){
                        welfare = new MonthlyRights.Welfare();
                        welfare.img       = readString(mWelfareItem,"img");
                        welfare.shortTitle= readString(mWelfareItem,"shortTitle");
                        welfare.url       = readString(mWelfareItem,"url");
                        welfare.blockTitle= readString(mWelfareItem,"blockTitle");
                        rightsInfo.mWelfareList.add(welfare);
                    }
                }
            }

            // Service items are read from paymentServiceItems, whose key has no monthly prefix,
            // unlike its siblings.
            JSONArray mServiceArr = mRightsData.optJSONArray("paymentServiceItems");
            if (mServiceArr!=null){
                rightsInfo.mServiceList = new ArrayList<>();
                for (int i = 0;i < mServiceArr.length();i++){
                    JSONObject mServiceItem = mServiceArr.optJSONObject(i);
                    MonthlyRights.Service service;
                    if (mServiceItem!=null){
                        service = new MonthlyRights.Service();
                        service.img = readString(mServiceItem,"img");
                        service.desc= readString(mServiceItem,"desc");
                        service.title= readString(mServiceItem,"title");
                        rightsInfo.mServiceList.add(service);
                    }
                }
            }

            // URL items each carry a url and a name, and they go into mProtocolAndProblemList.
            JSONArray mProtocolAndProblemArr = mRightsData.optJSONArray("monthlyPaymentUrlItems");
            if (mProtocolAndProblemArr!=null){
                rightsInfo.mProtocolAndProblemList = new ArrayList<>();
                for (int i = 0;i < mProtocolAndProblemArr.length();i++){
                    JSONObject mItem = mProtocolAndProblemArr.optJSONObject(i);
                    MonthlyRights.ProtocolAndProblem protocolAndProblem;
                    if (mItem!=null){
                        protocolAndProblem = new MonthlyRights.ProtocolAndProblem();
                        protocolAndProblem.url = readString(mItem,"url");
                        protocolAndProblem.name = readString(mItem,"name");
                        rightsInfo.mProtocolAndProblemList.add(protocolAndProblem);
                    }
                }
            }
        }

        // Read directly from the top level with optJSONObject. optString below gives an empty
        // string, not null, when img is absent.
        JSONObject timePrompt = json.optJSONObject("autoRenewTimePrompt");

        if (timePrompt != null) {
            rightsInfo.mTimePrompt = new MonthlyRights.TimePrompt();
            rightsInfo.mTimePrompt.img = timePrompt.optString("img");
        }

        return rightsInfo;
    }
}

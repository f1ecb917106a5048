/*
 * Holds the parsed result of a purchase-information response for a video. It keeps the response's
 * code and message, purchase and coupon data, promotion texts, test-group values, content areas
 * and display settings, all as public fields that callers fill and read directly. The class is
 * Serializable, so every object its non-transient fields reference must be serializable as well;
 * Cover, NewPromotionTips and SupportDynamicEffect implement Serializable for that reason. The
 * helper methods turn stored values into display strings: area or region names joined from
 * contentAreaList, and a test-group summary that is also logged.
 */
package org.velreren.android.corejar.model;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import java.io.Serializable;
import java.util.ArrayList;

import org.velreren.android.corejar.model.tkcloud.TkCloudBuyData;

public class BuyInfo extends AbsBuyInfo implements Serializable {
   /**
    * Values meant for contentCategory; no method in this class branches on them.
    */
   public static final int CONTENT_CATEGORY_ALL_USER_BUY_VIDEO = 1;
   public static final int CONTENT_CATEGORY_BUY_VIDEO = 4;
   public static final int CONTENT_CATEGORY_USE_COUPON = 3;
   public static final int CONTENT_CATEGORY_VIP_VIDEO = 2;
   /**
    * Fixes the serialized form's version; changing it makes streams written with the old value
    * fail to deserialize.
    */
   private static final long serialVersionUID = 6785540086164710867L;
   public String audioUrl;
   public BuyCommonData buyCommonData;
   public String code;
   public ArrayList<ContentArea> contentAreaList;
   public int contentCategory;
   public int contentChannel;
   public String copy;
   public String couponType;
   public String drawCoponUrlAddr;
   public int episodeUnLockable;
   public String groupInfo;
   public int hasUnDrawCouponCount;
   public boolean hasValidCoupon;
   public String jsonStr;
   public String leftCoupon;
   public int lockContent;
   public ArrayList<BuyData> mBuyDataList;
   public QiyiComBuyData mQiyiComBuyData;
   public TkCloudBuyData mTkCloudBuyData;
   public String msg;
   public String networkError;
   public BuyInfo.NewPromotionTips newPromotionTips;
   public String personalTip;
   public String pictureUrl;
   public String preSaleFlag;
   public String promotionTip;
   public String supportVodCoupon;
   public String testGroup;
   public String useUrl;
   public String videoUrl;
   public String vipContentType;
   public String vipTestCode;
   public int vipType;
   public ArrayList<VipTypeDisplay> vipTypeDisplayArrayList;
   public String vodCouponCount;

   /**
    * Appends each area's display name followed by "、", then cuts the last character to drop the
    * trailing separator. With areas "cn" and "tw", the result is the two resource strings joined
    * by a single "、"; a null or empty list gives "".
    */
   public String getAreasStr() {
      if (this.contentAreaList != null) {
         StringBuffer sb = new StringBuffer();

         for (ContentArea area : this.contentAreaList) {
            sb.append(area.getAreaStr());
            sb.append("、");
         }

         String result = sb.toString();
         // The emptiness check keeps substring from being called with an end of -1, which would
         // throw when the list has no entries.
         return result.isEmpty() ? "" : result.substring(0, result.length() - 1);
      } else {
         return "";
      }
   }

   /**
    * Joins names the same way as getAreasStr but through ContentArea.getRegionStr, which differs
    * only in the text used for "tw".
    */
   public String getRegionStr() {
      if (this.contentAreaList != null) {
         StringBuffer sb = new StringBuffer();

         for (ContentArea area : this.contentAreaList) {
            sb.append(area.getRegionStr());
            sb.append("、");
         }

         String result = sb.toString();
         return result.isEmpty() ? "" : result.substring(0, result.length() - 1);
      } else {
         return "";
      }
   }

   /**
    * Returns "" unless vipTestCode, testGroup and groupInfo are all non-empty. Otherwise it builds
    * the summary, for example "testCode:A,testGroup:B,groupInfo:C" for the values A, B and C, logs
    * it under the "AB_test" tag and returns it. The logging happens on every call.
    */
   public String getTestString() {
      if (!TextUtils.isEmpty(this.vipTestCode) && !TextUtils.isEmpty(this.testGroup) && !TextUtils.isEmpty(this.groupInfo)) {
         StringBuilder sb = new StringBuilder();
         sb.append("testCode:");
         sb.append(this.vipTestCode);
         sb.append(",");
         sb.append("testGroup:");
         sb.append(this.testGroup);
         sb.append(",");
         sb.append("groupInfo:");
         sb.append(this.groupInfo);
         PlayerLog.logInfo("AB_test", sb.toString());
         return sb.toString();
      } else {
         return "";
      }
   }

   public ArrayList<VipTypeDisplay> getVipTypeDisplayArrayList() {
      return this.vipTypeDisplayArrayList;
   }

   @Override
   public String toString() {
      // Quotes string fields and prints nested objects and lists through their own toString
      // methods, so covers and promotion tips appear in the forms defined below.
      return "BuyInfo{jsonStr='" + this.jsonStr + '\'' + ", code='" + this.code + '\'' + ", msg='" + this.msg + '\'' + ", buyCommonData=" + this.buyCommonData + ", mQiyiComBuyData=" + this.mQiyiComBuyData + ", mTkCloudBuyData=" + this.mTkCloudBuyData + ", supportVodCoupon='" + this.supportVodCoupon + '\'' + ", couponType='" + this.couponType + '\'' + ", vodCouponCount='" + this.vodCouponCount + '\'' + ", leftCoupon='" + this.leftCoupon + '\'' + ", useUrl='" + this.useUrl + '\'' + ", hasUnDrawCouponCount=" + this.hasUnDrawCouponCount + ", drawCoponUrlAddr='" + this.drawCoponUrlAddr + '\'' + ", personalTip='" + this.personalTip + '\'' + ", promotionTip='" + this.promotionTip + '\'' + ", mBuyDataList=" + this.mBuyDataList + ", contentAreaList=" + this.contentAreaList + ", vipTypeDisplayArrayList=" + this.vipTypeDisplayArrayList + ", contentChannel=" + this.contentChannel + ", hasValidCoupon=" + this.hasValidCoupon + ", contentCategory=" + this.contentCategory + ", vipContentType='" + this.vipContentType + '\'' + ", vipType=" + this.vipType + ", preSaleFlag='" + this.preSaleFlag + '\'' + ", newPromotionTips=" + this.newPromotionTips + ", vipTestCode='" + this.vipTestCode + '\'' + ", testGroup='" + this.testGroup + '\'' + ", groupInfo='" + this.groupInfo + '\'' + ", pictureUrl='" + this.pictureUrl + '\'' + ", videoUrl='" + this.videoUrl + '\'' + ", audioUrl='" + this.audioUrl + '\'' + ", copy='" + this.copy + '\'' + ", lockContent=" + this.lockContent + ", episodeUnLockable=" + this.episodeUnLockable + '}';
   }

   /**
    * String values and an int type for one promotion cover, held by NewPromotionTips.cover and
    * printed in full by its toString.
    */
   public static class Cover implements Serializable {
      public String autoRenew;
      public String coverCode;
      public String fc;
      public String fv;
      public String marketExtendContent;
      public String rpage;
      public String setBtn;
      public String setText;
      public String setTvodText;
      public BuyInfo.SupportDynamicEffect supportDynamicEffect;
      public String text1;
      public String tvodBtn;
      public String tvodText;
      public int type;
      public String unlockedText;
      public String url;
      public String vipCashierType;
      public String vipProduct;
      public String vipSetPkgBtn;
      public String vipText;
      public String vipTvodPkgBtn;
      public String vipUnlockText;

      @Override
      public String toString() {
         return "Cover{coverCode='" + this.coverCode + '\'' + ", text1='" + this.text1 + '\'' + ", type=" + this.type + ", url='" + this.url + '\'' + ", vipProduct='" + this.vipProduct + '\'' + ", autoRenew='" + this.autoRenew + '\'' + ", vipCashierType='" + this.vipCashierType + '\'' + ", fc='" + this.fc + '\'' + ", fv='" + this.fv + '\'' + ", supportDynamicEffect=" + this.supportDynamicEffect + ", vipUnlockText='" + this.vipUnlockText + '\'' + ", setTvodText='" + this.setTvodText + '\'' + ", unlockedText='" + this.unlockedText + '\'' + ", vipText='" + this.vipText + '\'' + ", tvodBtn='" + this.tvodBtn + '\'' + ", tvodText='" + this.tvodText + '\'' + ", setBtn='" + this.setBtn + '\'' + ", setText='" + this.setText + '\'' + ", vipTvodPkgBtn='" + this.vipTvodPkgBtn + '\'' + ", vipSetPkgBtn='" + this.vipSetPkgBtn + '\'' + '}';
      }
   }

   /**
    * Groups a promotion response's four code strings with its Cover; BuyInfo.newPromotionTips
    * holds one.
    */
   public static class NewPromotionTips implements Serializable {
      public String code;
      public BuyInfo.Cover cover;
      public String interfaceCode;
      public String respCode;
      public String strategyCode;

      @Override
      public String toString() {
         return "NewPromotionTips{code='" + this.code + '\'' + ", respCode='" + this.respCode + '\'' + ", interfaceCode='" + this.interfaceCode + '\'' + ", strategyCode='" + this.strategyCode + '\'' + ", cover=" + this.cover + '}';
      }
   }

   /**
    * Two strings referenced by Cover.supportDynamicEffect and shown in its toString.
    */
   public static class SupportDynamicEffect implements Serializable {
      public String kineticType;
      public String type;

      @Override
      public String toString() {
         return "SupportDynamicEffect{type='" + this.type + '\'' + ", kineticType='" + this.kineticType + '\'' + '}';
      }
   }
}

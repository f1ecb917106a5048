/*
 * Carries what a share action needs in a form Android can pass as a Parcel. This includes the
 * request and page ids, an extra-parameter bundle, per-platform share texts and links, and single
 * posters and poster lists. Each class writes its fields in a fixed order in writeToParcel and
 * reads them back in that same order in its protected Parcel constructor. The outer class nests
 * Poster, LineText, LineImage and PlatformData through parcelables and typed lists, so one
 * writeToParcel call on the outer object serializes the whole tree. Callers pick the texts for one
 * share target with getPlatformDataByType, which turns a short share-type key into the platform
 * name that PlatformData entries carry.
 */
package org.velreren.android.corejar.deliver.share;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.baselib.utils.BaseCollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.utils.StringUtils;
import org.velreren.video.module.icommunication.ModuleBean;

public class ShareModuleData extends ModuleBean implements Parcelable {
   /**
    * Android rebuilds instances through this public static field, which must be named CREATOR.
    * createFromParcel hands the Parcel to the protected constructor, and newArray gives the
    * platform a typed array whose slots start as null.
    */
   public static final Creator<ShareModuleData> CREATOR = new Creator<ShareModuleData>() {
      @Override
      public ShareModuleData createFromParcel(Parcel in) {
         return new ShareModuleData(in);
      }

      @Override
      public ShareModuleData[] newArray(int size) {
         return new ShareModuleData[size];
      }
   };
   private static final long HALF_HOUR = 1800000L;
   private String aid;
   private String block;
   /**
    * Holds a copy of the bundle passed to setExtraParamBundle; extraParams and aid are also taken
    * from it at that moment.
    */
   private Bundle extraParamBundle;
   private String extraParams;
   private String id;
   private long initTime;
   /**
    * getPlatformDataByType scans this list in order and returns the first entry whose
    * socialPlatform equals the mapped name, so a later duplicate is never reached.
    */
   private List<ShareModuleData.PlatformData> platformDataList;
   private Poster poster;
   private Poster linePoster;
   private ArrayList<Poster> posterList;
   private ArrayList<Poster> highEnergyPosters;
   private String requestId;
   /**
    * Starts as an empty string, so a fresh object returns "" rather than null from getRiskLevel.
    * setRiskLevel(null), or a Parcel that carried null, can still leave it null.
    */
   private String riskLevel = "";
   private String rpage;

   /**
    * Leaves every field null or zero except riskLevel; the object is filled through setters or by
    * the Parcel constructor.
    */
   public ShareModuleData() {
   }

   public String getAid() {
      return this.aid;
   }

   public String getBlock() {
      return this.block;
   }

   public Bundle getExtraParamBundle() {
      return this.extraParamBundle;
   }

   public String getExtraParams() {
      return this.extraParams;
   }

   public String getId() {
      return this.id;
   }

   public long getInitTime() {
      return this.initTime;
   }

   /**
    * Returns null when type is empty, when the list is null or empty, when the key is not one of
    * the seven handled keys, or when no entry matches; otherwise it returns the first matching
    * entry. For example, "link" maps to "link", so the first entry whose socialPlatform is "link"
    * comes back, while an unknown key such as "abc" maps to "" and returns null without any scan.
    */
   public ShareModuleData.PlatformData getPlatformDataByType(String type) {
      if (!StringUtils.isEmpty(type) && !BaseCollectionUtils.isNullOrEmpty(this.platformDataList)) {
         // Map the share type key to the social platform name stored in the platform data
         String platform;
         switch (type) {
         case "wechat":
            platform = "wechat_friend";
            break;
         case "wechatpyq":
            platform = "wechat_circle";
            break;
         case "qq":
            platform = "qq_friend";
            break;
         case "qqsp":
            platform = "qq_zone";
            break;
         case "xlwb":
            platform = "weibo";
            break;
         case "zfb":
            platform = "zhifubao_friend";
            break;
         case "link":
            platform = "link";
            break;
         // An unknown key gets an empty name, and the check below returns null for it. Without
         // that check, an entry whose socialPlatform is itself "" would be returned for any
         // unknown key.
         default:
            platform = "";
            break;
         }

         if (StringUtils.isEmpty(platform)) {
            return null;
         }

         // Null entries are skipped. The match is exact and case-sensitive, and because equals is
         // called on the mapped name, an entry with a null socialPlatform simply fails to match.
         for (PlatformData platformData : this.platformDataList) {
            if (platformData != null && platform.equals(platformData.socialPlatform)) {
               return platformData;
            }
         }
      }
      return null;
   }

   /**
    * Returns the stored list itself, so changes made through it show in this object and in its
    * next writeToParcel.
    */
   public List<ShareModuleData.PlatformData> getPlatformDataList() {
      return this.platformDataList;
   }

   public ShareModuleData.Poster getPoster() {
      return this.poster;
   }

   public ShareModuleData.Poster getLinePoster() {
      return this.linePoster;
   }

   /** The official posters of the many-picture poster page. */
   public ArrayList<ShareModuleData.Poster> getPosterList() {
      return this.posterList;
   }

   /** The highlight posters of the many-picture poster page (its mode 1). */
   public ArrayList<ShareModuleData.Poster> getHighEnergyPosters() {
      return this.highEnergyPosters;
   }

   public void setPosterList(ArrayList<ShareModuleData.Poster> posterList) {
      this.posterList = posterList;
   }

   public void setHighEnergyPosters(ArrayList<ShareModuleData.Poster> highEnergyPosters) {
      this.highEnergyPosters = highEnergyPosters;
   }

   public String getRequestId() {
      return this.requestId;
   }

   public String getRiskLevel() {
      return this.riskLevel;
   }

   public String getRpage() {
      return this.rpage;
   }

   public void setBlock(String block) {
      this.block = block;
   }

   /**
    * A null argument changes nothing, so earlier values stay. Otherwise the entries go into a new
    * Bundle, so later puts or removes on the caller's bundle don't reach this one. extraParams and
    * aid are then overwritten from the "extra_params" and "album_id" keys and become null when a
    * key is absent.
    */
   public void setExtraParamBundle(Bundle extraParamBundle) {
      if (extraParamBundle != null) {
         this.extraParamBundle = new Bundle();
         this.extraParamBundle.putAll(extraParamBundle);
         this.extraParams = this.extraParamBundle.getString("extra_params");
         this.aid = this.extraParamBundle.getString("album_id");
      }
   }

   /**
    * Sets only extraParams, not the bundle's "extra_params" entry, and a later setExtraParamBundle
    * call overwrites it again from the bundle.
    */
   public void setExtraParams(String extraParams) {
      this.extraParams = extraParams;
   }

   public void setId(String id) {
      this.id = id;
   }

   public void setInitTime(long initTime) {
      this.initTime = initTime;
   }

   public void setPlatformDataList(List<ShareModuleData.PlatformData> platformDataList) {
      this.platformDataList = platformDataList;
   }

   public void setPoster(ShareModuleData.Poster poster) {
      this.poster = poster;
   }

   public void setLinePoster(ShareModuleData.Poster linePoster) {
      this.linePoster = linePoster;
   }

   public void setRequestId(String requestId) {
      this.requestId = requestId;
   }

   public void setRiskLevel(String riskLevel) {
      this.riskLevel = riskLevel;
   }

   public void setRpage(String rpage) {
      this.rpage = rpage;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeString(this.requestId);
      dest.writeString(this.id);
      dest.writeString(this.aid);
      dest.writeString(this.rpage);
      dest.writeString(this.block);
      dest.writeString(this.extraParams);
      // writeBundle records a null bundle as a marker, and readBundle turns that marker back into
      // null.
      dest.writeBundle(this.extraParamBundle);
      dest.writeLong(this.initTime);
      // writeParcelable records the Poster's class name before its fields, so a null poster or
      // linePoster survives as null. The reader passes Poster's class loader so the name can be
      // resolved.
      dest.writeParcelable(this.poster, flags);
      // writeTypedList writes the size and then each element's fields without class names, which
      // is why the reader must name the element CREATOR; a null list reads back as null.
      dest.writeTypedList(this.platformDataList);
      dest.writeString(this.riskLevel);
      dest.writeParcelable(this.linePoster, flags);
      dest.writeTypedList(this.posterList);
      dest.writeTypedList(this.highEnergyPosters);
   }

   /**
    * super(in) consumes what the base class wrote before any field here is read. Adding a field
    * means adding it at the same position here and in writeToParcel, or every value after it is
    * read from the wrong place.
    */
   protected ShareModuleData(Parcel in) {
      super(in);
      this.requestId = in.readString();
      this.id = in.readString();
      this.aid = in.readString();
      this.rpage = in.readString();
      this.block = in.readString();
      this.extraParams = in.readString();
      this.extraParamBundle = in.readBundle();
      this.initTime = in.readLong();
      this.poster = (Poster)in.readParcelable(Poster.class.getClassLoader());
      // createTypedArrayList builds a new ArrayList, so the rebuilt object never shares its lists
      // with the sender.
      this.platformDataList = in.createTypedArrayList(ShareModuleData.PlatformData.CREATOR);
      this.riskLevel = in.readString();
      this.linePoster = (Poster)in.readParcelable(Poster.class.getClassLoader());
      this.posterList = in.createTypedArrayList(Poster.CREATOR);
      this.highEnergyPosters = in.createTypedArrayList(Poster.CREATOR);
   }

   /**
    * One poster with its texts, picture, QR-code images, link and bundle, its video fields, the
    * texts and pictures used by line posters, and the highlight-page fields. A ShareModuleData
    * holds one in poster, one in linePoster and lists of them in posterList and highEnergyPosters.
    */
   public static class Poster implements Parcelable {
      /**
       * Used by the outer class's readParcelable and createTypedArrayList calls to rebuild
       * posters, so it must stay public, static and named CREATOR.
       */
      public static final Creator<ShareModuleData.Poster> CREATOR = new Creator<ShareModuleData.Poster>() {
         @Override
         public ShareModuleData.Poster createFromParcel(Parcel in) {
            return new ShareModuleData.Poster(in);
         }

         @Override
         public ShareModuleData.Poster[] newArray(int size) {
            return new ShareModuleData.Poster[size];
         }
      };
      private String linkText;
      private String posterImage;
      private Bundle posterBundle;
      private String qrCode102;
      private String qrCode150;
      private String recommendTitle;
      private String shortDescription;
      private String shortTitle;
      private String url;
      private String videoName;
      private String tvid;
      private String qrCodeReal150;
      private List<ShareModuleData.LineText> lineTexts;
      private List<ShareModuleData.LineImage> lineImages;
      private String source;
      private String highSelectTitle;
      private String highSelectSubTitle;
      private String highSelectIconImage;
      /** 0: a portrait (3:4) picture, else a landscape (16:9) one. */
      private int picLayout;
      /** 1: an animated (GIF) picture. */
      private int imageType;
      /** The picture's tone colour ("#RRGGBB") behind the poster's top. */
      private String tone;

      public Poster() {
      }

      public int getPicLayout() {
         return this.picLayout;
      }

      public int getImageType() {
         return this.imageType;
      }

      public String getTone() {
         return this.tone;
      }

      public void setPicLayout(int picLayout) {
         this.picLayout = picLayout;
      }

      public void setImageType(int imageType) {
         this.imageType = imageType;
      }

      public void setTone(String tone) {
         this.tone = tone;
      }

      public String getSource() {
         return this.source;
      }

      public String getHighSelectTitle() {
         return this.highSelectTitle;
      }

      public String getHighSelectSubTitle() {
         return this.highSelectSubTitle;
      }

      public String getHighSelectIconImage() {
         return this.highSelectIconImage;
      }

      public void setSource(String source) {
         this.source = source;
      }

      public void setHighSelectTitle(String highSelectTitle) {
         this.highSelectTitle = highSelectTitle;
      }

      public void setHighSelectSubTitle(String highSelectSubTitle) {
         this.highSelectSubTitle = highSelectSubTitle;
      }

      public void setHighSelectIconImage(String highSelectIconImage) {
         this.highSelectIconImage = highSelectIconImage;
      }

      public String getVideoName() {
         return this.videoName;
      }

      public String getTvid() {
         return this.tvid;
      }

      public String getQrCodeReal150() {
         return this.qrCodeReal150;
      }

      public List<ShareModuleData.LineText> getLineTexts() {
         return this.lineTexts;
      }

      public List<ShareModuleData.LineImage> getLineImages() {
         return this.lineImages;
      }

      public void setVideoName(String videoName) {
         this.videoName = videoName;
      }

      public void setTvid(String tvid) {
         this.tvid = tvid;
      }

      public void setQrCodeReal150(String qrCodeReal150) {
         this.qrCodeReal150 = qrCodeReal150;
      }

      public void setLineTexts(List<ShareModuleData.LineText> lineTexts) {
         this.lineTexts = lineTexts;
      }

      public void setLineImages(List<ShareModuleData.LineImage> lineImages) {
         this.lineImages = lineImages;
      }

      public String getLinkText() {
         return this.linkText;
      }

      public Bundle getPosterBundle() {
         return this.posterBundle;
      }

      public String getPosterImage() {
         return this.posterImage;
      }

      public String getQrCode102() {
         return this.qrCode102;
      }

      public String getQrCode150() {
         return this.qrCode150;
      }

      public String getRecommendTitle() {
         return this.recommendTitle;
      }

      public String getShortDescription() {
         return this.shortDescription;
      }

      public String getShortTitle() {
         return this.shortTitle;
      }

      public String getUrl() {
         return this.url;
      }

      public void setLinkText(String linkText) {
         this.linkText = linkText;
      }

      public void setPosterBundle(Bundle posterBundle) {
         this.posterBundle = posterBundle;
      }

      public void setPosterImage(String posterImage) {
         this.posterImage = posterImage;
      }

      public void setQrCode102(String qrCode102) {
         this.qrCode102 = qrCode102;
      }

      public void setQrCode150(String qrCode150) {
         this.qrCode150 = qrCode150;
      }

      public void setRecommendTitle(String recommendTitle) {
         this.recommendTitle = recommendTitle;
      }

      public void setShortDescription(String shortDescription) {
         this.shortDescription = shortDescription;
      }

      public void setShortTitle(String shortTitle) {
         this.shortTitle = shortTitle;
      }

      public void setUrl(String url) {
         this.url = url;
      }

      @Override
      public int describeContents() {
         return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
         dest.writeString(this.shortTitle);
         dest.writeString(this.shortDescription);
         dest.writeString(this.posterImage);
         dest.writeString(this.qrCode102);
         dest.writeString(this.qrCode150);
         dest.writeString(this.url);
         dest.writeString(this.recommendTitle);
         dest.writeString(this.linkText);
         dest.writeBundle(this.posterBundle);
         dest.writeString(this.videoName);
         dest.writeString(this.tvid);
         dest.writeString(this.qrCodeReal150);
         // lineTexts and lineImages go out as typed lists and are read back with the LineText and
         // LineImage CREATORs; a null list stays null.
         dest.writeTypedList(this.lineTexts);
         dest.writeTypedList(this.lineImages);
         dest.writeString(this.source);
         dest.writeString(this.highSelectTitle);
         dest.writeString(this.highSelectSubTitle);
         dest.writeString(this.highSelectIconImage);
         // picLayout and imageType travel as ints, so an unset value arrives as 0, which by the
         // field comments means a portrait picture that is not animated.
         dest.writeInt(this.picLayout);
         dest.writeInt(this.imageType);
         dest.writeString(this.tone);
      }

      /**
       * Mirrors writeToParcel read for read. Reading one value too many or too few shifts every
       * later field, including the three picture fields at the end.
       */
      protected Poster(Parcel in) {
         this.shortTitle = in.readString();
         this.shortDescription = in.readString();
         this.posterImage = in.readString();
         this.qrCode102 = in.readString();
         this.qrCode150 = in.readString();
         this.url = in.readString();
         this.recommendTitle = in.readString();
         this.linkText = in.readString();
         this.posterBundle = in.readBundle();
         this.videoName = in.readString();
         this.tvid = in.readString();
         this.qrCodeReal150 = in.readString();
         this.lineTexts = in.createTypedArrayList(ShareModuleData.LineText.CREATOR);
         this.lineImages = in.createTypedArrayList(ShareModuleData.LineImage.CREATOR);
         this.source = in.readString();
         this.highSelectTitle = in.readString();
         this.highSelectSubTitle = in.readString();
         this.highSelectIconImage = in.readString();
         this.picLayout = in.readInt();
         this.imageType = in.readInt();
         this.tone = in.readString();
      }
   }

   /**
    * One line (quote) of a line poster: its text, the episode it comes from, its pingback seat,
    * the speaker's icon and the subtitle shown under it in the chooser.
    */
   public static class LineText implements Parcelable {
      /**
       * Named in Poster's Parcel constructor to rebuild lineTexts from its typed list.
       */
      public static final Creator<ShareModuleData.LineText> CREATOR = new Creator<ShareModuleData.LineText>() {
         @Override
         public ShareModuleData.LineText createFromParcel(Parcel in) {
            return new ShareModuleData.LineText(in);
         }

         @Override
         public ShareModuleData.LineText[] newArray(int size) {
            return new ShareModuleData.LineText[size];
         }
      };
      private String content;
      private String tvid;
      private String rseat;
      private String icon;
      private String subTitle;

      public LineText() {
      }

      public String getContent() {
         return this.content;
      }

      public String getTvid() {
         return this.tvid;
      }

      public String getRseat() {
         return this.rseat;
      }

      public String getIcon() {
         return this.icon;
      }

      public String getSubTitle() {
         return this.subTitle;
      }

      public void setContent(String content) {
         this.content = content;
      }

      public void setTvid(String tvid) {
         this.tvid = tvid;
      }

      public void setRseat(String rseat) {
         this.rseat = rseat;
      }

      public void setIcon(String icon) {
         this.icon = icon;
      }

      public void setSubTitle(String subTitle) {
         this.subTitle = subTitle;
      }

      @Override
      public int describeContents() {
         return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
         dest.writeString(this.content);
         dest.writeString(this.tvid);
         dest.writeString(this.rseat);
         dest.writeString(this.icon);
         dest.writeString(this.subTitle);
      }

      protected LineText(Parcel in) {
         this.content = in.readString();
         this.tvid = in.readString();
         this.rseat = in.readString();
         this.icon = in.readString();
         this.subTitle = in.readString();
      }
   }

   /**
    * One picture a line poster can stand on: its address (a URL or a local file path), its tone
    * colour, the episode it comes from and its source (the pingback names local shots "res5").
    */
   public static class LineImage implements Parcelable {
      /**
       * Named in Poster's Parcel constructor to rebuild lineImages from its typed list.
       */
      public static final Creator<ShareModuleData.LineImage> CREATOR = new Creator<ShareModuleData.LineImage>() {
         @Override
         public ShareModuleData.LineImage createFromParcel(Parcel in) {
            return new ShareModuleData.LineImage(in);
         }

         @Override
         public ShareModuleData.LineImage[] newArray(int size) {
            return new ShareModuleData.LineImage[size];
         }
      };
      private String url;
      private String tone;
      private String tvid;
      private String source;

      public LineImage() {
      }

      public String getUrl() {
         return this.url;
      }

      public String getTone() {
         return this.tone;
      }

      public String getTvid() {
         return this.tvid;
      }

      public String getSource() {
         return this.source;
      }

      public void setUrl(String url) {
         this.url = url;
      }

      public void setTone(String tone) {
         this.tone = tone;
      }

      public void setTvid(String tvid) {
         this.tvid = tvid;
      }

      public void setSource(String source) {
         this.source = source;
      }

      @Override
      public int describeContents() {
         return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
         dest.writeString(this.url);
         dest.writeString(this.tone);
         dest.writeString(this.tvid);
         dest.writeString(this.source);
      }

      protected LineImage(Parcel in) {
         this.url = in.readString();
         this.tone = in.readString();
         this.tvid = in.readString();
         this.source = in.readString();
      }
   }

   /**
    * Share texts for one target: socialPlatform is the name getPlatformDataByType matches against,
    * alongside the link, title, description and picture address to share.
    */
   public static class PlatformData implements Parcelable {
      /**
       * Named by the outer Parcel constructor to rebuild platformDataList.
       */
      public static final Creator<ShareModuleData.PlatformData> CREATOR = new Creator<ShareModuleData.PlatformData>() {
         @Override
         public ShareModuleData.PlatformData createFromParcel(Parcel in) {
            return new ShareModuleData.PlatformData(in);
         }

         @Override
         public ShareModuleData.PlatformData[] newArray(int size) {
            return new ShareModuleData.PlatformData[size];
         }
      };
      private String bitmapUrl;
      private String desc;
      private String shareUrl;
      private String socialPlatform;
      private String title;

      public PlatformData() {
      }

      public String getBitmapUrl() {
         return this.bitmapUrl;
      }

      public String getDesc() {
         return this.desc;
      }

      public String getShareUrl() {
         return this.shareUrl;
      }

      public String getSocialPlatform() {
         return this.socialPlatform;
      }

      public String getTitle() {
         return this.title;
      }

      public void setBitmapUrl(String bitmapUrl) {
         this.bitmapUrl = bitmapUrl;
      }

      public void setDesc(String desc) {
         this.desc = desc;
      }

      public void setShareUrl(String shareUrl) {
         this.shareUrl = shareUrl;
      }

      public void setSocialPlatform(String socialPlatform) {
         this.socialPlatform = socialPlatform;
      }

      public void setTitle(String title) {
         this.title = title;
      }

      @Override
      public int describeContents() {
         return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
         dest.writeString(this.socialPlatform);
         dest.writeString(this.shareUrl);
         dest.writeString(this.title);
         dest.writeString(this.desc);
         dest.writeString(this.bitmapUrl);
      }

      protected PlatformData(Parcel in) {
         this.socialPlatform = in.readString();
         this.shareUrl = in.readString();
         this.title = in.readString();
         this.desc = in.readString();
         this.bitmapUrl = in.readString();
      }
   }
}

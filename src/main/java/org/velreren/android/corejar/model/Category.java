/*
 * Describes a content category. It keeps a category id string that may carry comma-led suffix
 * segments, a display name, a numeric id, leaf categories, and page and sort strings. Both
 * setCategoryId overloads use one regular expression to find the first comma-led segment of the id
 * string, then replace it, drop it or append a new one. The two-argument constructor runs this
 * straight away to strip that segment before parsing the numeric id. toStringArray packs id, sort
 * and page together, and the page and sort setters return this so calls can be chained.
 */
package org.velreren.android.corejar.model;

import org.velreren.basecore.utils.StringUtils;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.iqiyi.pushsdk.log.DebugLog;

@Deprecated
public class Category implements Serializable {
   public static final int CATEGORY_INDEX_1080P = 1014;
   public static final int CATEGORY_INDEX_3D = 10;
   public static final int CATEGORY_INDEX_AD = 20;
   public static final int CATEGORY_INDEX_APP_RECOMMEND = -102;
   public static final int CATEGORY_INDEX_BIG_HEAD = 1025;
   public static final int CATEGORY_INDEX_BILLBOARD = 8192;
   public static final int CATEGORY_INDEX_BOTTOM_TIPS_ID = 1001;
   public static final int CATEGORY_INDEX_CAR = 26;
   public static final int CATEGORY_INDEX_CHILD = 15;
   public static final int CATEGORY_INDEX_COMIC = 4;
   public static final int CATEGORY_INDEX_DOCUMENTARY = 3;
   public static final int CATEGORY_INDEX_DOLBY = 1015;
   public static final int CATEGORY_INDEX_ECONOMIC = 24;
   public static final int CATEGORY_INDEX_EDUCATION = 12;
   public static final int CATEGORY_INDEX_ENT = 7;
   public static final int CATEGORY_INDEX_FASHION = 13;
   public static final int CATEGORY_INDEX_FASHION_VARIETY = 14;
   public static final int CATEGORY_INDEX_FILM_NEWS = 8202;
   public static final int CATEGORY_INDEX_FUNNY = 22;
   public static final int CATEGORY_INDEX_GAME = 8;
   public static final int CATEGORY_INDEX_GAME_HOME_PAGE = -101;
   public static final int CATEGORY_INDEX_GPS = 1023;
   public static final int CATEGORY_INDEX_GUESS = 8194;
   public static final int CATEGORY_INDEX_HEALTHY = 32;
   public static final int CATEGORY_INDEX_HOTSPOT = 8196;
   public static final int CATEGORY_INDEX_HOT_SPOT = 8193;
   public static final int CATEGORY_INDEX_ID = 0;
   public static final int CATEGORY_INDEX_INFANT = 29;
   public static final int CATEGORY_INDEX_INFORMATION = 25;
   public static final int CATEGORY_INDEX_LIFE = 21;
   public static final int CATEGORY_INDEX_LIVE = 1017;
   public static final int CATEGORY_INDEX_LOVE = 8195;
   public static final int CATEGORY_INDEX_MICROFILM = 16;
   public static final int CATEGORY_INDEX_MOIVE = 1;
   public static final int CATEGORY_INDEX_MUSIC = 5;
   public static final int CATEGORY_INDEX_NEW = 4998;
   public static final int CATEGORY_INDEX_OLYMPUS = 18;
   public static final int CATEGORY_INDEX_OPENCOURSES = 11;
   public static final int CATEGORY_INDEX_ORIGINAL = 27;
   public static final int CATEGORY_INDEX_OTHER = 97;
   public static final int CATEGORY_INDEX_PICSUU = 1012;
   public static final int CATEGORY_INDEX_QIYI = 102;
   public static final int CATEGORY_INDEX_READ = 8204;
   public static final int CATEGORY_INDEX_SPORTS = 17;
   public static final int CATEGORY_INDEX_SUBSCRIBE = 1024;
   public static final int CATEGORY_INDEX_SUPERHD = -2;
   public static final int CATEGORY_INDEX_TALK_SHOW = 31;
   public static final int CATEGORY_INDEX_TECHNOLOGY = 30;
   public static final int CATEGORY_INDEX_TEST = 99;
   public static final int CATEGORY_INDEX_TICKET = -100;
   public static final int CATEGORY_INDEX_TRAILERS = 10;
   public static final int CATEGORY_INDEX_TRAVEL = 9;
   public static final int CATEGORY_INDEX_TV = 2;
   public static final int CATEGORY_INDEX_VARIETY = 6;
   public static final int CATEGORY_INDEX_VIPHOME = 94;
   public static final int CATEGORY_INDEX_VR = 1027;
   public static final int CATEGORY_INDEX_WAR = 28;
   public static final int CATEGORY_INDEX_WELFARE = 33;
   public static final int CATEGORY_INDEX_WHOLE_MOVIE = 8191;
   public String mCategoryId;
   public String mCategoryName;
   /**
    * Matches a comma followed by one or more letters, digits, spaces, '~', '-' or '|'; inside the
    * brackets '|' is a literal. A second comma ends the match, so only one segment is found per
    * search. Each instance holds its own compiled copy, and a subclass can replace it.
    */
   protected Pattern p = Pattern.compile(",[0-9a-zA-Z| |\\~|\\-]+");
   public String mLeafCategories = "";
   /**
    * Paging starts at "1" and sorting at "0" until the fluent setters change them.
    */
   public String mPageNo = "1";
   @Deprecated
   public String mSort = "0";
   public int _id;

   /**
    * categoryId must not be null, because the matcher is built from it. setCategoryId(0) strips
    * the first comma segment before the parse, so "5,3" leaves mCategoryId as "5" and _id as 5. -1
    * is passed to toInt as the fallback value.
    */
   public Category(String categoryId, String categoryName) {
      this.mCategoryId = categoryId;
      this.mCategoryName = categoryName;
      this.setCategoryId(0);
      this._id = StringUtils.toInt((Object) this.mCategoryId, -1);
   }

   /**
    * Keeps categoryId exactly as given, suffix segments included, and takes _id from position
    * instead of parsing the id.
    */
   public Category(String categoryId, String categoryName, int position) {
      this.mCategoryId = categoryId;
      this.mCategoryName = categoryName;
      this._id = position;
   }

   /**
    * As the three-argument constructor, but leafCategories replaces the empty default.
    */
   public Category(String categoryId, String categoryName, int position, String leafCategories) {
      this.mCategoryId = categoryId;
      this.mCategoryName = categoryName;
      this._id = position;
      this.mLeafCategories = leafCategories;
   }

   /**
    * An episodeId of 0 removes the first suffix, and any other value replaces it or is appended.
    * For example, "5,3" becomes "5,7" with 7, and "5" with 0. Only the first matched segment
    * is swapped, so "5,3,3" with 7 becomes "5,7,3".
    */
   public void setCategoryId(int episodeId) {
      Matcher m = this.p.matcher(this.mCategoryId);
      String suffix = episodeId != 0 ? "," + episodeId : "";
      if (m.find()) {
         // Only the matched span is replaced, and the text after it is kept, which is why later
         // segments survive.
         this.mCategoryId = this.mCategoryId.substring(0, m.start()) + suffix + this.mCategoryId.substring(m.end());
      } else {
         this.mCategoryId = new StringBuilder().append(this.mCategoryId).append(suffix).toString();
      }
   }

   /**
    * Joins every element, each with a leading comma, and puts the result where the first matched
    * segment was, or at the end. For example, "5,3" with {"7","8"} becomes "5,7,8", and so does
    * "5". An empty array leaves the id unchanged, and unlike the int overload this one never
    * removes a segment.
    */
   public void setCategoryId(String[] episodeId) {
      if (!StringUtils.isEmptyArray(episodeId)) {
         DebugLog.log("dragon", new Object[]{"setCategoryId start 1 this.mCategoryId : ", this.mCategoryId});
         String id = "";

         for(int i = 0; i < episodeId.length; ++i) {
            id = id + "," + episodeId[i];
            DebugLog.log("dragon", new Object[]{"setCategoryId id : ", episodeId[i]});
         }

         Matcher m = this.p.matcher(this.mCategoryId);
         if (m.find()) {
            this.mCategoryId = this.mCategoryId.substring(0, m.start()) + id + this.mCategoryId.substring(m.end());
         } else {
            this.mCategoryId = this.mCategoryId + id;
         }

         DebugLog.log("dragon", new Object[]{"setCategoryId end 1 this.mCategoryId : ", this.mCategoryId});
      }
   }

   /**
    * Returns this so page and sort can be set in one chain.
    */
   public Category setPageNo(String pageNo) {
      this.mPageNo = pageNo;
      return this;
   }

   public Category setSort(String sort) {
      this.mSort = sort;
      return this;
   }

   @Override
   public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append("id::").append(this._id);
      sb.append(", mCategoryId::").append(this.mCategoryId);
      sb.append(", name::").append(this.mCategoryName);
      return sb.toString();
   }

   /**
    * The order is id, sort, page, and whoever reads the array depends on those positions.
    */
   public String[] toStringArray() {
      return new String[]{this.mCategoryId, this.mSort, this.mPageNo};
   }
}

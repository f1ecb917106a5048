/*
 * Holds one content-area code parsed from JSON and turns it into a localized name taken from the
 * app's string resources.
 */
package org.velreren.android.corejar.model;

import com.velreren.baselib.utils.app.ResourceFinder;

import java.io.Serializable;

import org.json.JSONObject;
import org.velreren.context.QyContext;

public class ContentArea implements Serializable {
   public String area;

   public static ContentArea parse(JSONObject jsonObject) {
      ContentArea area = new ContentArea();
      // A missing "area" key gives "", which both getters turn into "".
      area.area = jsonObject.optString("area", "");
      return area;
   }

   /**
    * Looks up the resource named after the code, ignoring case; any code other than "cn" or "tw"
    * gives "".
    */
   public String getAreaStr() {
      if ("cn".equalsIgnoreCase(this.area)) {
         return QyContext.getAppContext().getString(ResourceFinder.getString("cn"));
      } else {
         return "tw".equalsIgnoreCase(this.area) ? QyContext.getAppContext().getString(ResourceFinder.getString("tw")) : "";
      }
   }

   /**
    * Differs from getAreaStr only for "tw", which resolves the "tw_region" resource instead.
    */
   public String getRegionStr() {
      if ("cn".equalsIgnoreCase(this.area)) {
         return QyContext.getAppContext().getString(ResourceFinder.getString("cn"));
      } else {
         return "tw".equalsIgnoreCase(this.area) ? QyContext.getAppContext().getString(ResourceFinder.getString("tw_region")) : "";
      }
   }

   @Override
   public String toString() {
      return "ContentArea{area='" + this.area + '\'' + '}';
   }
}

/*
 * Gson model of a layout response: a code, a request serial and CardLayoutData carrying the layout
 * name, version, css text and named CardLayout entries. Name and version come from data when
 * present, else from the local fields inherited from BaseCssData. The cache timestamp serves the
 * ICacheTime contract and, being transient, is not serialized.
 */
package org.velreren.basecard.v3.layout;

import androidx.annotation.NonNull;

import com.google.gson.internal.LinkedTreeMap;

import org.velreren.basecard.v3.data.style.BaseCssData;
import org.velreren.basecard.v3.data.style.CssText;
import org.velreren.net.cache.ICacheTime;

public class CssLayout extends BaseCssData implements ICacheTime {

    public int code;

    public CardLayoutData data;

    public int req_sn;

    /**
     * 是布局的名字  + css
     */
    private transient String mCssFileName;

    private transient long cacheTimeStamp;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CssLayout{");
        sb.append("code=").append(code);
        sb.append(", data=").append(data);
        sb.append(", mCssFileName='").append(mCssFileName).append('\'');
        sb.append(", cacheTimeStamp=").append(cacheTimeStamp);
        sb.append(", cssSize=").append((cssTheme == null ? "0" : String.valueOf(cssTheme.size())));
        sb.append('}');
        return sb.toString();
    }

    /**
     * Built lazily as the layout name plus ":css", so base_layout becomes base_layout:css; while
     * data is null it returns null and tries again on the next call.
     */
    public String getCssFileName() {
        if (mCssFileName == null && data != null) {
            mCssFileName = data.name + ":css";
        }
        return mCssFileName;
    }

    @NonNull
    @Override
    public String getName() {
        return data != null ? data.name : localName;
    }

    @Override
    public String getVersion() {
        return data != null ? data.version : localVersion;
    }

    @Override
    public long getCacheTimestamp() {
        return cacheTimeStamp;
    }

    @Override
    public void setCacheTimestamp(long cacheTimestamp) {
        cacheTimeStamp = cacheTimestamp;
    }

    public static class CardLayoutData extends CssText {
        public String css;
        public LinkedTreeMap<String, CardLayout> layouts;

        @Override
        public String toString() {
            return "CardLayoutData{" +
                    "version=" + version +
                    ", name='" + name +
                    '}';
        }
    }
}

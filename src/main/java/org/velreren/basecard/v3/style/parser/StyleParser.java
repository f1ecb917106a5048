/*
 * Builds a Theme from JSON whose data.csses object maps each class name to an entry holding its
 * attributes under value, plus optional id and version numbers. Each entry becomes a StyleSet
 * filled attribute by attribute through CssUtils, tagged with hashes of the theme name and
 * version, and put into the target theme. Without a given theme, the ThemeCenter total theme is
 * filled, and non-empty name and version arguments overwrite its own. Failures are reported to
 * CardV3ExceptionHandler rather than thrown.
 */
package org.velreren.basecard.v3.style.parser;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.ThemeCenter;
import org.velreren.basecard.v3.utils.CssUtils;

//Style解析类,如果解析前已经存在样式表,则会对原有默认样式表重新合并
public class StyleParser {

    /**
     * The single-argument overload passes this as theme name, version and page name; being
     * non-empty, it becomes the theme's name and version there.
     */
    public static final String UNKNOWN = "unknown";

    private StyleParser() {

    }

    public static Theme parseTheme(String jsonStr) {
        return parseTheme(null, UNKNOWN, UNKNOWN, UNKNOWN, jsonStr);
    }


    public static Theme parseTheme(Theme theme, String themeName, String version, String pageName, String jsonStr) {
        Theme outCome = null;
        if (jsonStr == null) {
            return null;
        }
        try {
            JSONObject totalObj = new JSONObject(jsonStr);
            JSONObject dataObj = totalObj.getJSONObject("data");
            if (dataObj == null) {
                CardV3ExceptionHandler.onCssDataMissing(themeName, version, pageName, "The [data] node is null on Css parsering");
                return null;
            }
            JSONObject cssesObj = dataObj.getJSONObject("csses");
            if (cssesObj == null) {
                CardV3ExceptionHandler.onCssDataMissing(themeName, version, pageName, "The [csses] node is null on Css parsering");
                return null;
            }
            outCome = theme;
            // A null theme means the parsed sets are added to the shared total theme rather than
            // to a new one.
            if (theme == null) {
                Theme finalTheme = ThemeCenter.getInstance().getTotalTheme();
                outCome = finalTheme;
            }
            if (outCome != null) {
                parseTheme(outCome, themeName, version, pageName, cssesObj);
                if (!TextUtils.isEmpty(themeName)) {
                    outCome.setName(themeName);
                }
                if (!TextUtils.isEmpty(version)) {
                    outCome.setVersion(version);
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a missing data or csses key lands here and yields null.
            CardV3ExceptionHandler.onCssParserException(themeName, version, pageName, e, 1, 200);
            outCome = null;
        }
        return outCome;
    }

    public static void parseTheme(Theme theme, String themeName, String version, String pageName, JSONObject cssesObj) {
        if (theme == null) {
            return;
        }
        if (cssesObj == null) {
            return;
        }
        try {
            Iterator<String> it = cssesObj.keys();
            while (it.hasNext()) {
                String key = it.next();
                // A failure on one key stops the remaining keys, but sets already put stay in the
                // theme.
                theme.putStyleSet(parseJsonStyleSet(key, cssesObj.optJSONObject(key), themeName, version, pageName));
            }
        } catch (Exception e) {
            CardV3ExceptionHandler.onCssParserException(themeName, version, pageName, e);
        }
    }

    public static StyleSet parseJsonStyleSet(@NonNull String key, @NonNull JSONObject classObj, String themeName, String version, String pageName) {
        StyleSet ss = null;
        JSONObject attributeObj = classObj.optJSONObject("value");
        if (attributeObj == null) {
            CardV3ExceptionHandler.onCssDataMissing(classObj, key, themeName, version, pageName,
                    "The [value] node of css json object[" + key + "] is missing!");
            return null;
        }
        Iterator<String> attrIt = attributeObj.keys();
        if (attrIt != null) {
            ss = new StyleSet(key, null);
            if (CardContext.isDebug()) {
                ss.setCssText(attributeObj.toString());
            }
            while (attrIt.hasNext()) {
                String attributeKey = attrIt.next();
                String attributeValue = attributeObj.optString(attributeKey);
                // Values are read with optString, so numbers and booleans reach CssUtils in text
                // form.
                CssUtils.parseAttribute(ss, attributeKey, attributeValue, themeName, version, pageName, classObj);
            }
        }
        if(ss != null){
            // A missing id or version becomes 0 through optInt.
            ss.setId(classObj.optInt("id"));
            ss.setVersion(classObj.optInt("version"));
            // The hashes come from this call's theme name and version arguments, so every set
            // parsed in one call shares them.
            ss.setThemeVersionHash(version.hashCode());
            ss.setThemeNameHash(themeName.hashCode());
        }
        return ss;
    }

}

/*
 * Base network converter for CSS responses. Raw bytes become a string, Gson turns it into the
 * subclass's data type, and data that passes the subclass's valid check gets extra processing and
 * a parsed theme. Subclasses supply the target class, the validity rule and the theme to fill, and
 * may override doMore. isSuccessData uses the same validity rule, so a response counts as
 * successful only when it would also have been themed.
 */
package org.velreren.basecard.v3.parser.gson;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.v3.data.style.BaseCssData;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.parser.StyleParser;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

abstract class BaseCssParser<T extends BaseCssData> implements IResponseConvert<T> {
    protected String mFrom;

    public BaseCssParser() {
    }

    public BaseCssParser(String from) {
        mFrom = from;
    }

    @Override
    public T convert(byte[] data, String encoding) throws Exception {
        String result = ConvertTool.convertToString(data, encoding);
        return convert(result);
    }

    @Override
    public boolean isSuccessData(T object) {
        return object != null && valid(object);
    }

    /**
     * Null or empty text yields null without calling Gson.
     */
    protected T convert(String result) {

        if (CardTextUtils.isNullOrEmpty(result)) {
            return null;
        }

        T cssData = GsonParser.getInstance().parse(result, genericType());
        if (cssData != null && valid(cssData)) {
            // doMore runs before the theme is parsed, so subclass changes to the data are already
            // in place when StyleParser reads it; StyleParser also receives the raw response text.
            try {
                doMore(cssData);
                cssData.cssTheme =
                        StyleParser.parseTheme(createTheme(cssData.getName(), cssData.getVersion()),
                                cssData.getName(),
                                cssData.getVersion(),
                                mFrom, result);
            } catch (Exception e) {
                // A failure here is reported, but the data is still returned and may lack
                // cssTheme.
                CardV3ExceptionHandler.onCardException(e, null,
                        "card_data_missing", "BaseCssParser", 50, 100);
            }
        }
        return cssData;
    }

    protected abstract Class<T> genericType();

    protected abstract boolean valid(T cssData);

    @Nullable
    abstract Theme createTheme(String cssName, String cssVersion);

    protected void doMore(@NonNull T cssData) {
    }
}

/*
 * Generic response converter: bytes become text, and the text becomes either the raw string, when
 * the target class is String, or a Gson object of the target class. isSuccessData then applies a
 * success rule chosen by the object's type.
 */
package org.velreren.basecard.v3.parser.gson;

import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public class Parser<T> implements IResponseConvert<T> {
    private Class<T> mClass;

    public Parser(Class<T> clz) {
        mClass = clz;
    }

    @Override
    public T convert(byte[] data, String encoding) throws Exception {
        String result = ConvertTool.convertToString(data, encoding);
        return convert(result);
    }

    public T convert(String result) throws Exception {
        // For String the text is returned unchanged and is never handed to Gson.
        return mClass != String.class ? GsonParser.getInstance().parse(result, mClass) : (T) result;
    }

    @Override
    public boolean isSuccessData(T object) {
        // A CssLayout needs data and code 0, a Page needs code equal to the string "0", and
        // anything else only needs to be non-null; null fails all three.
        if (object instanceof CssLayout) {
            return ((CssLayout) object).data != null && ((CssLayout) object).code == 0;
        } else if (object instanceof Page) {
            return "0".equals(((Page) object).code);
        }
        return object != null;
    }
}

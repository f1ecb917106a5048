/*
 * Formats amounts stored in hundredths, or over another divisor, as decimal text. qdFormat shows
 * up to six decimals with thousands separators, while priceFormat always shows two.
 */
package com.iqiyi.basepay.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Formatter;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

public class QiDouFormatter {
	public static String qdFormat(String src) {
        return qdFormat(src, (double) 100);
    }
    public static String qdFormat(String src,double divisor) {
		// Empty src is returned as given, a non-positive divisor becomes 100, and non-integer text
		// gives an empty string. For example, "150" gives "1.5".
		if (BaseCoreUtil.isEmpty(src)) {
			return src;
		}

        if (divisor <= 0.0) {
            divisor = 100.0;
        }

		int value = 0;
		double price = (double) 0;
		try {
			value = Integer.parseInt(src);
			price = value / divisor;

			String str = String.valueOf(price);
			BigDecimal priceBG = new BigDecimal(str);
			DecimalFormat format = new DecimalFormat("#,##0.######");
			return format.format(priceBG);

		} catch (Exception e) {
			return "";
		}
	}
	
	public static String priceFormat(double value, int unit) {
		Formatter form = null;
		try {
			form = new Formatter();
			String format = "%.2f";
			// Formatter uses the default locale, so the decimal separator can vary. 1234 with unit
			// 100 gives "12.34" in a locale that uses a period.
			return form.format(format, value / (double) unit).toString();
		} catch (Exception e) {
		} finally {
			// The Formatter is closed on every path, including after a failure, in which case the
			// method returns an empty string.
			if (form != null) {
				form.close();
			}
		}

		return "";
	}
}

/*
 * Turns integer amount strings and totals into display strings. qdFormat parses an integer,
 * divides it by a divisor (100 by default) and prints it with thousands grouping and at most six
 * decimals, dropping trailing zeros. priceFormat divides a total by a count to two decimals.
 */
package org.velreren.android.video.pay.tools;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Formatter;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;

public class QiDouPriceTools {
	
	/**
	 * 奇豆金额数值格式化：除100，去尾部的0
	 * @param qdPrice 金额
	 */
	public static String qdFormat(String qdPrice){
		return qdFormat(qdPrice,100.0);
	}
	
	/**
	 * 奇豆金额数值格式化
	 * @param qdPrice 金额
	 */	
	public static String qdFormat(String qdPrice,double totalData) {
		if (!BaseCoreUtil.isEmpty(qdPrice)) {
			try {
				// A zero divisor falls back to 100 instead of dividing by zero.
				if(totalData == 0){
					totalData = 100.0;
				}
				// For example, "12345" gives 123.45, "1200" gives 12 and "150000" gives 1,500.
				// Non-integer text such as "1.5" throws here and yields "".
				int num = Integer.parseInt(qdPrice);
				BigDecimal startData = new BigDecimal(String.valueOf(num/totalData));
				DecimalFormat df = new DecimalFormat("#,##0.######");
				String returnQdPrice = df.format(startData);
				return returnQdPrice;
			} catch (Exception e) {
				return "";
			}
		}
		// Null or empty input is returned unchanged, not as "".
		return qdPrice;
	}
	
	/**
	 * 价格格式化 总额9.00/2部手机 == priceFormat(9.00, 2) == 4.50
	 * @param total 总价 
	 * @param count 个数
	 */
	public static String priceFormat(double total, int count){
		Formatter formatter = null;
		String priceFormat = "";
		try {
			double multiple = total / count;
			formatter = new Formatter();
			priceFormat = formatter.format("%.2f", multiple).toString();
		} catch (Exception e) {
			priceFormat = "";
		} finally {
			if(formatter != null) {
				formatter.close();
			}
		}
		return priceFormat;
	}
}

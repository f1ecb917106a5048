/*
 * Expands %d{pattern} tokens in a template into the date captured when the formatter was built, so
 * repeated format2 calls give identical text. For example, "app_%d{yyyyMMdd}.log" becomes "app_",
 * then that day's digits, then ".log".
 */
package com.iqiyi.acg.runtime.baseutils.log.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternFormatter {
    //约定目前只支持%d{时间模板}
    public static final Pattern DATE_PATTERN = Pattern.compile("%d(\\{(.*?)\\})?");
    private String template;
    /**
     * This is fixed at construction; build a new formatter to get a later time.
     */
    private Date date;

    public PatternFormatter(String template) {
        this.template = template;
        date = new Date();
    }

    public String format2() {
        if (template == null) {
            return null;
        }
        String t = template;
        Matcher matcher = DATE_PATTERN.matcher(t);
        while (matcher.find()) {
            String timePattern = matcher.group(2);
            // A bare %d without braces has no pattern and is left in the output as written.
            if (timePattern == null) {
                continue;
            }
            // An invalid pattern makes the SimpleDateFormat constructor throw
            // IllegalArgumentException.
            DateFormat dateFormat = new SimpleDateFormat(timePattern);
            String formatStr = dateFormat.format(date);
            // replace swaps every copy of the same token at once.
            t = t.replace(matcher.group(0), formatStr);
        }
        return t;
    }
}

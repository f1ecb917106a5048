/*
 * Expands each "%d{format}" in a file-name pattern into the date that format gives, leaving other
 * text as is.
 */
package com.iqiyi.acg.runtime.baseutils.log.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogPattern$Log2FileNamePattern {
    private String patternString;
    private Date date;

    //替换路径类似：%d{yyyy-MM-dd}.log  ->  2018-07-23.log
    public static final Pattern DATE_PATTERN_SHORT = Pattern.compile("%d(\\{(.*?)\\})?");

    public LogPattern$Log2FileNamePattern(String patternString){
        this.patternString = patternString;
        // The date is taken once here, so every doApply on one instance yields the same date, even
        // across midnight.
        date = new Date();
    }

    public String doApply(){
        String returnString = patternString;
        if(returnString == null){
            return null;
        }

        Matcher matcher = DATE_PATTERN_SHORT.matcher(returnString);

        while (matcher.find()) {
            String group = matcher.group(2);        //花括号内的日期格式
            // A bare "%d" with no braces has no group 2 and stays in the result unexpanded.
            if (group == null) {
                continue;
            }

            String ret = null;
            SimpleDateFormat sdf = new SimpleDateFormat(group);   //如果格式错误会抛出异常
            ret = sdf.format(date);

            // The replace covers every copy of this token at once. Scanning continues safely
            // because the matcher still reads the original, unchanged string.
            returnString = returnString.replace(matcher.group(0), ret);
        }

        return returnString;
    }
}

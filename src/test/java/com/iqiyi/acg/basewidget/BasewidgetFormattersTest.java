package com.iqiyi.acg.basewidget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The lists' date labels: a chapter from a year ago is not shown as today, and one just put
 * online is not shown as a week old.
 */
public class BasewidgetFormattersTest {

    @Test
    public void aDateOneYearAgoShowsItsDateNotToday() {
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        long date = lastYear.getTimeInMillis();

        assertEquals(new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date(date)),
                ComicTextFormatter.getRelativeDateText(date));
    }

    @Test
    public void aChapterPutOnlineMinutesAgoShowsToday() {
        assertEquals("今天", TimeUtils.formatUpdateTime(System.currentTimeMillis() - 5 * 60 * 1000));
    }
}

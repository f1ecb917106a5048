/*
 * Static entry points for reporting card exceptions at event, card, item or page level. Each one
 * builds a CardV2ExceptionBuilder holding the failing object, tag, description and a
 * score-out-of-total proportion, then passes it to report. report drops builders that are not
 * reportable and posts the rest as a job. That job turns the builder into an IQYThrowable through
 * a lazily created CardV2ExceptionFactory and reports it.
 */
package org.velreren.basecore.card.exception;

import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.item._ITEM;
import org.velreren.basecore.exception.IQYThrowable;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class CardV2ExceptionHandler {
    /**
     * Created by the first posted job that runs and reused for every later report.
     */
    private static CardV2ExceptionFactory sCardFactory;

    public static void onEventException(Throwable throwable, EventData d, String tag) {
        // A null throwable is passed through, so the delegate marks its placeholder not detailed.
        // The weight defaults to 10 of 100 and desc is null.
        onEventException(throwable, d, tag, null, 10, 100);
    }

    /**
     * 卡片item事件尝试执行异常报出 指定权重配比
     *
     * @param d         事件数据
     * @param tag       异常地点标记
     * @param desc      异常描述
     * @param score     权重
     * @param total     总权重
     */
    public static void onEventException(Throwable throwable, EventData d, String tag, String desc, int score, int total) {
        // A null EventData reports nothing at all.
        if (d != null) {

            // Captured before the placeholder is substituted, so detailed is true only for a
            // throwable the caller actually passed.
            boolean detailed = (throwable != null);

            if (throwable == null) {//兜底异常
                throwable = new Exception();
            }

            // Stays null when data is neither an _ITEM nor a Card. report skips a null builder, so
            // such events are dropped.
            CardV2ExceptionBuilder builder = null;
            if (d.data instanceof _ITEM) {
                builder = new CardV2ExceptionBuilder();
                builder.setItem((_ITEM) d.data)
                        .setEvent(d.event)
                        .setThrowable(throwable, detailed)
                        .setTag(tag)
                        .setDesc(desc)
                        .setProportion(score, total);
            } else if (d.data instanceof Card) {
                builder = new CardV2ExceptionBuilder();
                builder.setCard((Card) d.data)
                        .setEvent(d.event)
                        .setThrowable(throwable, detailed)
                        .setTag(tag)
                        .setDesc(desc)
                        .setProportion(score, total);
            }

            report(builder);
        }
    }

    /**
     * Card层级异常报出 指定权重配比
     *
     * @param c         发生异常的卡片
     * @param tag       异常地点标记
     * @param desc      异常描述
     * @param score     权重
     * @param total     总权重
     */
    public static void onCardException(Throwable throwable, Card c, String tag, String desc, int score, int total) {
        // Unlike the event path, card-level and item-level reports always mark the throwable as
        // not detailed, even when the caller supplied one.
        if (throwable == null) {
            throwable = new Exception();
        }

        CardV2ExceptionBuilder builder = new CardV2ExceptionBuilder();
        builder.setProportion(score, total);

        builder.setCard(c)
                .setTag(tag)
                .setDesc(desc)
                .setThrowable(throwable, false);

        report(builder);
    }

    /**
     * item层级异常报出 指定权重配比
     *
     * @param item      发生异常的item
     * @param tag       异常地点标记
     * @param desc      异常描述
     * @param score     权重
     * @param total     总权重
     */
    public static void onCardException(Throwable throwable, _ITEM item, String tag, String desc, int score, int total) {
        if (throwable == null) {
            throwable = new Exception();
        }

        CardV2ExceptionBuilder builder = new CardV2ExceptionBuilder();
        builder.setProportion(score, total);

        builder.setItem(item).setTag(tag).setDesc(desc).setThrowable(throwable, false);

        report(builder);
    }

    /**
     * Page层级异常报出
     *
     * @param p 发生异常的页面
     * @param t 异常
     */
    public static void onCardException(Throwable t, Page p, String tag, String desc, int score, int total) {
        // No placeholder is created here. A null t reaches report, which substitutes one only if
        // the builder is reportable.
        CardV2ExceptionBuilder builder = new CardV2ExceptionBuilder();
        builder.setProportion(score, total);
        builder.setPage(p)
                .setTag(tag)
                .setDesc(desc)
                .setThrowable(t, false);
        report(builder);

    }


    public static void report(final CardV2ExceptionBuilder builder) {
        // reportable comes from the base builder. When it returns false, nothing is posted.
        if (builder != null && builder.reportable()) {
            // Covers builders whose throwable is still null, such as the page path with a null t.
            if (builder.getThrowable() == null) {
                builder.setThrowable(new Exception(), false);
            }
            // The factory work happens inside the posted Runnable, named CardV2ExceptionHandler,
            // so the caller returns without building the exception.
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (sCardFactory == null) {
                        sCardFactory = new CardV2ExceptionFactory();
                    }
                    IQYThrowable qyThrowable = sCardFactory.createException(builder);
                    // A null result from createException is skipped without reporting.
                    if (qyThrowable != null) {
                        qyThrowable.report();
                    }
                }
            }, "CardV2ExceptionHandler");
        }
    }
}

/*
 * Builds the styled rank, gap and count texts for the ticket-voting and gift screens, and opens
 * the related pages through the router. Each set...Text method reads counts from a ranking bean
 * and picks a case: first place, inside the top 100, or outside it. It turns a count difference
 * into a number string and colors part of it through createRangeColorSpan or createColorSpan
 * before putting it on the TextView. The open...Page methods fill a Bundle, route, then send a
 * click pingback through reportChargeClick. The class keeps no state and every method is static.
 */
package com.iqiyi.acg.comic.ticket;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.dataloader.beans.reward.OrderStatus;
import com.iqiyi.dataloader.beans.reward.TipInfo;
import com.iqiyi.dataloader.beans.ticket.FansGfitRankDetailInfo;
import com.iqiyi.dataloader.beans.ticket.FansTicketRankDetailInfo;
import com.iqiyi.dataloader.beans.ticket.VoteSuccessInfo;

public class TicketTextHelper {

    /**
     * Applies the shared display typeface and colors the whole text. A null or empty text yields
     * an empty builder without calling the span helper, which would otherwise call length() on
     * null.
     */
    public static void setFontText(TextView textView, String text) {
        textView.setTypeface(TypeFaceHelper.getInstance().getConcertOneTypeface());

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("");
        spannableStringBuilder.append(!TextUtils.isEmpty(text) ? createRangeColorSpan(text, 0, text.length()) : "");
        spannableStringBuilder.append("");
        textView.setText(spannableStringBuilder);
    }

    /**
     * Plain-text counterpart of setFansRankText: the same branches and numbers, but no typeface
     * and no color spans. Returns without touching anything when either argument is null.
     */
    public static void setTicketRankText(TextView textView, FansTicketRankDetailInfo fansTicketRankDetailInfo) {
        int totalVotesThisMonth;
        int gapTicketToLastRank;
        int ticketOfLastRank;
        int ticketOfFirstRank;

        if (fansTicketRankDetailInfo == null) {
            return;
        }

        if (textView == null) {
            return;
        }

        // The local names differ from the getters they are read from, so follow the getters when
        // changing the arithmetic below.
        totalVotesThisMonth = fansTicketRankDetailInfo.getPreviewComicMonthTicketCount();
        ticketOfLastRank = fansTicketRankDetailInfo.getComicMonthTicketCount();
        gapTicketToLastRank = fansTicketRankDetailInfo.getLastComicMonthTicketCount();
        ticketOfFirstRank = fansTicketRankDetailInfo.getFirstComicMonthTicketCount();

        //返回 超越x票
        if (gapTicketToLastRank > ticketOfLastRank) {
            // Reached when the "last" count is above this comic's own count. The shown number is
            // one more than their difference; e.g. 150 and 120 give 31.
            String finalRankStr = "";
            // The rank is prefixed only for a nonzero rank of at most 100 and a nonzero own count;
            // otherwise only the number is shown.
            if (fansTicketRankDetailInfo.getComicRank() <= 100 && ticketOfLastRank != 0 && fansTicketRankDetailInfo.getComicRank() != 0) {
                finalRankStr = finalRankStr + fansTicketRankDetailInfo.getComicRank();
                String formatResult = "" + (gapTicketToLastRank - ticketOfLastRank + 1);

                finalRankStr = finalRankStr + formatResult;
                textView.setText(finalRankStr);
            } else {
                String formatResult = "" + (gapTicketToLastRank - ticketOfLastRank + 1);

                textView.setText(formatResult);
            }
        } else {
            // First place needs the own count to have reached the preview count and the first-rank
            // count to be at least the own count. For example, own 500, preview 400 and first 500
            // qualify.
            if (ticketOfLastRank >= totalVotesThisMonth && ticketOfFirstRank >= ticketOfLastRank) {
                textView.setText("恭喜排名第一啦");
            } else {
                String finalRankStr = "";
                finalRankStr = finalRankStr + fansTicketRankDetailInfo.getComicRank();
                // Otherwise the number is the preview count minus the own count plus one; e.g. 400
                // and 350 give 51.
                String formatResult = "" + (totalVotesThisMonth - ticketOfLastRank + 1);

                finalRankStr = finalRankStr + formatResult + "票超越前一名";
                textView.setText(finalRankStr);
            }
        }
    }

    /**
     * Delegates with an empty title, so this path also sends the click pingback.
     */
    public static void openTicketPage(Context context, String block) {
        openTicketPageWithTitle(context, block, "");
    }

    /**
     * Delegates with an empty color string.
     */
    public static void setTipText(TextView textView, TipInfo tipInfo) {
        setTipTextWithColor(textView, tipInfo, "");
    }

    /**
     * Three cases on the order: 1; 2 to 100 with the gap to the previous entry; anything else,
     * including 0 and negatives, as unranked with the gap. colorString goes straight to
     * Color.parseColor for the highlighted parts. The typeface is applied even when orderStatus is
     * null.
     */
    public static void setOrderStatusText(TextView textView, OrderStatus orderStatus, String colorString) {
        textView.setTypeface(TypeFaceHelper.getInstance().getConcertOneTypeface());

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (orderStatus != null) {
            if (orderStatus.getOrder() == 1) {
                spannableStringBuilder.append("");
                spannableStringBuilder.append(createColorSpan("", colorString));
                spannableStringBuilder.append("");
            } else if (orderStatus.getOrder() > 1 && orderStatus.getOrder() <= 100) {
                spannableStringBuilder.append("");
                spannableStringBuilder.append(createColorSpan(orderStatus.getOrder() + "", colorString));
                spannableStringBuilder.append("，距上一名差");
                spannableStringBuilder.append(createColorSpan(String.valueOf(orderStatus.getGap()), colorString));
                spannableStringBuilder.append("");
            } else {
                spannableStringBuilder.append("未上榜，还差");
                spannableStringBuilder.append(createColorSpan(String.valueOf(orderStatus.getGap()), colorString));
                spannableStringBuilder.append("");
            }
            // setText sits inside the null check, so a null status leaves the previous text on the
            // view.
            textView.setText(spannableStringBuilder);
        }
    }

    /**
     * Routes with a fixed URL in the bundle, then sends the same click pingback as the ticket
     * page, with the caller's block as its source.
     */
    public static void openChargeEnergyPage(Context context, String block) {
        Bundle bundle = new Bundle();
        bundle.putString("", "https://app.example/ulink/chargeEnergy");
        bundle.putString("title", "");
        Router.route(context, "", bundle);
        reportChargeClick(block);
    }

    /**
     * Shared by every open...Page method: the caller's block becomes the pingback source, while
     * the block field and the type are fixed.
     */
    private static void reportChargeClick(String block) {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setBlock("");
        builder.setSource(block);
        builder.setType("22");
        builder.send();
    }

    /**
     * The same three-way split as setOrderStatusText, over TipInfo rank and gap instead of order
     * and gap. Keep the two in step when changing the wording.
     */
    public static void setTipTextWithColor(TextView tipText, TipInfo data, String colorString) {
        tipText.setTypeface(TypeFaceHelper.getInstance().getConcertOneTypeface());

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        if (data != null) {
            if (data.getRank() == 1) {
                spannableStringBuilder.append("");
                spannableStringBuilder.append(createColorSpan("", colorString));
                spannableStringBuilder.append("");
            } else if (data.getRank() > 1 && data.getRank() <= 100) {
                spannableStringBuilder.append("");
                spannableStringBuilder.append(createColorSpan(data.getRank() + "", colorString));
                spannableStringBuilder.append("，距上一名差");
                spannableStringBuilder.append(createColorSpan(String.valueOf(data.getGap()), colorString));
                spannableStringBuilder.append("");
            } else {
                spannableStringBuilder.append("未上榜，还差");
                spannableStringBuilder.append(createColorSpan(String.valueOf(data.getGap()), colorString));
                spannableStringBuilder.append("");
            }

            tipText.setText(spannableStringBuilder);
        }
    }

    /**
     * Styled counterpart of setTicketRankText: the rank prefix and the number get the highlight
     * color over fixed offsets. Returns before touching the view when either argument is null.
     */
    public static void setFansRankText(TextView tvRank, FansTicketRankDetailInfo fansTicketRankDetailInfo) {
        int totalVotesThisMonth;
        int gapTicketToLastRank;
        int ticketOfLastRank;
        int ticketOfFirstRank;

        if (fansTicketRankDetailInfo == null || tvRank == null) {
            return;
        }
        tvRank.setTypeface(TypeFaceHelper.getInstance().getConcertOneTypeface());

        totalVotesThisMonth = fansTicketRankDetailInfo.getPreviewComicMonthTicketCount();
        ticketOfLastRank = fansTicketRankDetailInfo.getComicMonthTicketCount();
        gapTicketToLastRank = fansTicketRankDetailInfo.getLastComicMonthTicketCount();
        ticketOfFirstRank = fansTicketRankDetailInfo.getFirstComicMonthTicketCount();

        //返回 超越x票
        if (gapTicketToLastRank > ticketOfLastRank) {
            String finalRankStr = "";
            if (fansTicketRankDetailInfo.getComicRank() <= 100 && ticketOfLastRank != 0 && fansTicketRankDetailInfo.getComicRank() != 0) {
                finalRankStr = finalRankStr + fansTicketRankDetailInfo.getComicRank();
                SpannableString rank = createRangeColorSpan(finalRankStr, 4, finalRankStr.length());
                // gap is the distance to the "last" count and the text shows gap + 1; e.g. 150 and
                // 120 give gap 30, text 31, and a colored range from 3 to 5.
                int gap = gapTicketToLastRank - ticketOfLastRank;
                String formatResult = "" + (gap + 1);
                String formatTable = "";

                // the colored range ends after as many digits as the gap itself has
                SpannableString spannableString = createRangeColorSpan(formatResult + formatTable, 3, ("" + gap).length() + 3);
                SpannableStringBuilder sStringBuilder = new SpannableStringBuilder();
                // The pieces are concatenated in the builder, and each keeps its own span.
                sStringBuilder.append(rank).append(spannableString);
                tvRank.setText(sStringBuilder);
            } else {
                int gap = gapTicketToLastRank - ticketOfLastRank;
                String finalResultStr = "" + (gap + 1);
                finalResultStr = finalResultStr + "";
                // Without the rank prefix the colored range starts at offset 2 instead of 3; e.g.
                // gap 30 colors 2 to 4.
                SpannableString spannableString = createRangeColorSpan(finalResultStr, 2, ("" + gap).length() + 2);
                tvRank.setText(spannableString);
            }
        } else {
            if (ticketOfLastRank >= totalVotesThisMonth && ticketOfFirstRank >= ticketOfLastRank) {
                tvRank.setText("恭喜排名第一啦");
            } else {
                String finalRankStr = "";
                finalRankStr = finalRankStr + fansTicketRankDetailInfo.getComicRank();
                SpannableString rank = createRangeColorSpan(finalRankStr, 4, finalRankStr.length());
                // Here the gap is measured against the preview count. For example, preview 400 and
                // own 350 give gap 50, number 51 and a colored range from 3 to 5.
                int gap = totalVotesThisMonth - ticketOfLastRank;
                String formatResult = "" + (gap + 1);
                String formatTable = "票超越前一名";
                SpannableString spannableString = createRangeColorSpan(formatResult + formatTable, 3, ("" + gap).length() + 3);
                SpannableStringBuilder sStringBuilder = new SpannableStringBuilder();
                sStringBuilder.append(rank).append(spannableString);
                tvRank.setText(sStringBuilder);
            }
        }
    }

    /**
     * Returns "0" for null, empty or "0". Otherwise it parses a long and formats it with two
     * decimals. Any failure is swallowed and the input comes back unchanged, e.g. "12a" returns
     * "12a".
     */
    public static String formatTicketCount(String ticketCount) {
        String formatTicket = ticketCount;
        if (!TextUtils.isEmpty(formatTicket) && !TextUtils.equals(formatTicket, "0")) {
            try {
                formatTicket = CountFormatUtils.formatCountTwoDecimals(Long.parseLong(formatTicket));
            } catch (Exception e) {
                // do nothing
            }
        } else {
            formatTicket = "0";
        }
        return formatTicket;
    }

    /**
     * Chooses the text from the bean's string rank. An empty rank shows the formatted gap, or
     * nothing when the gap is empty too. "1" shows the first-place text and 2 to 100 show the gap
     * with the overtake suffix. Other numbers set null text, and a non-numeric rank falls back to
     * the gap. Neither argument is null-checked.
     */
    public static void setGiftRankText(TextView tvRank, FansGfitRankDetailInfo fansTicketRankDetailInfo) {
        String finalRankStr = "";
        if (TextUtils.isEmpty(fansTicketRankDetailInfo.rank)) {
            if (TextUtils.isEmpty(fansTicketRankDetailInfo.gap)) {
                finalRankStr = "";
            } else {
                String result = CountFormatUtils.formatCountString(fansTicketRankDetailInfo.gap);
                finalRankStr = finalRankStr + result + "";
            }
        } else if (TextUtils.equals(fansTicketRankDetailInfo.rank, "1")) {
            finalRankStr = finalRankStr + "恭喜排名第一啦！";
        } else {
            try {
                int lastRanking = Integer.parseInt(fansTicketRankDetailInfo.rank);
                if (lastRanking > 1 && lastRanking <= 100) {
                    String result = CountFormatUtils.formatCountString(fansTicketRankDetailInfo.gap);
                    finalRankStr = finalRankStr + result + " 粉丝值超越前一名";
                } else {
                    // Ranks outside 2 to 100 end up as null text, which a TextView shows as empty.
                    finalRankStr = null;
                }
            } catch (Exception e) {
                // Reached when rank does not parse as an int, or when formatting inside the try
                // throws. The gap is then shown without the suffix.
                String result = CountFormatUtils.formatCountString(fansTicketRankDetailInfo.gap);
                finalRankStr = finalRankStr + result + "";
            }

        }
        tvRank.setText(finalRankStr);
    }

    /**
     * Used by the success dialog. Unlike setFansRankText, it sends a rank above 100, a zero own
     * count or a zero rank into the overtake branch too. It formats the number with
     * CountFormatUtils.formatCount and doubles the size of the highlighted digits. Only the bean
     * is null-checked, so tvRank must be non-null.
     */
    public static void setVoteSuccessText(TextView tvRank, VoteSuccessInfo fansTicketRankDetailInfo) {
        int totalVotesThisMonth;
        int gapTicketToLastRank;
        int ticketOfLastRank;
        int ticketOfFirstRank;

        if (fansTicketRankDetailInfo == null) {
            return;
        }

        tvRank.setTypeface(TypeFaceHelper.getInstance().getConcertOneTypeface());

        totalVotesThisMonth = fansTicketRankDetailInfo.getPreviewComicMonthTicketCount();
        ticketOfLastRank = fansTicketRankDetailInfo.getComicMonthTicketCount();
        gapTicketToLastRank = fansTicketRankDetailInfo.getLastComicMonthTicketCount();
        ticketOfFirstRank = fansTicketRankDetailInfo.getFirstComicMonthTicketCount();

        //返回 超越x票
        if (gapTicketToLastRank > ticketOfLastRank
                || fansTicketRankDetailInfo.getComicRank() > 100 || ticketOfLastRank == 0
                || fansTicketRankDetailInfo.getComicRank() == 0) {
            // When the branch was entered only through the rank or zero-count conditions, gap can
            // be zero or negative. For example, last 100 and own 120 give gap -20, so the shown
            // value is formatted from -19.
            int gap = gapTicketToLastRank - ticketOfLastRank;
            String finalResultStr = "" + CountFormatUtils.formatCount(Integer.valueOf(gap + 1));
            RelativeSizeSpan sizeSpan;
            finalResultStr = finalResultStr + "";
            // end counts the raw gap's digits from offset 2; e.g. gap 30 gives the range 2 to 4,
            // shared by the color and the size span.
            int end = ("" + gap).length() + 2;
            SpannableString spannableString = createRangeColorSpan(finalResultStr, 2, end);
            sizeSpan = new RelativeSizeSpan(2.0f);
            // Doubles the text size over the same range the color covers. EXCLUSIVE_EXCLUSIVE
            // keeps text inserted later at either edge unstyled.
            spannableString.setSpan(sizeSpan, 2, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvRank.setText(spannableString);
        } else {
            // The same first-place test as the other rank methods, with month-specific wording.
            if (ticketOfLastRank >= totalVotesThisMonth && ticketOfFirstRank >= ticketOfLastRank) {
                tvRank.setText("恭喜本月排名第一啦！");
            } else {
                // Gap against the preview count; e.g. preview 400 and own 350 give a number
                // formatted from 51 and spans from 2 to 4.
                int gap = totalVotesThisMonth - ticketOfLastRank;
                String formatResult = "" + CountFormatUtils.formatCount(Integer.valueOf(gap + 1));
                String formatTable = "票超越前一名";
                String result = formatResult + formatTable;
                int end = ("" + gap).length() + 2;
                SpannableString spannableString = createRangeColorSpan(result, 2, end);
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2.0f);
                spannableString.setSpan(sizeSpan, 2, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvRank.setText(spannableString);
            }
        }
    }

    /**
     * Colors content from start to end with the helper's fixed highlight color. setSpan needs 0 ≤
     * start ≤ end ≤ content length or it throws. INCLUSIVE_EXCLUSIVE lets text inserted later at
     * start take the color, but not text inserted at end.
     */
    private static SpannableString createRangeColorSpan(String content, int start, int end) {
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(""));
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Colors the whole content. colorString must be a form Color.parseColor accepts, such as
     * #RRGGBB, or it throws IllegalArgumentException; content must be non-null.
     */
    public static SpannableString createColorSpan(String content, String colorString) {
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(colorString));
        spannableString.setSpan(colorSpan, 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Puts the title in the bundle and routes, then sends the click pingback for block after
     * routing has been requested.
     */
    public static void openTicketPageWithTitle(Context context, String block, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("", title);
        bundle.putString("title", "");
        Router.route(context, "", bundle);

        reportChargeClick(block);
    }

    /**
     * Members with a monthly membership are routed directly with no bundle. Everyone else goes to
     * loginWithToken, and only that path uses url.
     */
    public static void openPageOrLogin(Context context, String url) {
        if (UserInfoModule.hasMonthlyMember()) {
            Router.route(context, "", null);
        } else {
            UserInfoModule.loginWithToken(context, url);
        }
    }

    /**
     * Floors rather than truncates, so 250.0 gives 2 and -50.0 gives -1. Results beyond the int
     * range are clamped by the cast.
     */
    public static int toHundreds(double value) {
        return (int) Math.floor(value / 100);
    }

    /**
     * The count's offsets are taken just before and after it is appended, so the span covers
     * exactly its digits whatever the prefix length. With a prefix of length p, count 25 spans p
     * to p+2.
     */
    public static Spanned createCountText(int count) {
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        int start = builder.length();
        builder.append(count + "");
        int end = builder.length();
        builder.append("");
        //设置字符颜色
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(""));
        builder.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }
}

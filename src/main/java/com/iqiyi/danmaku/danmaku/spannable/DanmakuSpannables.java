/*
 * Builds the styled SpannableStrings that bullet-comment renderers draw: waterfall hints,
 * like-count lines, avatar lines, user-name lines and attitude prompts. Each public builder
 * assembles plain text with five-character "[img]" placeholders, then lays image, colour, scale,
 * clickable and background spans over character ranges. Most of these ranges are computed back
 * from the end of the string. The like builders share addBadges, which runs before the text is
 * built, and applyBadgeBackground, which runs afterwards over the full length. Several builders
 * mutate the passed BaseDanmaku: they clear its properties' ghost flag and may set groupId and
 * priorityLevel.
 */
package com.iqiyi.danmaku.danmaku.spannable;

import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.config.DanmakuStyleHolder;
import com.iqiyi.danmaku.config.bean.AttitudeStyle;
import com.iqiyi.danmaku.config.bean.StyleBean;
import com.iqiyi.danmaku.contract.model.bean.CondType;
import com.iqiyi.danmaku.danmaku.custom.TextStyleRegistry;
import com.iqiyi.danmaku.danmaku.model.AvatarOfTvs;
import com.iqiyi.danmaku.util.PassportUtils;
import com.velreren.baselib.utils.color.ColorUtils2;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.danmaku.bullet.ImageDescription;
import com.velreren.danmaku.bullet.style.BulletBackgroundSpan;
import com.velreren.danmaku.bullet.style.BulletClickableSpan;
import com.velreren.danmaku.bullet.style.BulletImageSpan;
import com.velreren.danmaku.bullet.style.BulletStyledImageSpan;
import com.velreren.danmaku.contract.contants.BulletTypes;
import com.velreren.danmaku.controller.BulletBuildDrawTask;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.TextStyle;
import com.velreren.danmaku.danmaku.model.DanmakuProperties;
import com.velreren.danmaku.danmaku.model.IconDanmaku;
import com.velreren.danmaku.danmaku.util.CollisionUtils;

import org.velreren.context.QyContext;

/**
 * Holds only static builders and helpers and keeps no state of its own. Resources and colours come
 * from the app context on every call, so each method needs QyContext to be initialised.
 */
public class DanmakuSpannables {

    /**
     * Puts a head icon before the text and draws the tail smaller and in a hint colour. The whole
     * string sits on a guide background with 20dp of right padding. For example, text "hi" and
     * tail "!!" give "[img]hi!!" of length 9: the icon covers 0..5 and the tail covers 7..9.
     */
    public static SpannableString buildWaterfallText(String text, String tail) {
        // [img]text tail
        String content = "[img]" + text + tail;
        SpannableString spannableString = new SpannableString(content);

        ForegroundColorSpan tailColorSpan = new ForegroundColorSpan(
                QyContext.getAppContext().getResources().getColor(R.color.color_danmaku_tail_hint));

        BulletStyledImageSpan bulletStyledImageSpan = new BulletStyledImageSpan(QyContext.getAppContext(),
                R.drawable.sys_waterfall_head);

        // The tail range is counted from the end, so it stays correct for any text length. An
        // empty tail gives an empty range at the end.
        int tailStart = content.length() - tail.length();
        int iconStart = 0;
        // 5 is the length of the "[img]" placeholder that the image span replaces.
        int iconEnd = 5;
        int tailEnd = content.length();
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.85f);

        int padding = DensityUtils.dip2px(QyContext.getAppContext() ,20);
        BulletBackgroundSpan backgroundSpan = new BulletBackgroundSpan(
                R.drawable.danmaku_send_system_guide_bg, new ImageDescription.Padding(0, 0, padding, 0));

        spannableString.setSpan(bulletStyledImageSpan,
                iconStart,
                iconEnd,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(relativeSizeSpan, tailStart, tailEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(tailColorSpan, tailStart, tailEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The background is set last and spans index 0 to the end, so it wraps the icon, the text
        // and the tail.
        spannableString.setSpan(backgroundSpan, 0, tailEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Produces "text[img]num" with the number coloured by like state. An id prefix and badges are
     * added for rolling, top and low-priority types. The method reads the ghost flag and then
     * clears it, so a second call on the same danmaku treats it as not ghost. The getTextAlpha
     * value is what is shown as the number.
     */
    public static SpannableString buildLikeCountText(BaseDanmaku danmaku, BulletClickableSpan likeClickSpan) {
        DanmakuProperties danmakuProperties = (DanmakuProperties) danmaku.getAttachment();

        boolean wasGhost = danmakuProperties.isGhost();
        boolean isRolling = BulletTypes.isRollingType(danmaku.type);
        boolean isStar = BulletTypes.isTopType(danmaku.type);
        boolean isOfficial = BulletTypes.isLowPriorityType(danmaku.type);

        // The flag is cleared only after wasGhost has captured it. Moving this line earlier would
        // make the grey changed-like icon below unreachable.
        danmakuProperties.setGhost(false);

        // A count of zero shows a full-width space instead of "0". This keeps a one-character slot
        // after the icon, so the range maths below still works.
        String num = danmaku.getTextAlpha() == 0 ? "\u3000" : String.valueOf(danmaku.getTextAlpha());
        // text[img]num
        String content;
        // The extra data, when present, replaces the display text as the body.
        if (TextUtils.isEmpty(danmaku.getExtraData())) {
            content = danmaku.displayText.toString() + "[img]" + num;
        } else {
            content = danmaku.getExtraData() + "[img]" + num;
        }
        // Badged types get an "id: " prefix. addBadges later colours that prefix by the id length.
        if (isRolling || isStar || isOfficial) {
            content = String.format("%s: %s", danmaku.getDanmakuId(), content);
        }

        DanmakuSpannableBuilder danmakuSpannableBuilder = new DanmakuSpannableBuilder();
        danmakuSpannableBuilder.setText(content);

        // Badges must be added to the builder before build() so they end up inside the built text.
        addBadges(danmaku, danmakuSpannableBuilder);

        // Example: count 12 gives num "12", so the number covers the last two characters, and the
        // heart placeholder covers the five before it.
        int numStart = content.length() - num.length();
        int numEnd = content.length();

        danmakuSpannableBuilder.addColorSpan(
                danmakuProperties.isSolid() ?
                        QyContext.getAppContext().getResources().getColor(R.color.danmaku_like_count_press):
                        QyContext.getAppContext().getResources().getColor(R.color.danmaku_like_count_unpress),
                numStart, numEnd);

        danmakuSpannableBuilder.addScaleSpan(0.85f, numStart, numEnd);
        danmakuSpannableBuilder.addDefaultSpan(numStart, numEnd);

        SpannableString spannableString = danmakuSpannableBuilder.build().toSpannable();
        // The clickable span starts at the heart placeholder and runs to the end, so taps on
        // either the icon or the number trigger it. It is only attached when a span is supplied.
        if (likeClickSpan != null) {
            spannableString.setSpan(likeClickSpan, spannableString.length() - num.length() - 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        ImageDescription.Padding padding =
                new ImageDescription.Padding(DensityUtils.dip2px(2f), 0, 0, DensityUtils.dip2px(2f));

        // This is the range of the "[img]" that comes just before the number, taken from the built
        // string's length.
        int iconColorStart = spannableString.length() - num.length() - 5;
        int iconColorEnd = spannableString.length() - num.length();

        // The like icons are taken from the server-configurable style bean rather than fixed
        // drawables.
        StyleBean styleBean = DanmakuStyleHolder.getStyleBean();

        // The "change" icon is used only when the danmaku was ghost before this call and is now
        // solid. Every other case uses the liked or unliked breathing icon.
        if (wasGhost && danmakuProperties.isSolid()) {
            BulletImageSpan greyLikeSpan = new BulletImageSpan(QyContext.getAppContext(), styleBean.getShowLikeChange());
            greyLikeSpan.setPadding(padding);
            spannableString.setSpan(greyLikeSpan, iconColorStart, iconColorEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            BulletStyledImageSpan breathLikeSpan = new BulletStyledImageSpan(
                    QyContext.getAppContext(),
                    danmakuProperties.isSolid()
                            ? styleBean.getShowLikeAfter()
                            : styleBean.getShowLikeBefore());
            breathLikeSpan.setPadding(padding);
            spannableString.setSpan(breathLikeSpan, iconColorStart, iconColorEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // The background goes on last so it covers the whole final string, including the icon
        // spans set above.
        applyBadgeBackground(danmaku, spannableString);
        return spannableString;
    }

    /**
     * Builds an optional "name: text" line, adds progress icons and a role icon, and wraps
     * everything in a background coloured from the text style. The color argument is hex parsed
     * with Integer.parseInt radix 16. Input that is not hex, or that is beyond the int range such
     * as eight digits starting above 7, throws NumberFormatException.
     */
    public static SpannableString buildAvatarText(@NonNull String text, String color, AvatarOfTvs.AvatarInTvs.Avatar avatar, boolean pushed, boolean waiting) {
        String content = avatar == null ? text : String.format("%s: %s", avatar.getName(), text);
        DanmakuSpannableBuilder danmakuSpannableBuilder = new DanmakuSpannableBuilder();
        danmakuSpannableBuilder.setText(content);

        // The OR with 0xff000000 forces full alpha before the style lookup. For example, "ff0000"
        // becomes 0xffff0000.
        TextStyle style = TextStyleRegistry.getInstance().getStyle(Integer.parseInt(color, 16) | 0xff000000);

        int bgColor = QyContext.getAppContext().getResources().getColor(R.color.danmaku_bg);
        // Every branch starts the left padding at -20dp. It is only relaxed to -5dp further down,
        // when an avatar icon is added outside the waiting state.
        int leftPadding;
        int rightPadding = DensityUtils.dip2px(QyContext.getAppContext(), 20);
        // A pushed line shows either a waiting image, or an in-progress image plus a green arrow.
        // The last argument places the in-progress image and the arrow at content.length(), after
        // the text.
        if (pushed) {
            if (waiting) {
                // 等待中
                leftPadding = -DensityUtils.dip2px(QyContext.getAppContext(), 20);
                danmakuSpannableBuilder.addSizedSpan(R.drawable.punchline_waiting,
                        0f, 0f, DensityUtils.dip2px(QyContext.getAppContext(), 10), 0f, 0, null, false, 0);
            } else {
                leftPadding = -DensityUtils.dip2px(QyContext.getAppContext(), 20);
                // 进行中
                danmakuSpannableBuilder.addSizedSpan(R.drawable.punchline_activity_in_progress_image,
                                DensityUtils.dip2px(QyContext.getAppContext(), 4),
                                0f,
                                DensityUtils.dip2px(QyContext.getAppContext(), 2),
                                0f, 0,
                                null, false, content.length());
                danmakuSpannableBuilder.addSizedSpan(R.drawable.sys_arrow_green,
                        0f, 0f, 0f, 0f, 0, null, false, content.length());
            }
        } else {
            leftPadding = -DensityUtils.dip2px(QyContext.getAppContext(), 20);
        }

        // 添加角色icon
        if (avatar != null) {
            // The role level is the user's VIP type only when the avatar's condition is the
            // member-role condition. Otherwise it is 0, which means no stroke.
            int role = avatar.getCond() == CondType.MEMBER_ROLE.type() ?
                    PassportUtils.getVipType() :
                    0;
            addRoleIcon(danmakuSpannableBuilder, avatar.getPic(), role);

            // 添加了角色icon且不在等待中时，调整padding
            if (!waiting) {
                leftPadding = -DensityUtils.dip2px(QyContext.getAppContext(), 5);
            }
        }

        // A style with two or more gradient colours gets a gradient background. Otherwise the
        // background falls back to a single colour, the style's text colour. The stroke width is
        // truncated to int in both cases.
        int[] bgGradientColors = style.getGradientColors();
        if (bgGradientColors != null && bgGradientColors.length > 1) {
            danmakuSpannableBuilder.setBackground(bgColor, bgGradientColors,
                    (int) style.getStrokeWidth(), new ImageDescription.Padding(leftPadding, 0, rightPadding, 0));
        } else {
            danmakuSpannableBuilder.setBackground(bgColor, new int[] {
                    style.getTextColor()
            }, (int) style.getStrokeWidth(), new ImageDescription.Padding(leftPadding, 0, rightPadding, 0));
        }

        return danmakuSpannableBuilder.build().toSpannable();
    }

    /**
     * Loads the verify badge from iconUrl, with the verify drawable as a fallback. It crops source
     * rect (4,0,84,80) and draws it into destination rect (0,48,88,80) within an 88×80 box. A
     * negative top padding of -11.5dp shifts the badge upward.
     */
    private static void addVerifyIcon(DanmakuSpannableBuilder danmakuSpannableBuilder, String iconUrl) {
        ImageDescription.Padding paddingDescription = new ImageDescription.Padding(0.0F, DensityUtils.toPx(-11.5f),
                DensityUtils.toPx(6f), 0.0F);
        Rect srcRect = new Rect(4, 0, 84, 80);
        Rect destRect = new Rect(0, 48, 88, 80);
        danmakuSpannableBuilder.addRectImageSpan(iconUrl, true, R.drawable.star_danmaku_verify,
                88, 80, srcRect, destRect, paddingDescription, 0);
    }

    /**
     * Returns null for danmaku that carry a timestamp or have sub type 80, so callers must handle
     * null. Otherwise it returns "id: name" with the sender's role icon, using the layer value as
     * the role level.
     */
    public static SpannableString buildUserNameText(BaseDanmaku danmaku) {
        if (DanmakuProperties.hasTimestamp(danmaku) || danmaku.getSubType() == 80) {
            return null;
        }
        String name = TextUtils.isEmpty(danmaku.getExtraData()) ? danmaku.displayText.toString() : danmaku.getExtraData();
        String content = String.format("%s: %s", danmaku.getDanmakuId(), name);

        DanmakuSpannableBuilder danmakuSpannableBuilder = new DanmakuSpannableBuilder();
        danmakuSpannableBuilder.setText(content);

        addRoleIcon(danmakuSpannableBuilder, danmaku.getSender(), danmaku.getLayer());

        return danmakuSpannableBuilder.build().toSpannable();
    }

    /**
     * 添加角色icon
     * @param danmakuSpannableBuilder builder
     * @param iconUrl 角色icon url
     * @param role 角色，为大于等于5的角色添加特殊边框
     */
    private static void addRoleIcon(DanmakuSpannableBuilder danmakuSpannableBuilder, String iconUrl, int role) {
        int paddingLeft = DensityUtils.dip2px(QyContext.getAppContext(), 5f);
        int paddingTop = DensityUtils.dip2px(QyContext.getAppContext(), 3.5f);
        int paddingRight = DensityUtils.dip2px(QyContext.getAppContext(), 5f);
        int paddingBottom = DensityUtils.dip2px(QyContext.getAppContext(), 3.5f);

        if (role >= 5) {
            // 5-7级使用特殊描边
            danmakuSpannableBuilder.addStyledTextSpan(iconUrl, R.drawable.danmaku_role_vip5_7_stroke, true,
                    paddingLeft, paddingTop, paddingRight, paddingBottom, 0);
        } else if (role > 0) {
            // 1-4级添加渐变描边
            int[] strokeColor = {
                    QyContext.getAppContext().getResources().getColor(R.color.role_vip_stroke_start),
                    QyContext.getAppContext().getResources().getColor(R.color.role_vip_stroke_end)
            };
            danmakuSpannableBuilder.addPaddedTextSpan(iconUrl, paddingLeft, paddingTop,
                    paddingRight, paddingBottom, DensityUtils.dip2px(QyContext.getAppContext(), 1.5f), strokeColor,
                    true, 0);
        } else {
            // 无描边
            danmakuSpannableBuilder.addPaddedTextSpan(iconUrl, paddingLeft, paddingTop,
                    paddingRight, paddingBottom, 0, null, true, 0);
        }
    }

    /**
     * 构建带角色icon，带空格占位的点赞
     *
     * @param danmaku 弹幕
     * @param likeSpan 可以为null
     */
    public static SpannableString buildLikeText(BaseDanmaku danmaku, BulletClickableSpan likeSpan) {
        DanmakuProperties danmakuProperties = (DanmakuProperties) danmaku.getAttachment();

        boolean wasGhost = danmakuProperties.isGhost();
        boolean isRolling = BulletTypes.isRollingType(danmaku.type);
        boolean isStar = BulletTypes.isTopType(danmaku.type);
        boolean isOfficial = BulletTypes.isLowPriorityType(danmaku.type);

        // Like the other builder, this clears the ghost flag only after it has been read into
        // wasGhost.
        danmakuProperties.setGhost(false);

        String num = danmaku.getTextAlpha() == 0 ? "\u3000" : String.valueOf(danmaku.getTextAlpha());
        // text[img]num
        String content;
        if (TextUtils.isEmpty(danmaku.getExtraData())) {
            content =  danmaku.displayText.toString() + "[img]" + num;
        } else {
            content = danmaku.getExtraData() + "[img]" + num;
        }
        if (isRolling || isStar || isOfficial) {
            content = String.format("%s: %s", danmaku.getDanmakuId(), content);
        }

        DanmakuSpannableBuilder danmakuSpannableBuilder = new DanmakuSpannableBuilder();
        danmakuSpannableBuilder.setText(content);

        addBadges(danmaku, danmakuSpannableBuilder);

        // The number range is counted from the end of content. The icon range below is counted
        // from the end of the built string.
        int numStart = content.length() - num.length();
        int numEnd = content.length();

        danmakuSpannableBuilder.addColorSpan(
                danmakuProperties.isSolid() ?
                        QyContext.getAppContext().getResources().getColor(R.color.danmaku_like_count_press):
                        QyContext.getAppContext().getResources().getColor(R.color.danmaku_like_count_unpress),
                        numStart, numEnd);

        danmakuSpannableBuilder.addScaleSpan(0.85f, numStart, numEnd);
        danmakuSpannableBuilder.addDefaultSpan(numStart, numEnd);

        SpannableString spannableString = danmakuSpannableBuilder.build().toSpannable();
        if (likeSpan != null) {
            spannableString.setSpan(likeSpan, spannableString.length() - num.length() - 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        ImageDescription.Padding padding =
                new ImageDescription.Padding(DensityUtils.dip2px(2f), 0, 0, DensityUtils.dip2px(2f));

        int iconColorStart = spannableString.length() - num.length() - 5;
        int iconColorEnd = spannableString.length() - num.length();

        // 实心赞
        if (danmakuProperties.isSolid()) {
            if (wasGhost) {
                BulletImageSpan breathLikeSpan = new BulletImageSpan(QyContext.getAppContext(), R.raw.dm_love_like);
                breathLikeSpan.setPadding(padding);
                spannableString.setSpan(breathLikeSpan, iconColorStart, iconColorEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                BulletStyledImageSpan breathLikeSpan = new BulletStyledImageSpan(QyContext.getAppContext(), R.drawable.dm_love_red);
                breathLikeSpan.setPadding(padding);
                spannableString.setSpan(breathLikeSpan, iconColorStart, iconColorEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else {
            //未点赞情况下，不使用赞化的赞形态
            BulletImageSpan breathLikeSpan = new BulletImageSpan(QyContext.getAppContext(), R.raw.dm_love_breath);
            breathLikeSpan.setPadding(padding);
            spannableString.setSpan(breathLikeSpan, iconColorStart, iconColorEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        applyBadgeBackground(danmaku, spannableString);
        return spannableString;
    }

    /**
     * Builds "content[img][img]", where the first placeholder is the attitude expression image and
     * the second is a detail arrow. The text is drawn smaller and in a fixed colour over a
     * style-bean background. For example, content "ab" gives length 12: the text covers 0..2, the
     * expression 2..7 and the arrow 7..12.
     */
    public static SpannableString buildAttitudeText(String content) {
        // text[img][img]
        String preText = content + "[img][img]";
        AttitudeStyle attitudeStyle = DanmakuStyleHolder.getAttitudeStyle();
        SpannableString spannableString = new SpannableString(preText);

        // Both image ranges are fixed offsets from the end: 10 characters for two placeholders,
        // then 5 for one.
        int likeImageStart = preText.length() - 10;
        int likeImageEnd = preText.length() - 5;

        ImageDescription.Padding imgPadding = new ImageDescription.Padding(DensityUtils.toPx(2f), 0, DensityUtils.toPx(4f), 0);
        BulletStyledImageSpan gradeBulletImageSpan = new BulletStyledImageSpan(QyContext.getAppContext(),
                attitudeStyle.getAttitudeExprs(), imgPadding);
        spannableString.setSpan(gradeBulletImageSpan,
                likeImageStart,
                likeImageEnd,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        int arrowStart = preText.length() - 5;
        int arrowEnd = preText.length();

        BulletStyledImageSpan arrowSpan = new BulletStyledImageSpan(QyContext.getAppContext(),
                R.drawable.punchline_detail_btn_arrow);
        spannableString.setSpan(arrowSpan,
                arrowStart,
                arrowEnd,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        int textColor = QyContext.getAppContext().getResources().getColor(R.color.color_gift_color_stroke);

        int textStart = 0;
        int textEnd = preText.length() - 10;

        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.85f);
        spannableString.setSpan(relativeSizeSpan,
                textStart,
                textEnd,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan= new ForegroundColorSpan(textColor);
        spannableString.setSpan(foregroundColorSpan,
                textStart,
                textEnd,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // A large negative left padding of -117.5dp and a 25dp right padding make the background
        // extend past both ends of the text. The scales then shrink the drawn background to 0.88
        // vertically and 0.89 horizontally.
        ImageDescription.Padding padding =
                new ImageDescription.Padding(DensityUtils.toPx(-117.5f), 0, DensityUtils.toPx(25f), 0);
        BulletBackgroundSpan bulletBackgroundSpan = new BulletBackgroundSpan(
                attitudeStyle.getAttitudeBg(), padding);

        bulletBackgroundSpan.setVerticalScale(0.88f);
        bulletBackgroundSpan.setHorizontalScale(0.89f);
        spannableString.setSpan(bulletBackgroundSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 添加角标（包括role icon, 星标，官方）
     */
    private static void addBadges(BaseDanmaku danmaku, DanmakuSpannableBuilder builder) {
        // Rolling and top types return early, so they never reach the detail-icon step below.
        // Low-priority types and all other types do reach it.
        if (BulletTypes.isRollingType(danmaku.type)) {
            addRoleIcon(builder, danmaku.getSender(), danmaku.getLayer());
            return;
        } else if (BulletTypes.isTopType(danmaku.type)) {
            addVerifyIcon(builder, danmaku.getSender());
            int color = QyContext.getAppContext().getResources().getColor(com.velreren.danmaku.R.color.color_danmaku_star_name);
            // The colour range runs to the id length plus one, so it covers the id and the colon
            // of the "id: " prefix. For example, id "abc" colours 0..4. A null id colours only the
            // first character.
            int pos = danmaku.getDanmakuId() == null ? 0 : danmaku.getDanmakuId().length();
            builder.addColorSpan(color, 0, pos + 1);
            return;
        } else if (BulletTypes.isLowPriorityType(danmaku.type)) {
            // For low-priority types, the badge colour is parsed from the danmaku's getIconUrl
            // value. The same colour is used for both the icon stroke and the prefix text.
            int color = ColorUtils2.parseColor(danmaku.getIconUrl());
            addOfficialIcon(builder, danmaku.getSender(), color);
            int pos = danmaku.getDanmakuId() == null ? 0 : danmaku.getDanmakuId().length();
            builder.addColorSpan(color, 0, pos + 1);
        }

        // The default detail icon is replaced only when the IconDanmaku's own detail icon is
        // non-empty and not "0".
        if (CollisionUtils.shouldAddDetailIcon(danmaku)) {
            // This default image is used when no usable second icon URL comes from an IconDanmaku.
            String iconUrl = "http://cdn.example/app/barrage/dm_gag_left_detail@2x.png";
            if (danmaku instanceof IconDanmaku) {
                String value = ((IconDanmaku) danmaku).getIconUrl2();
                if (!TextUtils.isEmpty(value) && !"0".equals(value)) {
                    iconUrl = value;
                }
            }
            addDefaultIcon(builder, iconUrl);
        }
    }

    /**
     * Only top and low-priority types get a badge background. Both also set groupId to 1 and
     * priorityLevel to 2 on the danmaku itself. The two cases differ only in the drawable and in
     * the right padding, 45dp versus 20dp. Other types are left unchanged.
     */
    private static void applyBadgeBackground(BaseDanmaku danmaku, SpannableString spannableString) {
        if (BulletTypes.isTopType(danmaku.type)) {
            danmaku.groupId = 1;
            danmaku.priorityLevel = 2;

            ImageDescription.Padding padding =
                    new ImageDescription.Padding(DensityUtils.toPx(1f), DensityUtils.toPx(-12f), DensityUtils.toPx(45f), 0);
            BulletBackgroundSpan bulletBackgroundSpan = new BulletBackgroundSpan(
                    R.drawable.star_danmaku_background, padding);
            // Both cases scale the background to 0.7 vertically and 0.71 horizontally, with a
            // -12dp top offset.
            bulletBackgroundSpan.setVerticalScale(0.7f);
            bulletBackgroundSpan.setHorizontalScale(0.71f);
            spannableString.setSpan(bulletBackgroundSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (BulletTypes.isLowPriorityType(danmaku.type)) {
            danmaku.groupId = 1;
            danmaku.priorityLevel = 2;

            ImageDescription.Padding padding =
                    new ImageDescription.Padding(DensityUtils.toPx(1f), DensityUtils.toPx(-12f), DensityUtils.toPx(20f), 0);
            BulletBackgroundSpan bulletBackgroundSpan = new BulletBackgroundSpan(
                    R.drawable.danmaku_official_bg, padding);
            bulletBackgroundSpan.setVerticalScale(0.7f);
            bulletBackgroundSpan.setHorizontalScale(0.71f);
            spannableString.setSpan(bulletBackgroundSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    private static void addDefaultIcon(DanmakuSpannableBuilder danmakuSpannableBuilder, String iconUrl) {
        // The static filter flag suppresses the detail icon completely. It is checked when the
        // text is built, so text built while the flag is on keeps no detail icon.
        if (BulletBuildDrawTask.filterEnabled) {
            return;
        }
        danmakuSpannableBuilder.addPaddedTextSpan(iconUrl,
                0f, 0f, 0f, 0f, 0, null, true, 0);
    }

    /**
     * Draws the official badge from iconUrl, falling back to the official drawable. It uses a 1dp
     * stroke whose two gradient colours are both the given colour, which gives a solid outline. It
     * crops (4,0,84,80) into the lower-right rect (56,52,84,80) of an 88×80 box.
     */
    private static void addOfficialIcon(DanmakuSpannableBuilder danmakuSpannableBuilder, String iconUrl, @ColorInt int color) {
        ImageDescription.Padding paddingDescription = new ImageDescription.Padding(0.0F, DensityUtils.toPx(-11.5f),
                DensityUtils.toPx(6f), 0.0F);
        Rect srcRect = new Rect(4, 0, 84, 80);
        Rect destRect = new Rect(56, 52, 84, 80);
        danmakuSpannableBuilder.addImageSpan(iconUrl, paddingDescription,
                DensityUtils.dip2px(QyContext.getAppContext(), 1),
                new int[]{color, color},
                true, 0, R.drawable.danmaku_icon_official, 88, 80, srcRect, destRect);
    }

}

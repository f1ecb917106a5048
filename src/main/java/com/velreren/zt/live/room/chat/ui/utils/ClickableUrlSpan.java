package com.velreren.zt.live.room.chat.ui.utils;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;

/**
 * A coloured chat message (a danmaku colour bought by the sender): the content shows in its colour
 * and, when it is a web address, opens it on a click.
 */
public class ClickableUrlSpan extends ClickableSpan {
    private final int color;
    private final String content;

    /** start and text: where the content begins in the line, and the line; the span covers the content. */
    public ClickableUrlSpan(int color, int start, String content, String text) {
        this.color = color;
        this.content = content;
    }

    /** "#RRGGBB" or "RRGGBB" (with alpha too); white when it does not parse. */
    public static int getColor(String value) {
        if (TextUtils.isEmpty(value)) {
            return Color.WHITE;
        }
        try {
            return Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (IllegalArgumentException e) {
            return Color.WHITE;
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(color);
        paint.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        if (content != null && Patterns.WEB_URL.matcher(content.trim()).matches()) {
            String url = content.trim();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.contains("://") ? url : "http://" + url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            widget.getContext().startActivity(intent);
        }
    }
}

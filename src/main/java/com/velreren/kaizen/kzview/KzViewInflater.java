package com.velreren.kaizen.kzview;

import android.content.Context;

import com.velreren.kaizen.kzview.exceptions.KzInflateException;
import com.velreren.kaizen.kzview.kzviews.KaizenView;

/**
 * Makes Kaizen views from a template's bytes. The decoder of the templates' binary form stands
 * nowhere in this tree, so every template is refused with a KzInflateException, which the callers
 * handle as a layout that does not inflate.
 */
public class KzViewInflater {
    private static final KzViewInflater INSTANCE = new KzViewInflater();

    public static KzViewInflater getInstance() {
        return INSTANCE;
    }

    public KaizenView inflate(Context context, String templateName, byte[] data) throws KzInflateException {
        throw new KzInflateException("no decoder for template " + templateName + " (" + (data == null ? 0 : data.length) + " bytes)");
    }

    public void preInflate(Context context, String templateName, byte[] data) throws KzInflateException {
        inflate(context, templateName, data);
    }
}

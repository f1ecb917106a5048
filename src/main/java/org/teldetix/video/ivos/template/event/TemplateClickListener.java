package org.teldetix.video.ivos.template.event;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Hears a template's click first; true when it handled the click (its action then does not run).
 */
public interface TemplateClickListener {

    boolean onClick(@NonNull View view, @NonNull ClickEvent event);
}

package org.teldetix.video.ivos.template.data.ui.preload;

import java.util.ArrayList;
import java.util.List;

/**
 * The resources a template names for preloading.
 */
public class PreloadRes {

    public final List<String> resources = new ArrayList<>();
}

package org.teldetix.video.ivos.template.data.ui;

import android.view.ViewGroup;

import com.google.android.flexbox.AlignSelf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.ivos.core.data.ViewData;
import org.teldetix.video.ivos.template.data.ui.ctrl.CtrlData;
import org.teldetix.video.ivos.template.data.ui.element.BaseElement;
import org.teldetix.video.ivos.template.data.ui.element.ButtonData;
import org.teldetix.video.ivos.template.data.ui.element.ImageData;
import org.teldetix.video.ivos.template.data.ui.element.MetaData;
import org.teldetix.video.ivos.template.data.ui.preload.PreloadRes;
import org.teldetix.video.ivos.template.data.ui.statistic.StatisticData;

/**
 * A template (one UI of a block): its type, place ("origin" from the corner "originMode" names),
 * size, background, flex layout, elements, controls and child templates.
 */
public class TemplateData extends BaseElement implements ViewData {

    /**
     * A template's background: colours, image, corner radius and border.
     */
    public static class BackgroundInfo extends BaseElement {
        public String[] bgColors;
        public String url;

        /** The template gives no gradient type: a linear one. */
        public int getGradientType() {
            return 0;
        }

        /** The template gives no gradient angle: left to right. */
        public int getAngle() {
            return 0;
        }

        public String[] getColors() {
            return bgColors;
        }

        /** The template gives no gradient positions: evenly spaced. */
        public String[] getPositions() {
            return null;
        }

        public String getImageUrl() {
            return url;
        }

        public String getRadius() {
            return cornerRadius != null && cornerRadius.length > 0 ? cornerRadius[0] : null;
        }
    }

    public String uiId;
    public String uiType;
    public BackgroundInfo background;
    public String flexDirection;
    public String justifyContent;
    public String alignItems;
    public String alignContent;
    public String flexWrap;
    public final List<ViewData> children = new ArrayList<>();
    public final Map<String, String> others = new HashMap<>();
    public PreloadRes preloadRes;
    public StatisticData statistic;
    public String originMode;
    public String originX;
    public String originY;
    public String bgColor;
    public String animationStyle;

    private final List<MetaData> metas = new ArrayList<>();
    private final List<ImageData> images = new ArrayList<>();
    private final List<ButtonData> buttons = new ArrayList<>();
    private final List<CtrlData> ctrls = new ArrayList<>();

    public void addMeta(MetaData meta) {
        metas.add(meta);
    }

    public void addImage(ImageData image) {
        images.add(image);
    }

    public void addButton(ButtonData button) {
        buttons.add(button);
    }

    public void addCtrl(CtrlData ctrl) {
        ctrls.add(ctrl);
    }

    public String getId() {
        return uiId;
    }

    public String getUiType() {
        return uiType;
    }

    public List<MetaData> getMetas() {
        return metas;
    }

    public List<ImageData> getImages() {
        return images;
    }

    public List<ButtonData> getButtons() {
        return buttons;
    }

    public List<CtrlData> getCtrls() {
        return ctrls;
    }

    @Override
    public List<ViewData> getChildren() {
        return children;
    }

    public BackgroundInfo getBackgroundInfo() {
        return background;
    }

    public String getBackgroundColor() {
        return bgColor;
    }

    /** The corner the template is placed from: "lt", "rt", "rb" or (any other) left-bottom. */
    public String getAlign() {
        return originMode;
    }

    public int getHorizontalMargin() {
        return dimen(originX, 0);
    }

    public int getVerticalMargin() {
        return dimen(originY, 1);
    }

    /** The width in pixels; a template without one wraps its content. */
    public int getWidth() {
        return width == null || width.isEmpty() ? ViewGroup.LayoutParams.WRAP_CONTENT : width();
    }

    /** The height in pixels; a template without one wraps its content. */
    public int getHeight() {
        return height == null || height.isEmpty() ? ViewGroup.LayoutParams.WRAP_CONTENT : height();
    }

    public String getFlexDirection() {
        return flexDirection;
    }

    public String getFlexWrap() {
        return flexWrap;
    }

    public String getJustifyContent() {
        return justifyContent;
    }

    public String getAlignContent() {
        return alignContent;
    }

    public String getAlignItems() {
        return alignItems;
    }

    public float getFlexGrow() {
        return flexGrow;
    }

    public float getFlexShrink() {
        return flexShrink;
    }

    /** The template gives no cross-axis alignment of its own: its parent's. */
    public int getAlignSelf() {
        return AlignSelf.AUTO;
    }
}

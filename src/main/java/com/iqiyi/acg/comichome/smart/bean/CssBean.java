/*
 * Groups the style parts found under one css name: base, font, layout and image.
 * AbsCreator.createView fetches this bean from the registry by name. It sizes the view from the
 * layout, paints the background from the base and passes the whole bean to setAttr.
 */
package com.iqiyi.acg.comichome.smart.bean;

public class CssBean {

    private String name;
    private BaseBean base;
    private FontBean font;
    private LayoutBean layout;
    private ImageBean image;

    public BaseBean getBase() {
        return base;
    }

    public FontBean getFont() {
        return font;
    }

    public ImageBean getImage() {
        return image;
    }

    public LayoutBean getLayout() {
        return layout;
    }

    public String getName() {
        return name;
    }

    public void setBase(BaseBean base) {
        this.base = base;
    }

    public void setFont(FontBean font) {
        this.font = font;
    }

    public void setImage(ImageBean image) {
        this.image = image;
    }

    public void setLayout(LayoutBean layout) {
        this.layout = layout;
    }

    public void setName(String name) {
        this.name = name;
    }
}

package com.iqiyi.qyplayercardview.block.blockmodel;

/**
 * The view types of the portrait page's rows built outside card data, each registered once with
 * ViewTypeContainer by its model and cached here; 0 means not yet registered.
 */
public class CardModelTypes {
    public static int appRelatedModelType;
    public static int bannerModelType;
    public static int customDividerRowModelType;
    public static int hotNativeAdModelType;
    public static int movieTicketModelType;
    public static int portraitEmptyModelType;
    public static int portraitTabAdModelType;
    public static int portraitTabNativeVideoModelType;
    public static int portraitTabQixuModelType;
    public static int portraitTabReadModelType;
    public static int portraitTabSkipAblePreAdModelType;
    public static int portraitTabTemplateBigPhotoModelType;
    public static int portraitTabTemplateModelType;
}

package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * Which click actions an ad's regions take (ActionParser sets them from the regions' "action"
 * arrays): the graphic, the button, and the second graphic and button; actionN is on when the
 * array lists N.
 */
public class ActionFlags {
    public boolean graphicAction1;
    public boolean graphicAction2;
    public boolean graphicAction3;
    public boolean graphicAction4;
    public boolean graphicAction10;
    public boolean buttonAction1;
    public boolean buttonAction2;
    public boolean buttonAction3;
    public boolean buttonAction4;
    public boolean buttonAction7;
    public boolean buttonAction10;
    public boolean extGraphicAction1;
    public boolean extGraphicAction2;
    public boolean extGraphicAction4;
    public boolean extButtonAction1;
    public boolean extButtonAction2;
    public boolean extButtonAction4;
}

/*
 * Chainable settings for an edit-engine controller, e.g. new
 * NleControllerConfig().width(720).height(1280).videoPath(p). Each setter assigns one field and
 * returns this. Playback control and immediate play default to true, and the scale mode defaults
 * to KeepRatio.
 */
package com.iqiyi.acg.feedpublishcomponent.video.edit;

import com.iqiyi.nle_editengine.editengine.EditEngine_Enum;

public class NleControllerConfig {

    public int width;

    public int height;

    public String videoPath;

    /**
     * rPage and rBlock have no chained setter and are assigned directly.
     */
    public String rPage;

    public String rBlock;

    public boolean needPlayControl = true;

    public boolean playNow = true;

    public EditEngine_Enum.PictureScaleMode mPictureScaleMode = EditEngine_Enum.PictureScaleMode.KeepRatio;


    public NleControllerConfig width( int width) {
        this.width = width;
        return this;
    }

    public NleControllerConfig videoPath( String videoPath) {
        this.videoPath = videoPath;
        return this;
    }

    public NleControllerConfig height( int height) {
        this.height = height;
        return this;
    }

    public NleControllerConfig needPlayControl( boolean needPlayControl) {
        this.needPlayControl = needPlayControl;
        return this;
    }

    public NleControllerConfig playNow( boolean playNow) {
        this.playNow = playNow;
        return this;
    }

    public NleControllerConfig pictureScaleMode( EditEngine_Enum.PictureScaleMode pictureScaleMode) {
        this.mPictureScaleMode = pictureScaleMode;
        return this;
    }

}

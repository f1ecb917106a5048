/*
 * Builds the image span for an emotion. Instead of fetching the URL directly, it asks
 * EmotionInputTool to resolve the prefix and URL to a local file path. It then loads that file as
 * a bitmap and passes it to the inherited span building. Sizing, margins, context and updater all
 * come from the parent builder. setImageUrl must therefore still be called, because
 * buildImageSpanByBitmap does nothing without the stored context reference.
 */
package org.velreren.basecard.v3.style.text;

import android.graphics.Bitmap;

import java.io.File;

import org.velreren.basecard.common.emotion.EmotionInputTool;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.utils.UrlBitmapFatcher;
import org.velreren.basecore.constant.ApplicationContext;
import org.velreren.basecore.utils.StringUtils;

public class EmotionSpanFilterBuilder extends HttpImageSpanFilterBuilder {
    /**
     * Passed to EmotionInputTool together with the URL; stays null if setPrefix was never called.
     */
    private String prefix;
    public EmotionSpanFilterBuilder setPrefix(String prefix) {
        this.prefix = prefix;
       return this;
    }

    @Override
    protected void buildImageSpanByUrl() {
        EmotionInputTool.getEmotion(prefix, url, new EmotionInputTool.IEmotionListener() {
            @Override
            public void onResult(String url, final String path) {
                // An empty path builds no span and makes no updater callback.
                if (!StringUtils.isEmpty(path)) {
                    // The path becomes a file URI so the URL-based bitmap loader can read the
                    // local file.
                    final String pathUrl=new File(path).toURI().toString();
                    UrlBitmapFatcher.getInstance().loadBitmap( 
                            ApplicationContext.app, 
                            pathUrl, 
                            new IQueryCallBack<Bitmap>() {
                                @Override
                                public void onResult(Exception error, Bitmap result) {
                                    if(error==null){
                                        buildImageSpanByBitmap(result);
                                    }else {
                                        // In debug builds a failed load throws. Otherwise the
                                        // error is ignored and no image span is added.
                                        if(CardContext.isDebug()){
                                            throw new RuntimeException("get Emotion error,please check! code： "+error+"  "+pathUrl);
                                        }
                                    }
                                }
                            });
                }
            }
        });
    }
}

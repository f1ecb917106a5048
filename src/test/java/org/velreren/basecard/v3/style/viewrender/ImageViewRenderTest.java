package org.velreren.basecard.v3.style.viewrender;

import static org.junit.Assert.assertTrue;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecard.common.config.ContextConfig;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.utils.CssUtils;
import org.velreren.basecore.widget.QiyiDraweeView;

@RunWith(RobolectricTestRunner.class)
public class ImageViewRenderTest {

    @Test
    public void aRoundedImageWithoutAWidthGetsItsCorners() {
        CardContext.putConfig(new ContextConfig(RuntimeEnvironment.getApplication()) { });
        ScreenUtils.init(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        StyleSet styleSet = new StyleSet("poster", null);
        CssUtils.parseAttribute(styleSet, "border-radius", "4px");
        QiyiDraweeView view = new QiyiDraweeView(RuntimeEnvironment.getApplication());

        new ImageViewRender().render(view, styleSet, 1080, 1920);

        assertTrue(view.getHierarchy().getRoundingParams().getCornersRadii()[0] > 0);
    }
}

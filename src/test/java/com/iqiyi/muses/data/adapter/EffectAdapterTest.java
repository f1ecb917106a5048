package com.iqiyi.muses.data.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iqiyi.muses.data.template.MuseTemplateBean;
import com.iqiyi.muses.data.template.Resources2;
import com.iqiyi.muses.model.MusesImageEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A draft keeps its effects as JSON: each one must come back as the kind it was written as, or the
 * editor applies the wrong effect when the draft is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectAdapterTest {

    private static <T extends MuseTemplateBean.Effect> T imageEffect(T effect, String id) {
        effect.id = id;
        effect.type = "image_effect";
        return effect;
    }

    private static List<MuseTemplateBean.Effect> roundTrip(List<MuseTemplateBean.Effect> effects) {
        MuseTemplateBean.MuseTemplate template = new MuseTemplateBean.MuseTemplate();
        template.resources = new Resources2();
        template.resources.effects = effects;
        MuseTemplateBean.MuseTemplate restored = new MuseTemplateBean.MuseTemplate();
        restored.deserializeFromJson(template.serializeToJson());
        return restored.resources.effects;
    }

    @Test
    public void backgroundsComeBackAsTheirOwnKind() {
        List<MuseTemplateBean.Effect> effects = new ArrayList<>();
        effects.add(imageEffect(new MusesImageEffect.ImageEffectBackgroundImage("/sdcard/bg.png"), "image"));
        effects.add(imageEffect(new MusesImageEffect.ImageEffectBackgroundBlur(35), "blur"));
        effects.add(imageEffect(new MusesImageEffect.ImageEffectBackgroundColor(0.5f, 0.25f, 0f, 1f), "color"));

        List<MuseTemplateBean.Effect> restored = roundTrip(effects);

        assertEquals(3, restored.size());
        assertTrue(restored.get(0) instanceof MusesImageEffect.ImageEffectBackgroundImage);
        assertEquals("/sdcard/bg.png", ((MusesImageEffect.ImageEffectBackgroundImage) restored.get(0)).getBackgroundPath());
        assertTrue(restored.get(1) instanceof MusesImageEffect.ImageEffectBackgroundBlur);
        assertEquals(35, ((MusesImageEffect.ImageEffectBackgroundBlur) restored.get(1)).getBlurIntensity());
        assertTrue(restored.get(2) instanceof MusesImageEffect.ImageEffectBackgroundColor);
        assertEquals(0.25f, ((MusesImageEffect.ImageEffectBackgroundColor) restored.get(2)).getColorG(), 0f);
    }

    @Test
    public void effectsWithoutAKnownKindComeBackAsExternalKeepingTypeAndPath() {
        MuseTemplateBean.Effect external = new MuseTemplateBean.Effect();
        external.id = "external";
        external.type = "image_effect";
        external.path = "/effects/glitch.zip";
        MuseTemplateBean.Effect filter = new MuseTemplateBean.Effect();
        filter.id = "filter";
        filter.type = "filter";
        filter.path = "/filters/warm.png";
        List<MuseTemplateBean.Effect> effects = new ArrayList<>();
        effects.add(external);
        effects.add(filter);

        List<MuseTemplateBean.Effect> restored = roundTrip(effects);

        assertTrue(restored.get(0) instanceof MusesImageEffect.ImageEffectExternal);
        assertEquals("/effects/glitch.zip", restored.get(0).path);
        assertTrue(restored.get(1) instanceof MusesImageEffect.ImageEffectExternal);
        assertEquals("filter", restored.get(1).type);
        assertEquals("/filters/warm.png", restored.get(1).path);
    }
}

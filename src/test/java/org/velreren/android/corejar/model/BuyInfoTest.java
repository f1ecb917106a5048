package org.velreren.android.corejar.model;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A purchase info with its promotion tips goes into a bundle as a Serializable (the live room does
 * so) and comes back whole.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyInfoTest {

    @Test
    public void aBuyInfoWithPromotionTipsSerializes() throws Exception {
        BuyInfo buyInfo = new BuyInfo();
        buyInfo.newPromotionTips = new BuyInfo.NewPromotionTips();
        buyInfo.newPromotionTips.respCode = "A00000";
        buyInfo.newPromotionTips.cover = new BuyInfo.Cover();
        buyInfo.newPromotionTips.cover.vipText = "join";
        buyInfo.newPromotionTips.cover.supportDynamicEffect = new BuyInfo.SupportDynamicEffect();
        buyInfo.newPromotionTips.cover.supportDynamicEffect.type = "1";

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(buyInfo);
        }
        BuyInfo back;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            back = (BuyInfo) in.readObject();
        }
        assertEquals("A00000", back.newPromotionTips.respCode);
        assertEquals("join", back.newPromotionTips.cover.vipText);
        assertEquals("1", back.newPromotionTips.cover.supportDynamicEffect.type);
    }
}

package foldswitch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velreren.switcher.SwitchCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.folddevicetools.FoldDeviceTool;

/**
 * The fold checks as the fold tools make them: a device that no maker's check finds is foldable
 * once the switch center's answer says so; the split-screen switch follows its own key.
 */
@RunWith(RobolectricTestRunner.class)
public class FoldSwitchTest {

    /** An answer without switches sweeps the stored ones (the switch store outlives the test). */
    @After
    public void clearSwitches() {
        SwitchCenter.handleResponse("{\"code\":0,\"content\":{}}");
    }

    @Test
    public void theServersSwitchMakesTheDeviceFoldable() {
        Context context = RuntimeEnvironment.getApplication();
        SwitchCenter.init(context);
        SwitchCenter.handleResponse("{\"code\":0,\"content\":{\"switchs\":{\"m_qiyi_android_tech\":{\"fold_split_enable\":\"0\"}}}}");
        assertFalse(FoldDeviceTool.isHwFoldableDevice(context));
        assertFalse(FoldSwitch.getInstance().isSplitEnabled());

        SwitchCenter.handleResponse("{\"code\":0,\"content\":{\"switchs\":{\"m_qiyi_android_tech\":{\"fold_device\":\"1\",\"fold_split_enable\":\"1\"}}}}");
        assertTrue(FoldDeviceTool.isHwFoldableDevice(context));
        assertTrue(FoldSwitch.getInstance().isSplitEnabled());
    }
}

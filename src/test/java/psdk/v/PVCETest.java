package psdk.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SMS code input of the verify dialogs: a code is sent once it is whole, and a refused code
 * stays marked until the user edits it.
 */
@RunWith(RobolectricTestRunner.class)
public class PVCETest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void onlyAWholeCodeIsHandedOn() {
        PVCE input = new PVCE(context);
        List<String> codes = new ArrayList<>();
        input.setInputFinishListener(codes::add);

        input.setText("12345");
        assertTrue(codes.isEmpty());
        input.setText("1234567");

        assertEquals(1, codes.size());
        assertEquals("123456", codes.get(0));
    }

    @Test
    public void aRefusedCodeStaysMarkedUntilEdited() {
        PVCE input = new PVCE(context);
        input.setText("123456");
        input.setErrorPending();
        assertTrue(input.isErrorPending());

        input.setText("");

        assertFalse(input.isErrorPending());
    }
}

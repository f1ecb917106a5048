package org.velreren.pad.popup;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.psdk.base.utils.PassportSpHelper;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.android.video.ui.account.R;

/**
 * The pad's area code popup lists the region list kept within the hour without asking the server:
 * the local region first, the others by their letter; a tapped row goes to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaCodePopupWindowTest {

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    @Test
    public void theKeptListIsShownLocalFirstThenByLetter() {
        PassportSpHelper.setAreaCodeMsg("{\"code\":\"A00000\",\"data\":{\"local\":{\"name\":\"Here\",\"acode\":\"1\","
                + "\"init\":\"H\"},\"areas\":[{\"value\":[{\"name\":\"Beta\",\"acode\":\"2\",\"init\":\"B\"},"
                + "{\"name\":\"Alpha\",\"acode\":\"3\",\"init\":\"A\"}]}]}}");
        PassportSpHelper.setAreaCodeMsgRecordTime(System.currentTimeMillis());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Region[] chosen = new Region[1];

        AreaCodePopupWindow popup = new AreaCodePopupWindow(activity, region -> chosen[0] = region, null);
        RecyclerView list = popup.getContentView().findViewById(R.id.locale_side_recycleView);
        RecyclerView.Adapter adapter = list.getAdapter();

        assertEquals(3, adapter.getItemCount());
        assertEquals(Integer.valueOf(0), passport.asked.getOrDefault("/apis/phone/get_support_areacode.action", 0));
        String[] codes = new String[3];
        for (int i = 0; i < 3; i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(activity), 0);
            adapter.bindViewHolder(row, i);
            codes[i] = ((TextView) row.itemView.findViewById(R.id.phone_register_area_code)).getText().toString();
            if (i == 1) {
                row.itemView.findViewById(R.id.content).performClick();
            }
        }
        assertEquals("+1 +3 +2", String.join(" ", codes));
        assertEquals("Alpha", chosen[0].regionName);
    }
}

package org.velreren.basecard.v4.layout;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Fetching the layouts that a server check names. */
@RunWith(RobolectricTestRunner.class)
public class OnlineLayoutFacadeTest {

    @Test
    public void checkDataThatNamesNoLayoutFetchesNothingAndDoesNotThrow() {
        OnlineLayoutCheckData checkData = new OnlineLayoutCheckData();
        checkData.status = 1;
        checkData.timestamp = "2";
        checkData.baseUrl = "layouts";
        checkData.needUpdateItems = new ArrayList<>();

        OnlineLayoutFacade.fetchOnlineLayoutDataFromServer(RuntimeEnvironment.getApplication(), checkData);
    }
}

package org.teldetix.datareact;

import static org.junit.Assert.assertEquals;

import com.iqiyi.paopao.middlecommon.components.photoselector.ui.activity.ImageSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * paopao's photo pages hand their results on through DataReact: an observer gets the data of its
 * own type while its page lives, and is done when the page is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class DataReactTest {

    @Test
    public void anObserverGetsItsTypeWhileItsPageLives() {
        ActivityController<ImageSelectActivity> controller =
                Robolectric.buildActivity(ImageSelectActivity.class).setup();
        final List<String> got = new ArrayList<>();
        DataReact.observe("pp_common_2", controller.get(), new Observer<Data>() {
            @Override
            public void onStart() {
                got.add("start");
            }

            @Override
            public void onNext(Data value) {
                got.add(value.id + ":" + value.value);
            }

            @Override
            public void onError(Throwable throwable) {
                got.add("error");
            }

            @Override
            public void onComplete() {
                got.add("complete");
            }
        });

        DataReact.set(new Data("pp_common_2", "7", "a.jpg"));
        DataReact.set(new Data("pp_feed_11", "7", "b"));
        controller.pause().stop().destroy();
        DataReact.set(new Data("pp_common_2", "7", "c.jpg"));

        assertEquals("[start, 7:a.jpg, complete]", got.toString());
    }
}

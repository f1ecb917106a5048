package com.iqiyi.lightning.view;

import static org.junit.Assert.assertEquals;

import com.iqiyi.acg.R;
import com.iqiyi.lightning.ChapterRequester;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlay over a taken-down chapter steps to the chapter before or after it, within the
 * chapter count that the reader's session holds.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapOfflineViewTest {
    private ChapOfflineView view;
    private final List<Integer> asked = new ArrayList<>();

    @Before
    public void setUp() {
        view = new ChapOfflineView(RuntimeEnvironment.getApplication());
        view.setEventListener(new ChapOfflineView.EventListener() {
            @Override
            public void onBack() {
                asked.add(-1);
            }

            @Override
            public void onChapterIndexChanged(int index) {
                asked.add(index);
            }
        });
        ChapterRequester.getInstance().setSize(3);
    }

    @Test
    public void stepsWithinTheSessionsChapters() {
        view.setCurrentIndex(1);
        view.findViewById(R.id.chap_to_next).performClick();
        view.findViewById(R.id.chap_to_pre).performClick();
        view.setCurrentIndex(2);
        view.findViewById(R.id.chap_to_next).performClick();
        view.setCurrentIndex(0);
        view.findViewById(R.id.chap_to_pre).performClick();
        view.findViewById(R.id.img_back).performClick();

        List<Integer> expected = new ArrayList<>();
        expected.add(2);
        expected.add(0);
        expected.add(-1);
        assertEquals(expected, asked);
    }
}

package com.google.android.play.core.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A wrapped task completes once: the first result stands, a later result or failure is refused. */
public class TaskWrapperTest {

    @Test
    public void theFirstOutcomeStands() {
        TaskWrapper<String> wrapper = new TaskWrapper<>();
        assertFalse(wrapper.getTask().isComplete());
        assertTrue(wrapper.setResult("installed"));
        assertFalse(wrapper.setException(new IllegalStateException("late")));
        assertFalse(wrapper.setResult("again"));
        assertTrue(wrapper.getTask().isSuccessful());
        assertEquals("installed", wrapper.getTask().getResult());
    }
}

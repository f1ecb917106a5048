package com.iqiyi.muses.utils;

import static org.junit.Assert.assertFalse;

import kotlin.Unit;

import org.junit.Test;

/**
 * AsyncLauncher turns a callback-style task into a blocking call with a time limit.
 */
public class AsyncLauncherTest {

    @Test
    public void aTaskThatNeverAnswersIsNotASuccess() {
        AsyncLauncher.AsyncResult<String> result = AsyncLauncher.INSTANCE.launch(50L, latch -> Unit.INSTANCE);

        assertFalse(result.isSuccess());
    }
}

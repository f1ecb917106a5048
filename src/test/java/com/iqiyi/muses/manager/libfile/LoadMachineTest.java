package com.iqiyi.muses.manager.libfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The state machine that loading the editor's libraries runs through: check, upgrade, initialise,
 * and report once to every callback.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadMachineTest {

    /** Scripted answers of one load; records the steps taken. */
    private static class ScriptedAction implements LoadMachine.LoadAction {
        final List<Boolean> checkSums = new ArrayList<>();
        Boolean newVersion;
        boolean downloadOk;
        boolean initOk;
        final List<String> steps = Collections.synchronizedList(new ArrayList<>());
        private final LibLoadResult result = new LibLoadResult(Collections.emptyList(), null);

        @Override public Boolean hasNewVersion() { steps.add("version"); return newVersion; }
        @Override public boolean checkSum() { steps.add("checkSum"); return checkSums.remove(0); }
        @Override public boolean download() { steps.add("download"); return downloadOk; }
        @Override public boolean initialize() { steps.add("initialize"); return initOk; }
        @Override public void uploadLog() { steps.add("uploadLog"); }
        @Override public LibLoadResult getLoadData() { return result; }
    }

    private static LibState run(ScriptedAction action, LoadMachine[] out) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        LibState[] state = new LibState[1];
        LoadMachine machine = new LoadMachine(LoadState.UNCHECKED, action, (s, data) -> {
            state[0] = s;
            done.countDown();
        });
        machine.execute();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        out[0] = machine;
        return state[0];
    }

    @Test
    public void cachedFilesAreInitialisedAndReportSuccess() throws Exception {
        ScriptedAction action = new ScriptedAction();
        action.checkSums.add(true);
        action.initOk = true;
        LoadMachine[] machine = new LoadMachine[1];

        assertEquals(LibState.SUCCESS, run(action, machine));
        assertEquals(List.of("checkSum", "initialize"), action.steps);
    }

    @Test
    public void missingFilesAreDownloadedThenCheckedAgain() throws Exception {
        ScriptedAction action = new ScriptedAction();
        action.checkSums.add(false);
        action.checkSums.add(true);
        action.newVersion = true;
        action.downloadOk = true;
        action.initOk = true;
        LoadMachine[] machine = new LoadMachine[1];

        assertEquals(LibState.SUCCESS, run(action, machine));
        assertEquals(List.of("checkSum", "version", "download", "checkSum", "initialize"), action.steps);
    }

    @Test
    public void failedVersionCheckReportsFailureAndUploadsTheLog() throws Exception {
        ScriptedAction action = new ScriptedAction();
        action.checkSums.add(false);
        action.newVersion = null;
        LoadMachine[] machine = new LoadMachine[1];

        assertEquals(LibState.FAILURE, run(action, machine));
        Thread.sleep(100);
        assertTrue(action.steps.contains("uploadLog"));
        assertFalse(action.steps.contains("initialize"));
        assertFalse(machine[0].isSuccess());
    }

    @Test
    public void failedInitialisationReportsFailure() throws Exception {
        ScriptedAction action = new ScriptedAction();
        action.checkSums.add(true);
        action.initOk = false;
        LoadMachine[] machine = new LoadMachine[1];

        assertEquals(LibState.FAILURE, run(action, machine));
    }
}

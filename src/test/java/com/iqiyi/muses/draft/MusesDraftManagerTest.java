package com.iqiyi.muses.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import muses.core.manager.MusesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A draft's stage and the editing list in config.json decide where it shows: saved drafts,
 * drafts being published, or unsaved drafts still open in the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class MusesDraftManagerTest {

    private static final String BUSINESS = "comic-feed";
    private final MusesDraftManager drafts = MusesDraftManager.INSTANCE;

    @Before
    public void init() {
        MusesManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private void saveDraft(long id, long modified) {
        // The editor makes the draft's folder through its nle_draft path, then writes edit.json.
        assertTrue(new File(drafts.getNleDraftPathById(id)).mkdirs());
        drafts.updateDraftEntityById(id, new MusesDraftEntity(id, 1, MusesDraftEntity.STAGE_EDITING,
                BUSINESS, modified, "{}", "", null, "", new HashMap<>()));
    }

    private static List<Long> ids(List<MusesDraftEntity> list) {
        List<Long> ids = new ArrayList<>();
        for (MusesDraftEntity e : list) {
            ids.add(e.getDraftId());
        }
        return ids;
    }

    @Test
    public void stageAndEditingListDecideWhereADraftShows() {
        saveDraft(101, 1000);
        saveDraft(102, 3000);
        saveDraft(103, 2000);
        saveDraft(104, 4000);
        drafts.addToConfig(104);
        drafts.saveMusesPublishData(103, "{\"title\":\"t\"}");

        assertEquals(List.of(102L, 101L), ids(drafts.getAllDrafts(BUSINESS, true, false)));
        assertEquals(List.of(103L), ids(drafts.getPublishingDrafts(BUSINESS, false)));
        assertEquals(List.of(104L), ids(drafts.getUnsavedDrafts(BUSINESS)));
        assertTrue(drafts.getAllDrafts("other-business", false, false).isEmpty());

        // A publish that comes back to the editor makes the draft a saved one again.
        drafts.savePublishEntityDataToDraft(103, "{}");
        drafts.deleteFromConfig(104);
        // Oldest first; the draft touched last comes last.
        assertEquals(List.of(101L, 102L, 104L, 103L), ids(drafts.getAllDrafts(BUSINESS, false, false)));
        assertTrue(drafts.getPublishingDrafts(BUSINESS, false).isEmpty());
    }

    @Test
    public void anUnreadableDraftDoesNotHideTheOthers() throws Exception {
        saveDraft(201, 1000);
        saveDraft(202, 2000);
        File draftDir = new File(drafts.getNleDraftPathById(202)).getParentFile();
        Files.write(new File(draftDir, MusesDraftManager.DRAFT_DATA).toPath(),
                "{\"draftId\":".getBytes(StandardCharsets.UTF_8));

        assertEquals(List.of(201L), ids(drafts.getAllDrafts(BUSINESS, false, false)));
    }
}

package org.teldetix.video.ivos.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.teldetix.video.ivos.R;
import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.ViewModelRoot;
import org.teldetix.video.ivos.core.action.Actions;
import org.teldetix.video.ivos.core.actiontask.base.CustomActionTask;
import org.teldetix.video.ivos.core.data.DataSource2;
import org.teldetix.video.ivos.core.data.IVOSData;
import org.teldetix.video.ivos.core.data.SectionData;
import org.teldetix.video.ivos.core.data.ViewData;
import org.teldetix.video.ivos.core.section.AbsSection;
import org.teldetix.video.ivos.core.section.SectionConfig;
import org.teldetix.video.ivos.core.viewmodel.IViewModel;
import org.teldetix.video.ivos.template.data.block.BlockData;
import org.teldetix.video.ivos.template.data.block.InteractBlockParser;
import org.teldetix.video.ivos.template.impl.TemplateSection;

/**
 * The engine builds a block's section from its template data when the play reaches it: the
 * template's view, placed by its corner, with its text and buttons in the section's container;
 * a button whose action is REMOVE takes the section away.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateEngineTest {

    private static final String BLOCK = "{\"id\":\"b1\",\"interactSubType\":\"vote\",\"startTime\":\"10\","
            + "\"duration\":\"5\",\"activeType\":\"PROGRESS_NUM\",\"UIInfo\":{\"UIid\":\"u1\",\"UIType\":\"31\","
            + "\"data\":{\"style\":{\"originMode\":\"rt\",\"origin\":\"10,20\",\"size\":\"200,80\"},"
            + "\"metas\":[{\"text\":\"Who wins?\",\"textColor\":\"#FFFFFF\"}],"
            + "\"btns\":[{\"text\":\"Red\"},{\"text\":\"Close\",\"actionList\":[{\"actionName\":\"REMOVE\"}]}]}}}";

    private RelativeLayout container;
    private ViewModelRoot root;

    @Before
    public void setUp() throws Exception {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new RelativeLayout(activity);
        activity.setContentView(container);

        IVOSContext ivosContext = new IVOSContext(activity);
        TemplateEngineConfig config = TemplateEngineConfig.builder()
                .sectionFactory((context, data, viewModelRoot) ->
                        new TemplateSection<>(context, viewModelRoot, new SectionConfig(container)))
                .actionTaskFactory(name -> {
                    if (!"REMOVE".equals(name)) {
                        return null;
                    }
                    CustomActionTask<Object, Object> task = new CustomActionTask<>();
                    task.addAction(new Actions.RemoveAction());
                    return task;
                })
                .build();
        ivosContext.setEngine(new TemplateEngine(ivosContext, config));

        final BlockData block = new InteractBlockParser().parse(new JSONObject(BLOCK));
        final IVOSData data = new IVOSData() {
            @Override
            public List<? extends SectionData> getSectionDataList() {
                return Collections.singletonList(block);
            }
        };
        root = new ViewModelRoot(ivosContext, (context, tvId, params, callback) -> callback.onSuccess(data));
        root.performStart("tv1", null);
    }

    @Test
    public void aBlockShowsItsTemplateAndItsRemoveButtonTakesItAway() {
        root.onProgressChanged(10000, 60000);

        assertEquals(1, container.getChildCount());
        View template = container.getChildAt(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) template.getLayoutParams();
        assertTrue(params.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] != 0);
        assertTrue(params.getRules()[RelativeLayout.ALIGN_PARENT_TOP] != 0);
        assertEquals("Who wins?", ((TextView) template.findViewById(R.id.template_vh31_meta1)).getText().toString());
        TextView close = template.findViewById(R.id.template_vh31_button2);
        assertEquals("Close", close.getText().toString());
        assertSame(root.getSectionList().get(0), root.getCurrentSection());

        close.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(null, root.getCurrentSection());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aSectionWhoseDataIsNoBlockBecomesTheShownSection() {
        final SectionData plain = new SectionData() {
            @Override
            public String getType() {
                return "plain";
            }

            @Override
            public ViewData getViewData() {
                return null;
            }
        };
        AbsSection<SectionData, IViewModel> section = new AbsSection<SectionData, IViewModel>(
                root.getIVOSContext(), root, new SectionConfig(container)) {
            {
                mData = plain;
            }
        };

        root.showSection(section, false);

        assertSame(section, root.getCurrentSection());
    }
}

package org.velreren.card.v3.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.basecard.v3.action.IAction;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.video.module.collection.exbean.CollectionExBean;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * The player card view's collect (100011, the like card's collect area) on a collected video cancels its collection; the block shows
 * it uncollected only once the collection module has taken the cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerCardCollectActionTest {

    private final List<CollectionExBean> heard = new ArrayList<>();
    private boolean fail = true;

    @After
    public void tearDown() {
        ModuleManager.getInstance().unregisterModule(ModuleManager.COLLECTION);
    }

    @Test
    public void aCollectedVideosCollectCancelsItOnceTheModuleTakesIt() {
        ModuleManager.getInstance().registerModule(ModuleManager.COLLECTION, new BaseCommunication<CollectionExBean>() {
            @Override
            public String getModuleName() {
                return ModuleManager.COLLECTION;
            }

            @Override
            public <V> void sendDataToModule(CollectionExBean data, Callback<V> callback) {
                heard.add(data);
                if (fail) {
                    callback.onFail("refused");
                } else {
                    callback.onSuccess(null);
                }
            }
        });
        Block block = new Block();
        block.other = new HashMap<>();
        block.other.put("is_save", "1");
        block.buttonItemList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            block.buttonItemList.add(new Button());
        }
        Event collect = new Event();
        collect.data = new Event.Data();
        collect.data.tv_id = "90001";
        collect.data.name = "the video";
        block.buttonItemList.get(3).actions = new HashMap<>();
        block.buttonItemList.get(3).actions.put("click_event", collect);
        EventData eventData = new EventData();
        eventData.setData(block);
        View view = new View(Robolectric.buildActivity(Activity.class).setup().get());
        IAction action = new QYPlayerCardView_ActionFactory().createAction(100011);

        assertTrue(action.doAction(view, null, null, "click_event", eventData, 100011, null));
        assertEquals(201, heard.get(0).getAction());
        assertEquals("1", block.other.get("is_save"));

        fail = false;
        assertTrue(action.doAction(view, null, null, "click_event", eventData, 100011, null));
        assertEquals(201, heard.get(1).getAction());
        assertEquals("90001", heard.get(1).qidanInforList.get(0).tvId);
        assertEquals("0", block.other.get("is_save"));
    }
}

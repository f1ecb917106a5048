/*
 * Copies values from a card's share_data into the data of a click event before the event is
 * handled. replaceVideoEventAttrs and replaceEventAttrs each find the Event and the Card that owns
 * its Block. handleReplaceDataFromCardShareData then reads the String fields of event.replaceKey
 * by reflection, looks each one up as a share_data key and writes the result into the same-named
 * field of event.data. The reflected class and its field map sit in two static volatile caches,
 * built once under a lock on EventHelper.class and reused by every later call.
 */
package org.velreren.basecard.v3.data.event;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.utils.CardDataUtils;

public class EventHelper {

    private static final String TAG = EventHelper.class.getSimpleName();

    /**
     * Set on the first getDataClass call and never reset, so it holds the class of the first
     * argument seen.
     */
    static volatile Class<?>  sDataClass = null;

    /**
     * Maps field name to Field for one class, with each field made accessible, and is rebuilt only
     * while null or empty.
     */
    static volatile HashMap<String, Field> sReflectFieldMap = null;

    /**
     * 用所属卡片的 share_data 替换视频点击事件中的数据字段
     */
    public static void replaceVideoEventAttrs(CardVideoEventData eventData) {
        if (eventData == null || eventData.getCardVideoData() == null || eventData.getCardVideoData().data == null) {
            return;
        }
        Object object = eventData.getCardVideoData().data;
        // Only Video data is handled: the click event comes from the video, and the card comes
        // from the video's item, which must be a Block for the cast below.
        if(object instanceof  Video){
            Video video=(Video)object;
            Event  event=video.getClickEvent();
            if (event == null) {
                return ;
            }
            ITEM item = video.item;
            if (item == null) {
                return ;
            }

            Block block = (Block) item;
            if (block == null || block.card == null) {
                return ;
            }
            handleReplaceDataFromCardShareData(event, block.card);
        }
    }


    public static void replaceEventAttrs(EventData eventData) {
        if (eventData == null || eventData.getEvent() == null) {
            return;
        }
        Event event = eventData.getEvent();
        if (event.replaceKey == null) {
            return;
        }
        Block block = null;
        // The block comes from the element's item when an element is found, and otherwise straight
        // from the event data.
        Element element = CardDataUtils.getElement(eventData);
        if (element == null) {
            block = CardDataUtils.getBlock(eventData);
        } else {
            if (element.item != null) {
                block = (Block) element.item;
            }
        }
        if (block == null || block.card == null) {
            return;
        }

        handleReplaceDataFromCardShareData(event, block.card);
    }

    static void handleReplaceDataFromCardShareData(Event event, Card card) {
        if (event == null || card == null || card.share_data == null || card.share_data.size() == 0 || event.replaceKey == null || event.data == null) {
            return;
        }
        HashMap<String, Field> sReflectFieldMap = null;
        try {
            // This call and the one for event.data below go through the same static caches, so the
            // first class cached supplies the fields used for both objects.
            sReflectFieldMap = getReflectFieldMap(getDataClass(event.replaceKey));
        } catch (Exception e) {
            CardLog.e(TAG, e);
            return;
        }
        if (sReflectFieldMap == null || sReflectFieldMap.size() == 0) {
            return;
        }
        // Each replaceKey field holds a share_data key; its value is copied into the same-named field of event.data
        for (Map.Entry<String, Field> entry : sReflectFieldMap.entrySet()) {
            Field field = entry.getValue();
            String key = entry.getKey();
            if (field == null || TextUtils.isEmpty(key)) {
                continue;
            }
            Object value = null;
            try {
                // Reads the share_data key name held in this field of replaceKey; the entry is
                // skipped unless that value is a non-empty String.
                value = field.get(event.replaceKey);
            } catch (IllegalAccessException e) {
                CardLog.e(TAG, e);
                continue;
            }
            if (value instanceof String) {
                String replaceKey = (String) value;
                if (TextUtils.isEmpty(replaceKey)) {
                    continue;
                }
                // Worked case: replaceKey.x holds "k" and share_data maps "k" to "v", so
                // event.data.x becomes "v"; an absent or empty value leaves both objects
                // untouched.
                String replaceValue = card.share_data.get(replaceKey);
                if (TextUtils.isEmpty(replaceValue)) {
                    continue;
                }
                HashMap<String, Field> sDataMap = null;
                try {
                    sDataMap = getReflectFieldMap(getDataClass(event.data));
                    if (sDataMap == null) {
                        continue;
                    }
                } catch (Exception e) {
                    CardLog.e(TAG, e);
                    continue;
                }
                Field field1 = sDataMap.get(key);
                if (field1 != null) {
                    try {
                        field1.set(event.data, replaceValue);
                        // The replaceKey field is cleared only after the data field was set, so a
                        // later call skips this entry; if either set throws, the exception is
                        // dropped and the loop moves on.
                        field.set(event.replaceKey, null);
                    } catch (Exception e) {
                        continue;
                    }
                }
            }
        }
    }


    static Class<?> getDataClass(Event.Data data) throws Exception {
        // Double-checked locking: the volatile read avoids taking the lock once the class is
        // cached, and the second check stops two threads from both assigning it.
        if (sDataClass == null) {
            synchronized (EventHelper.class) {
                if (sDataClass == null) {
                    try {
                        // A null data makes getClass throw, and that exception is logged and
                        // rethrown as a plain Exception that carries only the message.
                        Class tmp = data.getClass();
                        sDataClass = tmp;
                    } catch (Exception e) {
                        CardLog.e(TAG, " sDataClass  not  success ! ",e.getMessage());
                        throw new Exception(e.getMessage());
                    }
                }
            }
        }
        return sDataClass;
    }


    static HashMap<String, Field> getReflectFieldMap(Class cls) throws Exception {
        // Once the map is non-empty, cls is ignored and the cached map is returned; a null cls
        // builds nothing, so the caller gets the current cache, possibly null.
        if (sReflectFieldMap == null || sReflectFieldMap.size() == 0) {
            synchronized (EventHelper.class) {
                if (sReflectFieldMap == null || sReflectFieldMap.size() == 0) {
                    if (cls != null) {
                        HashMap<String, Field> map = new HashMap<>();
                        // getDeclaredFields lists only the fields declared by cls itself, not
                        // inherited ones, and setAccessible lets private fields be read and
                        // written.
                        for (Field field : cls.getDeclaredFields()) {
                            if (field != null) {
                                field.setAccessible(true);
                                map.put(field.getName(), field);
                            }
                        }
                        // The map is published only after it is fully built, so readers outside
                        // the lock never see a partly filled map.
                        sReflectFieldMap = map;
                    }
                }
            }
        }
        return sReflectFieldMap;
    }
}

/*
 * Builds emoticon albums from the bundled emotion.json asset. Gson parses the file into
 * EmotionListBean groups. Each group with entries becomes an EmojiDetailIconInfoBean, pairing a
 * DyEmojiAlbumDetailBean built from the group's fields with one EmojiIconBean per non-null entry.
 * The returned list is newly built and may be empty but is never null.
 */
package com.iqiyi.dataloader.emojis;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class EmotionManifest extends AcgSerializeBean {
    /**
     * 从 assets 中的 emotion.json 读取本地表情列表
     */
    public static List<EmojiDetailIconInfoBean> loadEmotion(Context applicationContext) {
        List<EmojiDetailIconInfoBean> result = new ArrayList<>();
        // try-with-resources closes the reader on every exit, including the early return. A
        // missing asset or a read failure raises IOException, which is printed, and the albums
        // built so far are returned. Gson parse errors are unchecked and are not caught here.
        try (JsonReader reader = new JsonReader(new InputStreamReader(applicationContext.getAssets().open("emotion.json")))) {
            List<EmotionListBean> localEmotions = JsonUtils.compactGson.fromJson(reader, new TypeToken<List<EmotionListBean>>(){}.getType());
            if (localEmotions == null || localEmotions.isEmpty()) {
                return result;
            }
            for (EmotionListBean localEmotion :
                    localEmotions) {
                // Groups without entries are skipped. A group whose entries are all null still
                // yields an album with an empty icon list.
                if (localEmotion == null || localEmotion.list == null || localEmotion.list.isEmpty()) {
                    continue;
                }

                //AlbumDetail
                DyEmojiAlbumDetailBean dyAlbumDetailBean = new DyEmojiAlbumDetailBean(
                        localEmotion.id,
                        localEmotion.name,
                        localEmotion.icon,
                        localEmotion.emojiId,
                        localEmotion.emojiType
                        );
                List<EmojiIconBean> iconBeans = new ArrayList<>();

                //EmojiIcon
                for (EmotionBean emotionBean :
                        localEmotion.list) {
                    if (emotionBean == null) {
                        continue;
                    }
                    EmojiIconBean iconBean = new EmojiIconBean(
                            emotionBean.desc,
                            emotionBean.url,
                            0,
                            emotionBean.id,
                            emotionBean.desc,
                            emotionBean.url,
                            0,
                            emotionBean.desc
                    );
                    iconBeans.add(iconBean);
                }

                EmojiDetailIconInfoBean iconInfoBean = new EmojiDetailIconInfoBean(iconBeans, dyAlbumDetailBean);
                result.add(iconInfoBean);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}

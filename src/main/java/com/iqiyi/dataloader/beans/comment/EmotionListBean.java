/*
 * Represents one emotion pack parsed by Gson, with its type and its list of EmotionBean entries.
 * assureExists starts background downloads for missing files once per instance, and findEmoji
 * looks up an entry by desc.
 */
package com.iqiyi.dataloader.beans.comment;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class EmotionListBean extends AcgSerializeBean {

    public long id;
    public String name;
    public String icon;
    public int type;
    public List<EmotionBean> list;

    /**
     * Set after the first full pass whatever the download results are; since the downloads run in
     * the background, true does not mean the files are present.
     */
    private boolean assured = false;

    /**
     * Returns null when the file cannot be found; the reader is closed whether or not parsing
     * succeeds.
     */
    public static EmotionListBean loadFromFile(File pack) {
        EmotionListBean packBean = null;
        JsonReader reader = null;
        try {
            reader = new JsonReader(new FileReader(pack));
            packBean = new Gson().fromJson(reader, EmotionListBean.class);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return packBean;
    }

    public void assureExists(Context context) {
        if (assured) {
            return;
        }
        //表情不需要下载
        if (type == EmotionBean.TYPE_EMTOICON) {
            return;
        }
        for (EmotionBean emotion : list) {
            if (!emotion.exists(context)) {
                // Started with no callback, so results are not observed here.
                emotion.download(context, null);
            }
        }
        assured = true;
    }

    /**
     * Returns the first entry whose desc equals the argument, or null if the list is null, empty
     * or has no match; TextUtils.equals also treats two nulls as equal.
     */
    public EmotionBean findEmoji(String desc){
        EmotionBean emoji = null;
        if(null != list && list.size() >= 1){
            for(EmotionBean bean : list){
                if(TextUtils.equals(desc, bean.desc)){
                    emoji = bean;
                    break;
                }
            }
        }
        return emoji;
    }

}

/*
 * One barrage comment tied to a work and an episode: its text, a color string, the poster's user
 * id, its own id and a long verticalAxis value.
 */
package com.iqiyi.dataloader.beans.comicbarrage;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ComicBarrage extends AcgSerializeBean {
    public String color;
    public String barrageId;
    public String userId;
    public String content;
    public String workId;
    public String episodeId;

    public long verticalAxis;
}

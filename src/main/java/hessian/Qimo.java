package hessian;

import java.io.Serializable;

/**
 * The video being cast to a TV (the casting module's current video): album and episode ids, the
 * seek position, the resolution, names and ids of its channel and program, the start time stamp
 * and, for a local video, its path. Serializable: PlayerExBean carries it between processes.
 */
public class Qimo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String album_id;
    public String tv_id;
    public long seekTime;
    public int resolution;
    public String videoName;
    public String channel_id;
    public String program_id;
    public String boss;
    public String ctype;
    public long begTimeStamp;
    public String localPath;

    public long getSeekTime() {
        return seekTime;
    }

    public int getResolution() {
        return resolution;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getProgram_id() {
        return program_id;
    }

    public String getBoss() {
        return boss;
    }

    public String getCtype() {
        return ctype;
    }

    public long getBegTimeStamp() {
        return begTimeStamp;
    }

    public String getLocalPath() {
        return localPath;
    }
}

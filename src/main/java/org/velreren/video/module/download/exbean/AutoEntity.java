package org.velreren.video.module.download.exbean;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The auto download of an album (a variety show or series): whether it is on, the episodes
 * reserved before they come out, the last episode downloaded and when. Entities of one album are
 * the same entity. Kept in the preferences as JSON (toJson / fromJson).
 */
public class AutoEntity implements Serializable {
    public String albumId;
    public String mVariName;
    public boolean isOpen;
    public boolean hasReserve;
    /** The episodes (ids) of the album that were downloaded last. */
    public Set<String> lastEpisode;
    /** Day (as the controller formats it) the last auto download succeeded. */
    public String mSuccessDate;
    public String mUpdateTime;
    public Set<_SD> reserves = new HashSet<>();

    public AutoEntity(String albumId) {
        this.albumId = albumId;
    }

    public AutoEntity(String albumId, String variName) {
        this.albumId = albumId;
        this.mVariName = variName;
    }

    public AutoEntity(AutoEntity other) {
        this.albumId = other.albumId;
        this.mVariName = other.mVariName;
        this.isOpen = other.isOpen;
        this.hasReserve = other.hasReserve;
        this.lastEpisode = other.lastEpisode == null ? null : new HashSet<>(other.lastEpisode);
        this.mSuccessDate = other.mSuccessDate;
        this.mUpdateTime = other.mUpdateTime;
        this.reserves = new HashSet<>(other.reserves);
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("albumId", albumId);
            json.putOpt("variName", mVariName);
            json.put("isOpen", isOpen);
            json.put("hasReserve", hasReserve);
            if (lastEpisode != null) {
                json.put("lastEpisode", new JSONArray(lastEpisode));
            }
            json.putOpt("successDate", mSuccessDate);
            json.putOpt("updateTime", mUpdateTime);
            if (!reserves.isEmpty()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                    out.writeObject(new HashSet<>(reserves));
                }
                json.put("reserves", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            }
        } catch (JSONException | IOException e) {
            // what was put so far is kept
        }
        return json.toString();
    }

    /** @return null when the text is no saved entity */
    @SuppressWarnings("unchecked")
    public static AutoEntity fromJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            String albumId = json.optString("albumId");
            if (TextUtils.isEmpty(albumId)) {
                return null;
            }
            AutoEntity entity = new AutoEntity(albumId, json.optString("variName", null));
            entity.isOpen = json.optBoolean("isOpen");
            entity.hasReserve = json.optBoolean("hasReserve");
            JSONArray episodes = json.optJSONArray("lastEpisode");
            if (episodes != null) {
                entity.lastEpisode = new HashSet<>();
                for (int i = 0; i < episodes.length(); i++) {
                    entity.lastEpisode.add(episodes.optString(i));
                }
            }
            entity.mSuccessDate = json.optString("successDate", null);
            entity.mUpdateTime = json.optString("updateTime", null);
            String reserves = json.optString("reserves");
            if (!TextUtils.isEmpty(reserves)) {
                try (ObjectInputStream in = new ObjectInputStream(
                        new ByteArrayInputStream(Base64.decode(reserves, Base64.NO_WRAP)))) {
                    entity.reserves = (Set<_SD>) in.readObject();
                } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
                    entity.reserves = new HashSet<>();
                }
            }
            return entity;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof AutoEntity && TextUtils.equals(albumId, ((AutoEntity) o).albumId));
    }

    @Override
    public int hashCode() {
        return albumId == null ? 0 : albumId.hashCode();
    }

    @Override
    public String toString() {
        return toJson();
    }
}

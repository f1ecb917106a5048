package com.velreren.kaizen.kzview.ids;

/**
 * A Kaizen view's ids: the numeric id and the hash of its string id.
 */
public class IdPair {
    private int mId;
    private int mStrId;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getStrId() {
        return mStrId;
    }

    public void setStrId(int strId) {
        mStrId = strId;
    }

    @Override
    public String toString() {
        return "IdPair{id=" + mId + ", strId=" + mStrId + '}';
    }
}

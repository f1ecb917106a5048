/*
 * Carries the Context, anchor view and tag maps that card actions work with.
 */
package org.velreren.android.card.v3;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.v3.action.IActionContext;

public class CardV3ActionContext implements IActionContext {
	protected Context mContext = null;
	private Map<String, String> dislikeTagMap;
	private View anchor;
	private Map<String, String> tagMap;
	/**
	 * Static, so one value is shared by every instance rather than held per context.
	 */
	private static String tagString;

	/**
	 * Created lazily on first call, so callers always get a map and writes to it persist on this
	 * instance.
	 */
	public Map<String, String> getDislikeTagMap() {
		if (dislikeTagMap == null) {
            dislikeTagMap = new HashMap<>();
        }
		return dislikeTagMap;
	}

	public View getAnchor() {
		return anchor;
	}
	
	public void setAnchor(View anchor) {
		this.anchor = anchor;
	}

    public Map<String, String> getTagMap() {
        if (tagMap == null) {
            tagMap = new HashMap<>();
        }
        return tagMap;
    }

	public static String getTagString() {
		return tagString;
	}

	public static void setTagString(String tagString) {
		CardV3ActionContext.tagString = tagString;
	}

    public CardV3ActionContext(Context context) {
		mContext = context;
	}

	@Override
	public Context getContext() {
		return mContext;
	}

}

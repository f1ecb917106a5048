/*
 * Declares sharing hooks: ordered platform lists optionally from cache, platforms filtered by two
 * flags, a Facebook availability check, and sharing an entity.
 */
package org.velreren.basecard.common.video.utils;

import android.content.Context;

import java.util.List;

import org.velreren.basecard.common.share.ShareEntity;

public interface IShareUtil
{
    List<String> getCustomizedOrderSharePlatforms(boolean fromCache);

    List<String> getUsefulSharePlatforms(boolean hasOrientation, boolean isShuping);

    boolean isFacebookEnable(Context context);

    void share(ShareEntity entity);
}

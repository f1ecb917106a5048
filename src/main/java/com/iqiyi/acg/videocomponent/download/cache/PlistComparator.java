/*
 * Orders download objects by ascending episode number; getPlistObjects uses it to sort playlist
 * results.
 */
package com.iqiyi.acg.videocomponent.download.cache;

import java.util.Comparator;

import org.velreren.video.module.download.exbean.DownloadObject;

public class PlistComparator implements Comparator<DownloadObject> {

    @Override
    public int compare(DownloadObject o1, DownloadObject o2) {
        return o1.episode - o2.episode;
    }
}

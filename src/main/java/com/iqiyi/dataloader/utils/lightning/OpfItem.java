package com.iqiyi.dataloader.utils.lightning;

/**
 * An item of an EPUB package's manifest: its id, its path inside the package and its media type.
 */
public class OpfItem {
    public final String id;
    public final String href;
    public final String mediaType;

    public OpfItem(String id, String href, String mediaType) {
        this.id = id;
        this.href = href;
        this.mediaType = mediaType;
    }
}

package com.velreren.zt.live.widgets.tile;

/** Makes the pictures a {@link TileImageView} shows. */
public final class TileImageSources {
    private TileImageSources() {
    }

    public static TileImageSource fromPath(String path) {
        return new TileImageSource(path);
    }
}

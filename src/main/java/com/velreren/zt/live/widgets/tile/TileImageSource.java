package com.velreren.zt.live.widgets.tile;

/** A picture for {@link TileImageView}: a file on the device. */
public class TileImageSource {
    private final String path;

    TileImageSource(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

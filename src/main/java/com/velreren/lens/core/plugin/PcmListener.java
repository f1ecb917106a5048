package com.velreren.lens.core.plugin;

import android.content.res.Resources;

import com.velreren.lens.core.Lens;

public class PcmListener {

    public final ClassLoader loader;

    PcmListener(ClassLoader loader, Resources res) {
        this.loader = loader;
        DeviceProperties.create(Lens.getInstance().context, res);
    }
}

package com.velreren.lens.core;

import android.content.Context;

public class NoOpLensApi implements LensApi {

    @Override
    public void init(Context context, int updateMode) {
    }

    @Override
    public void setDebug(boolean b) {
    }
}

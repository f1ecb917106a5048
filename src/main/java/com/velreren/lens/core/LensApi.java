package com.velreren.lens.core;

import android.content.Context;

public interface LensApi {

    void init(Context context, int updateMode);

    LensApi DEFAULT = new NoOpLensApi();

    void setDebug(boolean b);
}

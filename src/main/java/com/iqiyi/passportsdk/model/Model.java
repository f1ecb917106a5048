package com.iqiyi.passportsdk.model;

import android.content.Context;

/**
 * The application context that passport's init hands in, read where the facade has none yet.
 */
public class Model {
    public static volatile Context appContext;
}

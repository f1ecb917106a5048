/*
 * Runnable base that carries a Context and a label for subclasses.
 */
package com.iqiyi.acg.comic.creader;

import android.content.Context;

abstract class ShareTask implements Runnable {
    Context context;
    String label;
}

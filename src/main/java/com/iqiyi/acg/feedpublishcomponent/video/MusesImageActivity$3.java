/*
 * A map tied to an enclosing MusesImageActivity whose constructor fills it with the single entry
 * "1" to "2".
 */
package com.iqiyi.acg.feedpublishcomponent.video;

import java.util.HashMap;

class MusesImageActivity$3 extends HashMap<String, String> {
    final /* synthetic */ MusesImageActivity this$0;

    MusesImageActivity$3(MusesImageActivity this$0) {
        this.this$0 = this$0;

        put("1", "2");
    }
}

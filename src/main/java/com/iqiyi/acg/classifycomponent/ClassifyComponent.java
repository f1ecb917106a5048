/*
 * Handles the March command "ACTION_START_CLASSIFY" by opening a classification screen and sending
 * the caller a success result with no payload. The Bundle's "TARGET" value picks the screen: -1
 * opens ClassifyMixActivity, and any other value opens ClassifyActivity with a classify type
 * derived from the target. The static block registers pingback page keys for these screens, with
 * ClassifyFragment keyed once per type by a "&n" suffix.
 */
package com.iqiyi.acg.classifycomponent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.service.IMarchComponent;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;

public class ClassifyComponent implements IMarchComponent {

    static {
        PingbackParams.appendRPageEntry(ClassifyActivity.class.getSimpleName(), PingbackParams.SORT);
        PingbackParams.appendRPageEntry(ClassifyFragment.class.getSimpleName() + "&0", PingbackParams.SORT);
        PingbackParams.appendRPageEntry(ClassifyFragment.class.getSimpleName() + "&1", PingbackParams.SORT_ANIME);
        PingbackParams.appendRPageEntry(ClassifyFragment.class.getSimpleName() + "&2", PingbackParams.SORT_LIGHT);
        PingbackParams.appendRPageEntry(ClassifyMixActivity.class.getSimpleName(), PingbackParams.SORT_MIX);
    }

    @Override
    public boolean onCall(MarchRequest marchRequest) {
        return false;
    }

    @Override
    public boolean onCall(MarchRequest marchRequest, Context context, String cmd, Bundle info) {
        boolean result = false;
        // Other commands return false without starting anything or sending a result.
        if (TextUtils.equals(cmd, "ACTION_START_CLASSIFY")) {
            // Bundle.getInt returns 0 when "TARGET" is absent, which takes the type-0 path below.
            int target = info.getInt("TARGET");
            if (target == -1) {
                Intent mainClassificationIntent = new Intent(context, ClassifyMixActivity.class);
                context.startActivity(mainClassificationIntent);
            } else {
                boolean isFreeCategory = false;

                int typeFromTarget = 0;
                // Target maps to type: 0, 1 and any unlisted value stay 0; 2 gives 2; 3 gives 1; 4
                // gives 2 and also marks the free category, e.g. target 4 starts ClassifyActivity
                // with classify_type 2 and key_free true.
                switch (target) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        typeFromTarget = 2;
                        break;
                    case 3:
                        typeFromTarget = 1;
                        break;
                    case 4:
                        typeFromTarget = 2;
                        isFreeCategory = true;
                        break;
                }

                Intent classificationIntent = new Intent(context, ClassifyActivity.class);
                // The request params are copied first, so the classify_type set next overrides any
                // params entry with the same key.
                classificationIntent.putExtras(marchRequest.getParams());
                classificationIntent.putExtra("classify_type", typeFromTarget);
                if (isFreeCategory) {
                    classificationIntent.putExtra("key_free", true);
                }
                context.startActivity(classificationIntent);
            }
            March.sendMarchResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            result = true;
        }
        return result;
    }

    @Override
    public String getName() {
        return "ClassifyComponent";
    }

    @Override
    public long getVersion() {
        return 1;
    }
}

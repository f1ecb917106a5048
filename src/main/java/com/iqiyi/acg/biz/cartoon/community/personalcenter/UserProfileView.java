/*
 * A FrameLayout that adds nothing and has only the Context constructor, without the AttributeSet
 * one used when inflating from XML.
 */
package com.iqiyi.acg.biz.cartoon.community.personalcenter;

import android.content.Context;
import androidx.annotation.NonNull;
import android.widget.FrameLayout;

public class UserProfileView extends FrameLayout {

    public UserProfileView(@NonNull Context context) {
        super(context);

    }
}

/* Stand-in for the older Huawei push agent SDK (a device service of Huawei phones, not rebuilt): the receiver base an app extends for the agent's callbacks (see PushReceiver). */
package com.huawei.android.pushagent.api;

import com.huawei.android.pushagent.PushReceiver;

public abstract class PushEventReceiver extends PushReceiver {
}

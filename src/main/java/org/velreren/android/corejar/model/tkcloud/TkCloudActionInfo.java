/*
 * Plain data holder for an action's type, message, code, address and timestamp.
 */
package org.velreren.android.corejar.model.tkcloud;

public class TkCloudActionInfo {

    public int type;
    public String msg;
    public String code;
    public String addr;
    public String timestamp;

}

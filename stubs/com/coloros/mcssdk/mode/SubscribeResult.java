/* Stand-in for the phone maker's (OPPO) push service SDK (a device service, not rebuilt): one alias or tag in the answer to a subscription request. */
package com.coloros.mcssdk.mode;

public class SubscribeResult {
}

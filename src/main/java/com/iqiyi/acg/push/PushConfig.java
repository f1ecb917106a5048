/*
 * Holds one public, mutable static counter that starts at 1 and is shared by all code that reads
 * it.
 */
package com.iqiyi.acg.push;

public class PushConfig {
    public static int sequenceNumber = 1;
}

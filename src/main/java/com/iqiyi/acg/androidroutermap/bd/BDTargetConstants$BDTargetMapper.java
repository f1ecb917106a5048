/*
 * Root of a target-name hierarchy in which each subclass appends its own suffix to "target_bd".
 */
package com.iqiyi.acg.androidroutermap.bd;

public class BDTargetConstants$BDTargetMapper {
    public String getTarget() {
        return "target_bd";
    }
}

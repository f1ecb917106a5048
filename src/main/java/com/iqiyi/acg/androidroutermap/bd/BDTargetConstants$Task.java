/*
 * Yields "target_bd_taskcenter"; its suffix is "_taskcenter", which is not the class name.
 */
package com.iqiyi.acg.androidroutermap.bd;

public class BDTargetConstants$Task  extends BDTargetConstants$BDTargetMapper {
        @Override
        public String getTarget() {
            return super.getTarget() + "_taskcenter";
        }
    }

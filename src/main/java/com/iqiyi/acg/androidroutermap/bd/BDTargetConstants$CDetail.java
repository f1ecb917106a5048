/*
 * Yields "target_bd_cdetail" by appending its suffix to the parent's target.
 */
package com.iqiyi.acg.androidroutermap.bd;

public class BDTargetConstants$CDetail extends BDTargetConstants$BDTargetMapper {
        @Override
        public String getTarget() {
            return super.getTarget() + "_cdetail";
        }
    }

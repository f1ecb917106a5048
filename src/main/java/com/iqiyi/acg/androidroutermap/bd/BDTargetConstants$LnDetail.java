/*
 * Yields "target_bd_lndetail" by appending its suffix to the parent's target.
 */
package com.iqiyi.acg.androidroutermap.bd;

public class BDTargetConstants$LnDetail  extends BDTargetConstants$BDTargetMapper{
        @Override
        public String getTarget() {
            return super.getTarget() + "_lndetail";
        }
    }

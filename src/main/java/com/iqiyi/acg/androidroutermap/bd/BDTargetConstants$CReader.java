/*
 * Yields "target_bd_creader" by appending its suffix to the parent's target.
 */
package com.iqiyi.acg.androidroutermap.bd;

public class BDTargetConstants$CReader extends BDTargetConstants$BDTargetMapper {
        @Override
        public String getTarget() {
            return super.getTarget() + "_creader";
        }
    }

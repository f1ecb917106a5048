/*
 * Declares NetworkStatus, an empty annotation retained only at source level.
 */
package com.iqiyi.acg.videoview.network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NetworkStatusType {

    @Retention(RetentionPolicy.SOURCE)
    public  @interface NetworkStatus{


    }
}

package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * Answer of the second multiple-device check.
 */
public class VipMultipleSecondCheckData implements Serializable {
    public String code;
}

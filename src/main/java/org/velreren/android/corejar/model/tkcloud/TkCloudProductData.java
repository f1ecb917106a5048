package org.velreren.android.corejar.model.tkcloud;

import java.io.Serializable;

/**
 * The product part of a cloud ticket answer ({@link TkCloudInfo#productData}); no file reads a field of it.
 */
public class TkCloudProductData implements Serializable {
}

package org.velreren.basecore.card.model;

import java.io.Serializable;

/**
 * A wallet guide pop of the page's kvpairs (Kvpairs.mWalletGuidePops); no card reads its fields.
 */
public class WalletGuidePop implements Serializable {
    private static final long serialVersionUID = 1L;
}

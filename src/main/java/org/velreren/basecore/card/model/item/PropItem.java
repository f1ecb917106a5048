package org.velreren.basecore.card.model.item;

import java.io.Serializable;

public class PropItem implements Serializable {
    private static final long serialVersionUID = 1L;
}

package org.velreren.basecore.card.model.item;

public class PropItem extends _ITEM {
    private static final long serialVersionUID = 1L;
}

package org.velreren.basecore.card.model.item;

public class Sort extends _ITEM {
    private static final long serialVersionUID = 1L;
}

package org.velreren.basecore.card.model.block;

import java.io.Serializable;
import java.util.List;

/**
 * The groups (tabs) of a card, the one shown now by name, and the selected position.
 */
public class Index implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<Block> blocks;
    public String block_now;
    public int selected;
}

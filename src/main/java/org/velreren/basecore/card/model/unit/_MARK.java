package org.velreren.basecore.card.model.unit;

import java.io.Serializable;

import org.velreren.basecore.card.mark.MarkViewType;

/**
 * A mark on a block's image (corner labels, bottom texts): text, image, colours, and the view
 * that shows it.
 */
public class _MARK implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public String t;
    public String n;
    public String r_t;
    public String top_t;
    public String img;
    public String t_color;
    public String t_bg;
    public boolean effective;
    /** The client's state of the mark (a subscribe mark: "1" when subscribed). */
    public String local_state;
    public MarkViewType view;
}

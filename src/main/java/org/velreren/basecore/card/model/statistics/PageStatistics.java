package org.velreren.basecore.card.model.statistics;

import java.io.Serializable;

/**
 * The pingback values of a page: its rpage, category, tune type, recommendation and ad values.
 */
public class PageStatistics implements Serializable {
    private static final long serialVersionUID = 1L;

    public String rpage;
    public String from_category_id;
    public String tunetype;
    public String rcstp;
    public String ad_str;
}

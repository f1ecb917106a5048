package org.velreren.basecore.card.model.statistics;

import java.io.Serializable;

/**
 * The pingback values of a click event: seat, block list, types, recommendation values.
 */
public class EventStatistics implements Serializable {
    private static final long serialVersionUID = 1L;

    public String rseat;
    public String rtype;
    public String tcid;
    public String bstp;
    public String cardlist;
    public String itemsourcelist;
}

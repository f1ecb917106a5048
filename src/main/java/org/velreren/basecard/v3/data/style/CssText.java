package org.velreren.basecard.v3.data.style;

import java.io.Serializable;

/**
 * The name and version that the server gives a css or layout data set.
 */
public class CssText implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String version;
}

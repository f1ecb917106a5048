package org.velreren.basecore.card.model.unit;

import java.io.Serializable;

/**
 * A person taking part (pad client's texts): id, name, icon, role and the part played.
 */
public class CharacterForPad implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String icon;
    public String role;
    public String character;
    public String ppExt;
}

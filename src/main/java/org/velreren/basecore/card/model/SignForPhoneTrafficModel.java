package org.velreren.basecore.card.model;

import java.io.Serializable;

/**
 * A value of the page's kvpairs (Kvpairs.sign_get_phone_data); no card reads its fields.
 */
public class SignForPhoneTrafficModel implements Serializable {
    private static final long serialVersionUID = 1L;
}

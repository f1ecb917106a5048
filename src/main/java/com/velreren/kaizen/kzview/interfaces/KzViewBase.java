package com.velreren.kaizen.kzview.interfaces;

import com.velreren.kaizen.kzview.ids.IdPair;

/**
 * The ids every Kaizen view has.
 */
public interface KzViewBase {
    IdPair getIdPair();
}

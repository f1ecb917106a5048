/*
 * Class with only a no-argument constructor and no fields.
 */
package com.iqiyi.muses.model;

import java.util.HashMap;

public class ModelRegistry {

    public ModelRegistry(){
        new HashMap<>();
    }
}

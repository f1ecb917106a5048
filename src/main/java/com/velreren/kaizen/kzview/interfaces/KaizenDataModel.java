package com.velreren.kaizen.kzview.interfaces;

/**
 * The data a Kaizen view binds.
 */
public interface KaizenDataModel {
}

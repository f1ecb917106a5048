/*
 * Empty marker interface; GroupService is the shown implementer.
 */
package com.velreren.imsdk.api.service;

public interface ServiceMarker {
}

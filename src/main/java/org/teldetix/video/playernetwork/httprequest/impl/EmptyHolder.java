/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

public class EmptyHolder {

}

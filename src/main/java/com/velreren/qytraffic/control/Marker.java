/*
 * Declares an empty public class with no fields or methods.
 */
package com.velreren.qytraffic.control;

public class Marker {
}

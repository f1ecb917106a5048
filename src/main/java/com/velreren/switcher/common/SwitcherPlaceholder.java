/*
 * Declares an empty public class with no fields or methods.
 */
package com.velreren.switcher.common;

public class SwitcherPlaceholder {
}

/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package org.velreren.basecard.v1;

public class Test {
}

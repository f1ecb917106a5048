/*
 * Declares an empty final class visible only inside its own package.
 */
package org.velreren.basecard.v1.exception;

final class CardInfo {
}

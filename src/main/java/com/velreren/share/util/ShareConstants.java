/*
 * An interface with no members; nothing is declared here to share.
 */
package com.velreren.share.util;

public interface ShareConstants {
}

/*
 * Empty class that implements ShareConstants and adds no members of its own.
 */
package com.velreren.share.wrapper.callback;

import com.velreren.share.util.ShareConstants;

class NoopCallback implements ShareConstants {
}

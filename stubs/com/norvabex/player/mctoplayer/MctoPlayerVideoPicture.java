/* Stand-in for a parameter type of the native player engine (mctoplayer, not rebuilt); its callers read no field. */
package com.norvabex.player.mctoplayer;

/** A decoded video picture. */
public class MctoPlayerVideoPicture {
}

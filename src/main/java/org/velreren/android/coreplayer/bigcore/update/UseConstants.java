package org.velreren.android.coreplayer.bigcore.update;

/**
 * Base of the player core update's constant holders (PlayKernelLibrarysMapping, Tools).
 */
public class UseConstants {
}

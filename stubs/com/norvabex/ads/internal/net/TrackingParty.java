/* Stand-in for the ad SDK's tracking parties (whose tracking addresses a creative's event goes to; ThirdPartyConfig switches them); the parties' addresses stand in the ad engine. */
package com.norvabex.ads.internal.net;

public enum TrackingParty {
    ADMASTER, MIAOZHEN, NIELSEN, CTR
}

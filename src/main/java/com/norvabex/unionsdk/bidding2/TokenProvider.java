/*
 * Bid token source that BiddingManager caches per slot id.
 */
package com.norvabex.unionsdk.bidding2;

interface TokenProvider {
    String getToken();
}

package com.norvabex.cupid.constant;

/**
 * Stand-in for the ad SDK's client (app) ids (the native ad SDK is not in the build; see Cupid).
 * The codes are the stand-in's own: only the stand-in reads them.
 */
public enum Client {
    CLIENT_PPS(0),
    CLIENT_A71(1),
    CLIENT_A71_GENERAL(2),
    CLIENT_A71_HEADLINES(3),
    CLIENT_A71_CARTOON(4),
    CLIENT_A71_TVGUO(5),
    CLIENT_A71_COMIC(6),
    CLIENT_A71_PAOPAO(7),
    CLIENT_A71_MOVIE_TICKET(8),
    CLIENT_A71_KNOWLEDGE_PAY(9),
    CLIENT_A71_INTERNATIONAL(10);

    private final int value;

    Client(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

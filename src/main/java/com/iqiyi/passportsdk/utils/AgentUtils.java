package com.iqiyi.passportsdk.utils;

import com.iqiyi.psdk.base.PassportSdkFacade;

/**
 * The host's agent type (the passport profile's), as the sign-in pages test it.
 */
public class AgentUtils {

    /** Whether the host signs in as agent type 528, whose account field takes any text. */
    public static boolean isAgent528() {
        return "528".equals(PassportSdkFacade.getPassportProfile().getAgentType());
    }
}

// Stand-in for AgentWeb (com.just.agentweb, not served by any registry): only the choice of how links
// to other apps are opened is used.
package com.just.agentweb;

public final class DefaultWebClient {

    private DefaultWebClient() {
    }

    /** DERECT (sic) opens the other app without asking. */
    public enum OpenOtherPageWays {
        DERECT
    }
}

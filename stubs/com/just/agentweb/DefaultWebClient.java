package com.just.agentweb;

/**
 * STAND-IN for AgentWeb's DefaultWebClient (not served): whether links may open other apps.
 */
public class DefaultWebClient {
    /**
     * Only DISALLOW exists here; the library has other ways besides it.
     */
    public enum OpenOtherPageWays {DISALLOW}
}

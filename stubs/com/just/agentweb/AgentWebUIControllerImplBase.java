package com.just.agentweb;

/**
 * STAND-IN for AgentWeb's UI controller (not served): its dialogs and loading views are the
 * WebView's own here.
 */
public class AgentWebUIControllerImplBase {
}

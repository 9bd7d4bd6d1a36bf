// Stand-in for AgentWeb (com.just.agentweb, not served by any registry): the UI controller type (dialogs
// and messages of the web view). The stand-in shows none of its own, so it has no members.
package com.just.agentweb;

public class AgentWebUIControllerImplBase {
}

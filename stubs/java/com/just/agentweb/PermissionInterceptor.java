// Stand-in for AgentWeb (com.just.agentweb, not served by any registry): asked before a page is given
// an Android permission; true means the app handles it.
package com.just.agentweb;

public interface PermissionInterceptor {

    boolean intercept(String url, String[] permissions, String action);
}

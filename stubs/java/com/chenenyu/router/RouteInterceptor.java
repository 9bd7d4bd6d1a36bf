// Stand-in for the chenenyu Router library (not served by any registry): an interceptor added by
// Router.addGlobalInterceptor runs before each route is opened.
package com.chenenyu.router;

public interface RouteInterceptor {

    /** Calls chain.process() to go on to the next interceptor and then the route, or returns its own response to stop it. */
    RouteResponse intercept(Chain chain);

    interface Chain {

        RouteResponse process();
    }
}

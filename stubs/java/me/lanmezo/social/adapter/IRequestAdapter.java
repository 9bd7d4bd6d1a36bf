// Stand-in for the me.lanmezo.social sign-in and share library (not served by any registry): the type
// of an HTTP client the app could lend the library. App passes null, and this stand-in makes no
// requests, so it has no members.
package me.lanmezo.social.adapter;

public interface IRequestAdapter {
}

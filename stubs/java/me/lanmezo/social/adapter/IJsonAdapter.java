// Stand-in for the me.lanmezo.social sign-in and share library (not served by any registry): the JSON
// conversion the app lends the library (rw/SocialJsonAdapter).
package me.lanmezo.social.adapter;

public interface IJsonAdapter {

    <T> T toObj(String jsonString, Class<T> cls);

    String toJson(Object object);
}

/*
 * Maps a name string to an int code chosen by the implementation.
 */
package app.adapter;

public interface NameResolver {

    int resolve(String originName);
}

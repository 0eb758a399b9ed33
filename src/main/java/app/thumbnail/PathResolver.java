/*
 * Maps one path to another; ThumbnailLoader resolves unsupported extensions through it.
 */
package app.thumbnail;

/**
 * 路径解析器
 */
public interface PathResolver {

    String resolve(String str);

}

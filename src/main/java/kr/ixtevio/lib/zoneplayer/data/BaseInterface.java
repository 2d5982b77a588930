package kr.ixtevio.lib.zoneplayer.data;

/**
 * Marks the player library's base types.
 */
public interface BaseInterface {
}

package kr.ixtevio.lib.zoneplayer.data;

/**
 * Marks the classes that read the player's intent data.
 */
public interface IntentDataDefine {
}

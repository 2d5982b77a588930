/*
 * Callback from a bottom sheet, reporting a type and a position.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

public interface BottomSheetListener {
    void onBottomSheetListen(int type, int position);
}

package kr.ixtevio.lib.zoneplayer.gui.download;

/**
 * Marks the classes that take part in downloads.
 */
public interface DownloadInterface {
}

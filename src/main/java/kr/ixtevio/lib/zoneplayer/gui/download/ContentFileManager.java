/*
 * Picks a storage root for downloaded content, either the primary app-specific external directory
 * or a secondary removable volume, and creates, lists and deletes folders and files under a hidden
 * folder beneath it. getInstance fills the shared instance on every call: the internal path from
 * the first external files directory, and the external path from the second entry or, failing
 * that, from /proc/mounts or a scan of storage/. initialize then applies the saved preference,
 * which only takes effect if the external volume has at least 1 GiB of total space, and creates
 * the hidden root. Every path-building method branches on mUseExtSDPath, so all of them must run
 * after getInstance, and their paths move whenever setUseExtSDCard changes that flag.
 */
package kr.ixtevio.lib.zoneplayer.gui.download;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;

public class ContentFileManager {

    /**
     * Single shared instance; getInstance reuses it but overwrites the context and every path on
     * each call, so the last caller's context is the one kept.
     */
    private static ContentFileManager instance = null;

    /**
     * Appended straight after the active root; its leading and trailing slashes let callers
     * concatenate folder names directly after it.
     */
    private final String DIR_NAME = "/.zoneplayer/";
    /**
     * Relative app-directory suffix built from the package name, used to tell whether a
     * removable-volume path already points inside the app's own folder.
     */
    private String APP_DIR_NAME;
    /**
     * True only while the external volume is selected and has passed the size check in
     * setUseExtSDCard.
     */
    private boolean mUseExtSDPath;

    public String mIntSDCardPath;
    /**
     * Stays null or blank when no second volume is found; existExtSDCard tests exactly that.
     */
    public String mExtSDCardPath;

    private Context context;

    private ContentFileManager() {
    }

    /**
     * Each call re-reads the saved preference through initialize, so a choice that failed the size
     * check earlier is tested again.
     */
    public static ContentFileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ContentFileManager();
        }

        // The context must be set before the two path lookups, which query ContextCompat with it,
        // and the internal path must exist before the external lookup because checkDuplicatePath
        // compares against it.
        instance.context = context;
        instance.APP_DIR_NAME = "/Android/data/" + context.getPackageName() + "/files";
        instance.mIntSDCardPath = instance.getIntSDCardPath();
        instance.mExtSDCardPath = instance.getExtSDCardPath2();

        // Mount-table and storage/ scan results are volume roots, so they get the app suffix and
        // are created, e.g. "/storage/sdcard1" becomes
        // "/storage/sdcard1/Android/data/<package>/files"; getExternalFilesDirs results already
        // contain it and are kept.
        if (StringUtil.isNotBlank(instance.mExtSDCardPath)) {
            if (!StringUtil.contains(instance.mExtSDCardPath, instance.APP_DIR_NAME)) {
                instance.mExtSDCardPath = instance.createExtAppDir(instance.mExtSDCardPath);
            }
        }

        // Runs after both paths are known, because setUseExtSDCard measures mExtSDCardPath.
        instance.initialize();

        // Thumbnails go under the app's internal files directory whatever root is selected.
        initThumbnailDirectory(context);

        return instance;
    }


    /**
     * If the preference asks for external storage that fails the 1 GiB check, the internal root is
     * used; the false result of setUseExtSDCard is not passed on.
     */
    public void initialize() {
        setUseExtSDCard(ConfigurationManager.getUseExtSDCard(context));
        if (mUseExtSDPath) {
            // makeDirectoryFullPath uses a single mkdir, so only the hidden folder itself is
            // created; the root must already exist.
            makeDirectoryFullPath(mExtSDCardPath + DIR_NAME);
        } else {
            makeDirectoryFullPath(mIntSDCardPath + DIR_NAME);
        }
    }

    public boolean existExtSDCard() {
        return StringUtil.isNotBlank(mExtSDCardPath);
    }

    public String getCurrentStorage() {
        return mUseExtSDPath ? mExtSDCardPath : mIntSDCardPath;
    }

    /**
     * Returns -1 rather than 0 when the active root does not exist, so callers can tell a missing
     * volume from a full one.
     */
    public long getCurrentTotalSpace() {
        long totalSpace = -1;

        File f = mUseExtSDPath ? new File(mExtSDCardPath) : new File(mIntSDCardPath);
        if (f.exists()) {
            totalSpace = f.getTotalSpace();

        }

        return totalSpace;
    }

    /**
     * Same rule as getCurrentTotalSpace, but reports bytes this app may still write.
     */
    public long getCurrentUsableSpace() {
        long usableSpace = -1;

        File f = mUseExtSDPath ? new File(mExtSDCardPath) : new File(mIntSDCardPath);
        if (f.exists()) {
            usableSpace = f.getUsableSpace();
        }

        return usableSpace;
    }


    /**
     * Creates the content directory "prefixName_channelId", and the sub directory suffixName inside it if given.
     *
     * @param prefixName
     * @param channelId
     * @param suffixName
     * @return
     */
    public File makeSubDirectory(String prefixName, String channelId, String suffixName) {

        File f = null;

        // A blank or null channel id becomes "", so the folder name ends in "_", e.g. prefix
        // "movie" gives "movie_" rather than "movie_null".
        if (StringUtil.isBlank(channelId)) channelId = "";


        // The "prefix_channel" parent is made first because a single mkdir cannot create two
        // levels at once.
        if (StringUtil.isNotBlank(suffixName)) {
            if (mUseExtSDPath) {
                makeDirectoryFullPath(mExtSDCardPath + DIR_NAME + prefixName + "_" + channelId + "/");
                // The returned File is not checked, so it may not exist if creation failed.
                f = makeDirectoryFullPath(mExtSDCardPath + DIR_NAME + prefixName + "_" + channelId + "/" + suffixName + "/");
            } else {
                makeDirectoryFullPath(mIntSDCardPath + DIR_NAME + prefixName + "_" + channelId + "/");
                f = makeDirectoryFullPath(mIntSDCardPath + DIR_NAME + prefixName + "_" + channelId + "/" + suffixName + "/");
            }
        } else {
            if (mUseExtSDPath) {
                f = makeDirectoryFullPath(mExtSDCardPath + DIR_NAME + prefixName + "_" + channelId + "/");
            } else {
                f = makeDirectoryFullPath(mIntSDCardPath + DIR_NAME + prefixName + "_" + channelId + "/");
            }
        }

        return f;
    }


    /**
     * Deletes the content directory "prefixName_channelId".
     *
     * @param prefixName
     * @param channelId
     * @return
     */
    public boolean deleteSubDirectory(String prefixName, String channelId) {

        if (StringUtil.isBlank(channelId)) channelId = "";

        // delete relies on File.delete, which removes a directory only when empty, so the folder
        // has to be emptied, e.g. by deleteAllFiles, for this to return true.
        File dir = mUseExtSDPath ? new File(mExtSDCardPath + DIR_NAME + prefixName + "_" + channelId + "/")
                : new File(mIntSDCardPath + DIR_NAME + prefixName + "_" + channelId + "/");

        return delete(dir);
    }


    public boolean isEmptyDirectory(String prefixName, String channelId) {

        if (StringUtil.isBlank(channelId)) channelId = "";

        File dir = mUseExtSDPath ? new File(mExtSDCardPath + DIR_NAME + prefixName + "_" + channelId + "/")
                : new File(mIntSDCardPath + DIR_NAME + prefixName + "_" + channelId + "/");

        // list() returns null when the directory is missing or cannot be listed; true is returned
        // only in that case.
        String[] contents = dir.list();

        if (contents == null) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Deletes all files in the content directory "prefixName_channelId".
     *
     * @param prefixName
     * @param channelId
     */
    public void deleteAllFiles(String prefixName, String channelId) {

        if (StringUtil.isBlank(channelId)) channelId = "";

        File d = mUseExtSDPath ? new File(mExtSDCardPath + DIR_NAME + prefixName + "_" + channelId + "/")
                : new File(mIntSDCardPath + DIR_NAME + prefixName + "_" + channelId + "/");

        // Only direct children are removed; a child directory that still holds files stays,
        // because File.delete fails on it.
        File[] files = d.listFiles();

        if (files == null) return;

        for (File f : files) {
            if (f != null && f.exists()) f.delete();
        }
    }


    /**
     * Deletes the file at the given path.
     *
     * @param path
     */
    public void deleteFile(String path) {

        // A blank or null path is ignored, and a failed delete is not reported to the caller.
        if (StringUtil.isNotBlank(path)) {
            delete(new File(path));
        }
    }


    /**
     * Creates a file in the given directory.
     *
     * @param dir
     * @param prefixName
     * @param suffixName
     * @param channelId
     * @param isDeleteExistingFilePass deletes an existing file first when true
     * @return the file, or null on failure
     */
    public File makeFile(File dir, String prefixName, String suffixName, String channelId, boolean isDeleteExistingFilePass) {


        File f = null;

        try {
            // IOException from createNewFile is turned into null; null is also returned when dir
            // is not an existing directory.
            f = makeFileFullPath(dir, prefixName, suffixName, channelId, isDeleteExistingFilePass);
        } catch (IOException e) {
            f = null;
            e.printStackTrace();
        }

        return f;
    }


    public boolean isFileExist(File dir, String fileName) {
        // The name is joined with "/", so fileName may include a sub-folder, e.g. "img/a.jpg".
        File f = new File(dir.getPath() + "/" + fileName);
        return (f.exists() ? true : false);
    }


    /**
     * Returns the file name part of the url, optionally without its extension.
     *
     * @param url
     * @param isDelFileExt
     * @return
     */
    public String parseFileName(String url, boolean isDelFileExt) {

        if (StringUtil.isBlank(url)) {
            return null;
        }

        int slashIdx = url.lastIndexOf("/");
        int dotIdx = url.length();

        if (isDelFileExt) dotIdx = url.lastIndexOf('.');
        if (dotIdx < 0 || dotIdx <= slashIdx) dotIdx = url.length();

        return url.substring(slashIdx + 1, dotIdx);
    }

    /**
     * @param prefixName
     * @param channelId
     * @param dir
     * @param certSuffix
     * @param imgUrl
     * @param fileName
     * @return
     */
    public String parseCertificateFileName(String prefixName, String channelId, String dir, String certSuffix, String imgUrl, String fileName, boolean isDelFileExt) {
        String fullpath = null;

        if (StringUtil.isBlank(channelId)) channelId = "";


        // Unlike channelId, a blank prefix has no default and gives null, since the folder name
        // would have no prefix.
        if (StringUtil.isBlank(prefixName))
            return null;

        String name = parseFileName(imgUrl, isDelFileExt);

        String suffix = "";
        // The optional fileName is joined with "_", e.g. certSuffix "cert" and fileName "1" give
        // "cert_1"; without certSuffix the url name is used, e.g. "clip_1".
        if (StringUtil.isNotBlank(fileName)) {
            suffix = "_" + fileName;
        }

        String certName;
        if (StringUtil.isNotBlank(certSuffix)) {
            certName = certSuffix + suffix;
        } else {
            certName = name + suffix;
        }

        // dir is an optional sub-folder between the content folder and the file, matching the
        // makeSubDirectory layout, e.g. root + "/.zoneplayer/movie_42/img/cert_1".
        if (StringUtil.isNotBlank(dir)) {
            if (mUseExtSDPath)
                fullpath = mExtSDCardPath + DIR_NAME + prefixName + "_" + channelId + "/" + dir + "/" + certName;
            else
                fullpath = mIntSDCardPath + DIR_NAME + prefixName + "_" + channelId + "/" + dir + "/" + certName;
        } else {
            if (mUseExtSDPath)
                fullpath = mExtSDCardPath + DIR_NAME + prefixName + "_" + channelId + "/" + certName;
            else
                fullpath = mIntSDCardPath + DIR_NAME + prefixName + "_" + channelId + "/" + certName;
        }

        return fullpath;
    }


    /**
     * Returns false only when external storage is requested but fails isAvailSpace, and in that
     * case internal storage is selected; it does not create the hidden root, initialize does.
     */
    public boolean setUseExtSDCard(boolean isUse) {

        if (isUse) {
            if (isAvailSpace(mExtSDCardPath)) {
                mUseExtSDPath = isUse;
            } else {
                mUseExtSDPath = false;
                return false;
            }

        } else {
            mUseExtSDPath = false;
        }


        return true;
    }


    public boolean getUseExtSDCard() {
        return mUseExtSDPath;
    }


    /**
     * Uses the same size test as setUseExtSDCard, so true means a switch to external storage would
     * be accepted for the current path.
     */
    public boolean availExtSDCard() {
        return isAvailSpace(mExtSDCardPath);
    }


    /**
     * Creates the thumbnails directory in the app's files directory.
     *
     * @param ctx
     */
    private static void initThumbnailDirectory(Context ctx) {

        // A single mkdir is enough here because getFilesDir returns an existing directory.
        File file = ctx.getFilesDir();
        file = new File(file + "/thumbnails");

        if (!file.exists()) {
            file.mkdir();
        }
    }


    /**
     * @param path
     * @return true if path is an existing directory
     */
    private boolean isDirectoryExist(File path) {
        if (path != null && path.isDirectory())
            return true;
        else
            return false;
    }

    private File makeDirectoryFullPath(String path) {
        File dir = new File(path);

        // mkdir only, and its result is ignored; the File is returned whether or not creation
        // worked.
        if (!dir.exists()) dir.mkdir();

        return dir;
    }


    private File makeFileFullPath(File dir, String prefixName, String suffixName, String channelId, boolean isDeleteExistingFilePass) throws IOException {

        File f = null;
        String name = "";
        String suffix = "";

        // The channel id is given a leading "_" only when it is not blank.
        if (StringUtil.isNotBlank(channelId)) suffix = "_" + channelId;


        // With prefix "movie" and channel "42", suffixName "a.mp4" gives "movie_42.mp4" and
        // "a.jpg" gives "movie_42" with no extension; suffixName must be non-null on this branch
        // because endsWith is called on it.
        if (StringUtil.isNotBlank(prefixName)) {
            if (suffixName.endsWith(".mp4"))
                name = prefixName + suffix + ".mp4";
            else
                name = prefixName + suffix;

        } else {
            // Without a prefix the name is suffixName + "_" + suffix, e.g. "a.jpg" and channel
            // "42" give "a.jpg__42", and a blank channel gives "a.jpg_".
            name = suffixName + "_" + suffix;
        }


        // When dir is missing or not a directory, f stays null and no file is made.
        if (isDirectoryExist(dir)) {

            f = new File(dir.getPath() + "/" + name);

            // Without the flag an existing file is returned as it is, content included.
            if (f.exists() && isDeleteExistingFilePass) {
                if (delete(f)) {
                    Lib.log(name + " delete ok");
                } else {
                    Lib.log(name + " delete fail");
                }
            }

            // If deletion failed the file still exists and is returned unchanged; an IOException
            // from createNewFile propagates to makeFile.
            if (!f.exists()) {
                if (f.createNewFile()) {
                    Lib.log(name + " createNewFile ok");
                } else {
                    Lib.log(name + " createNewFile fail");
                }
            }

        }


        return f;
    }


    private boolean delete(final File file) {

        boolean deleted = false;

        // This reports what File.delete returned; non-empty directories are not removed, and
        // give false.
        if (file != null) {
            if (file.exists()) {
                deleted = file.delete();
            }
        }

        return deleted;
    }


    private String getIntSDCardPath() {
        String path = null;

        // Entry 0 is the app folder on primary shared storage; a null or empty result falls back
        // to the root of primary external storage.
        File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(context, null);
        if (externalFilesDirs != null && externalFilesDirs.length > 0) {
            if (externalFilesDirs[0] != null) {
                path = externalFilesDirs[0].getPath();
            } else {
                path = Environment.getExternalStorageDirectory().getPath();
            }
        } else {
            path = Environment.getExternalStorageDirectory().getPath();
        }

        return path;

    }

    private String createExtAppDir(String extSDCardPath) {
        String path = "";
        File f = new File(extSDCardPath + APP_DIR_NAME);

        if (!f.exists()) {
            f.mkdirs();
        }

        path = f.getAbsolutePath();

        return path;
    }

    private String getExtSDCardPath2() {
        String path = null;

        File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(context, null);
        // Entry 1 is the app folder on the first secondary volume; the two fallbacks instead
        // return a volume root, which getInstance then extends.
        if (externalFilesDirs != null && externalFilesDirs.length > 1 && externalFilesDirs[1] != null) {
            path = externalFilesDirs[1].getPath();
        } else {
            path = getMountPath();

            if (StringUtil.isBlank(path)) {
                path = getStoragePath();
            }
        }

        return path;
    }


    private String getExtSDCardPath() {

        String path = null;

        // From KitKat on, the second external files directory is used, or else the first readable
        // and writable "sd" entry under storage/; earlier releases intersect the mount table with
        // vold.fstab.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

            File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(context, null);
            if (externalFilesDirs != null && externalFilesDirs.length > 1) {

                if (externalFilesDirs[1] == null) {
                    path = null;
                } else {
                    path = externalFilesDirs[1].getPath();
                }

            } else {
                String strStoragePath = "storage/";
                File f = new File(strStoragePath);

                File[] tmpFiles = f.listFiles();

                for (File mFile : tmpFiles) {

                    if (mFile.getName().contains("sd")) {
                        if (mFile.canRead() && mFile.canWrite()) {
                            path = mFile.getPath();
                            break;
                        }
                    }
                }

            }


        } else {

            List<String> resultExternalBlock = readMountsFile();
            List<String> resultExternalFstab = readVoldFile();
            // keep only mount points that are also listed in vold.fstab and usable as storage

            for (int i = 0; i < resultExternalBlock.size(); i++) {
                String blockPath = resultExternalBlock.get(i);

                if (!resultExternalFstab.contains(blockPath)) {
                    resultExternalBlock.remove(i--);
                    continue;
                }

                File ff = new File(blockPath);

                if (!ff.exists() || !ff.isDirectory()) {
                    resultExternalBlock.remove(i--);
                    continue;
                }

                // A mount point must pass the folder blacklist before its size is checked at all.
                boolean isAvailSystem = isAvailFileSystem(blockPath);
                if (!isAvailSystem) {
                    resultExternalBlock.remove(i--);
                    continue;
                } else {
                    boolean isAvailSpace = isAvailSpace(blockPath);
                    if (!isAvailSpace) {
                        resultExternalBlock.remove(i--);
                        continue;
                    }
                }
            }

            // Only a single surviving candidate is accepted; none or several give null.
            if (resultExternalBlock.size() == 1) {
                path = resultExternalBlock.get(0);
            }
        }


        return path;
    }


    private String getMountPath() {
        String bestMountPath = null;
        List<String> resultMounts = readMountsFile();

        // Same filters as the legacy branch of getExtSDCardPath, but without the vold.fstab
        // cross-check.
        for (int i = 0; i < resultMounts.size(); i++) {
            String mountPath = resultMounts.get(i);

            File ff = new File(mountPath);
            if (!ff.exists() || !ff.isDirectory()) {
                resultMounts.remove(i--);
                continue;
            }

            boolean isAvailSystem = isAvailFileSystem(mountPath);
            if (!isAvailSystem) {
                resultMounts.remove(i--);
                continue;
            } else {
                boolean isAvailSpace = isAvailSpace(mountPath);
                if (!isAvailSpace) {
                    resultMounts.remove(i--);
                    continue;
                }
            }

        }

        // An unambiguous single result is required, otherwise getInstance falls back to
        // getStoragePath.
        if (resultMounts.size() == 1) {
            bestMountPath = resultMounts.get(0);
        }

        return bestMountPath;
    }


    private String getStoragePath() {
        String bestStoragePath = null;

        // A relative path, resolved against the process working directory.
        String strStoragePath = "storage/";

        File tmpf = new File(strStoragePath);

        File[] files = tmpf.listFiles();

        if (files != null) {
            for (File mFile : files) {

                // The "sd" test ignores case; the first readable and writable match that is not
                // the internal volume wins.
                if (mFile.getName().toLowerCase().contains("sd")) {

                    if (mFile.canRead() && mFile.canWrite()) {

                        if (!checkDuplicatePath(mFile)) {
                            bestStoragePath = mFile.getPath();
                            break;
                        }
                    }
                }
            }
        }


        return bestStoragePath;
    }

    private boolean checkDuplicatePath(File mFile) {

        File mIntFile = new File(mIntSDCardPath);

        // Equal total and usable byte counts are taken to mean the entry is the same volume as the
        // internal path.
        if (mIntFile.getTotalSpace() == mFile.getTotalSpace()) {
            if (mIntFile.getUsableSpace() == mFile.getUsableSpace()) {
                return true;
            }
            return false;
        }
        return false;
    }

    //open file /proc/mounts, and read each line
    //parse lines by tab or space ("[ \t]+")
    //each line is mount command parameters, where the second param is the mount point
    //only lines starting with "/dev/block/vold/" are of interest
    private List<String> readMountsFile() {

        Scanner scanner = null;

        List<String> resultMounts = new ArrayList<String>();

        try {
            // A missing or unreadable file leaves scanner null, and an empty list is returned.
            scanner = new Scanner(new File("/proc/mounts"));
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        }

        if (scanner == null) {
            return resultMounts;
        }

        while (scanner.hasNext()) {
            String line = scanner.nextLine();

            if (line.startsWith("/dev/block/vold/")) {
                String[] lineElements = line.split("[ \t]+");
                // The second whitespace-separated field is the mount point, e.g.
                // "/dev/block/vold/x /mnt/card vfat ..." yields "/mnt/card".
                String element = lineElements[1];

                resultMounts.add(element);
            }
        }
        // The scanner is closed only when reading finishes without an exception.
        scanner.close();

        return resultMounts;
    }


    //open file /system/etc/vold.fstab and read each line that starts with "dev_mount"
    //parse each line by tab or space ("[ \t]+")
    //take the 3rd param as mount point, cut at ':' if present
    private List<String> readVoldFile() {

        Scanner scanner = null;

        List<String> resultExternalFstab = new ArrayList<String>();

        try {
            scanner = new Scanner(new File("/system/etc/vold.fstab"));
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        }

        if (scanner == null) {
            return resultExternalFstab;
        }

        while (scanner.hasNext()) {
            String nextLine = scanner.nextLine();

            if (nextLine.startsWith("dev_mount")) {
                String[] lineElements = nextLine.split("[ \t]+");
                // The third field is the mount point, and anything from ':' on is cut, e.g.
                // "/mnt/card:opts" becomes "/mnt/card".
                String element = lineElements[2];

                if (element.contains(":")) {
                    element = element.substring(0, element.indexOf(":"));
                }

                resultExternalFstab.add(element);
            }
        }
        scanner.close();

        return resultExternalFstab;
    }

    public boolean isAvailSpace(String extStorage) {
        boolean isAvailSpace = false;

        if (StringUtil.isNotBlank(extStorage)) {

            // 1024*1024*1024 is 1,073,741,824, which still fits in an int, so it is exact before
            // widening to long.
            long gigaSize = 1024 * 1024 * 1024;            //giga=1,073,741,824


            File f = new File(extStorage);

            long spaceSize = f.getTotalSpace();

            // Total capacity is tested, not free space, so a full 2 GiB volume still counts as
            // available.
            if (spaceSize >= gigaSize) {
                isAvailSpace = true;
            }
        }


        return isAvailSpace;
    }


    private boolean isAvailFileSystem(String mountPath) {
        // Matching is by substring anywhere in the path, so "/storage/card/data" is rejected by
        // "/data".
        String[] unAvailFolder = new String[]{"/dev", "/mnt/asec", "/mnt/obb", "/system", "/data", "/cache", "/efs", "/firmware"};
        boolean isAvail = true;

        for (int j = 0; j < unAvailFolder.length; j++) {
            boolean isContained = mountPath.contains(unAvailFolder[j]);

            if (isContained) {
                isAvail = false;
                break;
            }
        }

        // The primary external storage root is excluded so the internal volume is not picked as
        // the removable one.
        String tmpStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

        if (StringUtil.equals(tmpStoragePath, mountPath)) {
            isAvail = false;
        }

        return isAvail;
    }

}

/*
 * Maps relative resource paths onto a files folder under Android/data/<package>, placed on
 * external storage when it is mounted and under the data directory otherwise. Every path helper
 * goes through getAbsolutePath, which checks the storage state again on each call, so reads and
 * writes land wherever the current state points. On top of that mapping it copies bundled assets,
 * unpacks zip streams with a check that keeps entries inside the target folder, writes incoming
 * streams, reads files back as streams, bitmaps or strings, and deletes trees. Asset access and
 * the no-space toast both need a current activity in the app state.
 */
package mobi.selvito.resources;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import mobi.selvito.Constants;
import mobi.selvito.D;
import mobi.selvito.MyApplication;
import mobi.selvito.R;
import mobi.selvito.domain.ResourceItem;
import mobi.selvito.util.Stringer;

public class DeviceResourceOperator implements IResourceLoader {


    public static String getResourcesFilesPath() {
        return getResourcesRootPath() + "/files";
    }

    /**
     * The root is recomputed on each call; for example, with storage mounted it is
     * <external>/Android/data/<package>, and with storage unmounted it is
     * <data>/Android/data/<package>.
     */
    public static String getResourcesRootPath() {
        String RESOURCES_ROOT = "/Android/data/" + MyApplication.getContext().getPackageName();

        String externalStorage = "";
        String state = Environment.getExternalStorageState();
        Environment.getExternalStorageDirectory();
        boolean isSDPresent = Environment.MEDIA_MOUNTED.equals(state);
        if (isSDPresent) {
            externalStorage = Environment.getExternalStorageDirectory().getAbsolutePath() + RESOURCES_ROOT;
        } else {
            externalStorage = Environment.getDataDirectory().getAbsolutePath() + RESOURCES_ROOT;
        }
        return externalStorage;
    }


    /**
     * The files folder itself is removed too, including the .nomedia marker made by
     * createRootDirectory, while the root folder stays. Every error is swallowed.
     */
    public void clearAllAppResources() {
        try{
            File f = new File(getResourcesFilesPath());
            deleteRecursive(f);
        }catch(Exception e){

        }

    }


    /**
     * Copies one asset to the same relative path under files, creating missing parent folders and
     * overwriting any existing file, in 1 KB chunks. A failure is logged, not thrown.
     */
    private void copyFileFromAssetsToResources(String filename) {
        InputStream in = null;
        OutputStream out = null;

        try {

            in = getAssetManager().open(filename);

            String newFileName = getAbsolutePath(filename);

            String parent = new File(newFileName).getParent();
            if (parent != null && !new File(parent).exists()){
                new File(parent).mkdirs();
            }

            out = new FileOutputStream(newFileName);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            in.close();
            in = null;

            out.flush();
            out.close();
            out = null;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            // Streams left open by a failure are closed here.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                Log.e("tag", "closing " + filename + " failed");
            }
        }
    }

    /**
     * Recursion stops at anything already present, so an existing target folder is never refreshed
     * even when the assets gain new files.
     */
    public void copyFileOrDirFromAssetsToResources(String path) {

        try {

            String fullPath = getAbsolutePath(path);
            File dir = new File(fullPath);

            if (!dir.exists()) {
                String[] assets = getAssetManager().list(path);
                // AssetManager.list returns an empty array for a plain file, and that is what
                // marks a leaf to copy; an empty asset folder takes the same path.
                if (assets.length == 0) {
                    copyFileFromAssetsToResources(path);
                } else {
                    // A single-level mkdir is enough, because the recursion creates each parent
                    // folder before its children.
                    if (!dir.exists())
                        dir.mkdir();

                    for (int i = 0; i < assets.length; ++i) {
                        copyFileOrDirFromAssetsToResources(path + "/" + assets[i]);
                    }
                }

            }

        } catch (IOException ex) {
            Log.e("tag", "I/O Exception", ex);
        }

    }

    private AssetManager getAssetManager() {
        return D.getAppState().getCurrentActivity().getAssets();
    }

    /**
     * Only builds the File object; nothing is created on disk.
     */
    public File createFile(String path) {
        File appDir = new File(getAbsolutePath(path));
        return appDir;
    }

    /**
     * mkdir creates one level only, so each parent must already exist; failures, including failure
     * to create .nomedia, are ignored. The .nomedia marker keeps the media scanner from indexing
     * the files folder.
     */
    public void createRootDirectory() {

        Log.d(Constants.TAG, "Resources at " + getResourcesFilesPath());

        File root = new File(getResourcesRootPath());
        root.mkdir();

        File appDir = new File(getResourcesFilesPath());
        appDir.mkdir();

        File nomedia = new File(appDir, ".nomedia");
        try {
            nomedia.createNewFile();
        } catch (IOException e) {
        }
    }


    /**
     * Children are deleted before their folder, because File.delete fails on a folder that is not
     * empty.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    public boolean exists(String path) {
        File f = new File(getAbsolutePath(path));
        return f.exists();
    }

    /**
     * The stream is closed by try-with-resources, and any failure is logged and rethrown as an
     * unchecked RuntimeException.
     */
    public Bitmap loadAsBitMap(ResourceItem path) {
        try (InputStream istr = getResourceAsInputStream(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(istr);
            return bitmap;
        } catch (Throwable e) {
            Log.e(Constants.TAG, "problem loading " + path + " with " + e.getMessage());
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    public File getDir(String path) {
        return new File(getAbsolutePath(path));
    }

    /**
     * For example, "a?b.png" becomes "a%3Fb.png". Only getResourceAsInputStream applies this, so
     * files stored under names with '?' must already use %3F on disk.
     */
    public static String cleanupWindowsFileName(String fileName) {
        return fileName.replaceAll("\\?", "%3F");
    }

    /**
     * A missing file gives null instead of an exception, so callers must handle a null stream.
     */
    @Override
    public InputStream getResourceAsInputStream(ResourceItem item) {
        FileInputStream stream = null;
        try {
            String path = item.getPath();

            path = cleanupWindowsFileName(path);

            File file = new File(getAbsolutePath(path));
            stream = new FileInputStream(file);

        } catch (FileNotFoundException e) {
        }
        return stream;
    }


    /**
     * No normalisation is done; for example, "img/a.png" becomes <root>/files/img/a.png, and ".."
     * segments pass through unchanged.
     */
    public static String getAbsolutePath(String relative) {
        return getResourcesFilesPath() + "/" + relative;
    }

    public String[] list(String path) {
        File file = new File(getAbsolutePath(path));
        return file.list();
    }

    public String loadAsString(ResourceItem path) {
        InputStream istr;
        try {
            istr = getResourceAsInputStream(path);
            return Stringer.convert(istr).getBuilder().toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the File whether mkdir succeeded, failed or found the folder already there.
     */
    public File makeDirectory(File dir, String itemId) {
        File result = new File(dir.getPath(), itemId);
        result.mkdir();
        return result;
    }

    public File makeDirectory(String path) {
        File appDir = new File(getAbsolutePath(path));
        appDir.mkdir();
        return appDir;
    }

    /**
     * Entry names are URL-decoded before use. Folders are created, and files are overwritten entry
     * by entry.
     */
    public void unzip(String targetPath, InputStream zipInputStream) {
        {
            File targetFile = null;
            try {
                String dir = getAbsolutePath(targetPath);

                ZipInputStream zis;
                File directory = new File(dir);
                directory.mkdirs();

                zis = new ZipInputStream(zipInputStream);


                ZipEntry ze;

                int size;
                byte[] buffer = new byte[1024];
                while ((ze = zis.getNextEntry()) != null) {

                    String name = ze.getName();
                    name = getDecodedFileName(name);


                    targetFile = new File(dir, name);

                    String canonicalDir = directory.getCanonicalPath();
                    String canonicalTarget = targetFile.getCanonicalPath();
                    // The check runs on the decoded name. For example, "a%2F..%2F..%2Fx" decodes
                    // to "a/../../x", which resolves above the target folder and is rejected with
                    // an IOException.
                    if (!canonicalTarget.equals(canonicalDir)
                            && !canonicalTarget.startsWith(canonicalDir + File.separator)) {
                        throw new IOException("Entry is outside of the target directory: " + name);
                    }


                    if (!ze.isDirectory()) {
                        // An archive need not list a file's folders before the file.
                        targetFile.getParentFile().mkdirs();
                        targetFile.createNewFile();
                        try (FileOutputStream fos = new FileOutputStream(targetFile)) {
                            // The read returns -1 at the end of the current entry, not the end of
                            // the archive, so each file gets exactly its own bytes.
                            while ((size = zis.read(buffer, 0, buffer.length)) > -1) {
                                fos.write(buffer, 0, size);
                            }
                        }

                    } else {
                        targetFile.mkdirs();
                    }

                    zis.closeEntry();
                }
                zis.close();
            } catch (Exception e) {
                // Once any entry has been reached, the message names the last entry's path; an
                // earlier failure is wrapped as it is.
                if (targetFile != null) {
                    throw new RuntimeException("Issue with unzipping " + targetFile.getPath() + e.getMessage());
                }
                throw new RuntimeException(e);

            }
        }
    }

    /**
     * The decoding is form decoding, so "caf%C3%A9+1.mp3" becomes "café 1.mp3": '+' turns into a
     * space.
     */
    public static String getDecodedFileName(String file) {
        String decodedFile;
        try {
            decodedFile = URLDecoder.decode(file, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return decodedFile;
    }


    /**
     * Creates the parent folders and overwrites the file. The input stream is left open for the
     * caller to close.
     */
    public void writeFileWithPath(String fileName, InputStream inputSteam) {
        try {

            File file = new File(getAbsolutePath(fileName));
            File parent = file.getParentFile();
            if (!parent.exists() && !parent.mkdirs()) {
                throw new IllegalStateException("Couldn't create dir: " + parent);
            }

            if (!file.exists()) {
                file.createNewFile();
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {

                byte[] buf = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputSteam.read(buf, 0, buf.length)) > -1) {
                    fos.write(buf, 0, bytesRead);
                }
            }

        } catch (Exception e) {
            // On ENOSPC only a toast is shown and the method returns normally, so a partly written
            // file can remain; all other errors are rethrown unchecked.
            if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
                String msg = D.getAppState().getCurrentActivity().getResources().getString(R.string.no_space_on_device);
                D.getDialogUtils().showToast(msg, Toast.LENGTH_LONG);
            } else {
                throw new RuntimeException(e);
            }
        }

    }

    public void delete(String path) {
        deleteRecursive(new File(getAbsolutePath(path)));

    }

    public boolean hasFilesFromProduct(String product) {
        // Only checks that the products/<product> folder exists, not what it contains.
        String base = getResourcesFilesPath() + "/products/" + product;
        boolean exists = false;
        try {
            File dir = new File(base);
            exists = dir.exists();
        } catch (Exception e) {
        }

        return exists;
    }
}

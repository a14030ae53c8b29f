/*
 * Helps the app manage local files: splits paths into name and extension, creates the default
 * directories, and keeps an identifier in two files. It also builds view and share intents for
 * stored files and copies files into the download, picture or video directories. Directory
 * locations come from CmmAndUtil. Most methods catch their exceptions, print them and return what
 * they built so far, which may be null or incomplete. copyFile and resolveInDirectory instead
 * throw IOException to their callers.
 */
package com.renvovan.messenger.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.renvovan.messenger.data.BaseFileVO;
import com.renvovan.messenger.data.FileVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtil {

    /**
     * Returns the text after the last dot, so "a.tar.gz" gives "gz". With no dot, lastIndexOf is
     * -1 and the whole string is returned.
     */
    public static String getExtension(String fileStr) {
        return fileStr.substring(fileStr.lastIndexOf(".") + 1, fileStr.length());
    }

    /**
     * Returns the text after the last '/', or the whole string when there is none.
     */
    public static String getFilename(String fileStr) {
        return fileStr.substring(fileStr.lastIndexOf("/") + 1, fileStr.length());
    }

    /**
     * mkdirs also creates missing parents and signals failure by returning false rather than
     * throwing, so a failure on one directory does not stop the rest.
     */
    public static void doMakeDefaultDir() {
        try {
            File logFolder = new File(CmmAndUtil.getDefaultDownDir());
            if (!logFolder.isDirectory()) {
                logFolder.mkdirs();
            }

            File tmpFolder = new File(CmmAndUtil.getDefaultTempDir());
            if (!tmpFolder.isDirectory()) {
                tmpFolder.mkdirs();
            }

            File logFolder2= new File(CmmAndUtil.getDefaultLogDir());
            if (!logFolder2.isDirectory()) {
                logFolder2.mkdirs();
            }

            File logFolder3= new File(CmmAndUtil.getDefaultCacheDir());
            if (!logFolder3.isDirectory()) {
                logFolder3.mkdirs();
            }
        } catch (Exception pe) {
            pe.printStackTrace();
        }
    }

    // The UUID is kept in both the temp and cache dirs; a stored value wins over the given one
    public static String checkUUID(String useruuid) {
        String ret = useruuid;
        try {
            // Stays empty unless the temp file yields bytes. Its emptiness later decides whether
            // the cache file is read and which value is returned.
            String tmpUUID = "";
            File f = new File(CmmAndUtil.getDefaultTempDir() + "system.tmp");
            boolean need = true;
            if (f.exists()) {
                FileInputStream fis =  new FileInputStream(f);
                byte[] b = new byte[512];
                int l = fis.read(b, 0, 512);
                if (l > 0) {
                    // The string is built from the whole 512-byte buffer, and trim strips the
                    // unused zero bytes along with whitespace, since it removes all chars at or
                    // below U+0020.
                    tmpUUID = new String(b, "UTF-8").trim();
                    ret = tmpUUID;
                    need = false;
                }
                fis.close();
            }

            String tmpUUID2 = "";
            boolean need2 = true;
            File f2 = new File(CmmAndUtil.getDefaultCacheDir() + "system.tmp");
            if (f2.exists()) {
                // The cache file is read only when the temp file gave nothing. If the temp value
                // was used, an existing cache file is left untouched even when its content
                // differs.
                if (tmpUUID.length() == 0) {
                    FileInputStream fis2 = new FileInputStream(f2);
                    byte[] b2 = new byte[512];
                    int l2 = fis2.read(b2, 0, 512);
                    if (l2 > 0) {
                        tmpUUID2 = new String(b2, "UTF-8").trim();
                        ret = tmpUUID2;
                        need2 = false;
                    }
                    fis2.close();
                } else {
                    need2 = false;
                }
            }

            // Rewrites each file that was missing or empty. The value written comes from the temp
            // file, else the cache file, else the argument.
            if (need) {
                File f3 = new File(CmmAndUtil.getDefaultTempDir() + "system.tmp");
                FileOutputStream fstm = new FileOutputStream(f3);
                fstm.write(ret.getBytes("UTF-8"));
                fstm.close();
            }

            if (need2) {
                File f4 = new File(CmmAndUtil.getDefaultCacheDir() + "system.tmp");
                FileOutputStream fstm2 = new FileOutputStream(f4);
                fstm2.write(ret.getBytes("UTF-8"));
                fstm2.close();
            }

            if (tmpUUID.length() != 0) {
                ret = tmpUUID;
            }
        } catch (Exception pe) {
            pe.printStackTrace();
        }
        return ret;
    }

    public static Intent getFileIntent(Context context, BaseFileVO fileVO) {
        Intent ret = null;
        try {
            // The intent exists before the riskier steps run. If FileProvider then rejects a path
            // outside its configured roots, the caller still gets an intent, just without data.
            ret = new Intent(Intent.ACTION_VIEW);
            File file = new File(fileVO.getFlePath());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ret.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // getMimeTypeFromExtension returns null for an unknown extension, which leaves the
                // intent without a type.
                String extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileVO.getFileExt());
                Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                ret.setDataAndType(uri, extension);
            } else {
                String extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileVO.getFileExt());
                Uri uri = Uri.fromFile(file);
                ret.setDataAndType(uri, extension);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return ret;
    }


    public static Intent getFileIntentFromString(Context context, String filePath) {
        Intent ret = null;
        try {
            // The extension is derived as in getExtension, so "/a/b.pdf" gives "pdf".
            String ext = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());

            ret = new Intent(Intent.ACTION_VIEW);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ret.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                File file = new File(filePath);
                String extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                ret.setDataAndType(uri, extension);
            } else {
                File file = new File(filePath);
                String extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                Uri uri = Uri.fromFile(file);
                ret.setDataAndType(uri, extension);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return ret;
    }

    /**
     * An instance method, unlike its neighbours. It builds an ACTION_SEND intent carrying the file
     * as EXTRA_STREAM, typed from the stored extension, with the same API-level choice between
     * content and file URIs.
     */
    public Intent getShareFileIntent(Context context, FileVO fileVO) {
        Intent ret = null;
        try {
            ret = new Intent(Intent.ACTION_SEND);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File file = new File(fileVO.getFlePath());
                String extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileVO.getFileExt());
                ret.setType(extension);
                ret.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                ret.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                File file = new File(fileVO.getFlePath());
                String extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileVO.getFileExt());
                ret.setType(extension);
                Uri uri = Uri.fromFile(file);
                ret.putExtra(Intent.EXTRA_STREAM, uri);
            }

        } catch (Exception err) {
            err.printStackTrace();
        }
        return ret;
    }

    /**
     * Copies the file into the download directory under a name no existing file uses and returns
     * that File. If copying fails, it returns the last path tried.
     */
    public static File fileCopyForChat(File fleOrg) {
        File ret = null;
        FileInputStream in = null;
        FileOutputStream out = null;
        int no = 0;

        try {
            String filename = FileUtil.getFilename(fleOrg.getPath());
            // Append "(n)" to the name until it no longer clashes with an existing file or the source
            while (true) {
                String targeFilename = filename;
                if (no > 0) {
                    int dot = filename.lastIndexOf(".");
                    if (dot > 0) {
                        // The name is split at its last dot into name and extension; with
                        // "photo.jpg" and no=2, the result is "photo(2).jpg".
                        targeFilename = filename.substring(0, dot) + "(" + Integer.toString(no) + ")" + filename.substring(dot);
                    } else {
                        // Names with no dot after the first character get the number appended
                        // directly: with no=1, "notes" becomes "notes1" and ".hidden" becomes
                        // ".hidden1".
                        targeFilename = filename + Integer.toString(no);
                    }
                }
                ret = new File(CmmAndUtil.getDefaultDownDir(), targeFilename);

                // Comparing against the source path stops a file already in the download directory
                // from being opened for writing onto itself.
                if (ret.exists() || ret.getPath().equals(fleOrg.getPath())) {
                    ++no;
                } else {
                    in  = new FileInputStream(fleOrg);
                    out = new FileOutputStream(ret);

                    byte[] buffer = new byte[1024];
                    int read;
                    while((read = in.read(buffer, 0, 1024)) != -1){
                        out.write(buffer, 0, read);
                    }

                    // Each stream is nulled after closing, so finally does not close it twice and
                    // the catch does not delete a finished copy.
                    in.close();
                    in = null;

                    out.close();
                    out = null;
                    break;
                }
            }

        }  catch (Exception err) {
            // On failure, a partly written copy is removed, so the returned path names no file
            // (callers use it unchecked; the send then fails on the missing file).
            err.printStackTrace();
            if (out != null && ret != null) ret.delete();
        } finally {
            if (in != null) try { in.close(); } catch(IOException ioe) {}
            if (out != null) try { out.close(); } catch(IOException ioe) {}
        }
        return ret;
    }

    public static void copyToPictureDirectory(Context context, FileVO fileVO) {
        try {
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/";
            File source = new File(fileVO.getFlePath());
            File dest = resolveInDirectory(dir, fileVO.getFileName());
            copyFile(source, dest);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ dest)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyToVideoDirectory(Context context, FileVO fileVO) {
        try {
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Video/";
            // Creates the Video directory and any missing parents before copying.
            new File(dir).mkdirs();
            File source = new File(fileVO.getFlePath());
            File dest = resolveInDirectory(dir, fileVO.getFileName());
            copyFile(source, dest);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ dest)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects names that lead outside dir. Both paths are made canonical, which resolves ".." and
     * symlinks, and the destination must start with dir plus a separator. With dir
     * "/sd/Pictures/", the name "../x.png" resolves to "/sd/x.png" and throws. The added separator
     * keeps "../Pictures2/x" from passing the prefix test.
     */
    private static File resolveInDirectory(String dir, String name) throws IOException {
        File base = new File(dir);
        File dest = new File(base, name);
        String basePath = base.getCanonicalPath() + File.separator;
        if (!dest.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return dest;
    }

    /**
     * Copies src onto dst with one channel transfer of the source's full size, creating or
     * truncating dst. The nested finally blocks close the output before the input, and the input
     * is still closed if opening dst throws.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        try {
            FileOutputStream outStream = new FileOutputStream(dst);
            try {
                FileChannel inChannel = inStream.getChannel();
                FileChannel outChannel = outStream.getChannel();
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } finally {
                outStream.close();
            }
        } finally {
            inStream.close();
        }
    }
}

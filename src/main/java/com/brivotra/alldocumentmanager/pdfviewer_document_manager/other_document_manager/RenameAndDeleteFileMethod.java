/*
 * Storage-access helpers. getTreeUri finds a persisted, writable folder grant that contains the
 * file. getDocumentFile walks from that grant's root down to the file's DocumentFile. Rename and
 * delete act on it, then ask the media scanner to refresh the paths involved. With no covering
 * grant, renameFile and deleteFile return false and change nothing.
 */
package com.brivotra.alldocumentmanager.pdfviewer_document_manager.other_document_manager;

import android.content.Context;
import android.content.UriPermission;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;

import com.brivotra.alldocumentmanager.pdfviewer_document_manager.fragment_document_manager.FileViewFragment;

import java.io.File;
import java.util.List;

/**
 * Renames and deletes files that plain File calls may not change, through the folder access
 * (a document tree) that the user granted in the system folder picker.
 */
public class RenameAndDeleteFileMethod {

    public static String getFileExt(String fileName) {
        return FileViewFragment.getFileExt(fileName);
    }

    public static void scanFile(Context context, String[] paths) {
        // With null MIME types and a null callback, the scanner works out the types itself and
        // reports no completion.
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    /**
     * True when a kept folder access covers the file.
     */
    public static boolean checkPermissinGrantOrNot(Context context, File file) {
        return getTreeUri(context, file) != null;
    }

    public static boolean renameFile(Context context, File file, String fileName) {
        DocumentFile document = getDocumentFile(context, file);
        boolean success = document != null && document.renameTo(fileName);
        if (success) {
            // Both the old and the new path are rescanned, so the media index drops the old entry
            // and adds the renamed one. fileName is a bare name in the same folder.
            scanFile(context, new String[]{file.getPath(), new File(file.getParent(), fileName).getPath()});
        }
        return success;
    }

    public static boolean deleteFile(Context context, File file) {
        DocumentFile document = getDocumentFile(context, file);
        boolean success = document != null && document.delete();
        if (success) {
            scanFile(context, new String[]{file.getPath()});
        }
        return success;
    }

    public static void deleteFiles(Context context, List<String> paths) {
        for (String path : paths) {
            File file = new File(path);
            // A plain delete is tried first, and only a refusal falls back to the folder grant;
            // neither outcome is reported to the caller.
            if (file.delete()) {
                scanFile(context, new String[]{path});
            } else {
                deleteFile(context, file);
            }
        }
    }

    private static Uri getTreeUri(Context context, File file) {
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            String root = getTreeFolder(permission.getUri()).getAbsolutePath();
            String path = file.getAbsolutePath();
            // Requiring the root plus a slash keeps a grant on /storage/emulated/0/Work from
            // covering /storage/emulated/0/Work2. The first grant that fits wins.
            if (permission.isWritePermission() && (path.equals(root) || path.startsWith(root + "/"))) {
                return permission.getUri();
            }
        }
        return null;
    }

    /**
     * A tree's document id is "volume:relative/path"; the primary volume is shared storage.
     */
    private static File getTreeFolder(Uri treeUri) {
        String[] id = DocumentsContract.getTreeDocumentId(treeUri).split(":", 2);
        // The split limit of 2 keeps any later colon in the relative part. primary:Documents/Work
        // gives the Documents/Work folder of shared storage, and 1234-ABCD:Music gives
        // /storage/1234-ABCD/Music. An empty or absent relative part means the volume root.
        File volume = id[0].equals("primary") ? Environment.getExternalStorageDirectory() : new File("/storage", id[0]);
        return id.length < 2 || id[1].isEmpty() ? volume : new File(volume, id[1]);
    }

    private static DocumentFile getDocumentFile(Context context, File file) {
        Uri treeUri = getTreeUri(context, file);
        if (treeUri == null) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
        // With root /storage/emulated/0/Docs and file /storage/emulated/0/Docs/a/b.pdf, the rest
        // is /a/b.pdf, walked as a, then b.pdf. Empty pieces are skipped, and a missing step gives
        // null. The root itself gives the tree's own document.
        String relative = file.getAbsolutePath().substring(getTreeFolder(treeUri).getAbsolutePath().length());
        for (String name : relative.split("/")) {
            if (!name.isEmpty() && document != null) {
                document = document.findFile(name);
            }
        }
        return document;
    }
}

/*
 * Exercises a FileViewFragment row's menu (read, share, info, rename, delete, remove from Recent)
 * and the fallback to folder access through the storage access framework when a plain rename
 * fails. rowMenu picks an entry by the positions named below. The dialog that follows is read
 * through latestDialog and answered with clickButton. The last test checks that a granted document
 * tree covers files under that folder but not others.
 */
package com.brivotra.alldocumentmanager.pdfviewer_document_manager.fragment_document_manager;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.EditText;
import android.widget.TextView;

import com.brivotra.alldocumentmanager.pdfviewer_document_manager.R;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.TXTViewActivity;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.databse_document_manager.DatabaseHandler;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.other_document_manager.MusicPreferance;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.other_document_manager.RenameAndDeleteFileMethod;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Jobs 7 and 14: a row's menu, and folder access when a plain rename or delete fails. */
public class RowMenuTest extends AppTestCase {
    /**
     * Positions of the row menu's entries in the order rowMenu counts them; if the menu order
     * changes, these must change with it.
     */
    private static final int READ = 0, DELETE = 1, RENAME = 2, SHARE = 3, INFO = 4, DELETE_FROM_RECENT = 5;

    @Test
    public void rowMenuReadsSharesShowsInfoAndDeletes() throws Exception {
        File big = write("Work/big.txt", new String(new char[3000]).replace('\0', 'x'));
        write("Work/small.txt", "small");
        startHome();
        FileViewFragment work = openFolder("Work");

        rowMenu(work, 0, READ);
        assertEquals(TXTViewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        rowMenu(work, 0, SHARE);
        // Share starts a chooser whose EXTRA_INTENT holds the actual ACTION_SEND, with the file
        // Uri as its stream.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(big), share.getParcelableExtra(Intent.EXTRA_STREAM));

        rowMenu(work, 0, INFO);
        assertEquals("big.txt", infoText(R.id.tv_info_title));
        assertEquals(big.getPath(), infoText(R.id.tv_info_path));
        // 3000 bytes divided by 1024 is 2.93 yet shows as " 2 kb", so the size is cut down to
        // whole kilobytes. Sizes under one kilobyte are given in bytes, as " 5 bytes" for
        // small.txt.
        assertEquals(" 2 kb", infoText(R.id.tv_info_size));
        rowMenu(work, 1, INFO);
        assertEquals(" 5 bytes", infoText(R.id.tv_info_size));

        rowMenu(work, 0, DELETE);
        assertEquals("Confirm Delete", ((TextView) latestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        clickButton(BUTTON_POSITIVE);
        assertFalse(big.exists());
        assertEquals(Arrays.asList("small.txt"), rowNames(work));
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesAnEmptyName() throws Exception {
        File a = write("Work/a.txt", "a");
        write("Work/b.txt", "b");
        startHome();
        FileViewFragment work = openFolder("Work");

        rowMenu(work, 0, RENAME);
        EditText input = latestDialog().findViewById(R.id.input);
        // The name field is filled with the name minus its extension, so a.txt gives "a".
        assertEquals("a", input.getText().toString());
        input.setText("");
        clickButton(BUTTON_POSITIVE);
        assertEquals("Please enter a valid file name.", input.getError().toString());
        // An empty name sets an error on the field and keeps the dialog open instead of renaming.
        assertTrue(latestDialog().isShowing());

        input.setText("notes");
        clickButton(BUTTON_POSITIVE);
        File notes = new File(a.getParent(), "notes.txt");
        assertTrue(notes.exists() && !a.exists());
        // The .txt extension is added back, and the renamed file keeps its row. The static
        // MusicPreferance.arrayListAllFiles list is updated to the new path too.
        assertEquals(Arrays.asList("notes.txt", "b.txt"), rowNames(work));
        assertEquals(notes.getPath(), MusicPreferance.arrayListAllFiles.get(0).getPath());

        // Typing "final.txt" for b.txt yields final.txt, so an extension that is already typed
        // isn't added twice.
        rename(work, 1, "final.txt");
        assertTrue(new File(a.getParent(), "final.txt").exists());
    }

    @Test
    public void deleteFromRecentKeepsTheFile() throws Exception {
        File a = write("Work/a.txt", new String(new char[2048]).replace('\0', 'a'));
        startHome();
        FileViewFragment work = openFolder("Work");
        row(work, 0).performClick();
        back();
        FileViewFragment recent = openFolder("Recent");
        rowMenu(recent, 0, INFO);
        assertEquals(" 2 kb", infoText(R.id.tv_info_size));
        // Removing from Recent drops the row and the database entry but leaves the file on disk.
        rowMenu(recent, 0, DELETE_FROM_RECENT);
        clickButton(BUTTON_POSITIVE);
        assertTrue(a.exists());
        assertEquals(0, rowNames(recent).size());
        assertEquals(0, new DatabaseHandler(home).getAllRecentFile().size());
    }

    @Test
    public void failedRenameAsksForFolderAccessAndKeepsIt() throws Exception {
        File a = write("Work/a.txt", "a");
        // A folder in the way makes the plain rename fail, as it would on storage the app can't write.
        write("Work/notes.txt/inside.txt", "x");
        startHome();
        FileViewFragment work = openFolder("Work");
        rename(work, 0, "notes");
        assertTrue(a.exists());

        // The failed rename leaves the file in place and shows a prompt whose positive button
        // requests a document tree.
        clickButton(BUTTON_POSITIVE);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        // Only the low 16 bits are compared, because a request started from a support fragment
        // carries the fragment's index in the upper bits.
        assertEquals(42, request.requestCode & 0xffff);

        assertFalse(RenameAndDeleteFileMethod.checkPermissinGrantOrNot(home, a));
        // A tree Uri for the Work folder on the primary volume, returned below with persistable
        // read and write grants.
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Work");
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertTrue(RenameAndDeleteFileMethod.checkPermissinGrantOrNot(home, a));
        // The grant is matched by folder, so a file outside Work is still not covered.
        assertFalse(RenameAndDeleteFileMethod.checkPermissinGrantOrNot(home, new File(storage, "Other/a.txt")));
    }

    private void rename(FileViewFragment fragment, int position, String name) {
        rowMenu(fragment, position, RENAME);
        ((EditText) latestDialog().findViewById(R.id.input)).setText(name);
        clickButton(BUTTON_POSITIVE);
    }

    private static String infoText(int id) {
        return ((TextView) latestDialog().findViewById(id)).getText().toString();
    }
}

/*
 * Tests the browsing flow end to end. Files are written into emulated storage and Home is started.
 * The tests then check folder titles, row names, recent order, spinner filtering and viewer text
 * against what the scan and the lists should produce. Viewer tests build the activity each tap
 * started and read its content view, so reading runs through the PDFBox, POI, junrar and zip
 * parsers on sample files.
 */
package com.brivotra.alldocumentmanager.pdfviewer_document_manager.fragment_document_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.brivotra.alldocumentmanager.pdfviewer_document_manager.Home;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.R;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.databse_document_manager.DatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Jobs 1 to 6: start, folder lists, All documents and Recent, type filter, reading. */
public class BrowseTest extends AppTestCase {

    @Test
    public void startListsFoldersThatHoldDocuments() throws Exception {
        write("Work/plan.txt", "plan");
        write("Books/novel.pdf", "%PDF");
        write("Pictures/photo.jpg", "jpg");
        // photo.jpg has no listed extension, so Pictures never appears; Books sorts before Work by
        // path.
        startHome();
        assertEquals(Arrays.asList("All documents", "Recent", "Books", "Work"), folderTitles());
    }

    @Test
    public void startAsksForStorageAndScansOnceGranted() throws Exception {
        write("Work/plan.txt", "plan");
        // Denying read access makes Home request both permissions and return before any fragment
        // exists.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        startHome();
        // Index 0 is read access because Home's PERMISSIONS lists it first.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.fragment));
        // The grant goes straight to Home, which then scans and shows the list.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(Arrays.asList("All documents", "Recent", "Work"), folderTitles());
    }

    @Test
    public void folderShowsItsDocumentsWithSizeAndDate() throws Exception {
        write("Work/plan.txt", "hello");
        write("Books/novel.pdf", "%PDF");
        startHome();
        FileViewFragment work = openFolder("Work");
        assertEquals(Arrays.asList("plan.txt"), rowNames(work));
        String line = ((TextView) row(work, 0).findViewById(R.id.txtFileSize)).getText().toString();
        // hello is five bytes, so the size line begins with 5 B followed by the date.
        assertTrue(line, line.startsWith("5 B "));
        // Opening a folder titles the screen with the folder's name.
        assertEquals("Work", home.getTitle().toString());
    }

    @Test
    public void folderWhoseDocumentsAreGoneSaysSo() throws Exception {
        File plan = write("Work/plan.txt", "hello");
        startHome();
        // Deleted after the scan, so Work is still listed from the scanned list, but it opens
        // empty and says so.
        plan.delete();
        FileViewFragment work = openFolder("Work");
        assertEquals(0, rowNames(work).size());
        assertEquals("No any documents found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allDocumentsAndRecentList() throws Exception {
        write("Work/plan.txt", "plan");
        File novel = write("Books/novel.txt", "novel");
        startHome();
        FileViewFragment all = openFolder("All documents");
        // All documents follows scan order: Books/novel.txt before Work/plan.txt.
        assertEquals(Arrays.asList("novel.txt", "plan.txt"), rowNames(all));

        // Tapping novel, then plan, makes plan the newest recent entry, so Recent lists it first.
        row(all, 0).performClick();
        row(all, 1).performClick();
        back();
        assertEquals(Arrays.asList("plan.txt", "novel.txt"), rowNames(openFolder("Recent")));

        // A recent file that is gone is dropped from the list and from the records.
        novel.delete();
        back();
        assertEquals(Arrays.asList("plan.txt"), rowNames(openFolder("Recent")));
        // The record count shows the dropped file was deleted from the database too, not just
        // hidden.
        assertEquals(1, new DatabaseHandler(home).getAllRecentFile().size());
    }

    @Test
    public void spinnerFiltersByType() throws Exception {
        for (String name : new String[]{"a.pdf", "b.doc", "c.docx", "d.txt", "e.xlsx", "f.pptx", "g.zip", "h.rar"}) {
            write("Mixed/" + name, name);
        }
        startHome();
        FileViewFragment mixed = openFolder("Mixed");
        String[][] expected = {{"a.pdf", "b.doc", "c.docx", "d.txt", "e.xlsx", "f.pptx", "g.zip", "h.rar"},
                {"a.pdf"}, {"b.doc", "c.docx"}, {"d.txt"}, {"e.xlsx"}, {"f.pptx"}, {"g.zip"}, {"h.rar"}};
        // Positions 0 to 7 are all, pdf, Word, text, Excel, PowerPoint, zip and rar. Counting down
        // from 7 makes every call a change of selection and ends on the full list.
        for (int position = 7; position >= 0; position--) {
            Home.spinner_nav.setSelection(position);
            idle();
            assertEquals(Arrays.asList(expected[position]), rowNames(mixed));
        }
    }

    @Test
    public void tapOpensEachKindInItsViewer() throws Exception {
        // The prefixes a_ to i_ make path order match the expected array, so row i is checked
        // against expected[i].
        sample("summary.pdf", "Docs/a_summary.pdf");
        sample("letter.doc", "Docs/b_letter.doc");
        sample("letter.docx", "Docs/c_letter.docx");
        sample("deck.pptx", "Docs/d_deck.pptx");
        sample("stock.xls", "Docs/e_stock.xls");
        sample("stock.xlsx", "Docs/f_stock.xlsx");
        sample("archive.rar", "Docs/g_archive.rar");
        write("Docs/h_notes.txt", "Meeting notes");
        write("Docs/i_table.csv", "a,b");
        String[] expected = {"Annual summary page", "Quarterly report", "Quarterly report", "Roadmap slide one",
                "apples", "pears", "plans/budget.txt", "Meeting notes"};
        startHome();
        FileViewFragment docs = openFolder("Docs");
        for (int i = 0; i < expected.length; i++) {
            row(docs, i).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            String content = viewerText(started);
            assertTrue(content, content.contains(expected[i]));
        }
        // The csv row is the ninth; no viewer opens for it, and a Bad content toast appears
        // instead.
        row(docs, 8).performClick();
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertEquals("Bad content", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewerOfZipListsEntriesAndOfDamagedFileSaysSo() throws Exception {
        File zip = new File(storage, "Docs/pack.zip");
        zip.getParentFile().mkdirs();
        // A real zip with one empty entry, so its listing is exactly that name and a newline.
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
            out.putNextEntry(new java.util.zip.ZipEntry("inside/readme.txt"));
            out.closeEntry();
        }
        write("Docs/broken.pdf", "not a pdf");
        write("Docs/broken.rar", "not a rar archive but plain text, longer than the header of one");
        startHome();
        FileViewFragment docs = openFolder("Docs");
        // Rows follow name order: broken.pdf, broken.rar, pack.zip. Neither broken file parses, so
        // both viewers show the failure message.
        assertTrue(viewerTextOfRow(docs, 0).startsWith("Can't read this file"));
        assertTrue(viewerTextOfRow(docs, 1).startsWith("Can't read this file"));
        assertEquals("inside/readme.txt\n", viewerTextOfRow(docs, 2));
    }

    private String viewerTextOfRow(FileViewFragment fragment, int position) {
        // Taps the row and opens whichever viewer the tap started.
        row(fragment, position).performClick();
        return viewerText(shadowOf(home).getNextStartedActivity());
    }

    /** Starts the viewer that a tap asked for and returns its text; checks its title. */
    private String viewerText(Intent started) {
        // The viewer class comes from the intent's component, so whichever activity the tap chose
        // is the one built.
        Activity viewer = Robolectric.buildActivity(classOf(started), started).setup().get();
        // The archive viewer's intent carries EXTRA_PATH and the others carry filepath; the title
        // must equal the file name of that path.
        String path = started.hasExtra("filepath") ? started.getStringExtra("filepath") : started.getStringExtra("EXTRA_PATH");
        assertEquals(new File(path).getName(), viewer.getTitle().toString());
        return ((TextView) viewer.findViewById(R.id.txtContent)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // A component naming a class that isn't on the classpath fails the test with an
            // AssertionError.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}

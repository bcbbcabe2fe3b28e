/*
 * Checks the list tools of a folder's FileViewFragment: the sort menu's six buttons, toolbar
 * search, multi-select through the action mode, refresh, back handling, and when search, sort and
 * the navigation spinner are hidden. Most tests start from fourFiles, whose names, sizes and dates
 * are set so that each sort gives a distinct order. Background deletes are waited on by polling
 * rowNames or by running captured AsyncTask jobs by hand. The main looper is advanced for delayed
 * steps such as ending the action mode.
 */
package com.brivotra.alldocumentmanager.pdfviewer_document_manager.fragment_document_manager;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.brivotra.alldocumentmanager.pdfviewer_document_manager.Home;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 8 to 11: sort, search, multi-select, refresh, back, and what few files hide. */
public class ListToolsTest extends AppTestCase {

    /**
     * Sizes are content lengths (b 1, c 2, a 3, D 4 bytes) and modified times run a 1M, D 2M, b
     * 3M, c 4M ms. D is upper case, so the name sorts also show how case is treated.
     */
    private FileViewFragment fourFiles() throws Exception {
        // name, size, age: sizes and dates run in other orders than names
        write("Work/b.txt", "1").setLastModified(3_000_000L);
        write("Work/a.txt", "333").setLastModified(1_000_000L);
        write("Work/D.txt", "4444").setLastModified(2_000_000L);
        write("Work/c.txt", "22").setLastModified(4_000_000L);
        startHome();
        return openFolder("Work");
    }

    @Test
    public void sortButtonsOrderTheList() throws Exception {
        FileViewFragment work = fourFiles();
        int[] buttons = {R.id.fabsizedesc, R.id.fabsizeasc, R.id.fabdatedesc, R.id.fabdateasc, R.id.fabnamedesc, R.id.fabnameasc};
        // Each row is the order expected after the button at the same index. For example, size
        // descending gives D(4), a(3), c(2), b(1). Name ascending gives a, b, c, D, which holds
        // only if case is ignored, since plain ordering puts D first.
        String[][] expected = {{"D.txt", "a.txt", "c.txt", "b.txt"}, {"b.txt", "c.txt", "a.txt", "D.txt"},
                {"c.txt", "b.txt", "D.txt", "a.txt"}, {"a.txt", "D.txt", "b.txt", "c.txt"},
                {"D.txt", "c.txt", "b.txt", "a.txt"}, {"a.txt", "b.txt", "c.txt", "D.txt"}};
        for (int i = 0; i < buttons.length; i++) {
            // The sort menu is opened before every click, and the button must close it again.
            work.menu_main.open(false);
            settle();
            work.getView().findViewById(buttons[i]).performClick();
            settle();
            assertEquals(Arrays.asList(expected[i]), rowNames(work));
            assertFalse(work.menu_main.isOpened());
        }
    }

    @Test
    public void searchFiltersByNameAndRestores() throws Exception {
        FileViewFragment work = fourFiles();
        MenuItem item = searchItem();
        assertTrue(item.isVisible());
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // Upper-case "A.T" still matches a.txt, so the filter ignores case. The empty query brings
        // all four rows back, and a query matching nothing empties the list and shows a toast.
        search.setQuery("A.T", false);
        assertEquals(Arrays.asList("a.txt"), rowNames(work));
        search.setQuery("", false);
        assertEquals(4, rowNames(work).size());
        search.setQuery("zzz", false);
        assertEquals(0, rowNames(work).size());
        assertEquals("No relevant document file exists.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressSelectsAndTapsToggle() throws Exception {
        FileViewFragment work = fourFiles();
        longPress(work, 0);
        assertEquals("1 selected", work.actionMode.getTitle().toString());
        // While selecting, the other rows hide their more button. It returns once the last
        // selection is tapped off and the action mode ends.
        assertEquals(View.INVISIBLE, row(work, 1).findViewById(R.id.ivMore).getVisibility());
        row(work, 2).performClick();
        assertEquals("2 selected", work.actionMode.getTitle().toString());
        // Tapping a selected row unselects it, and unselecting the last one ends the action mode,
        // leaving it null.
        row(work, 2).performClick();
        row(work, 0).performClick();
        assertNull(work.actionMode);
        assertEquals(View.VISIBLE, row(work, 1).findViewById(R.id.ivMore).getVisibility());
    }

    @Test
    public void selectedFilesAreSharedAndDeleted() throws Exception {
        FileViewFragment work = fourFiles();
        longPress(work, 0);
        row(work, 1).performClick();

        work.onActionItemClicked(work.actionMode, new RoboMenuItem(R.id.menu_share));
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The send carries the file Uris of the two selected files, with a.txt listed before
        // D.txt.
        assertEquals(Arrays.asList(Uri.fromFile(new File(storage, "Work/a.txt")), Uri.fromFile(new File(storage, "Work/D.txt"))), uris);

        work.onActionItemClicked(work.actionMode, new RoboMenuItem(R.id.menu_delete));
        clickButton(BUTTON_POSITIVE);
        // The delete finishes off the main thread, so this polls up to 500 times at 10 ms (about
        // five seconds) until two rows remain.
        for (int wait = 0; wait < 500 && rowNames(work).size() != 2; wait++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(Arrays.asList("b.txt", "c.txt"), rowNames(work));
        assertFalse(new File(storage, "Work/D.txt").exists());
        // The action mode is expected to end only after main-thread work delayed by up to three
        // seconds has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(work.actionMode);
    }

    @Test
    public void deleteEndingAfterTheListIsLeftDoesNotCrash() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // AsyncTask jobs are collected instead of run, so the delete can be completed after back
        // has already left the list.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        FileViewFragment work = fourFiles();
        longPress(work, 0);
        for (int i = 1; i < 4; i++) {
            row(work, i).performClick();
        }
        work.onActionItemClicked(work.actionMode, new RoboMenuItem(R.id.menu_delete));
        clickButton(BUTTON_POSITIVE);
        back();
        // Running the captured delete now checks that finishing it with the list gone neither
        // crashes nor leaves files behind.
        background.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, new File(storage, "Work").list().length);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof FolderViewFragment);
    }

    @Test
    public void refreshDropsFilesDeletedOnDisk() throws Exception {
        FileViewFragment work = fourFiles();
        new File(storage, "Work/c.txt").delete();
        work.onRefresh();
        // The default order puts D.txt before a.txt, unlike the name-ascending button.
        assertEquals(Arrays.asList("D.txt", "a.txt", "b.txt"), rowNames(work));
    }

    @Test
    public void backClosesTheSortMenuThenReturnsToFolders() throws Exception {
        FileViewFragment work = fourFiles();
        work.menu_main.open(false);
        settle();
        // The first back only closes the open sort menu and keeps the list showing; the second
        // back returns to the folders.
        back();
        settle();
        assertFalse(work.menu_main.isOpened());
        assertEquals(work, fileList());
        back();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof FolderViewFragment);
    }

    @Test
    public void fewFilesAndRecentHideSearchSortAndSpinner() throws Exception {
        FileViewFragment work = fourFiles();
        assertEquals(View.VISIBLE, Home.spinner_nav.getVisibility());
        assertEquals(View.VISIBLE, work.menu_main.getVisibility());
        // Opening a file and going back puts it in Recent, which then holds that one file.
        row(work, 0).performClick();
        back();
        write("Few/a.txt", "a");
        assertHidden(openFolder("Recent"));
        back();
        startHome();
        assertHidden(openFolder("Few"));
    }

    private void assertHidden(FileViewFragment fragment) {
        assertFalse(searchItem().isVisible());
        assertEquals(View.GONE, fragment.menu_main.getVisibility());
        assertEquals(View.GONE, Home.spinner_nav.getVisibility());
    }

    private MenuItem searchItem() {
        return ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
    }

    private void longPress(FileViewFragment fragment, int position) {
        View child = row(fragment, position);
        // Touches the row's centre with only ACTION_DOWN, so the press stays held through settle,
        // which the tests rely on to register a long press.
        float x = child.getX() + child.getWidth() / 2f, y = child.getY() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        fragment.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        settle();
    }
}

/*
 * Base for the UI tests. Each test writes files into Robolectric's emulated shared storage with
 * write or sample, then starts Home, which scans them. Helpers then tap folder rows, file rows,
 * row menus and dialog buttons. Every helper that acts ends with idle, because fragment commits
 * and clicks post work to the main looper that must run before the next check. Home must be
 * started before the list helpers are used, since they read its fragment manager.
 */
package com.brivotra.alldocumentmanager.pdfviewer_document_manager.fragment_document_manager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotra.alldocumentmanager.pdfviewer_document_manager.Home;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts Home on documents placed in the emulated shared storage, and acts as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected File storage;
    protected Home home;

    @Before
    public void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storage = Environment.getExternalStorageDirectory();
    }

    protected File write(String path, String text) throws IOException {
        File file = new File(storage, path);
        // Parent folders are created first, so a path such as Work/plan.txt works on empty
        // storage.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    protected File sample(String name, String path) throws IOException {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        // Copies a test resource from /samples; a missing resource gives a null stream and the
        // copy throws.
        Files.copy(getClass().getResourceAsStream("/samples/" + name), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    protected Home startHome(Intent intent) {
        // setup runs create, start and resume, so the permission check and the scan happen here.
        home = Robolectric.buildActivity(Home.class, intent).setup().get();
        idle();
        return home;
    }

    protected Home startHome() {
        return startHome(new Intent(RuntimeEnvironment.getApplication(), Home.class));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets animations and delayed posts of the next second run. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected ListView folderList() {
        // Valid only while the folder list is shown, since its root view is the ListView; with a
        // file list shown, the cast fails.
        return (ListView) home.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
    }

    protected List<String> folderTitles() {
        List<String> titles = new ArrayList<>();
        ListView list = folderList();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(list.getItemAtPosition(i).toString());
        }
        return titles;
    }

    /** Taps the folder list's row of that title and returns the file list it opens. */
    protected FileViewFragment openFolder(String title) {
        ListView list = folderList();
        // A title that isn't listed gives position -1.
        int position = folderTitles().indexOf(title);
        // The row view passed is null; the folder list's listener only uses the position.
        list.performItemClick(null, position, position);
        idle();
        return fileList();
    }

    /** Presses back on the file list, which returns to the folder list. */
    protected void back() {
        View view = fileList().getView();
        // A full press, key down then key up, is sent to the file list's view.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    protected FileViewFragment fileList() {
        return (FileViewFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    protected View row(FileViewFragment fragment, int position) {
        RecyclerView list = fragment.recyclerView;
        // Robolectric doesn't lay views out on its own, so the list is measured and placed at 1080
        // by 4000 pixels to bind its rows. A row below that height has no holder, and the call
        // then throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static android.support.v7.app.AlertDialog latestDialog() {
        // The dialog shown last, cast to the support AlertDialog; a dialog of another type fails
        // the cast.
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens a row's menu and taps its item at that index. */
    protected void rowMenu(FileViewFragment fragment, int position, int item) {
        row(fragment, position).findViewById(R.id.ivMore).performClick();
        shadowOf(latestDialog().getListView()).performItemClick(item);
        idle();
    }

    /**
     * which is one of the DialogInterface.BUTTON_ constants.
     */
    protected static void clickButton(int which) {
        latestDialog().getButton(which).performClick();
        idle();
    }

    protected List<String> rowNames(FileViewFragment fragment) {
        List<String> names = new ArrayList<>();
        // The row count comes from the adapter, and row() binds each row before its name is read.
        for (int i = 0; i < fragment.recyclerView.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(fragment, i).findViewById(R.id.txtFileName)).getText().toString());
        }
        return names;
    }
}

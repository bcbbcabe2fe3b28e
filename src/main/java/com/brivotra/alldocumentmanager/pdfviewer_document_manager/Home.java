/*
 * Entry screen. onCreate records whether it was started as a picker, then either requests storage
 * access or scans at once. onRequestPermissionsResult starts the scan after the user answers. The
 * scan walks shared storage depth first and refills the static MusicPreferance list with every
 * file whose extension is listed. Only after that does it put a FolderViewFragment into
 * R.id.fragment, which builds its rows from that list. The menu toggles the stored show-path
 * setting and redraws an open file list.
 */
package com.brivotra.alldocumentmanager.pdfviewer_document_manager;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Spinner;

import com.brivotra.alldocumentmanager.pdfviewer_document_manager.fragment_document_manager.FileViewFragment;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.fragment_document_manager.FolderViewFragment;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.model_document_manager.GSFile;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.other_document_manager.AppConstant;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.other_document_manager.MusicPreferance;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.other_document_manager.SessionManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The launcher screen: finds every document in shared storage, then shows the folder list.
 * Started with ACTION_GET_CONTENT, it returns the file the user taps.
 */
public class Home extends AppCompatActivity {
    /**
     * Static so the fragments can hide or use the toolbar spinner; it holds the view of the Home
     * created last.
     */
    public static Spinner spinner_nav;

    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Extensions, in lower case, that count as documents; anything else, such as jpg, is left out
     * of every list.
     */
    private static final List<String> EXTENSIONS = Arrays.asList("pdf", "doc", "docx", "txt", "xls", "xlsx", "ppt", "pptx", "zip", "rar", "csv");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        spinner_nav = findViewById(R.id.spinner_nav);
        // Set before the scan, so the lists shown afterwards already know whether a tap should
        // return the file to the caller.
        AppConstant.ACTION = Intent.ACTION_GET_CONTENT.equals(getIntent().getAction()) ? "PICK" : "START";

        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // The first missing permission requests the whole set and stops here; the scan
                // then waits for onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                return;
            }
        }
        showFolders();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One refused permission leaves the screen without a list.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        showFolders();
    }

    private void showFolders() {
        // Cleared first, so a second scan, for example after a new grant, replaces the list rather
        // than adding duplicates.
        MusicPreferance.arrayListAllFiles.clear();
        scan(Environment.getExternalStorageDirectory());
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new FolderViewFragment()).commit();
    }

    private void scan(File folder) {
        File[] files = folder.listFiles();
        // listFiles returns null for a folder that can't be read, and that folder is skipped along
        // with its whole subtree.
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
            } else if (EXTENSIONS.contains(FileViewFragment.getFileExt(file.getName()).toLowerCase())) {
                // The name fills both title and display name; size and date are the file's length
                // and last-modified time.
                MusicPreferance.arrayListAllFiles.add(new GSFile(file.getName(), file.getName(), file.getPath(), file.length(), file.lastModified()));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // The check mark starts from the stored setting, which is false until the user first
        // changes it.
        menu.findItem(R.id.menu_show_path).setChecked(SessionManager.getBooleanPreferences(this));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_show_path) {
            // A checkable menu item doesn't flip itself, so the new state is set here and then
            // stored.
            item.setChecked(!item.isChecked());
            SessionManager.setBooleanPreferences(this, item.isChecked());
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
            // Only a file list on screen needs redrawing for its rows to pick up the setting; the
            // folder list shows titles only.
            if (fragment instanceof FileViewFragment) {
                ((FileViewFragment) fragment).recyclerView.getAdapter().notifyDataSetChanged();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Drives Home through three modes: launched to pick content, with the show-path menu item toggled,
 * and handing an intent to another app. Each test writes files under shared storage, starts Home
 * and opens the Work folder's FileViewFragment before acting on its rows or menu.
 * AppConstant.ACTION is static state shared with the app. The picker test therefore checks that it
 * returns to "START" both on a plain launch and after a pick, so later tests don't start in picker
 * mode.
 */
package com.brivotra.alldocumentmanager.pdfviewer_document_manager.fragment_document_manager;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brivotra.alldocumentmanager.pdfviewer_document_manager.Home;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.R;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.other_document_manager.AppConstant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Jobs 12, 13 and 15: picker mode, the show-path setting, and OpenAppIntent. */
public class HomeModesTest extends AppTestCase {

    @Test
    public void pickerReturnsTheTappedFile() throws Exception {
        File a = write("Work/a.txt", "a");
        // Setting "PICK" before a plain launch proves that starting Home without a picking intent
        // resets the mode to "START".
        AppConstant.ACTION = "PICK";
        startHome();
        assertEquals("START", AppConstant.ACTION);

        startHome(new Intent(Intent.ACTION_GET_CONTENT).setClass(RuntimeEnvironment.getApplication(), Home.class));
        FileViewFragment work = openFolder("Work");
        View row = row(work, 0);
        // In picker mode a row's more button is hidden, so the row menu can't be reached.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.ivMore).getVisibility());
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, never an UP, so the press stays held through settle. Since no
        // action mode follows, a long press is shown not to start multi-select while picking.
        work.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getX() + 10, row.getY() + 10, 0));
        settle();
        assertNull(work.actionMode);

        // A plain tap answers the caller: result OK with the file's file Uri, the activity
        // finishing, and the mode set back to START.
        row.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        assertEquals(Uri.fromFile(a), shadowOf(home).getResultIntent().getData());
        assertTrue(home.isFinishing());
        assertEquals("START", AppConstant.ACTION);
    }

    @Test
    public void showPathMenuItemShowsAndHidesPaths() throws Exception {
        File a = write("Work/a.txt", "a");
        startHome();
        FileViewFragment work = openFolder("Work");
        assertEquals(View.GONE, row(work, 0).findViewById(R.id.tvPath).getVisibility());
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The item acts as a toggle: the first call shows each row's full path and checks the
        // item, and the second call hides the paths again.
        toolbar.getMenu().performIdentifierAction(R.id.menu_show_path, 0);
        TextView path = row(work, 0).findViewById(R.id.tvPath);
        assertEquals(View.VISIBLE, path.getVisibility());
        assertEquals(a.getPath(), path.getText().toString());
        assertTrue(toolbar.getMenu().findItem(R.id.menu_show_path).isChecked());
        toolbar.getMenu().performIdentifierAction(R.id.menu_show_path, 0);
        assertEquals(View.GONE, row(work, 0).findViewById(R.id.tvPath).getVisibility());
    }

    @Test
    public void openAppIntentStartsItOrOffersThePlayStore() throws Exception {
        write("Work/a.txt", "a");
        startHome();
        FileViewFragment work = openFolder("Work");
        // With activity checking on, starting an intent that nothing resolves throws instead of
        // being recorded, which drives the not-found branch below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mobisystems.office"));
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/a.txt"));
        for (Intent handled : new Intent[]{market, web}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "viewer";
            info.activityInfo.name = "viewer.Main";
            shadowOf(home.getPackageManager()).addResolveInfoForIntent(handled, info);
        }

        work.OpenAppIntent(web);
        assertEquals(web, shadowOf(home).getNextStartedActivity());

        // This action has no registered handler, so an app_not_found dialog is shown instead, and
        // its positive button opens the store intent set up above.
        work.OpenAppIntent(new Intent("no.such.ACTION"));
        idle();
        assertEquals(home.getString(R.string.app_not_found), ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        clickButton(BUTTON_POSITIVE);
        assertEquals(market.getData(), shadowOf(home).getNextStartedActivity().getData());
    }
}

/*
 * Shows the documents of one folder in a swipe-to-refresh list, where the user can open, rename,
 * delete, share, inspect, sort, filter, search and multi-select them. The folder comes in as a
 * serialized GSFolder argument. loadData fills arrayFiles from one of two sources: the
 * DatabaseHandler recent list when the folder path is "KING008", or otherwise the shared
 * MusicPreferance.arrayListAllFiles, keeping only existing files in that folder that match the
 * type chosen in the shared Home.spinner_nav. DataAdapter reads arrayFiles directly, so each step
 * that edits that list must then call notifyDataSetChanged. A long press starts an action mode
 * whose selection lives in the adapter, while the single-file dialog keeps its target in the file
 * and file_ fields for its later callbacks.
 */
package com.brivotra.alldocumentmanager.pdfviewer_document_manager.fragment_document_manager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotra.alldocumentmanager.pdfviewer_document_manager.DM_ActivityExcelView;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.DOCXViewActivity;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.Home;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.PDFViewActivity;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.PPTXViewActivity;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.R;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.TXTViewActivity;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.ZIPRARViewActivity;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.databse_document_manager.DatabaseHandler;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.model_document_manager.GSFile;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.model_document_manager.GSFolder;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.other_document_manager.AppConstant;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.other_document_manager.MusicPreferance;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.other_document_manager.RenameAndDeleteFileMethod;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.other_document_manager.SessionManager;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The fragment is its own refresh listener, item-touch listener, sort-button click listener and
 * action-mode callback, so each of those roles is handled by a method of this class rather than by
 * separate objects.
 */
public class FileViewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback {
    /**
     * Target of the single-file dialog. listDialog sets it from file_, and the delete, rename
     * (through CustomListener), share and info callbacks read it later, after the dialog has been
     * shown.
     */
    File file;
    /**
     * Folder being shown, read from the "array" argument in onCreateView. Its path decides the
     * data source in loadData, the search scope and whether search and sorting are offered.
     */
    GSFolder activeFolder;
    /**
     * The list entry picked in listDialog. Its path builds the file field, and the info and read
     * actions read its title, display name, size and path.
     */
    GSFile file_;
    /**
     * Holds the rows on screen. The same instance is handed to DataAdapter, so clearing or
     * refilling it changes what the adapter shows once it is notified. Entries are cast to GSFile
     * everywhere they are used.
     */
    ArrayList<Object> arrayFiles;
    AlertDialog levelDialog;
    /**
     * Action mode saved when a batch delete is confirmed, so that AsyncDeleteVideos can finish it
     * once the files are gone; it is set back to null there.
     */
    ActionMode actionMode2;
    public static int LastAdsPlacementPosition;


    private MenuItem menu_search;


    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created in setupView around arrayFiles; also the owner of the multi-selection state.
     */
    public DataAdapter dataAdapter;
    public RecyclerView recyclerView;


    /**
     * Floating menu holding the six sort buttons; it is hidden while an action mode runs and in
     * the cases onPrepareOptionsMenu decides.
     */
    public FloatingActionMenu menu_main;
    private FloatingActionButton fabsizedesc, fabsizeasc, fabdatedesc,
            fabdateasc, fabnamedesc, fabnameasc;
    /**
     * Fed every touch on the list from onInterceptTouchEvent, so that
     * RecyclerViewOnGestureListener can detect long presses.
     */
    private GestureDetectorCompat gestureDetector;


    /**
     * Rebinds every row on return to the screen, so that sizes, dates and selection marks drawn
     * from the files reflect any change made while another screen was open.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (dataAdapter != null) {
            dataAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Builds the screen in a fixed order: inflate, read the folder, set up views and load data in
     * setupView, then wire the sort buttons and the type spinner. The sort-button fields are only
     * assigned inside setupView, so the listener calls must stay after it. The folder argument
     * must be present, since it is read without a check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        Log.e("ddddddddddd", "onCreateView");

        View view = inflater.inflate(R.layout.fragment_file, container, false);
        setHasOptionsMenu(true);

        // The caller must pass the folder as a serializable under "array"; a missing argument
        // bundle or entry fails on the next line.
        activeFolder = (GSFolder) this.getArguments().getSerializable("array");

        getActivity().setTitle("" + activeFolder.getTitle());


        // Home.spinner_nav is a static view owned by the host activity and shared between
        // fragments, so this fragment shows it and replaces its listener on each creation.
        Spinner spinner_nav = Home.spinner_nav;
        spinner_nav.setVisibility(View.VISIBLE);

        setupView(view, savedInstanceState);


        fabsizedesc.setOnClickListener(this);
        fabsizeasc.setOnClickListener(this);
        fabdatedesc.setOnClickListener(this);
        fabdateasc.setOnClickListener(this);
        fabnamedesc.setOnClickListener(this);
        fabnameasc.setOnClickListener(this);


        // A new screen always starts unfiltered: a spinner left on another type from a previous
        // folder is put back on position 0 ("all").
        if (Home.spinner_nav.getSelectedItemPosition() != 0) {
            Home.spinner_nav.setSelection(0);
            temp = true;
        }


        // Each pick stores the position used by loadData's type switch and reloads at once.
        // Positions 1 to 7 keep pdf, doc, txt, xls/xlsx, ppt/pptx, zip and rar entries; 0 keeps
        // all.
        Home.spinner_nav.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                spinerPosition = i;
                if (temp) {

                }
                temp = false;
                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return view;

    }

    CharSequence[] items = new CharSequence[]{"This application", "Third-party application"};

    /**
     * Builds the per-file menu for the row at position. The row is stored in file_ and file first,
     * because the item callbacks run after this method returns and read those fields rather than
     * the arguments. The recent-list folder ("KING008") gets a sixth item that removes the entry
     * from the database only; other folders get five items.
     */
    public void listDialog(final int position, final GSFile gsFile) {
        file_ = (GSFile) arrayFiles.get(position);
        file = new File(file_.getPath());
        final android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(getActivity());
        alertDialog.setTitle(file_.getTitle());
        // Extension of the display name, used both for the icon and to strip the extension from
        // the name shown in the rename box.
        final String fileExt = getFileExt(file_.getDisplay_name());

        // The checks below use contains and none of them stop the others, so the last match sets
        // the icon. "docx" contains "doc" and gets the doc icon, and "xlsx" contains "xls" and
        // gets the xls icon; an extension matching none leaves the dialog without an icon.
        if (fileExt.contains("pdf")) {
            alertDialog.setIcon(R.mipmap.pdf);
        }
        if (fileExt.contains("ppt") || fileExt.contains("pptx")) {
            alertDialog.setIcon(R.mipmap.ppt);
        }
        if (fileExt.contains("doc") || fileExt.contains("docx")) {
            alertDialog.setIcon(R.mipmap.doc);
        }
        if (fileExt.contains("xls") || fileExt.contains("xlsx")) {
            alertDialog.setIcon(R.mipmap.xls);
        }
        if (fileExt.contains("txt")) {
            alertDialog.setIcon(R.mipmap.txt);
        }
        if (fileExt.contains("csv")) {
            alertDialog.setIcon(R.mipmap.csv);
        }
        if (fileExt.contains("rar")) {
            alertDialog.setIcon(R.mipmap.rar);
        }
        if (fileExt.contains("raw")) {
            alertDialog.setIcon(R.mipmap.raw);
        }
        if (fileExt.contains("zip")) {
            alertDialog.setIcon(R.mipmap.zip);
        }

        // Recent-list folder: same actions as below plus "Delete From Recent" at index 5.
        if (activeFolder.getPath().equals("KING008")) {

            String[] list = new String[]{"Read", "Delete", "Rename", "Share", "Info", "Delete From Recent"};

            alertDialog.setItems(list, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, final int i) {
                    // The index i is the position in the list array above: 0 read, 1 delete, 2
                    // rename, 3 share, 4 info, 5 remove from recent.
                    if (i == 0) {
                        openDoc(file_.getPath());


                    } else if (i == 1) {
                        android.support.v7.app.AlertDialog.Builder deletDialog = new android.support.v7.app.AlertDialog.Builder(getActivity());
                        deletDialog.setTitle("Confirm Delete");
                        // Removes the file from disk through fileDelete, then reloads. On the
                        // recent list, loadData also drops the database entry of any file that no
                        // longer exists.
                        deletDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                fileDelete(getActivity(), file);
                                loadData();
                                dialogInterface.dismiss();
                            }
                        });
                        deletDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        deletDialog.create().show();


                    } else if (i == 2) {
                        final android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(getActivity());
                        dialog.setTitle("");
                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.item_rename_files, null);
                        edt_rename = dialogView.findViewById(R.id.input);
                        edt_rename.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        // Shows the name without its extension. For "report.pdf" the box holds
                        // "report"; fileRename adds ".pdf" back if the user does not type it.
                        edt_rename.setText(file.getName().replace("." + fileExt, ""));

                        dialog.setView(dialogView);

                        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing here because we override this button later to change the close behaviour.
                            }
                        });
                        dialog.setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        final android.support.v7.app.AlertDialog b = dialog.create();
                        b.setCanceledOnTouchOutside(true);
                        b.show();
                        // Replacing the positive button's listener after show() keeps the dialog
                        // open when the click handler does not dismiss it, so CustomListener can
                        // reject an empty name and leave the box on screen for another try.
                        b.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(new CustomListener(b, i));
                    } else if (i == 3) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            try {
                                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                                m.invoke(null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("*/*");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getPath()));
                        startActivity(Intent.createChooser(share, "Share File using"));

                    } else if (i == 4) {


                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        View convertView = inflater.inflate(R.layout.item_file_details, null);
                        builder.setView(convertView);
                        TextView txtTitle = convertView.findViewById(R.id.tv_info_title);
                        TextView txtFullName = convertView.findViewById(R.id.tv_info_full_name);
                        TextView txtPath = convertView.findViewById(R.id.tv_info_path);
                        TextView txtDate = convertView.findViewById(R.id.tv_info_date);
                        TextView txtSize = convertView.findViewById(R.id.tv_info_size);

                        txtTitle.setText(file_.getTitle());
                        txtFullName.setText(file_.getDisplay_name());
                        txtPath.setText(file_.getPath());

                        // File.lastModified gives 0 for a file it cannot read, which would show
                        // the start of the epoch.
                        Date date = new Date(file.lastModified());
                        txtDate.setText(convertDateAndTime(date.toString()));


                        // Sizes of 1024 bytes and over are shown in whole kilobytes by integer
                        // division, so 1536 bytes gives " 1 kb"; smaller sizes are shown in bytes.
                        if (file_.getSize() >= 1024) {
                            txtSize.setText(" " + file_.getSize() / 1024 + " kb");
                        } else {
                            txtSize.setText(" " + file_.getSize() + " bytes");
                        }
                        Dialog dialog = builder.create();
                        dialog.show();
                    } else if (i == 5) {
                        android.support.v7.app.AlertDialog.Builder deleteRecentDialog = new android.support.v7.app.AlertDialog.Builder(getActivity());
                        deleteRecentDialog.setTitle("Confirm Delete");
                        // Removes only the database entry passed in as gsFile and leaves the file
                        // on disk, then reloads so the row disappears from the recent list.
                        deleteRecentDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());
                                databaseHandler.deleteFile(gsFile);
                                loadData();
                                dialog.dismiss();

                            }
                        });
                        deleteRecentDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        deleteRecentDialog.create().show();

                    }
                }
            });

            alertDialog.show();


        } else {

            // Ordinary folder: same first five actions as the recent-list branch, with the same
            // index meanings.
            String[] list = new String[]{"Read", "Delete", "Rename", "Share", "Info"};

            alertDialog.setItems(list, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, final int i) {
                    if (i == 0) {
                        // Opens the file in the matching in-app viewer, or shows "Bad content" for
                        // csv or an unknown type. Unlike a row tap, this path does not add the
                        // file to the recent list.
                        openDoc(file_.getPath());

                    } else if (i == 1) {
                        android.support.v7.app.AlertDialog.Builder deletDialog = new android.support.v7.app.AlertDialog.Builder(getActivity());
                        deletDialog.setTitle("Confirm Delete");
                        deletDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                fileDelete(getActivity(), file);
                                loadData();
                                dialogInterface.dismiss();
                            }
                        });
                        deletDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        deletDialog.create().show();

                    } else if (i == 2) {
                        final android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(getActivity());
                        dialog.setTitle("");
                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.item_rename_files, null);
                        edt_rename = dialogView.findViewById(R.id.input);
                        edt_rename.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        // Same pre-fill as the recent-list branch: the file name with "." plus the
                        // extension removed.
                        edt_rename.setText(file.getName().replace("." + fileExt, ""));

                        dialog.setView(dialogView);

                        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing here because we override this button later to change the close behaviour.
                            }
                        });
                        dialog.setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        final android.support.v7.app.AlertDialog b = dialog.create();
                        b.setCanceledOnTouchOutside(true);
                        b.show();
                        // Positive-button override, as in the recent-list branch, so an empty name
                        // keeps the dialog open.
                        b.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(new CustomListener(b, i));

                    } else if (i == 3) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            try {
                                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                                m.invoke(null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("*/*");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getPath()));
                        startActivity(Intent.createChooser(share, "Share File using"));

                    } else if (i == 4) {

                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        View convertView = inflater.inflate(R.layout.item_file_details, null);
                        builder.setView(convertView);
                        TextView txtTitle = convertView.findViewById(R.id.tv_info_title);
                        TextView txtFullName = convertView.findViewById(R.id.tv_info_full_name);
                        TextView txtPath = convertView.findViewById(R.id.tv_info_path);
                        TextView txtDate = convertView.findViewById(R.id.tv_info_date);
                        TextView txtSize = convertView.findViewById(R.id.tv_info_size);

                        txtTitle.setText(file_.getTitle());
                        txtFullName.setText(file_.getDisplay_name());
                        txtPath.setText(file_.getPath());

                        // The info date is rebuilt from the file on disk, not from GSFile, and
                        // then reformatted by convertDateAndTime.
                        Date date = new Date(file.lastModified());
                        txtDate.setText(convertDateAndTime(date.toString()));

                        if (file_.getSize() >= 1024) {
                            txtSize.setText(" " + file_.getSize() / 1024 + " kb");
                        } else {
                            txtSize.setText(" " + file_.getSize() + " bytes");
                        }
                        Dialog dialog = builder.create();
                        dialog.show();
                    }
                }
            });
            alertDialog.show();
        }

    }

    /**
     * Binds the views and ties the adapter to arrayFiles. The list is created here, before the
     * adapter and before the first loadData, because both depend on it. The gesture detector is
     * built last; onInterceptTouchEvent uses it and would fail on a touch that arrived before it
     * was set.
     */
    private void setupView(View view, Bundle savedInstanceState) {

        fabsizedesc = view.findViewById(R.id.fabsizedesc);
        fabsizeasc = view.findViewById(R.id.fabsizeasc);
        fabdatedesc = view.findViewById(R.id.fabdatedesc);
        fabdateasc = view.findViewById(R.id.fabdateasc);
        fabnamedesc = view.findViewById(R.id.fabnamedesc);
        fabnameasc = view.findViewById(R.id.fabnameasc);
        menu_main = view.findViewById(R.id.menu_main);
        menu_main.setClosedOnTouchOutside(true);
        arrayFiles = new ArrayList<>();

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recyclerview_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter keeps this very list instance, so later clear and addAll calls on arrayFiles
        // show up after each notifyDataSetChanged.
        dataAdapter = new DataAdapter(getActivity(), arrayFiles);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(dataAdapter);
        loadData();
        recyclerView.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(getActivity(), new RecyclerViewOnGestureListener());


    }

    /**
     * Rebuilds arrayFiles from scratch and redraws. Each source entry whose file still exists is
     * kept when it lies directly in the active folder and its extension passes the spinner filter.
     * Missing files are skipped, and on the recent list they are also deleted from the database.
     * An empty result still redraws the list, then shows a toast.
     */
    public void loadData() {
        arrayFiles.clear();

        // Recent-list folder: entries come from the database, not from the shared file list.
        if (activeFolder.getPath().equals("KING008")) {

            DatabaseHandler db = new DatabaseHandler(getActivity());
            ArrayList<GSFile> arraycontacts = db.getAllRecentFile();

            for (int i = 0; i < arraycontacts.size(); i++) {
                GSFile f = arraycontacts.get(i);
                Log.d("XXXX", "" + f.toString());
                File file1 = new File(f.getPath());
                String ext = getFileExt(f.getDisplay_name());

                if (file1.exists()) {
                    // In this branch the folder path is "KING008", so the second test always holds
                    // and every existing entry goes straight to the type filter.
                    if (activeFolder.getPath().equals(file1.getParent()) || activeFolder.getPath().equals("KING008")) {
                        // Extension matching is exact and case-sensitive except for zip/ZIP and
                        // rar/RAR, so "PDF" passes only position 0. Here position 2 keeps "doc"
                        // only, while the folder branch below also keeps "docx".
                        switch (spinerPosition) {
                            case 0:
                                arrayFiles.add(f);
                                break;
                            case 1:
                                if (ext.equals("pdf")) {
                                    arrayFiles.add(f);
                                }
                                break;
                            case 2:
                                if (ext.equals("doc")) {
                                    arrayFiles.add(f);
                                }
                                break;
                            case 3:
                                if (ext.equals("txt")) {
                                    arrayFiles.add(f);
                                }
                                break;
                            case 4:
                                if (ext.equals("xls") || ext.equals("xlsx")) {
                                    arrayFiles.add(f);
                                }
                                break;
                            case 5:
                                if (ext.equals("ppt") || ext.equals("pptx")) {
                                    arrayFiles.add(f);
                                }
                                break;
                            case 6:
                                if (ext.equals("zip") || ext.equals("ZIP")) {
                                    arrayFiles.add(f);
                                }
                                break;
                            case 7:
                                if (ext.equals("rar") || ext.equals("RAR")) {
                                    arrayFiles.add(f);
                                }
                                break;
                            default:
                                break;
                        }

                    }

                } else {
                    // A database row whose file no longer exists is removed so that it does not
                    // come back on the next load.
                    DatabaseHandler db1 = new DatabaseHandler(getActivity());
                    db1.deleteFile(f);
                }

            }
        } else {

            // Other folders: filters the shared list of all scanned files, which other screens and
            // CustomListener also update.
            for (int j = 0; j < MusicPreferance.arrayListAllFiles.size(); j++) {

                GSFile f = MusicPreferance.arrayListAllFiles.get(j);
                File file1 = new File(f.getPath());
                String ext = getFileExt(f.getDisplay_name());
                if (file1.exists()) {
                    // A folder path of "KING007" keeps files from every folder; any other path
                    // keeps only files whose parent directory string equals it exactly.
                    if (activeFolder.getPath().equals(file1.getParent()) || activeFolder.getPath().equals("KING007")) {
                        switch (spinerPosition) {
                            case 0:

                                arrayFiles.add(f);
                                break;
                            case 1:

                                if (ext.equals("pdf")) {
                                    arrayFiles.add(f);
                                }
                                break;
                            case 2:
                                if (ext.equals("doc") || ext.equals("docx")) {
                                    arrayFiles.add(f);
                                }
                                break;
                            case 3:
                                if (ext.equals("txt")) {
                                    arrayFiles.add(f);
                                }
                                break;
                            case 4:
                                if (ext.equals("xls") || ext.equals("xlsx")) {
                                    arrayFiles.add(f);
                                }
                                break;
                            case 5:
                                if (ext.equals("ppt") || ext.equals("pptx")) {
                                    arrayFiles.add(f);
                                }
                                break;
                            case 6:
                                if (ext.equals("zip") || ext.equals("ZIP")) {
                                    arrayFiles.add(f);
                                }
                                break;
                            case 7:
                                if (ext.equals("rar") || ext.equals("RAR")) {
                                    arrayFiles.add(f);
                                }
                                break;
                            default:
                                break;
                        }


                    }
                }
            }

        }

        // Redraws before the empty check, so the list is cleared on screen even when the toast is
        // shown.
        dataAdapter.notifyDataSetChanged();
        if (arrayFiles.size() == 0) {

            Toast.makeText(getActivity(), "No any documents found.", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Pull to refresh reloads at once and then stops the spinner, since loadData runs to the end
     * on the main thread.
     */
    @Override
    public void onRefresh() {
        loadData();
        swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Adapter over the fragment's arrayFiles. It also holds the multi-select state, keyed by
     * adapter position, which the action mode reads and the bind step draws. Because it is an
     * inner class, its click handlers call fragment methods and fields directly.
     */
    class DataAdapter extends RecyclerView.Adapter<DataAdapter.MasterViewHolder> {

        private ArrayList<Object> data;
        private Context mContext;

        DataAdapter(Context context, ArrayList<Object> data) {
            this.data = data;
            mContext = context;

        }

        public class MasterViewHolder extends RecyclerView.ViewHolder {

            public MasterViewHolder(View view) {
                super(view);
            }

        }


        /**
         * Holder for one document row. All rows use this type, since onCreateViewHolder ignores
         * the view type.
         */
        public class FolderViewHeader extends MasterViewHolder {
            public TextView txtFileName, txtFolderPath, txtFileSize;
            public LinearLayout llClickable;
            public ImageView imgFile, imgcheck;
            public LinearLayout layoutlinear;
            public ImageView ivMore;
            public LinearLayout lin_doc;

            public FolderViewHeader(View view) {
                super(view);
                txtFileName = view.findViewById(R.id.txtFileName);
                txtFolderPath = view.findViewById(R.id.tvPath);
                txtFileSize = view.findViewById(R.id.txtFileSize);
                llClickable = view.findViewById(R.id.llClickable);
                imgFile = view.findViewById(R.id.imgFile);
                layoutlinear = view.findViewById(R.id.ll1);
                ivMore = view.findViewById(R.id.ivMore);
                lin_doc = view.findViewById(R.id.lin_doc);
                imgcheck = view.findViewById(R.id.imgcheck);

            }


            /**
             * Marks a selected row with the selection background; the check mark is made visible
             * by onBindViewHolder.
             */
            public void setItemActivated() {
                lin_doc.setBackgroundResource(R.drawable.selected_item);

            }

            /**
             * Resets both the background and the check mark, since recycled holders may carry a
             * previous row's selected look.
             */
            public void setItemDeactivated() {
                lin_doc.setBackgroundResource(R.color.screen_color);
                imgcheck.setVisibility(View.GONE);
            }
        }


        /**
         * Every row, whatever getItemViewType returns, is inflated from item_file.
         */
        @Override
        public FolderViewHeader onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_file, parent, false);
            return new FolderViewHeader(itemView);
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onBindViewHolder(final MasterViewHolder masterViewHolder, final int position) {
            final FolderViewHeader holder = (FolderViewHeader) masterViewHolder;
            final GSFile gsfile = (GSFile) data.get(position);

            final String ext = getFileExt(gsfile.getDisplay_name());

            holder.txtFileName.setText(gsfile.getTitle());
            setImage(holder.imgFile, ext);
            spinerFilter(holder.llClickable, ext);
            holder.txtFolderPath.setText(gsfile.getPath());

            // The "more" icon follows GSFile.showmenu, which hideAllBoxes and showAllBoxes switch
            // for every row around an action mode. It is also hidden whenever the screen is in
            // pick mode.
            holder.ivMore.setVisibility(gsfile.showmenu ? View.VISIBLE : View.INVISIBLE);

            if (!AppConstant.ACTION.equals("START")) {
                holder.ivMore.setVisibility(View.INVISIBLE);
            }

            // Date comes from the file on disk while the size comes from the GSFile, giving for
            // example "1.5 KB" followed by the formatted date.
            Date date = new Date(new File(gsfile.getPath()).lastModified());
            holder.txtFileSize.setText(readableFileSize(gsfile.getSize()) + " " + convertDateAndTime(date.toString()));

            // The stored preference decides whether each row shows its full path.
            if (SessionManager.getBooleanPreferences(getActivity())) {
                holder.txtFolderPath.setVisibility(View.VISIBLE);
                holder.layoutlinear.setPadding(0, 0, 0, 0);
            } else {
                holder.txtFolderPath.setVisibility(View.GONE);
                holder.layoutlinear.setPadding(0, 0, 0, 0);
            }

            holder.lin_doc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (Build.VERSION.SDK_INT >= 24) {
                        try {
                            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                            m.invoke(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Pick mode: any ACTION other than "START" means the host activity was opened
                    // to choose a file. The tap resets ACTION, returns the file URI as an OK
                    // result and closes the activity, instead of opening the file.
                    if (!AppConstant.ACTION.equals("START")) {
                        AppConstant.ACTION = "START";
                        GSFile record = (GSFile) arrayFiles.get(position);
                        Intent intent = new Intent();
                        intent.setData(Uri.fromFile(new File(record.getPath())));
                        getActivity().setResult(getActivity().RESULT_OK, intent);
                        getActivity().finish();
                    } else {
                        // With no action mode, a tap opens the file and records it in the recent
                        // database. Any error from either step is only printed.
                        if (actionMode == null) {

                            GSFile record = (GSFile) arrayFiles.get(position);
                            File file1 = new File(record.getPath());

                            try {
                                openDoc(record.getPath());
                                DatabaseHandler db = new DatabaseHandler(getActivity());
                                db.addRecentFile(record);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            // While an action mode runs, a tap toggles the row. The position is
                            // taken from the tapped view rather than the captured one, and the
                            // mode ends when the last selection is cleared.
                            if (v != null && v.getId() == (R.id.lin_doc)) {
                                int adapterPosition = recyclerView.getChildAdapterPosition(v);
                                if (actionMode != null) {
                                    myToggleSelection(adapterPosition);
                                    actionMode.invalidate();
                                    if (dataAdapter.getSelectedItemCount() == 0) {
                                        actionMode.finish();
                                    }
                                }
                            }
                        }
                    }
                }
            });


            holder.ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the single-file menu for this row; gsfile is passed so "Delete From
                    // Recent" removes this exact entry.
                    listDialog(position, gsfile);
                }
            });

            // A position with no entry counts as unselected, so rows outside the selection are
            // drawn deactivated.
            if (mSelectedItems.get(position, false)) {
                holder.setItemActivated();
                holder.imgcheck.setVisibility(View.VISIBLE);

            } else {
                holder.setItemDeactivated();

            }
        }

        /**
         * Entries that are Strings report type 2 and everything else type 1. onCreateViewHolder
         * ignores the value, so both build the same holder.
         */
        @Override
        public int getItemViewType(int position) {
            return (data.get(position) instanceof String) ?
                    UNIFIED_NATIVE_AD_VIEW_TYPE : VIEW_FOLDER;
        }


        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Picks the unit from the base-1024 logarithm and keeps at most one decimal. For 1536:
         * log10(1536)/log10(1024) is about 1.06, truncated to 1, and 1536/1024 = 1.5 gives "1.5
         * KB". Zero or negative sizes give "0".
         */
        public String readableFileSize(long size) {
            if (size <= 0) return "0";
            final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
            int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
            DecimalFormat dc = new DecimalFormat("#,##0.#");
            return dc.format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        }

        /**
         * Removes the entry from the shared list (arrayFiles) and animates just that row.
         */
        public void removeItem(int position) {
            data.remove(position);
            notifyItemRemoved(position);
        }

        /**
         * Selected adapter positions. A position is removed rather than set to false when it is
         * unselected, so size() is the selected count.
         */
        private SparseBooleanArray mSelectedItems = new SparseBooleanArray();

        /**
         * Flips one position between selected and absent. The full refresh after notifyItemChanged
         * redraws every row, which also updates rows whose "more" icon changed.
         */
        public void toggleSelection(int pos) {
            Log.e("vvvvvvvvvvvvvvvvvv", "toggleSelection :::  " + pos);
            if (mSelectedItems.get(pos, false)) {
                Log.e("vvvvvvvvvvvvvvvvvv", "toggleSelection ::: if     " + mSelectedItems.get(pos));
                mSelectedItems.delete(pos);
            } else {
                Log.e("vvvvvvvvvvvvvvvvvv", "toggleSelection ::: else     " + mSelectedItems.get(pos));
                mSelectedItems.put(pos, true);
            }
            notifyItemChanged(pos);
            notifyDataSetChanged();
        }

        public void clearSelections() {
            mSelectedItems.clear();
            notifyDataSetChanged();
        }

        public int getSelectedItemCount() {
            return mSelectedItems.size();
        }

        /**
         * Keys come back in ascending position order, since SparseBooleanArray keeps its keys
         * sorted. Callers that delete walk this list from the end.
         */
        public List<Integer> getSelectedItems() {
            List<Integer> items = new ArrayList<Integer>(mSelectedItems.size());
            for (int i = 0; i < mSelectedItems.size(); i++) {
                items.add(mSelectedItems.keyAt(i));
            }
            return items;
        }

        private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 2;
        private final int VIEW_FOLDER = 1;

    }

    /**
     * Copies the GSFile entries of arrayFiles into a new list, so sorting works on a copy and does
     * not disturb the adapter's list while it runs.
     */
    public ArrayList<GSFile> setPreShortingData() {

        ArrayList<GSFile> dataArray = new ArrayList<>();

        for (int i = 0; i < arrayFiles.size(); i++) {

            if (arrayFiles.get(i) instanceof GSFile) {

                dataArray.add((GSFile) arrayFiles.get(i));

            }
        }
        return dataArray;
    }

    /**
     * Writes a sorted copy back into the same list instance the adapter holds, then redraws.
     */
    public void setPostShortingData(ArrayList<GSFile> dataArray) {
        arrayFiles.clear();
        arrayFiles.addAll(dataArray);
        dataAdapter.notifyDataSetChanged();

    }

    /**
     * Sorts the rows on screen for the tapped sort button, then closes the floating menu. Each
     * case copies arrayFiles with setPreShortingData, sorts the copy and writes it back with
     * setPostShortingData. The order lasts only until the next loadData.
     */
    @Override
    public void onClick(View view) {
        fabsizedesc.setOnClickListener(this);
        fabsizeasc.setOnClickListener(this);
        fabdatedesc.setOnClickListener(this);
        fabdateasc.setOnClickListener(this);
        fabnamedesc.setOnClickListener(this);
        fabnameasc.setOnClickListener(this);

        final ArrayList<GSFile> list = new ArrayList<>();


        switch (view.getId()) {

            case R.id.fabsizedesc:

                list.clear();
                list.addAll(setPreShortingData());

                // Largest first: a bigger size returns -1, so it sorts ahead. Sizes 10, 300 and 20
                // come out as 300, 20, 10.
                Collections.sort(list, new Comparator<GSFile>() {
                    @Override
                    public int compare(GSFile o1, GSFile o2) {
                        if (o1.getSize() > o2.getSize()) {
                            return -1;
                        } else if (o1.getSize() < o2.getSize()) {
                            return +1;
                        } else {
                            return 0;
                        }

                    }


                });
                setPostShortingData(list);
                menu_main.close(true);

                break;

            case R.id.fabsizeasc:

                list.clear();
                list.addAll(setPreShortingData());
                // Sorts largest first with the same comparator, then reverses the list to get
                // smallest first. Sizes 10, 300 and 20 come out as 10, 20, 300.
                Collections.sort(list, new Comparator<GSFile>() {
                    @Override
                    public int compare(GSFile o1, GSFile o2) {
                        if (o1.getSize() > o2.getSize()) {
                            return -1;
                        } else if (o1.getSize() < o2.getSize()) {
                            return +1;
                        } else {
                            return 0;
                        }

                    }


                });
                Collections.reverse(list);
                setPostShortingData(list);
                menu_main.close(true);
                break;

            case R.id.fabdatedesc:

                list.clear();
                list.addAll(setPreShortingData());

                // Sorts oldest first by modification time and then reverses, so the newest file
                // comes first. A file missing from disk has time 0 and ends up last.
                Collections.sort(list, new Comparator<GSFile>() {
                    @Override
                    public int compare(GSFile p1, GSFile p2) {
                        Date date1 = new Date(new File(p1.getPath()).lastModified());
                        Date date2 = new Date(new File(p2.getPath()).lastModified());
                        return date1.compareTo(date2);
                    }
                });
                Collections.reverse(list);
                setPostShortingData(list);
                menu_main.close(true);

                break;

            case R.id.fabdateasc:
                list.clear();
                list.addAll(setPreShortingData());
                // Oldest first, with no reversal; files missing from disk (time 0) come first.
                Collections.sort(list, new Comparator<GSFile>() {
                    @Override
                    public int compare(GSFile p1, GSFile p2) {
                        Date date1 = new Date(new File(p1.getPath()).lastModified());
                        Date date2 = new Date(new File(p2.getPath()).lastModified());
                        return date1.compareTo(date2);
                    }
                });

                setPostShortingData(list);
                menu_main.close(true);

                break;

            case R.id.fabnamedesc:
                list.clear();
                list.addAll(setPreShortingData());
                // Sorts display names from A to Z, ignoring case, then reverses that to Z to A.
                Collections.sort(list, new Comparator<GSFile>() {
                    @Override
                    public int compare(GSFile o1, GSFile o2) {
                        return o1.getDisplay_name().toLowerCase().compareToIgnoreCase(o2.getDisplay_name().toLowerCase());
                    }
                });

                Collections.reverse(list);
                setPostShortingData(list);

                menu_main.close(true);


                break;

            case R.id.fabnameasc:
                list.clear();
                list.addAll(setPreShortingData());
                // Case-insensitive A to Z by display name, with no reversal; "b.pdf", "A.txt"
                // gives "A.txt", "b.pdf".
                Collections.sort(list, new Comparator<GSFile>() {
                    @Override
                    public int compare(GSFile o1, GSFile o2) {
                        return o1.getDisplay_name().toLowerCase().compareToIgnoreCase(o2.getDisplay_name().toLowerCase());
                    }
                });

                setPostShortingData(list);
                menu_main.close(true);

                break;
        }
    }

    /**
     * Non-null only while a multi-select action mode runs. Row taps, long presses, onPause and
     * onDestroyActionMode all check or reset it.
     */
    public ActionMode actionMode;

    /**
     * Flips one row's selection and writes the new count into the action-mode title. It needs
     * actionMode to be set, so it is only called once the mode has started.
     */
    public void myToggleSelection(int idx) {
        this.dataAdapter.toggleSelection(idx);
        String title = getString(R.string.selected_count, dataAdapter.getSelectedItemCount());
        this.actionMode.setTitle(title);
    }

    /**
     * Rename box of the dialog currently open; listDialog sets it and CustomListener reads it on
     * the positive click.
     */
    EditText edt_rename;

    /**
     * Renames within the same parent directory. A plain renameTo is tried first and, on success,
     * the new path is handed to the media scan. If it fails, a missing storage grant opens the
     * access dialog and returns false with no toast; otherwise
     * RenameAndDeleteFileMethod.renameFile tries again. A missing source file returns false after
     * a toast.
     */
    public boolean fileRename(Context mContext, File file, String fileName) {

        boolean success = false;
        if (file.exists()) {
            final File f = new File(file.getPath());
            // A name missing the current extension gets it appended: "notes" for "a.txt" becomes
            // "notes.txt". A name that already ends with the dot and extension is kept as typed.
            if (!fileName.endsWith("." + RenameAndDeleteFileMethod.getFileExt(file.getPath()))) {
                fileName = fileName + "." + RenameAndDeleteFileMethod.getFileExt(file.getPath());
            }
            // Old and new paths share the parent directory, so a name with a separator would point
            // below it.
            final File from = new File(f.getParent(), file.getName());
            final File to = new File(f.getParent(), fileName);
            if (from.renameTo(to)) {
                RenameAndDeleteFileMethod.scanFile(mContext, new String[]{to.toString()});
                success = true;
            } else {
                if (!RenameAndDeleteFileMethod.checkPermissinGrantOrNot(mContext, file)) {
                    dialogAskExternalStoreagAccessPermission();
                    return false;
                }
                success = RenameAndDeleteFileMethod.renameFile(mContext, file, fileName);
            }
            if (!success) {
                Toast.makeText(mContext, "Error to rename the file.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "File is rename.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "Error to the file not found.", Toast.LENGTH_SHORT).show();
        }
        return success;
    }

    /**
     * Deletes with File.delete first. If that fails and the storage grant is missing, it opens the
     * access dialog and returns false with no toast. Otherwise it falls back to
     * RenameAndDeleteFileMethod.deleteFile. A toast reports the outcome, and a missing file
     * returns false.
     */
    public boolean fileDelete(Context mContext, File file) {
        boolean success = false;

        if (file.exists()) {
            if (file.delete()) {
                success = true;
            } else {
                if (!RenameAndDeleteFileMethod.checkPermissinGrantOrNot(mContext, file)) {
                    dialogAskExternalStoreagAccessPermission();
                    return false;
                }
                success = RenameAndDeleteFileMethod.deleteFile(mContext, file);
            }
            if (!success) {
                Toast.makeText(mContext, "Error to delete the file.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "File is deleted.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "Error to the file not found.", Toast.LENGTH_SHORT).show();
        }
        return success;
    }

    /**
     * Lets the user open the system folder picker. The result comes back under request code 42,
     * which onActivityResult makes lasting.
     */
    public void dialogAskExternalStoreagAccessPermission() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        LayoutInflater dialogLayout = getLayoutInflater();
        final View dialogView = dialogLayout.inflate(R.layout.dialog_ask_permission_alert, null);
        builder.setView(dialogView);
        builder.setPositiveButton("OPEN", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                startActivityForResult(intent, 42);
                dialog.cancel();
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keeps the folder access picked under request code 42, so that later renames and
        // deletes go through it.
        if (requestCode == 42 && resultCode == getActivity().RESULT_OK && data != null) {
            getActivity().getContentResolver().takePersistableUriPermission(data.getData(),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * Positive-button handler of the rename dialog, registered after show() so the dialog stays
     * open on empty input. On success it puts the new name and path into the matching entry of the
     * shared all-files list and of arrayFiles, so the change shows without a reload.
     */
    class CustomListener implements View.OnClickListener {
        private final Dialog dialog;
        int i = 0;

        public CustomListener(Dialog dialog, int pos) {
            this.dialog = dialog;
            i = pos;
        }

        @Override
        public void onClick(View v) {
            // An empty name leaves the dialog open with an error on the field; only non-empty
            // input reaches fileRename.
            if (edt_rename.getText().toString().length() == 0) {
                edt_rename.setError("Please enter a valid file name.");
            } else {
                final File f = new File(file.getPath());
                boolean success = fileRename(getActivity(), f, edt_rename.getText().toString());
                dialog.dismiss();
                // Adds the extension to the box text when it is missing, as fileRename did for the
                // real name, so the box holds the full new name used to build the new path and
                // titles below.
                if (!edt_rename.getText().toString().endsWith("." + getFileExt(file.getPath()))) {
                    edt_rename.setText(edt_rename.getText().toString() + "." + getFileExt(file.getPath()));
                }
                if (success) {
                    // Rebuilt from the unchanged file field and the finished box text: from is the
                    // old path and to is the new one.
                    File from = new File(f.getParent(), file.getName());
                    File to = new File(f.getParent(), edt_rename.getText().toString());
                    String[] path = {to.toString()};
                    MediaScannerConnection.scanFile(getActivity(), path, null, null);

                    // Only the first entry with the old path is updated in each list; title and
                    // display name both take the full new name, extension included.
                    for (int j = 0; j < MusicPreferance.arrayListAllFiles.size(); j++) {
                        GSFile check = MusicPreferance.arrayListAllFiles.get(j);
                        if (check.getPath().equals(from.getPath())) {
                            check.setDisplay_name(edt_rename.getText().toString());
                            check.setTitle(edt_rename.getText().toString());
                            check.setPath(to.toString());

                            MusicPreferance.arrayListAllFiles.set(j, check);
                            break;
                        }
                    }

                    for (int j = 0; j < arrayFiles.size(); j++) {
                        final GSFile file = (GSFile) arrayFiles.get(j);

                        if (file.getPath().equals(from.getPath())) {
                            file.setDisplay_name(edt_rename.getText().toString());
                            file.setTitle(edt_rename.getText().toString());
                            file.setPath(to.toString());

                            arrayFiles.set(j, file);
                            break;
                        }
                    }
                }
                // Redraws even after a failed rename, so the rows match arrayFiles in either case.
                dataAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the text after the last dot: "report.final.pdf" gives "pdf". With no dot,
     * lastIndexOf returns -1, so the whole name is returned ("README" gives "README"). A null name
     * throws inside the try, and "NF" is returned instead.
     */
    public static String getFileExt(String fileName) {
        try {
            fileName = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        } catch (Exception e) {
            fileName = "NF";
        }
        return fileName;
    }


    /**
     * Chooses the row icon from the lowercased extension. ppt/pptx, xls/xlsx and doc/docx share
     * icons. With no matching case the view keeps whatever image it already had, which on a
     * recycled row is the previous file's icon.
     */
    public void setImage(ImageView imgFile, String ext) {
        switch (ext.toLowerCase()) {

            case "pdf":
                imgFile.setImageResource(R.mipmap.pdf);
                break;

            case "ppt":
                imgFile.setImageResource(R.mipmap.ppt);
                break;

            case "pptx":
                imgFile.setImageResource(R.mipmap.ppt);
                break;

            case "xls":
                imgFile.setImageResource(R.mipmap.xls);
                break;

            case "xlsx":
                imgFile.setImageResource(R.mipmap.xls);
                break;

            case "txt":
                imgFile.setImageResource(R.mipmap.txt);
                break;

            case "doc":
                imgFile.setImageResource(R.mipmap.doc);
                break;

            case "docx":
                imgFile.setImageResource(R.mipmap.doc);
                break;

            case "csv":
                imgFile.setImageResource(R.mipmap.csv);
                break;

            case "rar":
                imgFile.setImageResource(R.mipmap.rar);
                break;

            case "raw":
                imgFile.setImageResource(R.mipmap.raw);
                break;

            case "zip":
                imgFile.setImageResource(R.mipmap.zip);
                break;
        }

    }

    /**
     * Current type-filter position of the shared spinner; 0 means no filter and loadData reads it
     * on every reload.
     */
    public int spinerPosition = 0;
    public Boolean temp = true;

    public void spinerFilter(LinearLayout lin, String ext) {
    }

    /**
     * Reformats a Date.toString() string, such as "EEE MMM dd hh:mm:ss zzz yyyy", into a short
     * name for the month followed by day, year and 12-hour time. When parsing fails, the input
     * string is returned as it came.
     */
    public String convertDateAndTime(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd hh:mm:ss zzz yyyy");
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM");
            SimpleDateFormat sdf3 = new SimpleDateFormat("dd, yyyy, hh:mm a");
            try {
                // The numeric month is turned into a short name by getMonthName. The rest is
                // reformatted as "dd, yyyy, hh:mm a", a 12-hour clock with an AM/PM marker.
                String s2 = sdf2.format(sdf.parse(date));
                String s3 = sdf3.format(sdf.parse(date));
                date = getMonthName(Integer.parseInt(s2)) + " " + s3;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {

        }
        return date;
    }


    /**
     * Sends a path to the in-app viewer chosen by its lowercased suffix. zip and rar go to the
     * archive viewer with EXTRA_PATH and EXTRA_FILENAME. Word, PDF, slide, text and spreadsheet
     * files go to their own viewers with "filename" and "filepath" and the action "a". csv and any
     * other suffix only show "Bad content".
     */
    public void openDoc(final String strPath) {

        String strPathLower = strPath.toLowerCase();
        // The file name is everything after the last '/': "/docs/a.pdf" gives "a.pdf".
        final String str = strPath.substring(strPath.lastIndexOf("/") + 1);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        if (strPathLower.endsWith(".csv")) {
            Toast.makeText(getActivity(), "Bad content", Toast.LENGTH_SHORT).show();
        } else if (strPathLower.endsWith(".zip")) {
            Intent i = new Intent(getActivity(), ZIPRARViewActivity.class);
            i.putExtra("EXTRA_PATH", strPath);
            i.putExtra("EXTRA_FILENAME", str);
            startActivity(i);
        } else if (strPathLower.endsWith(".rar")) {
            Intent i = new Intent(getActivity(), ZIPRARViewActivity.class);
            i.putExtra("EXTRA_PATH", strPath);
            i.putExtra("EXTRA_FILENAME", str);
            startActivity(i);
        } else if (strPathLower.endsWith(".doc") || strPathLower.endsWith(".docx")) {
            Intent i = new Intent(getActivity(), DOCXViewActivity.class);
            i.putExtra("filename", str);
            i.putExtra("filepath", strPath);
            i.setAction("a");
            startActivity(i);
        } else if (strPathLower.endsWith(".pdf")) {
            Intent i = new Intent(getActivity(), PDFViewActivity.class);
            i.putExtra("filename", str);
            i.putExtra("filepath", strPath);
            i.setAction("a");
            startActivity(i);
        } else if (strPathLower.endsWith(".ppt") || strPathLower.endsWith(".pptx")) {
            Intent i = new Intent(getActivity(), PPTXViewActivity.class);
            i.putExtra("filename", str);
            i.putExtra("filepath", strPath);
            i.setAction("a");

            startActivity(i);
        } else if (strPathLower.endsWith(".txt")) {
            Intent i = new Intent(getActivity(), TXTViewActivity.class);
            i.putExtra("filename", str);
            i.putExtra("filepath", strPath);
            i.setAction("a");
            startActivity(i);
        } else if (strPathLower.endsWith(".xls") || strPathLower.endsWith(".xlsx")) {
            // The spreadsheet viewer also receives empty "authority" and "filetype" extras besides
            // the name and path.
            Intent i = new Intent(getActivity(), DM_ActivityExcelView.class);
            i.putExtra("filename", str);
            Log.e("vvvvvvvvvvv", "sstr :::   " + strPath);
            i.putExtra("filepath", strPath);
            i.putExtra("authority", "");
            i.putExtra("filetype", "");
            i.setAction("a");
            startActivity(i);
        } else {
            Toast.makeText(getActivity(), "Bad content", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns a month number from 1 to 12 into its short name, so 9 gives "Sept". Any other number
     * returns a fixed placeholder string, never null.
     */
    public String getMonthName(int monthId) {
        String month = null;

        switch (monthId) {
            case 1:
                month = "Jan";
                break;
            case 2:
                month = "Feb";
                break;
            case 3:
                month = "Mar";
                break;
            case 4:
                month = "Apr";
                break;
            case 5:
                month = "May";
                break;
            case 6:
                month = "June";
                break;
            case 7:
                month = "July";
                break;
            case 8:
                month = "Aug";
                break;
            case 9:
                month = "Sept";
                break;
            case 10:
                month = "Oct";
                break;
            case 11:
                month = "Nov";
                break;
            case 12:
                month = "Dec";
                break;
            default:
                month = "Worng Months";
                break;
        }
        return month;
    }


    /**
     * Decides what the toolbar and floating menu offer for this list and wires the search box.
     * With fewer than four rows, or on the recent list, search, sorting and the type spinner are
     * hidden; otherwise all three are shown.
     */
    @Override
    public void onPrepareOptionsMenu(final Menu menu) {

        menu_search = menu.findItem(R.id.menu_search);
        if (menu_search != null) {
            if (menu_main != null) {
                if (arrayFiles.size() < 4 || activeFolder.getPath().equals("KING008")) {
                    menu_search.setVisible(false);
                    menu_main.setVisibility(View.GONE);
                    Spinner spinner_nav = Home.spinner_nav;
                    spinner_nav.setVisibility(View.GONE);
                } else {
                    menu_search.setVisible(true);
                    menu_main.setVisibility(View.VISIBLE);
                    Spinner spinner_nav = Home.spinner_nav;
                    spinner_nav.setVisibility(View.VISIBLE);
                }
            }
        }
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setQueryHint("Search");
        searchView.setQueryRefinementEnabled(true);
        // Opening or closing search closes an open sort menu. Returning true lets the expand or
        // collapse go ahead.
        menu.findItem(R.id.menu_search).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {

                if (menu_main.isOpened()) {
                    menu_main.close(true);
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {

                if (menu_main.isOpened()) {
                    menu_main.close(true);
                }
                return true;
            }
        });


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            // A non-empty query rebuilds arrayFiles from the shared all-files list, keeping
            // existing files in this folder (all folders for "KING007") whose display name
            // contains the query, ignoring case. The spinner filter is not applied here. An empty
            // query restores the normal list through loadData.
            @Override
            public boolean onQueryTextChange(String newText) {


                if (newText.toLowerCase().length() > 0) {

                    ArrayList<GSFile> arrayFilesNew = new ArrayList<>();
                    for (int j = 0; j < MusicPreferance.arrayListAllFiles.size(); j++) {
                        final GSFile f = MusicPreferance.arrayListAllFiles.get(j);
                        File file1 = new File(f.getPath());
                        if (file1.exists()) {
                            if (activeFolder.getPath().equals(file1.getParent()) || activeFolder.getPath().equals("KING007")) {
                                arrayFilesNew.add(f);
                            }
                        }
                    }


                    arrayFiles.clear();
                    for (int i = 0; i < arrayFilesNew.size(); i++) {
                        GSFile candidate = arrayFilesNew.get(i);

                        if (candidate.getDisplay_name() != null) {
                            if (candidate.getDisplay_name().toLowerCase().contains(newText.toLowerCase())) {
                                arrayFiles.add(candidate);
                            }
                        }
                    }
                    if (arrayFiles.size() == 0) {
                        Toast.makeText(getActivity(), "No relevant document file exists.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    loadData();
                }
                dataAdapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    /**
     * Loads the action-mode menu with its delete and share items.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        android.view.MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.menu_toggel, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    /**
     * Acts on every selected row. Delete first asks for confirmation, then removes the files on a
     * background task. Share sends all selected files in one multiple-send intent. Both read
     * positions from the adapter selection, so arrayFiles must still match what was selected.
     */
    @Override
    public boolean onActionItemClicked(final ActionMode actionMode1, MenuItem item) {
        @SuppressLint("UseSparseArrays")
        final List<Integer> selectedItems = this.dataAdapter.getSelectedItems();

        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        switch (item.getItemId()) {
            case R.id.menu_delete:

                final android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(getActivity());
                alertDialog.setTitle("Confirm Delete...");
                alertDialog.setMessage("Are you sure you want delete this?");
                // Keeps this mode so AsyncDeleteVideos can end it after the files are deleted,
                // even though the field actionMode may change.
                actionMode2 = actionMode1;

                alertDialog.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                File notWritableFile = new File("");
                                boolean allFilesWritable = true;
                                // Looks for any selected file that cannot be read or written. The
                                // last one found is the file whose storage grant is checked, and
                                // the folder picker opens under code 42 when it has none.
                                for (int j = 0; j < selectedItems.size(); j++) {
                                    final GSFile check = (GSFile) arrayFiles.get(selectedItems.get(j));
                                    File file1 = new File(check.getPath());
                                    if (file1.canRead() && file1.canWrite()) {
                                    } else {
                                        allFilesWritable = false;
                                        notWritableFile = file1;
                                    }
                                }
                                if (allFilesWritable) {

                                } else {
                                    boolean allowed = RenameAndDeleteFileMethod.checkPermissinGrantOrNot(getActivity(), notWritableFile);
                                    if (!allowed) {
                                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                        startActivityForResult(intent, 42);
                                    }
                                }


                                if ((allFilesWritable)) {
                                    List<String> paths = new ArrayList<>();
                                    // Paths are collected from the highest selected position down,
                                    // one per selection.
                                    for (int j1 = selectedItems.size() - 1; j1 >= 0; j1--) {
                                        final GSFile check = (GSFile) arrayFiles.get(selectedItems.get(j1));
                                        paths.add(check.getPath());
                                    }
                                    new AsyncDeleteVideos(getActivity()).execute(paths);
                                    dialog.cancel();
                                } else {
                                    List<String> paths = new ArrayList<>();

                                    for (int j1 = selectedItems.size() - 1; j1 >= 0; j1--) {
                                        final GSFile check = (GSFile) arrayFiles.get(selectedItems.get(j1));
                                        paths.add(check.getPath());
                                    }

                                    new AsyncDeleteVideos(getActivity()).execute(paths);
                                    dialog.cancel();
                                }

                            }

                        });

                alertDialog.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                alertDialog.show();

                return true;

            case R.id.menu_share:
                ArrayList<String> paths = new ArrayList<>();
                for (int i1 = selectedItems.size() - 1; i1 >= 0; i1--) {
                    final GSFile check = (GSFile) arrayFiles.get(selectedItems.get(i1));
                    paths.add(check.getPath());
                }
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                shareIntent.setType("*/*");
                ArrayList<Uri> uris = new ArrayList<>();
                for (String file : paths) {
                    File fileIn = new File(file);
                    Uri u = Uri.fromFile(fileIn);
                    uris.add(u);
                }
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                startActivity(shareIntent);
                return true;

            default:

                return false;
        }

    }

    /**
     * Deletes the given paths off the main thread behind a progress dialog, then reloads the list
     * and ends the saved action mode. Only the first list passed to execute is used.
     */
    public class AsyncDeleteVideos extends AsyncTask<List<String>, Void, Void> {
        ProgressDialog progress;
        Context context;

        private AsyncDeleteVideos(Context mContext) {
            this.context = mContext;
        }

        @Override
        public void onPreExecute() {
            progress = new ProgressDialog(context);
            progress.setMessage("Please Wait... ");
            progress.setIndeterminate(false);
            progress.show();
        }

        @Override
        @SafeVarargs
        public final Void doInBackground(List<String>... lists) {
            RenameAndDeleteFileMethod.deleteFiles(context, lists[0]);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // The list is reloaded first so it matches the disk, unless the user has left it. The
            // progress dialog then stays up for two more seconds before the action mode is ended.
            if (isAdded()) {
                onRefresh();
            }
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    progress.dismiss();
                    if (actionMode2 != null) {
                        actionMode2.finish();
                        actionMode2 = null;
                    }
                }
            }, 2000);


        }
    }

    /**
     * Called when the action mode closes in any way. It clears the mode reference and all
     * selections and brings back the per-row menu icons. actionMode has just been set to null, so
     * the floating sort menu is shown again.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        this.actionMode = null;
        this.dataAdapter.clearSelections();
        showAllBoxes();

        if (actionMode == null) {
            menu_main.setVisibility(View.VISIBLE);
        } else {
            menu_main.setVisibility(View.GONE);
        }

    }

    /**
     * Takes focus on the fragment's root view so it receives the back key. Back closes an open
     * sort menu or, otherwise, swaps this fragment for the folder list in the same container. Only
     * key-up is handled, so one press acts once.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (menu_main.isOpened()) {
                        menu_main.close(true);
                    } else {
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment, new FolderViewFragment());
                        fragmentTransaction.commit();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Ends any running action mode, which clears the selection through onDestroyActionMode before
     * the screen goes to the background.
     */
    @Override
    public void onPause() {
        if (actionMode != null) {
            actionMode.finish();
        }
        super.onPause();

    }

    /**
     * Feeds every list touch to the gesture detector, and returns false so the RecyclerView and
     * its row click handlers still receive the event.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        this.gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Starts multi-select on a long press over a row, only outside pick mode and only when no
     * action mode is running. The row under the finger becomes the first selection.
     */
    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            if (AppConstant.ACTION.equals("START")) {
                Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

                // VibrationEffect exists only from API 26 (O); older versions use the deprecated
                // vibrate(long). Both give a 50 ms pulse.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    v.vibrate(50);
                }
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if (actionMode == null && child != null) {
                    // The fragment is the callback, so the mode must be stored before
                    // myToggleSelection, which writes the count into its title.
                    actionMode = getActivity().startActionMode(FileViewFragment.this);
                    myToggleSelection(recyclerView.getChildAdapterPosition(child));
                    menu_main.setVisibility(View.GONE);
                    hideAllBoxes();
                    super.onLongPress(e);
                }

            }
        }
    }

    /**
     * Clears showmenu on every row so the "more" icons disappear during multi-select; showAllBoxes
     * sets it back when the mode ends.
     */
    public void hideAllBoxes() {
        for (int j = 0; j < arrayFiles.size(); j++) {
            if (arrayFiles.get(j) instanceof GSFile) {
                ((GSFile) arrayFiles.get(j)).setShowmenu(false);
            }
        }
        dataAdapter.notifyDataSetChanged();
    }

    private void showAllBoxes() {
        for (int j = 0; j < arrayFiles.size(); j++) {
            if (arrayFiles.get(j) instanceof GSFile) {
                ((GSFile) arrayFiles.get(j)).setShowmenu(true);
            }
        }
        dataAdapter.notifyDataSetChanged();
    }

    public void OpenAppIntent(Intent i) {
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {

            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
            builder.setTitle("No Application Found");
            builder.setMessage(R.string.app_not_found);
            builder.setPositiveButton("Go to Play Store", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.mobisystems.office"));
                    startActivity(intent);
                    dialogInterface.dismiss();

                }
            });

            builder.create().show();


        }
    }

}

/*
 * Builds the folder list each time its view is created: two fixed rows, then one row for each
 * distinct parent folder of the files in MusicPreferance.arrayListAllFiles. Home must fill that
 * list first. A tap puts the matching GSFolder into the arguments of a new FileViewFragment, which
 * replaces this one in R.id.fragment.
 */
package com.brivotra.alldocumentmanager.pdfviewer_document_manager.fragment_document_manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivotra.alldocumentmanager.pdfviewer_document_manager.Home;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.R;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.model_document_manager.GSFile;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.model_document_manager.GSFolder;
import com.brivotra.alldocumentmanager.pdfviewer_document_manager.other_document_manager.MusicPreferance;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Lists "All documents", "Recent" and every folder that holds a scanned document; a tap shows
 * that folder's documents in a FileViewFragment.
 */
public class FolderViewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed for onPrepareOptionsMenu to run, which is where the search item is hidden on this
        // screen.
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.app_name);
        Home.spinner_nav.setVisibility(View.GONE);

        final ArrayList<GSFolder> folders = new ArrayList<>();
        folders.add(new GSFolder("All documents", "KING007"));
        folders.add(new GSFolder("Recent", "KING008"));
        // The TreeSet drops repeat folders and orders them by full path, so the Books folder comes
        // before Work. Two folders with the same name under different parents both appear, with
        // the same title.
        TreeSet<String> paths = new TreeSet<>();
        for (GSFile file : MusicPreferance.arrayListAllFiles) {
            paths.add(new File(file.getPath()).getParent());
        }
        ArrayList<String> titles = new ArrayList<>();
        for (String path : paths) {
            folders.add(new GSFolder(new File(path).getName(), path));
        }
        // titles is filled from folders in the same order, so a tapped position i points to the
        // same entry in both lists.
        for (GSFolder folder : folders) {
            titles.add(folder.getTitle());
        }

        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // The GSFolder travels as a Serializable; its path tells the file list which files
                // to show.
                bundle.putSerializable("array", folders.get(i));
                FileViewFragment fragment = new FileViewFragment();
                fragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
            }
        });
        return listView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_search).setVisible(false);
    }
}

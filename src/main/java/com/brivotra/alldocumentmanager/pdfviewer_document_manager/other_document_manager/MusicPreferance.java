/*
 * Static list that lives as long as the process; Home.showFolders clears and refills it on the
 * main thread before any list is shown.
 */
package com.brivotra.alldocumentmanager.pdfviewer_document_manager.other_document_manager;

import com.brivotra.alldocumentmanager.pdfviewer_document_manager.model_document_manager.GSFile;

import java.util.ArrayList;

/**
 * Every document that Home found in shared storage, shared by the folder and file lists.
 */
public class MusicPreferance {
    public static ArrayList<GSFile> arrayListAllFiles = new ArrayList<>();
}

/*
 * Shared mode flag, written by Home each time it is created, from its intent's action.
 */
package com.brivotra.alldocumentmanager.pdfviewer_document_manager.other_document_manager;

/**
 * START for a normal run; any other value makes the file list act as a picker that returns the
 * tapped file to the app that asked for it.
 */
public class AppConstant {
    public static String ACTION = "START";
}

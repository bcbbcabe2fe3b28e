/*
 * Reads and writes one boolean, the show-path flag, in a private preferences file. Home's menu
 * sets it and restores its check mark from it; it is false until first written.
 */
package com.brivotra.alldocumentmanager.pdfviewer_document_manager.other_document_manager;

import android.content.Context;

/**
 * Stored settings: whether each file row shows its full path.
 */
public class SessionManager {
    private static final String PREFS = "document_manager";
    private static final String SHOW_PATH = "show_path";

    public static boolean getBooleanPreferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(SHOW_PATH, false);
    }

    public static void setBooleanPreferences(Context context, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(SHOW_PATH, value).apply();
    }
}

/*
 * Serializable value, so a folder row can pass through a Bundle between fragments; its fields are
 * final, so a row never changes once built.
 */
package com.brivotra.alldocumentmanager.pdfviewer_document_manager.model_document_manager;

import java.io.Serializable;

/**
 * A row of the folder list, handed to FileViewFragment in its "array" argument. The path is a
 * folder's absolute path, or KING007 for all documents and KING008 for the recent list.
 */
public class GSFolder implements Serializable {
    private final String title;
    private final String path;

    public GSFolder(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}

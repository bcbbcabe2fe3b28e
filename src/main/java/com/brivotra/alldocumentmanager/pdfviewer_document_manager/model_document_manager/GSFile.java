/*
 * Plain value holder for one document, created by Home's scan and by DatabaseHandler's reader.
 * size and date_added have no setters, so they keep their first values.
 */
package com.brivotra.alldocumentmanager.pdfviewer_document_manager.model_document_manager;

/**
 * One document found on storage or read back from the recent list. The title and the display
 * name both hold the file name with its extension; size is in bytes and date_added in
 * milliseconds since the epoch.
 */
public class GSFile {
    private String title;
    private String display_name;
    private String path;
    private long size;
    private long date_added;
    // Rows show their overflow menu unless a multi-select hides it.
    public boolean showmenu = true;

    public GSFile(String title, String display_name, String path, long size, long date_added) {
        this.title = title;
        this.display_name = display_name;
        this.path = path;
        this.size = size;
        this.date_added = date_added;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Changing the title or display name here doesn't touch the recent-list row, which keeps what
     * addRecentFile stored.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getPath() {
        return path;
    }

    /**
     * The path is what DatabaseHandler matches on when it replaces or deletes a recent row.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public long getDate_added() {
        return date_added;
    }

    public void setShowmenu(boolean showmenu) {
        this.showmenu = showmenu;
    }

    @Override
    public String toString() {
        // Leaves out display_name and showmenu.
        return "GSFile{title=" + title + ", path=" + path + ", size=" + size + ", date_added=" + date_added + "}";
    }
}

/*
 * Archive viewer. readText uses junrar for names ending in .rar, ignoring case, and java.util.zip
 * for every other name. It joins the entry names, each followed by a newline, into the text the
 * base activity shows.
 */
package com.brivotra.alldocumentmanager.pdfviewer_document_manager;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Lists the entries of a zip or rar archive, one a line. Takes the "EXTRA_PATH" and
 * "EXTRA_FILENAME" extras.
 */
public class ZIPRARViewActivity extends DocumentViewActivity {

    @Override
    protected String getPathExtra() {
        // These extras replace the base pair, so an intent carrying only filepath gives a null
        // path here.
        return getIntent().getStringExtra("EXTRA_PATH");
    }

    @Override
    protected String getNameExtra() {
        return getIntent().getStringExtra("EXTRA_FILENAME");
    }

    @Override
    protected String readText(File file) throws Exception {
        StringBuilder names = new StringBuilder();
        if (file.getName().toLowerCase().endsWith(".rar")) {
            try (Archive archive = new Archive(file)) {
                for (FileHeader header : archive.getFileHeaders()) {
                    names.append(header.getFileName()).append('\n');
                }
            }
        } else {
            try (ZipFile zip = new ZipFile(file)) {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    names.append(entries.nextElement().getName()).append('\n');
                }
            }
        }
        // An archive with no entries gives an empty string; a single entry inside/readme.txt gives
        // that name followed by one newline.
        return names.toString();
    }
}

/*
 * Plain-text viewer: reads the whole file into memory and decodes it as UTF-8, whatever encoding
 * it was written in.
 */
package com.brivotra.alldocumentmanager.pdfviewer_document_manager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Shows a plain text file.
 */
public class TXTViewActivity extends DocumentViewActivity {

    @Override
    protected String readText(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}

/*
 * PDF viewer: loads the file with PDFBox and returns the text of every page; try-with-resources
 * closes the document even when extraction throws.
 */
package com.brivotra.alldocumentmanager.pdfviewer_document_manager;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import java.io.File;

/**
 * Shows the text of a PDF file, through PDFBox.
 */
public class PDFViewActivity extends DocumentViewActivity {

    @Override
    protected String readText(File file) throws Exception {
        try (PDDocument document = Loader.loadPDF(file)) {
            return new PDFTextStripper().getText(document);
        }
    }
}

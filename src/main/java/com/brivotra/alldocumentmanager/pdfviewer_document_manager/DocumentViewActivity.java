/*
 * Base of the text viewers. onCreate sets the title from the name extra and asks the subclass's
 * readText for the file at the path extra. It then puts the result, or a failure message, into
 * txtContent. Subclasses choose how bytes become text and may override which extras name the file.
 * readOfficeText is the shared helper for the Office formats.
 */
package com.brivotra.alldocumentmanager.pdfviewer_document_manager;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.apache.poi.extractor.ExtractorFactory;
import org.apache.poi.extractor.POITextExtractor;

import java.io.File;

/**
 * What the viewers share: the file named in the "filename" and "filepath" extras is shown with
 * its name as title and its text below; a file that can't be read shows why instead.
 */
public abstract class DocumentViewActivity extends AppCompatActivity {

    protected abstract String readText(File file) throws Exception;

    protected String getPathExtra() {
        return getIntent().getStringExtra("filepath");
    }

    protected String getNameExtra() {
        return getIntent().getStringExtra("filename");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer);
        setTitle(getNameExtra());
        String text;
        try {
            text = readText(new File(getPathExtra()));
        } catch (Exception | LinkageError e) {
            text = "Can't read this file: " + e.getMessage();
        }
        ((TextView) findViewById(R.id.txtContent)).setText(text);
    }

    /**
     * The text of a Word, Excel or PowerPoint file, old or new format, through Apache POI.
     */
    protected static String readOfficeText(File file) throws Exception {
        // Closing the extractor releases the file even when getText throws.
        try (POITextExtractor extractor = ExtractorFactory.createExtractor(file)) {
            return extractor.getText();
        }
    }
}

/*
 * PowerPoint viewer: passes the presentation to the shared POI extractor, and the base activity
 * shows the text.
 */
package com.brivotra.alldocumentmanager.pdfviewer_document_manager;

import java.io.File;

/**
 * Shows the text of a PowerPoint presentation (.ppt, .pptx).
 */
public class PPTXViewActivity extends DocumentViewActivity {

    @Override
    protected String readText(File file) throws Exception {
        return readOfficeText(file);
    }
}

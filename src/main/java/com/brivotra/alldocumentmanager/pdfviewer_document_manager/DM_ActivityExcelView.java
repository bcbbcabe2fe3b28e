/*
 * Excel viewer: hands the workbook to the shared POI extractor, and the base activity shows the
 * text.
 */
package com.brivotra.alldocumentmanager.pdfviewer_document_manager;

import java.io.File;

/**
 * Shows the text of a Excel workbook (.xls, .xlsx).
 */
public class DM_ActivityExcelView extends DocumentViewActivity {

    @Override
    protected String readText(File file) throws Exception {
        return readOfficeText(file);
    }
}

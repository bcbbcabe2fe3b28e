/*
 * Copies a folder of documents into the test's shared storage, starts Home, prints each folder
 * title and renders the screen to target/home.png. The docs system property picks the source
 * folder and falls back to src/test/resources/samples. The copy lands in storage under the source
 * folder's last name.
 */
package com.brivotra.alldocumentmanager.pdfviewer_document_manager.fragment_document_manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Starts the app: copies the folder named by -Ddocs into shared storage, starts Home, prints the
 * folder list and saves a screenshot to target/home.png. Run with
 * mvn -B test -Dtest=StartApp -Ddocs=/some/folder
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestCase {

    @Test
    public void start() throws IOException {
        Path docs = Paths.get(System.getProperty("docs", "src/test/resources/samples")).toAbsolutePath();
        Path target = new File(storage, docs.getFileName().toString()).toPath();
        try (Stream<Path> paths = Files.walk(docs)) {
            // Files.walk yields each directory before its contents, so directories exist before
            // files are copied into them. The root relativizes to an empty path and so resolves to
            // the target folder itself.
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path copy = target.resolve(docs.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(path, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        startHome();
        System.out.println("Folder list:");
        for (String title : folderTitles()) {
            System.out.println("  " + title);
        }
        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's size, which the qualifiers fix at a 360 by 640 dp
        // screen at xhdpi (two pixels per dp). The native graphics mode makes draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }
}

/*
 * Creates a flat zip from the regular files of one directory. Subdirectories and their contents
 * are left out.
 */
package archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {

    /** Writes the files directly inside dir to a new zip at zipPath, each under its own name. */
    public static void zip(String dir, String zipPath) throws Exception {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            // listFiles gives null when dir is missing or is not a directory. That case is
            // reported as FileNotFoundException before any zip file is created.
            throw new java.io.FileNotFoundException(dir);
        }
        File zipFile = new File(zipPath);
        // Creates the zip's parent directories if they are absent.
        zipFile.getParentFile().mkdirs();
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int length;
                    // read returns -1 at end of file, which ends the loop. Each file is copied in
                    // chunks of at most 8192 bytes.
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                }
                out.closeEntry();
            }
        }
    }
}

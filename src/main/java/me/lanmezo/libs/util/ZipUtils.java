package me.lanmezo.libs.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip helpers.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Extracts every entry of the zip into destDirPath, keeping the entries' folders and
     * overwriting files of the same name. Returns the files written, in the zip's entry order;
     * folders are created but not listed. An entry whose path leads outside destDirPath throws.
     */
    public static List<File> unzipFile(String zipFilePath, String destDirPath) throws IOException {
        File destDir = new File(destDirPath).getCanonicalFile();
        List<File> files = new ArrayList<>();
        try (ZipFile zip = new ZipFile(zipFilePath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(destDir, entry.getName()).getCanonicalFile();
                if (!file.getPath().startsWith(destDir.getPath() + File.separator)) {
                    throw new IOException("Zip entry is outside the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int length; (length = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, length);
                    }
                }
                files.add(file);
            }
        }
        return files;
    }

}

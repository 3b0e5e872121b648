/*
 * Moves text and files to and from disk: readFile and writeFile convert a whole file to or from a
 * UTF-8 string, unzip extracts an archive into a directory, and zip packs a list of files into one
 * archive. Reads and writes go through 2048-sized buffers. readFile, writeFile and zip throw any
 * IOException on through sneakyThrow, so callers get the original exception type without a throws
 * clause, while unzip declares IOException instead.
 */
package com.jaltetor.ejuicemixer.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.jetbrains.annotations.NotNull;

public final class FileHasher {

    public final static FileHasher INSTANCE = new FileHasher();

    private FileHasher() {}

    public static String readFile(@NotNull File file) {
        try {
            // Decodes the file as UTF-8 through a 2048-char buffer. The "\\A" delimiter makes the
            // whole text one token, so its spaces and line breaks are kept.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file.getPath()), "UTF8"), 2048);
            Scanner fileScanner = new Scanner(reader).useDelimiter("\\A");
            StringBuilder stringBuilder = new StringBuilder();
            while (fileScanner.hasNext()) {
                stringBuilder.append(fileScanner.next());
            }
            // Closing the scanner closes the reader and the file stream.
            fileScanner.close();
            String result = stringBuilder.toString();
            return result;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Replaces the file's contents with the text encoded as UTF-8; FileOutputStream truncates an
     * existing file, and the finally block closes the writer even when write or flush throws.
     */
    public static void writeFile(@NotNull String text, @NotNull File file) {
        try {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file.getPath()), "UTF8"), 2048);
            try {
                writer.write(text);
                writer.flush();
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Extracts each entry under targetDir, creating folders as needed, and closes the ZipFile once
     * the entries run out; a later entry with the same path overwrites an earlier one.
     */
    public static void unzip(@NotNull File targetDir, @NotNull File zipFile) throws IOException {
        ZipFile zipfile = new ZipFile(zipFile);
        Enumeration<? extends ZipEntry> zipEntries = zipfile.entries();
        while (true) {
            if (!zipEntries.hasMoreElements()) {
                zipfile.close();
                return;
            }
            ZipEntry entry = zipEntries.nextElement();
            String entryName = entry.getName();
            InputStream in;
            FileOutputStream out;
            File file = new File(targetDir, entryName);
            // Both paths are made canonical so "..", "." and symbolic links resolve before the
            // comparison: for targetDir /data/x the entry "../y" becomes /data/y and throws,
            // "a/b.txt" becomes /data/x/a/b.txt and passes, and the appended separator keeps a
            // sibling such as /data/xy from matching as a prefix.
            String filePath = file.getCanonicalPath();
            String targetDirPath = targetDir.getCanonicalPath();
            // Rejects entries that would be extracted outside the target directory
            if (!filePath.equals(targetDirPath) && !filePath.startsWith(targetDirPath + File.separator))
                throw new SecurityException("Unsafe Unzipping");
            if (entry.isDirectory()) {
                if (!file.exists()) {
                    file.mkdirs();
                }
            } else {
                // A file entry can arrive before, or without, an entry for its folder, so its
                // parent directories are created first.
                file.getParentFile().mkdirs();
                in = zipfile.getInputStream(entry);
                out = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(out);
                byte[] buffer = new byte[2048];
                while (true) {
                    int size = in.read(buffer);
                    if (size == -1) {
                        break;
                    }
                    bos.write(buffer, 0, size);
                }
                in.close();
                bos.flush();
                bos.close();
            }
        }
    }

    /**
     * Writes each listed file as one top-level entry named by file.getName(), so folder parts of
     * the paths are dropped; two files with the same name make putNextEntry throw a ZipException
     * for a duplicate entry.
     */
    public static void zip(@NotNull File zipFile, @NotNull List<? extends File> files) {
        try {
            ZipOutputStream zipOutputStream = new ZipOutputStream(
                    new BufferedOutputStream(
                            new FileOutputStream(zipFile)
                    )
            );
            try {
                byte[] buffer = new byte[2048];
                int count;
                for (File file : files) {
                    BufferedInputStream input = new BufferedInputStream(new FileInputStream(file), 2048);
                    zipOutputStream.putNextEntry(new ZipEntry(file.getName()));
                    while (true) {
                        count = input.read(buffer);
                        if (count == -1) {
                            break;
                        } else {
                            zipOutputStream.write(buffer, 0, count);
                        }
                    }
                    input.close();
                    zipOutputStream.closeEntry();
                }
            } catch (IOException e) {
                // Rethrown unchanged so the finally block first closes the stream, which finishes
                // the archive, before the outer catch hands it to sneakyThrow.
                throw e;
            } finally {
                zipOutputStream.close();
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to the erased type variable T is unchecked, so the compiler accepts throwing a
        // checked exception here; the RuntimeException return type is never produced and only lets
        // callers write throw sneakyThrow(e) to end a path.
        throw (T) throwable;
    }
}

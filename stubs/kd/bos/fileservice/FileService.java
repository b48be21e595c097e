package kd.bos.fileservice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Stand-in for the host platform's file service (the host platform can't be had here): a path is
 * opened under a root folder, named by the system property "fileservice.root" (default: the
 * working folder).
 */
public class FileService {

    public static final String ROOT_PROPERTY = "fileservice.root";

    public InputStream getInputStream(String path) {
        try {
            return new FileInputStream(new File(System.getProperty(ROOT_PROPERTY, "."), path));
        } catch (FileNotFoundException e) {
            throw new UncheckedIOException(e);
        }
    }
}

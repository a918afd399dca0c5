/*
 * Stand-in for the platform's file service factory: the image and attachment services keep their
 * files under one folder, the system property "fileserver.root" or else kd-fileserver in the temp
 * folder.
 */
package kd.bos.fileservice;

import java.nio.file.Path;
import java.nio.file.Paths;

public final class FileServiceFactory {

    private static final FileService IMAGE = new FileService();
    private static final FileService ATTACHMENT = new FileService();

    private FileServiceFactory() {
    }

    public static FileService getImageFileService() {
        return IMAGE;
    }

    public static FileService getAttachmentFileService() {
        return ATTACHMENT;
    }

    /** The folder the stand-in file server keeps its files in. */
    public static Path getRoot() {
        return Paths.get(System.getProperty("fileserver.root",
                Paths.get(System.getProperty("java.io.tmpdir"), "kd-fileserver").toString()));
    }
}

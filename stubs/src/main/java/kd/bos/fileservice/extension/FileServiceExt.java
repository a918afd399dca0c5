/*
 * Stand-in for the platform's file service extension: the real location of a stored file.
 */
package kd.bos.fileservice.extension;

import kd.bos.fileservice.FileServiceFactory;

public class FileServiceExt {

    FileServiceExt() {
    }

    /** The file's place on the stand-in file server's disk. */
    public String getRealPath(String path) {
        return FileServiceFactory.getRoot().resolve(path.replaceFirst("^/+", "")).toString();
    }
}

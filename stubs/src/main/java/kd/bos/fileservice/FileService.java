/*
 * Stand-in for the platform's file service: keeps each file at its path's real location
 * (FileServiceExt.getRealPath, in the stand-in file server's folder) and answers the path.
 */
package kd.bos.fileservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import kd.bos.fileservice.extension.FileServiceExtFactory;

public class FileService {

    FileService() {
    }

    public String upload(FileItem item) {
        if (item.getInputStream() == null) {
            throw new IllegalArgumentException("No content for file " + item.getName());
        }
        Path target = Paths.get(FileServiceExtFactory.getAttachFileServiceExt().getRealPath(item.getPath()));
        try (InputStream in = item.getInputStream()) {
            Files.createDirectories(target.getParent());
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return item.getPath();
    }
}

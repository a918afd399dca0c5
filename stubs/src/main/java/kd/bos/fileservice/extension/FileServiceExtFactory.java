/*
 * Stand-in for the platform's file service extension factory.
 */
package kd.bos.fileservice.extension;

public final class FileServiceExtFactory {

    private static final FileServiceExt ATTACHMENT = new FileServiceExt();

    private FileServiceExtFactory() {
    }

    public static FileServiceExt getAttachFileServiceExt() {
        return ATTACHMENT;
    }
}

/*
 * Stand-in for the platform's file name helper: where an attachment is kept in the file service.
 */
package kd.bos.util;

public final class FileNameUtils {

    private FileNameUtils() {
    }

    public static String getAttachmentFileName(String tenantId, String accountId, Object uuid, String fileName) {
        return "/" + tenantId + "/" + accountId + "/attachments/" + uuid + "/" + fileName;
    }
}

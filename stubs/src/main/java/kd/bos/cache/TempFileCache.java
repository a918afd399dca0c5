/*
 * Stand-in for the platform's temp-file cache: files a client uploads before they are saved, kept
 * in memory under a download URL.
 */
package kd.bos.cache;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.google.common.io.ByteStreams;

import kd.bos.url.UrlService;

public class TempFileCache {

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    TempFileCache() {
    }

    /** Keeps the stream's bytes and answers the URL they are read back by. */
    public String saveAsUrl(String fileName, InputStream in, int timeout) {
        byte[] bytes;
        try {
            bytes = ByteStreams.toByteArray(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String url = UrlService.getDomainContextUrl() + "/tempfile/download.do?id=" + UUID.randomUUID() + "&name=" + fileName;
        files.put(url, bytes);
        return url;
    }

    /** The file under that URL, or null when none is kept. */
    public InputStream getInputStream(String url) {
        byte[] bytes = files.get(url);
        return bytes == null ? null : new ByteArrayInputStream(bytes);
    }
}

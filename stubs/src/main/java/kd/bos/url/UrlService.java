/*
 * Stand-in for the platform's URL service: links on this machine's web address, the system
 * property "domain.contextUrl" (default http://localhost:8080/ierp).
 */
package kd.bos.url;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlService {

    private UrlService() {
    }

    public static String getDomainContextUrl() {
        return System.getProperty("domain.contextUrl", "http://localhost:8080/ierp");
    }

    /** The link that shows the stored file at that path in the browser. */
    public static String getAttachmentPreviewUrl(String path) {
        return getDomainContextUrl() + "/attachment/preview.do?path=" + encode(path);
    }

    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

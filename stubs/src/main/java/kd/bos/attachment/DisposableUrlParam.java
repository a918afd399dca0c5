/*
 * Stand-in for the platform's parameter of a one-time attachment download link.
 */
package kd.bos.attachment;

public class DisposableUrlParam {

    private final String url;
    private final String entityNum;
    private final Object pkId;
    private final String permItemId;

    public DisposableUrlParam(String url, String entityNum, Object pkId, String permItemId) {
        this.url = url;
        this.entityNum = entityNum;
        this.pkId = pkId;
        this.permItemId = permItemId;
    }

    public String getUrl() {
        return url;
    }

    public String getEntityNum() {
        return entityNum;
    }

    public Object getPkId() {
        return pkId;
    }

    public String getPermItemId() {
        return permItemId;
    }
}

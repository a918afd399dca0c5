/*
 * Stand-in for the platform's request context: a thread-local context (user, org, tenant,
 * account, language) with a default.
 */
package kd.bos.context;

import kd.bos.lang.Lang;

public class RequestContext {

    private static final ThreadLocal<RequestContext> CURRENT = ThreadLocal.withInitial(RequestContext::new);

    /**
     * Fixed defaults here, where the platform's context carries each request's real user, org,
     * tenant, account and language.
     */
    private long currUserId = 1L;
    private long orgId = 1L;
    private String tenantId = "tenant";
    private String accountId = "account";
    private Lang lang = Lang.zh_CN;

    public static RequestContext get() {
        return CURRENT.get();
    }

    public static void set(RequestContext context) {
        CURRENT.set(context);
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public Lang getLang() {
        return lang;
    }
}

// Stand-in for the host platform's request context (not shipped): the context of the current request.
package kd.bos.context;

public class RequestContext {

    private static volatile RequestContext current;

    private final String tenantId;
    private final String accountId;
    private final String userOpenId;

    private RequestContext(String tenantId, String accountId, String userOpenId) {
        this.tenantId = tenantId;
        this.accountId = accountId;
        this.userOpenId = userOpenId;
    }

    /** Puts the host's data in: makes the given context the current one. */
    public static RequestContext create(String tenantId, String accountId, String userOpenId) {
        current = new RequestContext(tenantId, accountId, userOpenId);
        return current;
    }

    public static RequestContext get() {
        return current;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getUserOpenId() {
        return userOpenId;
    }
}

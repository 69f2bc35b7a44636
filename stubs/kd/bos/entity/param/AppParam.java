// Stand-in for the host platform's application-parameter key (not shipped).
package kd.bos.entity.param;

import java.util.Objects;

public class AppParam {

    private String appId;
    private String viewType;
    private Long orgId;
    private Long actBookId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public void setActBookId(Long actBookId) {
        this.actBookId = actBookId;
    }

    /** Two keys are equal when app, view type, org and book are. */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AppParam)) {
            return false;
        }
        AppParam that = (AppParam)other;
        return Objects.equals(appId, that.appId) && Objects.equals(viewType, that.viewType)
            && Objects.equals(orgId, that.orgId) && Objects.equals(actBookId, that.actBookId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(appId, viewType, orgId, actBookId);
    }
}

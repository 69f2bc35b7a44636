// Stand-in for the host platform's organisation service (not shipped).
package kd.bos.servicehelper.org;

public class OrgUnitServiceHelper {

    private static volatile long rootOrgId = 100000L;
    private static volatile OrgSeparation separation = new OrgSeparation("_");

    public static long getRootOrgId() {
        return rootOrgId;
    }

    public static OrgSeparation getOrgSeparation() {
        return separation;
    }

    /** Puts the host's data in: the root organisation's id and the full-name separator. */
    public static void setOrgData(long rootId, String fullNameSep) {
        rootOrgId = rootId;
        separation = new OrgSeparation(fullNameSep);
    }

    public static class OrgSeparation {

        private final String fullNameSep;

        OrgSeparation(String fullNameSep) {
            this.fullNameSep = fullNameSep;
        }

        public String getFullNameSep() {
            return fullNameSep;
        }
    }
}

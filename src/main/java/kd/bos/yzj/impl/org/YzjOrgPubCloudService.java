/*
 * Pushes batches of YzjOrgParam org changes (add, delete, rename, reweight, move) to a remote org
 * API and reads org data back from it. Each write method checks the sync mode, usually turns local
 * full names into backslash-separated department paths relative to the root org, builds a
 * parameter map and sends it through genResponse, which posts via the inherited post and marks
 * every org failed when the call fails or returns an empty body. Results are written back onto the
 * same YzjOrgParam objects: a top-level error marks all orgs, while entries in the response data
 * mark single orgs matched by path or ID, ignoring case. Moves are first checked by checkMoveOrg
 * and then sent one org per request; reads go through the inherited getData.
 */
package kd.bos.yzj.impl.org;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.util.JSONUtils;
import kd.bos.yzj.impl.YzjApiEnum;
import kd.bos.yzj.impl.YzjService;
import kd.bos.yzj.interfaces.IYzjOrgService;
import kd.bos.yzj.model.YzjConfig;
import kd.bos.yzj.model.YzjData;
import kd.bos.yzj.model.org.YzjOrgParam;
import kd.bos.yzj.model.org.YzjOrgResponse;
import kd.bos.yzj.model.org.YzjOrgsResponseModel;

/**
 * The config field comes from YzjService; every write method except moveUniqueness does nothing
 * unless the sync mode equals YzjConfig.SYNCMODE_TO_CLOUDHUB, and moveUniqueness checks isEnable
 * instead.
 */
public class YzjOrgPubCloudService extends YzjService implements IYzjOrgService {

    private static Log logger = LogFactory.getLog(YzjOrgPubCloudService.class);

    private final static String KEY_DEPARTMENTS = "departments";

    private final static String KEY_YZJ_ORG_ID = "yzjorgid";

    private final static String KEY_FULL_NAME = "fullname";

    private final static String KEY_ORG_ID = "orgId";

    /**
     * Used as the resource project key for every ResManager.loadKDString message lookup in this
     * class.
     */
    private final static String SYSTEM_TYPE = "bos-yunzhijia";

    public YzjOrgPubCloudService(YzjConfig config) {
        super(config);
    }

    /**
     * Asks the remote API for orgs changed since the given "yyyy-MM-dd HH:mm:ss" time and returns
     * the raw "data" list; an empty time, a blank or failed response, JSON that cannot be parsed,
     * or missing data all give an empty list. Null is passed as the org list to genResponse, so a
     * failed call marks no org here.
     */
    private List<Map<String, String>> getYzjOrgAtTime(String sDateTime) {
        List<Map<String, String>> lstOrgs = new ArrayList<Map<String, String>>();
        if (StringUtils.isEmpty(sDateTime)) return lstOrgs;

        Map<String, Object> para = new HashMap<>();
        para.put("time", sDateTime);
        String sHttpResponse = genResponse(getApi(config, YzjApiEnum.YZJ_ORG_GETATTIME.name()), para, null);
        if (StringUtils.isBlank(sHttpResponse)) {
            return lstOrgs;
        }
        try {
            Map<String, Object> mpOrg = JSONUtils.cast(sHttpResponse, HashMap.class);
            if (mpOrg == null) {
                return lstOrgs;
            }
            if (StringUtils.isNotBlank(mpOrg.get("data"))) {
                // Unchecked cast: the entries are taken to be string maps with "department", "id"
                // and "changeType" keys, as add reads them.
                lstOrgs = (List<Map<String, String>>) mpOrg.get("data");
            }
        } catch (Exception e) {
            writeErrorLog(sHttpResponse, e);
        }
        return lstOrgs;
    }

    /**
     * <p>组织新增<p>
     * 提供一个批量新增组织的方式。
     *
     * @param orgModelList 组织列表
     */
    @Override
    @Deprecated
    public void add(List<YzjOrgParam> orgModelList) {
        if (YzjConfig.SYNCMODE_TO_CLOUDHUB != this.config.getSyncMode()) return;
        if (orgModelList == null || orgModelList.isEmpty()) return;

        // departments and weights are parallel lists, so index i of each belongs to the same
        // accepted org; orgs rejected by changeFullnameToDepartment are left out of both.
        int count = orgModelList.size();
        List<String> lstFullPathOrgs = new ArrayList<>(count);
        List<String> lstOrgsWeights = new ArrayList<>(count);
        String rootOrgName = getRootOrgName();
        int rootOrgLen = rootOrgName.length();
        for (YzjOrgParam org : orgModelList) {
            if (!changeFullnameToDepartment(rootOrgLen, org)) continue;

            lstFullPathOrgs.add(org.getDepartment());
            lstOrgsWeights.add(org.getSortCode());
        }
        // The look-up time is set one minute before the request, so orgs created by this call fall
        // inside the window that getYzjOrgAtTime queries afterwards. SimpleDateFormat uses the
        // default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar nowTime = Calendar.getInstance();
        nowTime.add(Calendar.MINUTE, -1);
        String sGetOrgTime = dateFormat.format(nowTime.getTime());

        Map<String, Object> dep = new HashMap<>();
        dep.put(KEY_DEPARTMENTS, lstFullPathOrgs);
        dep.put("weights", lstOrgsWeights);
        String api = getApi(config, YzjApiEnum.YZJ_ORG_ADD.name());
        // Passing orgModelList means a failed call or an empty body marks every org with that
        // message, including those skipped above.
        String sHttpResponse = genResponse(api, dep, orgModelList);

        if (StringUtils.isBlank(sHttpResponse)) return;
        try {
            // 返回数据不为空时按其中的错误信息标记失败的组织，否则反查新增结果
            YzjOrgsResponseModel yzjmdl = JSONUtils.cast(sHttpResponse, YzjOrgsResponseModel.class);
            if (yzjmdl == null) {
                return;
            }
            // Non-empty data lists only the failed orgs, keyed by department path. An empty or
            // missing list means the call gave no per-org result, so the created orgs are looked
            // up instead.
            if (!CollectionUtils.isEmpty(yzjmdl.getData())) {
                for (YzjOrgResponse orgRes : yzjmdl.getData()) {
                    // msgId carries the department path of a failed org, so it is compared with
                    // the path built by changeFullnameToDepartment.
                    String sOrgFullPath = orgRes.getMsgId();
                    for (YzjOrgParam org : orgModelList) {
                        if (sOrgFullPath.equalsIgnoreCase(org.getDepartment())) {
                            org.setSuccess(false);
                            org.setMsg(orgRes.getMsg());
                        }
                    }
                }
            } else {
                //反查一次沟通平台组织的写入情况
                List<Map<String, String>> lstAddedOrgs = getYzjOrgAtTime(sGetOrgTime);
                // Collects the paths confirmed as created, so that every org missing from it can
                // be marked failed below.
                List<String> successList = new ArrayList<>();
                if (!CollectionUtils.isEmpty(lstAddedOrgs)) {
                    for (Map<String, String> mpYzjOrg : lstAddedOrgs) {
                        String sNewOrgPath = mpYzjOrg.get("department");
                        String sNewOrgGUID = mpYzjOrg.get("id");
                        String sChangeType = mpYzjOrg.get("changeType");    //1:新增
                        if (!sChangeType.equalsIgnoreCase("1"))
                            continue;
                        // A case-insensitive path match confirms the org and stores the remote ID
                        // the platform gave it, which deleteById, move and the *ById updates need
                        // later.
                        for (YzjOrgParam org : orgModelList) {
                            if (sNewOrgPath.equalsIgnoreCase(org.getDepartment())) {
                                org.setSuccess(true);
                                org.setYzjOrgId(sNewOrgGUID);
                                successList.add(sNewOrgPath);
                            }
                        }
                    }
                }
                // Example: for a batch of Sales\East and Sales\West where the look-up returns only
                // Sales\East with changeType 1, Sales\West gets the generic add-failed message.
                for (YzjOrgParam org : orgModelList) {
                    if (!successList.contains(org.getDepartment())) {
                        org.setSuccess(false);
                        org.setMsg(ResManager.loadKDString("云之家新增组织失败。", "YzjOrgPubCloudService_0", SYSTEM_TYPE));
                    }
                }
            }
        } catch (Exception e) {
            writeErrorLog(sHttpResponse, e);
        }
    }

    /**
     * Converts the org's full name into a remote department path and stores it on the org.
     * Assuming the root is "Acme" and the separator is '_', "Acme_Sales_East" gives substring(5) =
     * "Sales_East" and then "Sales\East". A name as long as the root name becomes the
     * two-backslash root marker; only the length is compared. A name without the separator is sent
     * unchanged. A blank name marks the org failed and returns false so callers skip it.
     */
    private boolean changeFullnameToDepartment(int rootOrgLen, YzjOrgParam org) {
        String fullname = org.getFullname();
        if (StringUtils.isBlank(fullname)) {
            org.setSuccess(false);
            org.setMsg(ResManager.loadKDString("组织长名称不能为空。", "YzjOrgPubCloudService_1", SYSTEM_TYPE));
            return false;
        }
        if (rootOrgLen == fullname.length()) { //云之家特殊处理
            org.setDepartment("\\\\");
            return true;
        }
        if (fullname.indexOf(getFullNameSep()) != -1
                && fullname.length() >= rootOrgLen) {
            // Assumes the full name starts with the root name followed by one separator character,
            // which the substring skips.
            String noRootFullname = fullname.substring(rootOrgLen + 1);
            String department = noRootFullname.replace(getFullNameSep(), "\\");
            org.setDepartment(department);
        } else {
            org.setDepartment(fullname);
        }
        return true;
    }

    /**
     * Same conversion for the old full name into oldDepartment, used by update to name the org
     * being changed. There is no separator check here, so an old full name shorter than the root
     * name plus one character makes substring throw.
     */
    private boolean changeOldFullnameToDepartment(int rootOrgLen, YzjOrgParam org) {
        String fullname = org.getOldFullname();
        if (StringUtils.isBlank(fullname)) {
            org.setSuccess(false);
            org.setMsg(ResManager.loadKDString("原组织长名称不能为空。", "YzjOrgPubCloudService_2", SYSTEM_TYPE));
            return false;
        }
        if (rootOrgLen == fullname.length()) { //云之家特殊处理
            org.setOldDepartment("\\\\");
            return true;
        }
        String noRootFullname = fullname.substring(rootOrgLen + 1);
        String department = noRootFullname.replace(getFullNameSep(), "\\");
        org.setOldDepartment(department);
        return true;
    }

    /**
     * <p/>组织删除操作<p/>
     * 批量删除云之家的组织。
     *
     * @param orgModelList 组织列表
     */
    @Override
    @Deprecated
    public void delete(List<YzjOrgParam> orgModelList) {
        // Deletes orgs by department path; orgs the remote side does not list as failed keep
        // whatever success state they already had.
        if (YzjConfig.SYNCMODE_TO_CLOUDHUB != this.config.getSyncMode()) return;
        if (CollectionUtils.isEmpty(orgModelList)) return;

        List<String> lstFullPathOrgs = new ArrayList<String>(orgModelList.size());
        String rootOrgName = getRootOrgName();
        int rootOrgLen = rootOrgName.length();
        for (YzjOrgParam org : orgModelList) {
            // Orgs with a blank full name are marked failed and not put in the request.
            if (!changeFullnameToDepartment(rootOrgLen, org)) continue;
            lstFullPathOrgs.add(org.getDepartment());
        }

        Map<String, Object> dep = new HashMap<>();
        dep.put(KEY_DEPARTMENTS, lstFullPathOrgs);
        String api = getApi(this.config, YzjApiEnum.YZJ_ORG_DEL.name());
        String sHttpResponse = genResponse(
                api,
                dep,
                orgModelList);
        if (StringUtils.isBlank(sHttpResponse)) return;

        try {
            YzjOrgsResponseModel yzjmdl = JSONUtils.cast(sHttpResponse, YzjOrgsResponseModel.class);
            if (yzjmdl == null) {
                return;
            }
            // A top-level failure marks every org with the same error and stops, so per-org data
            // is not read.
            if (!yzjmdl.isSuccess()) {
                for (YzjOrgParam org : orgModelList) {
                    org.setSuccess(false);
                    org.setMsg(yzjmdl.getError());
                }
                return;
            }

            ArrayList<YzjOrgResponse> dataList = yzjmdl.getData();
            if (CollectionUtils.isEmpty(dataList)) return;
            // Each data entry names a failed org by department path in msgId, together with its
            // message.
            for (YzjOrgResponse orgRes : dataList) {
                String sOrgFullPath = orgRes.getMsgId();
                for (YzjOrgParam org : orgModelList) {
                    if (sOrgFullPath.equalsIgnoreCase(org.getDepartment())) {
                        org.setSuccess(false);
                        org.setMsg(orgRes.getMsg());
                    }
                }
            }
        } catch (Exception e) {
            writeErrorLog(sHttpResponse, e);
        }
    }

    /**
     * <p/>组织删除操作(根据组织ID)<p/>
     * 该接口跟 <code>@{delete}</code>接口功能接近, 但是区别是该接口使用组织ID来标记组织。
     *
     * @param orgModelList 组织列表
     */
    @Override
    public void deleteById(List<YzjOrgParam> orgModelList) {
        // Deletes orgs by remote org ID; the IDs go under the "departments" key unchecked, so a
        // null ID is sent as it is.
        if (YzjConfig.SYNCMODE_TO_CLOUDHUB != this.config.getSyncMode())
            return;
        if (CollectionUtils.isEmpty(orgModelList))
            return;

        List<String> yzjOrgIds = new ArrayList<String>(orgModelList.size());
        for (YzjOrgParam org : orgModelList) {
            yzjOrgIds.add(org.getYzjOrgId());
        }

        Map<String, Object> dep = new HashMap<>(1);
        dep.put(KEY_DEPARTMENTS, yzjOrgIds);

        String api = getApi(this.config, YzjApiEnum.YZJ_ORG_DELETEBYID.name());
        String sHttpResponse = genResponse(api, dep, orgModelList);
        if (StringUtils.isBlank(sHttpResponse)) {
            return;
        }

        try {
            YzjOrgsResponseModel yzjmdl = JSONUtils.cast(sHttpResponse, YzjOrgsResponseModel.class);
            if (yzjmdl == null) {
                return;
            }
            if (yzjmdl.isSuccess()) {
                // On overall success, data entries still name single failed orgs, matched by
                // remote ID in setErrorProperties.
                setErrorProperties(orgModelList, yzjmdl);
            } else {
                for (YzjOrgParam org : orgModelList) {
                    org.setSuccess(false);
                    org.setMsg(yzjmdl.getError());
                }
            }
        } catch (Exception e) {
            writeErrorLog(sHttpResponse, e);
        }
    }

    /**
     * <p/>组织修改操作<p/>
     * 提供一个批量修改组织的方式，根据原组织长名称修改为新的组织长名称。
     *
     * @param orgModelList 组织列表
     */
    @Override
    public void update(List<YzjOrgParam> orgModelList) {
        // Renames or re-parents orgs by path; each request entry maps "department" (old path) to
        // "todepartment" (new path), and LinkedHashMap keeps that key order.
        if (YzjConfig.SYNCMODE_TO_CLOUDHUB != this.config.getSyncMode()) return;
        if (CollectionUtils.isEmpty(orgModelList)) return;

        List<Map<String, String>> lstPathOrgs = new ArrayList<>(orgModelList.size());
        String rootOrgName = getRootOrgName();
        int rootOrgLen = rootOrgName.length();
        for (YzjOrgParam org : orgModelList) {
            // The || short-circuits: when the new full name fails, the old one is not converted
            // and the org is skipped with the new-name message.
            if (!changeFullnameToDepartment(rootOrgLen, org) || !changeOldFullnameToDepartment(rootOrgLen, org))
                continue;
            Map<String, String> mpOrg = new LinkedHashMap<>(2);
            mpOrg.put("department", org.getOldDepartment());
            mpOrg.put("todepartment", org.getDepartment());
            lstPathOrgs.add(mpOrg);
        }

        Map<String, Object> dep = new HashMap<>(1);
        dep.put(KEY_DEPARTMENTS, lstPathOrgs);

        String api = getApi(config, YzjApiEnum.YZJ_ORG_UPDATE.name());
        String sHttpResponse = genResponse(api, dep, orgModelList);

        if (StringUtils.isBlank(sHttpResponse)) {
            return;
        }

        try {
            YzjOrgsResponseModel yzjmdl = JSONUtils.cast(sHttpResponse, YzjOrgsResponseModel.class);
            if (yzjmdl == null) {
                return;
            }
            // A top-level failure marks every org with the same error.
            if (!yzjmdl.isSuccess()) {
                for (YzjOrgParam org : orgModelList) {
                    org.setSuccess(false);
                    org.setMsg(yzjmdl.getError());
                }
                return;
            }

            ArrayList<YzjOrgResponse> dataList = yzjmdl.getData();
            if (CollectionUtils.isEmpty(dataList)) return;
            for (YzjOrgResponse orgRes : yzjmdl.getData()) {
                String sOrgFullPath = orgRes.getMsgId();
                for (YzjOrgParam org : orgModelList) {
                    // Errors come back keyed by the old path, because that is how the request
                    // names each org.
                    if (sOrgFullPath.equalsIgnoreCase(org.getOldDepartment())) {
                        org.setSuccess(false);
                        org.setMsg(orgRes.getMsg());
                    }
                }
            }
        } catch (Exception e) {
            writeErrorLog(sHttpResponse, e);
        }
    }

    @Override
    public void move(List<YzjOrgParam> lstOrgs) {
        // Moves orgs under new parents by remote ID. checkMoveOrg runs without the name-clash
        // query; if it fails, nothing in the batch is sent.
        if (YzjConfig.SYNCMODE_TO_CLOUDHUB != this.config.getSyncMode()) return;
        if (lstOrgs == null || lstOrgs.size() == 0) return;
        if (!checkMoveOrg(lstOrgs, false)) return;

        // One request per org, so one failed move does not stop the rest; the outcome is kept on
        // each org and the boolean from doMoveYzjOrgs is not used.
        for (YzjOrgParam org : lstOrgs) {
            doMoveYzjOrgs(org);
        }
    }

    @Override
    public void moveUniqueness(List<YzjOrgParam> lstOrgs) {
        // Gated only on isEnable, not on the sync mode, and runs checkMoveOrg with the name-clash
        // query against bos_org_structure.
        if (!this.config.isEnable()) { //未启用云之家
            logger.warn("系统未启用云之家");
            return;
        }

        if (lstOrgs == null || lstOrgs.size() == 0) return;

        if (!checkMoveOrg(lstOrgs, true)) return;

        for (YzjOrgParam org : lstOrgs) {
            doMoveYzjOrgs(org);
        }
    }

    @Deprecated
    private boolean checkMoveOrg(List<YzjOrgParam> lstOrgs, boolean isCheckExists) {
        int count = lstOrgs.size();
        List<String> yzjOrgIds = new ArrayList<>(count);
        Map<String, String> yzjOrgMap = new HashMap<>(count);
        for (YzjOrgParam org : lstOrgs) {
            String orgId = org.getYzjOrgId();
            String moveToOrgId = org.getMoveToYzjOrgId();
            if (StringUtils.isEmpty(orgId)) {
                org.setSuccess(false);
                org.setMsg(ResManager.loadKDString("组织的云之家ID不能为空。", "YzjOrgPubCloudService_3", SYSTEM_TYPE));
                return false;
            }
            if (StringUtils.isEmpty(moveToOrgId)) {
                org.setSuccess(false);
                org.setMsg(ResManager.loadKDString("上级组织的云之家ID不能为空。", "YzjOrgPubCloudService_4", SYSTEM_TYPE));
                return false;
            }
            yzjOrgIds.add(orgId);
            yzjOrgIds.add(moveToOrgId);
            // Keyed by org ID, so if an ID appears twice only its last target parent is checked.
            yzjOrgMap.put(orgId, moveToOrgId);
        }

        if (!isCheckExists) return true;

        String selectFields = "id," + KEY_YZJ_ORG_ID + ",org.name name," + KEY_FULL_NAME;
        QFilter[] filters = new QFilter[]{new QFilter(KEY_YZJ_ORG_ID, "in", yzjOrgIds)};
        DynamicObjectCollection col = QueryServiceHelper.query("bos_org_structure", selectFields, filters);
        // No stored rows for the IDs means there is nothing to compare, and the move is allowed.
        if (col == null || col.size() == 0) return true;

        int nameCount = col.size();
        Map<String, String> nameMap = new HashMap<>(nameCount);
        Map<String, String> fullNameMap = new HashMap<>(nameCount);
        for (DynamicObject org : col) {
            nameMap.put(org.getString(KEY_YZJ_ORG_ID), org.getString("name"));
            fullNameMap.put(org.getString(KEY_YZJ_ORG_ID), org.getString(KEY_FULL_NAME));
        }

        List<String> newFullNames = new ArrayList<>(yzjOrgMap.size());
        // Target full name -> the ID of the org that moves there.
        Map<String, String> targetFullNameMap = new HashMap<>(yzjOrgMap.size());
        for (Map.Entry<String, String> entry : yzjOrgMap.entrySet()) {
            String name = nameMap.get(entry.getKey());
            String parentFullName = fullNameMap.get(entry.getValue());
            // Orgs whose own name or new parent's full name is unknown locally are not checked and
            // do not block the batch.
            if (StringUtils.isBlank(name) || StringUtils.isBlank(parentFullName)) continue;

            // Example, assuming '_' as separator: parent full name "Acme_Sales" and name "East"
            // give "Acme_Sales_East".
            String newFullName = parentFullName + getFullNameSep() + name;
            newFullNames.add(newFullName);
            targetFullNameMap.put(newFullName, entry.getKey());
        }

        filters = new QFilter[]{new QFilter(KEY_FULL_NAME, "in", newFullNames)};
        col = QueryServiceHelper.query("bos_org_structure", selectFields, filters);
        // No stored org at any target path, so the batch may proceed.
        if (col == null || col.size() == 0) return true;

        // Keyed by the ID of the org whose target path is already taken, so that org is flagged.
        Map<String, String> existsFullNameMap = new HashMap<>(col.size());
        for (DynamicObject org : col) {
            existsFullNameMap.put(targetFullNameMap.get(org.getString(KEY_FULL_NAME)), org.getString(KEY_FULL_NAME));
        }

        // Only the orgs whose target path is taken get the clash message; others in the batch stay
        // unmarked even though false blocks them all.
        for (YzjOrgParam orgModel : lstOrgs) {
            if (existsFullNameMap.containsKey(orgModel.getYzjOrgId())) {
                orgModel.setSuccess(false);
                orgModel.setMsg(ResManager.loadKDString("部门移动失败：目标部门已存在相同名称的下级组织。", "YzjOrgPubCloudService_5", SYSTEM_TYPE));
            }
        }

        // Any stored org at one of the target paths blocks the whole batch.
        return false;
    }

    /**
     * Sends one move with orgId and moveToOrgId. A failed call or empty body is marked by
     * genResponse and returns false. The response is read as a generic map: only a "success" value
     * whose text is "false" in any case marks the org with the "error" text. A parse error is
     * logged and still returns true.
     */
    private boolean doMoveYzjOrgs(YzjOrgParam org) {
        Map<String, Object> dep = new HashMap<>(2);
        dep.put(KEY_ORG_ID, org.getYzjOrgId());
        dep.put("moveToOrgId", org.getMoveToYzjOrgId());
        List<YzjOrgParam> orgModelList = new ArrayList<>();
        orgModelList.add(org);
        String api = getApi(config, YzjApiEnum.YZJ_ORG_MOVE.name());
        String sHttpResponse = genResponse(api, dep, orgModelList);

        if (StringUtils.isBlank(sHttpResponse)) {
            return false;
        }

        try {
            Map yzjRes = JSONUtils.cast(sHttpResponse, Map.class);
            if (yzjRes != null
                    && yzjRes.get("success") != null
                    && "false".equals(yzjRes.get("success").toString().toLowerCase(Locale.ENGLISH))) {
                org.setSuccess(false);
                org.setMsg(String.valueOf(yzjRes.get("error")));
                return false;
            }
        } catch (Exception e) {
            writeErrorLog(sHttpResponse, e);
        }

        return true;
    }

    /**
     * <p>修改组织名称(根据组织ID)<p>
     * 该接口根据特定的组织Id，修改组织名称。
     *
     * @param orgModelList 组织列表
     */
    @Override
    @Deprecated
    public void updateNameById(List<YzjOrgParam> orgModelList) {
        // Renames orgs by remote org ID; the new short name is sent under "todepartment" next to
        // "orgId".
        if (isStopExecute(orgModelList)) {
            return;
        }

        List<Map<String, String>> lstPathOrgs = new ArrayList<>(orgModelList.size());
        for (YzjOrgParam org : orgModelList) {
            Map<String, String> mpOrg = new LinkedHashMap<>(2);
            mpOrg.put(KEY_ORG_ID, org.getYzjOrgId());
            mpOrg.put("todepartment", org.getName());
            lstPathOrgs.add(mpOrg);
        }

        Map<String, Object> dep = new HashMap<>(1);
        dep.put(KEY_DEPARTMENTS, lstPathOrgs);
        String api = getApi(config, YzjApiEnum.YZJ_ORG_UPDATE_NAME_BY_ID.name());
        String sHttpResponse = genResponse(api, dep, orgModelList);

        if (StringUtils.isBlank(sHttpResponse)) return;
        try {
            handleErrorData(orgModelList, sHttpResponse);
        } catch (Exception e) {
            writeErrorLog(sHttpResponse, e);
        }
    }

    /**
     * Shared result handling for the by-ID name and weight updates. A top-level failure marks
     * every org and stops; a null model or missing data marks nothing; otherwise per-org errors
     * are matched by remote ID. Cast errors go to the caller's catch.
     */
    private void handleErrorData(List<YzjOrgParam> orgModelList, String sHttpResponse) throws IOException {
        YzjOrgsResponseModel yzjmdl = JSONUtils.cast(sHttpResponse, YzjOrgsResponseModel.class);
        // A top-level failure marks every org with the same error.
        if (yzjmdl != null && !yzjmdl.isSuccess()) {
            for (YzjOrgParam org : orgModelList) {
                org.setSuccess(false);
                org.setMsg(yzjmdl.getError());
            }
            return;
        }
        if (yzjmdl == null || yzjmdl.getData() == null) {
            return;
        }

        setErrorProperties(orgModelList, yzjmdl);
    }

    /**
     * Marks each org whose remote ID equals, ignoring case, an entry's msgId as failed with that
     * entry's message; unmatched entries are ignored and unmatched orgs are left unchanged.
     */
    private void setErrorProperties(List<YzjOrgParam> orgModelList, YzjOrgsResponseModel yzjmdl) {
        ArrayList<YzjOrgResponse> dataList = yzjmdl.getData();
        if (CollectionUtils.isEmpty(dataList)) return;

        for (YzjOrgResponse orgRes : dataList) {
            String sOrgFullPath = orgRes.getMsgId();
            for (YzjOrgParam org : orgModelList) {
                if (sOrgFullPath.equalsIgnoreCase(org.getYzjOrgId())) {
                    org.setSuccess(false);
                    org.setMsg(orgRes.getMsg());
                }
            }
        }
    }

    /**
     * True when the sync mode is not the push mode or the list is null or empty; the caller then
     * sends nothing and marks no org.
     */
    private boolean isStopExecute(List<YzjOrgParam> orgModelList) {
        if (YzjConfig.SYNCMODE_TO_CLOUDHUB != this.config.getSyncMode()) return true;
        return CollectionUtils.isEmpty(orgModelList);
    }

    /**
     * <p>修改组织权重<p>
     * 该接口根据特定组织id，修改组织权重。
     *
     * @param orgModelList 组织列表
     */
    @Override
    public void updateWeightById(List<YzjOrgParam> orgModelList) {
        // Sets each org's sort weight by remote org ID; sortCode is sent as "weights" in a
        // separate map per org.
        if (isStopExecute(orgModelList)) return;

        List<Map<String, String>> lstPathOrgs = new ArrayList<>(orgModelList.size());
        for (YzjOrgParam org : orgModelList) {
            Map<String, String> mpOrg = new LinkedHashMap<>();
            mpOrg.put(KEY_ORG_ID, org.getYzjOrgId());
            mpOrg.put("weights", org.getSortCode());
            lstPathOrgs.add(mpOrg);
        }

        Map<String, Object> dep = new HashMap<>(1);
        dep.put(KEY_DEPARTMENTS, lstPathOrgs);
        String api = getApi(config, YzjApiEnum.YZJ_ORG_UPDATE_WEIGTH.name());
        String sHttpResponse = genResponse(api, dep, orgModelList);
        if (StringUtils.isBlank(sHttpResponse)) {
            return;
        }

        try {
            handleErrorData(orgModelList, sHttpResponse);
        } catch (Exception e) {
            // Parse failures are logged here directly, with a weight-specific prefix instead of
            // writeErrorLog.
            logger.info("更新云之家组织权重失败：" + sHttpResponse + e.getMessage());
        }
    }

    /**
     * Posts the request and returns the raw body, or "" when the call fails or the body is blank;
     * callers treat "" as done with nothing to parse. In both failure cases every org in
     * orgModelList is marked with the call's message or a retry message, and a null list turns
     * that marking off.
     */
    private String genResponse(String api, Object param, List<YzjOrgParam> orgModelList) {
        YzjData yzjData = new YzjData();
        yzjData.setApi(api);
        yzjData.setParams(param);

        post(yzjData);
        String response = yzjData.getResponse();
        if (!yzjData.isSuccess()) {
            if (orgModelList != null) {
                for (YzjOrgParam org : orgModelList) {
                    org.setSuccess(false);
                    org.setMsg(yzjData.getMsg());
                }
            }
            return "";
        }
        if (StringUtils.isBlank(response)) {
            if (orgModelList != null) {
                for (YzjOrgParam org : orgModelList) {
                    org.setSuccess(false);
                    org.setMsg(ResManager.loadKDString("云之家返回信息为空，请重试。", "YzjOrgPubCloudService_6", SYSTEM_TYPE));
                }
            }
            return "";
        }
        return response;
    }

    /**
     * 获取企业下所有组织数据
     *
     * @return - 返回结果信息
     */
    @Override
    public YzjData getAll() {
        // Fetches all orgs through getData with the getAll flag and no parameters; the caller
        // reads isSuccess and the data from the returned YzjData.
        YzjData yzjData = new YzjData();
        yzjData.setApi(getApi(config, YzjApiEnum.YZJ_ORG_GETALL.name()));
        yzjData.setGetAll(true);
        getData(yzjData);

        return yzjData;
    }

    /**
     * 根据组织长名称（或者云之家组织ID）获取组织信息
     *
     * @param type    - 0  根据组织ID获取
     *                - 1  根据云之家的组织名称获取
     * @param orgList - 组织参数对象集合
     * @return - 返回结果信息
     */
    @Override
    public List<Map<String, Object>> getByFullname(int type, List<YzjOrgParam> orgList) {
        // Converts each org's full name to a department path, marking blank ones failed, then
        // delegates to get, which converts again when type is not 0. With type 0 the conversion
        // has no effect on the request, which uses remote IDs.
        String rootOrgName = getRootOrgName();
        int rootOrgLen = rootOrgName.length();
        for (YzjOrgParam orgModel : orgList) {
            changeFullnameToDepartment(rootOrgLen, orgModel);
        }

        return get(type, orgList);
    }

    /**
     * 获取组织详细信息
     *
     * @param type    - 0  根据组织ID获取
     *                - 1  根据云之家的组织名称获取
     * @param orgList - 实体参数对象集合
     * @return - 返回结果信息
     */
    @Override
    public List<Map<String, Object>> get(int type, List<YzjOrgParam> orgList) {
        // A null or empty list, or a list with no usable keys, returns an empty list without a
        // remote call.
        if (orgList == null || orgList.isEmpty()) {
            return new ArrayList<>(0);
        }

        List<String> paramList = new ArrayList<String>(orgList.size());
        String rootOrgName = getRootOrgName();
        int rootOrgLen = rootOrgName.length();
        for (YzjOrgParam orgModel : orgList) {
            String key = "";
            // Type 0 looks orgs up by remote ID and any other type by department path; blank keys
            // are dropped, so the result may cover fewer orgs than were passed.
            if (type == 0) {
                key = orgModel.getYzjOrgId();
            } else {
                changeFullnameToDepartment(rootOrgLen, orgModel);
                key = orgModel.getDepartment();
            }
            if (StringUtils.isNotBlank(key)) {
                paramList.add(key);
            }
        }

        if (paramList.isEmpty()) {
            return new ArrayList<>(0);
        }

        Map<String, Object> param = new HashMap<>(1);
        param.put("type", type);
        param.put("array", paramList);

        YzjData yzjData = new YzjData();
        yzjData.setApi(getApi(config, YzjApiEnum.YZJ_ORG_GET.name()));
        yzjData.setParams(param);
        getData(yzjData);
        // A failed fetch also returns an empty list, so callers cannot tell an error from no
        // match.
        if (yzjData.isSuccess()) {
            return yzjData.getDataList();
        } else
            return new ArrayList<Map<String, Object>>(0);
    }


    @Override
    public String transferOrgFullnameToYzjFormat(String fullname, String rootOrgName) {
        // Converts a local full name to the remote path format without changing any org. A blank
        // full name is returned as it is; the root name is looked up when not given, and if it is
        // still blank the name is returned unchanged. A name equal to the root gives the
        // two-backslash root marker.
        if (StringUtils.isBlank(fullname)) {
            return fullname;
        }

        if (StringUtils.isBlank(rootOrgName)) rootOrgName = getRootOrgName();
        if (StringUtils.isBlank(rootOrgName)) {
            return fullname;
        }

        if (fullname.equals(rootOrgName)) {
            return "\\\\";
        }

        // The first occurrence of rootOrgName plus the separator, taken literally, is removed. With
        // root "Acme" and '_', "Acme_Sales_East" becomes "Sales_East" and then "Sales\East".
        fullname = fullname.replaceFirst(Pattern.quote(rootOrgName + getFullNameSep()), "");
        // indexOf > 0 means separators are replaced only when one appears after the first
        // character; "Other" with no separator is returned unchanged.
        if (fullname.indexOf(getFullNameSep()) > 0) {
            fullname = fullname.replace(getFullNameSep(), "\\");
        }

        return fullname;
    }

    @Override
    public String getRootOrgName() {
        // Reads the name of the root org from bos_org by the ID from OrgUnitServiceHelper; returns
        // "" when no row exists, and callers use its length as the prefix to cut from full names.
        QFilter orgFilter = new QFilter("id", "=", OrgUnitServiceHelper.getRootOrgId());
        QFilter[] filters = new QFilter[]{orgFilter};
        DynamicObject org = QueryServiceHelper.queryOne("bos_org", "id,name", filters);
        if (org == null) {
            return "";
        }
        return org.getString("name");
    }

    /**
     * Logs at info level the raw response followed by the exception message only, without a stack
     * trace.
     */
    private void writeErrorLog(String httpResponse, Exception e) {
        logger.info("云之家同步数据失败：" + httpResponse + e.getMessage());
    }
}

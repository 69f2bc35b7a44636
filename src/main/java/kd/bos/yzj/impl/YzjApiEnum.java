/*
 * Catalogs the remote service's HTTP endpoints for token, organization, person and partner
 * operations, each with a localized display name and two request paths. Most constants pair an
 * older path under /openaccess/input with a newer one under /gateway, and getOldApi or getNewApi
 * returns one or the other. The display name is resolved through the constant's
 * MultiLangEnumBridge each time getApiName runs rather than kept as plain text.
 */
package kd.bos.yzj.impl;

import kd.bos.service.MultiLangEnumBridge;

/**
 * Each constant's bridge holds the Chinese default name, a resource key and the project
 * bos-yunzhijia. The keys run YzjApiEnum_0 to YzjApiEnum_37 in declaration order, so a new
 * constant takes the next unused key.
 */
public enum YzjApiEnum {
	
	/**
	 *获取AccessToken
	 */
    YZJ_ACCESS_TOKEN_GET(new MultiLangEnumBridge("获取AccessToken", "YzjApiEnum_0", "bos-yunzhijia"), "/gateway/oauth2/token/getAccessToken", "/gateway/oauth2/token/getAccessToken"),
    
	/**
	 *新增组织
	 */
    YZJ_ORG_ADD(new MultiLangEnumBridge("新增组织", "YzjApiEnum_1", "bos-yunzhijia"), "/openaccess/input/dept/add", "/gateway/openimport/open/dept/add"),
 
	/**
	 * 删除组织
	 */
    YZJ_ORG_DEL(new MultiLangEnumBridge("删除组织", "YzjApiEnum_2", "bos-yunzhijia"),"/openaccess/input/dept/delete", "/gateway/openimport/open/dept/delete"),
 
	/**
	 * 根据orgId删除组织
	 */
    YZJ_ORG_DELETEBYID(new MultiLangEnumBridge("根据orgId删除组织", "YzjApiEnum_3", "bos-yunzhijia"), "/openaccess/input/dept/deleteById","/gateway/openimport/open/dept/deleteById"),
	
	/**
	 * 更新组织
	 */
    YZJ_ORG_UPDATE(new MultiLangEnumBridge("更新组织", "YzjApiEnum_4", "bos-yunzhijia"), "/openaccess/input/dept/update", "/gateway/openimport/open/dept/update"),
    
	/**
	 * 查询全部组织信息
	 */
    YZJ_ORG_GETALL(new MultiLangEnumBridge("查询全部组织信息", "YzjApiEnum_5", "bos-yunzhijia"), "/openaccess/input/dept/getall", "/gateway/openimport/open/dept/getall"),
    
	/**
	 * 查询更新部门信息
	 */
    YZJ_ORG_GETATTIME(new MultiLangEnumBridge("查询更新部门信息", "YzjApiEnum_6", "bos-yunzhijia"),  "/openaccess/input/dept/getAtTime", "/gateway/openimport/open/dept/getAtTime"),
 
	/**
	 * 跨层次部门挪动
	 */
    YZJ_ORG_MOVE(new MultiLangEnumBridge("跨层次部门挪动", "YzjApiEnum_7", "bos-yunzhijia"), "/openaccess/input/dept/moveOrg", "/gateway/openimport/open/dept/moveOrg"),
 
	/**
	 * 根据orgId更新组织
	 */
    YZJ_ORG_UPDATE_NAME_BY_ID(new MultiLangEnumBridge("根据orgId更新组织", "YzjApiEnum_8", "bos-yunzhijia"), "/openaccess/input/dept/updateById", "/gateway/openimport/open/dept/updateById"),
    
	/**
	 * 更新组织排序码
	 */
    YZJ_ORG_UPDATE_WEIGTH(new MultiLangEnumBridge("更新组织排序码", "YzjApiEnum_9", "bos-yunzhijia"), "/openaccess/input/dept/updateWeightsById", "/gateway/openimport/open/dept/updateWeightsById"),

    /**
	 * 根据orgId或department查询组织信息
	 */
    YZJ_ORG_GET(new MultiLangEnumBridge("根据orgId或department查询组织信息", "YzjApiEnum_10", "bos-yunzhijia"), "/openaccess/input/dept/get", "/gateway/openimport/open/dept/get"),

	/**
	 * 新增人员
	 */
    YZJ_USER_ADD(new MultiLangEnumBridge("新增人员", "YzjApiEnum_11", "bos-yunzhijia"), "/openaccess/input/person/add", "/gateway/openimport/open/person/addNew"),
	
	/**
	 * 更新人员信息
	 */
    YZJ_USER_UPDATE_INFO(new MultiLangEnumBridge("更新人员信息", "YzjApiEnum_12", "bos-yunzhijia"), "/openaccess/input/person/updateInfo", "/gateway/openimport/open/person/updateInfo"),
 
	/**
	 * 更新人员组织
	 */
    YZJ_USER_UPDATE_ORG(new MultiLangEnumBridge("更新人员组织", "YzjApiEnum_13", "bos-yunzhijia"), "/openaccess/input/person/updateDept", "/gateway/openimport/open/person/updateDept"),

 	/**
	 * 更新人员状态
	 */
    YZJ_USER_UPDATE_STATUS(new MultiLangEnumBridge("更新人员状态", "YzjApiEnum_14", "bos-yunzhijia"), "/openaccess/input/person/updateStatus", "/gateway/openimport/open/person/updateStatus"),

 	/**
	 * 删除人员
	 */  
    YZJ_USER_DEL(new MultiLangEnumBridge("删除人员", "YzjApiEnum_15", "bos-yunzhijia"), "/openaccess/input/person/delete", "/gateway/openimport/open/person/delete"),

 	/**
	 * 查询已更新人员信息
	 */  
    YZJ_USER_GETATTIME(new MultiLangEnumBridge("查询已更新人员信息","YzjApiEnum_16","bos-yunzhijia"), "/openaccess/input/person/getAtTime", "/gateway/openimport/open/person/getAtTime"),

 	/**
	 * 查询指定人员信息
	 */
    YZJ_USER_GET(new MultiLangEnumBridge("查询指定人员信息", "YzjApiEnum_17", "bos-yunzhijia"), "/openaccess/input/person/get", "/gateway/openimport/open/person/get"),

 	/**
	 * 根据部门id批量删除兼职
	 */
    YZJ_USER_DELPARTJOB(new MultiLangEnumBridge("根据部门id批量删除兼职","YzjApiEnum_18","bos-yunzhijia"), "/openaccess/input/company/deletePartTimeJobs", "/gateway/openimport/open/company/deletePartTimeJobs"),

 	/**
	 * 根据部门id批量设置兼职
	 */
    YZJ_USER_ADDPARTJOB(new MultiLangEnumBridge("根据部门id批量设置兼职", "YzjApiEnum_19", "bos-yunzhijia"), "/openaccess/input/company/addPartTimeJobs", "/gateway/openimport/open/company/addPartTimeJobs"),

 	/**
	 * 更新人员手机信息
	 */
    YZJ_USER_UPDATEMOBILE(new MultiLangEnumBridge("更新人员手机信息", "YzjApiEnum_20", "bos-yunzhijia"), "/openaccess/input/person/updatePhone", "/gateway/openimport/open/person/updatePhone"),

 	/**
	 * 更新人员邮箱信息
	 */
    YZJ_USER_UPDATEEMAIL(new MultiLangEnumBridge("更新人员邮箱信息", "YzjApiEnum_21", "bos-yunzhijia"), "/openaccess/input/person/updateEmailUnbound", "/gateway/openimport/open/person/updateEmailUnbound"),

 	/**
	 * 批量设置部门负责人
	 */
    YZJ_USER_SET_ORG_ADMINS(new MultiLangEnumBridge("批量设置部门负责人", "YzjApiEnum_22", "bos-yunzhijia"), "/openaccess/input/company/setOrgAdmins","/gateway/openimport/open/company/setOrgAdmins"),

 	/**
	 * 批量删除部门负责人
	 */
    YZJ_USER_DEL_ORG_ADMINS(new MultiLangEnumBridge("批量删除部门负责人", "YzjApiEnum_23", "bos-yunzhijia"), "/openaccess/input/company/deleteOrgAdmins","/gateway/openimport/open/company/deleteOrgAdmins"),

 	/**
	 * 根据组织id批量更新人员组织
	 */
    YZJ_USER_UPDATE_DEPT_BY_DEPTID(new MultiLangEnumBridge("根据组织id批量更新人员组织", "YzjApiEnum_24", "bos-yunzhijia"), "/openaccess/input/person/updateDeptByDeptId","/gateway/openimport/open/person/updateDeptByDeptId"),

 	/**
	 * 查询全部在职人员信息
	 */
    YZJ_USER_GETALL(new MultiLangEnumBridge("查询全部在职人员信息", "YzjApiEnum_25", "bos-yunzhijia"), "/openaccess/input/person/getall","/gateway/openimport/open/person/getall"),
    
 	/**
	 * 查询所有部门负责人
	 */
    YZJ_ORG_GETADMIN(new MultiLangEnumBridge("查询所有部门负责人", "YzjApiEnum_26", "bos-yunzhijia"), "/openaccess/input/company/queryOrgAdmins","/gateway/openimport/open/company/queryOrgAdmins"),
    
 	/**
	 * 批量查询兼职
	 */
    YZJ_USER_GETPARTJOB(new MultiLangEnumBridge("批量查询兼职", "YzjApiEnum_27", "bos-yunzhijia"), "/openaccess/input/company/queryPartTimeJobs","/gateway/openimport/open/company/queryPartTimeJobs"),
    
 	/**
	 * 批量指定上级
	 */
    YZJ_USER_ADDRELATIONS(new MultiLangEnumBridge("批量指定上级", "YzjApiEnum_28", "bos-yunzhijia"), "/openaccess/input/company/addRelations","/gateway/openimport/open/company/addRelations"),
    
 	/**
	 * 批量删除上级
	 */
    YZJ_USER_DELETERELATIONS(new MultiLangEnumBridge("批量删除上级", "YzjApiEnum_29", "bos-yunzhijia"), "/openaccess/input/company/deleteRelations","/gateway/openimport/open/company/deleteRelations"),

 	/**
	 * 批量查询上级
	 */
    YZJ_USER_QUERYRELATIONS(new MultiLangEnumBridge("批量查询上级", "YzjApiEnum_30",  "bos-yunzhijia"), "/openaccess/input/company/queryRelations","/gateway/openimport/open/company/queryRelations"),
    
 	/**
	 * 根据openids更新人员工号信息
	 */
    YZJ_USER_UPDATE_JOBNO_BY_OPENIDS(new MultiLangEnumBridge("更新人员工号信息", "YzjApiEnum_31", "bos-yunzhijia"), "/openaccess/input/person/updateJobNoByOpenIds","/gateway/openimport/open/person/updateJobNoByOpenIds"),

 	/**
	 * 更新合作伙伴信息
	 */
    YZJ_PARTNER_EDIT(new MultiLangEnumBridge("更新合作伙伴信息", "YzjApiEnum_32", "bos-yunzhijia"), "/openaccess/input/company/edit", "/gateway/openimport/open/company/edit"),
 
	/**
	 * 启用，禁用，删除合作伙伴
	 */
    YZJ_PARTNER_OPERATION(new MultiLangEnumBridge("启用，禁用，删除合作伙伴", "YzjApiEnum_33", "bos-yunzhijia"), "/openaccess/input/company/operation", "/gateway/openimport/open/company/operation"),
   
 	/**
	 * 查询合作伙伴信息
	 */
    YZJ_PARTNER_GETALL(new MultiLangEnumBridge("查询合作伙伴信息", "YzjApiEnum_34", "bos-yunzhijia"), "/openaccess/input/company/getSuppliers", "/gateway/openimport/open/company/getSuppliers"),

 	/**
	 * 查询合作伙伴的负责人信息
	 */
    YZJ_PARTNER_CHARGE(new MultiLangEnumBridge("查询合作伙伴的负责人信息", "YzjApiEnum_35", "bos-yunzhijia"), "/openaccess/input/company/getSuppliersCharge", "/gateway/openimport/open/company/getSuppliersCharge"),
 
	/**
	 * 查询合作伙伴的联系人信息
	 */
    YZJ_PARTNER_CONTACT(new MultiLangEnumBridge("查询合作伙伴的联系人信息", "YzjApiEnum_36", "bos-yunzhijia"), "/openaccess/input/company/getSuppliersContacts", "/gateway/openimport/open/company/getSuppliersContacts"),

 	/**
	 * 通知拉取商务伙伴
	 */
    YZJ_PARTNER_NOTIFY(new MultiLangEnumBridge("通知拉取商务伙伴", "YzjApiEnum_37", "bos-yunzhijia"), "/gateway/open/linkspace/spaceBizPartner/notifyPull", "/gateway/open/linkspace/spaceBizPartner/notifyPull");

    /**
     * Set once by the constructor; it carries the default text and resource key, and getApiName
     * asks it for the text on every call, so the result depends on the resources available at call
     * time.
     */
    private MultiLangEnumBridge bridge = null;
    /**
     * Example: /openaccess/input/person/updatePhone for YZJ_USER_UPDATEMOBILE.
     */
    private String oldApi;//老版api
    /**
     * For most constants this is the old path with /openaccess/input replaced by
     * /gateway/openimport/open, e.g. /gateway/openimport/open/person/updatePhone for
     * YZJ_USER_UPDATEMOBILE.
     */
    private String newApi;//新版api

    /**
     * Enum constructors are implicitly private; all three values are stored without checks, and
     * nothing in the enum changes them afterwards.
     */
    private YzjApiEnum(MultiLangEnumBridge bridge, String oldApi, String newApi) {
        this.bridge = bridge;
        this.oldApi = oldApi;
        this.newApi = newApi;
    }

    /**
     * Returns the display name from the bridge; for YZJ_USER_UPDATEMOBILE that is the text under
     * key YzjApiEnum_20, with 更新人员手机信息 as its default.
     */
    public String getApiName(){
    	return bridge.loadKDString();
	}

    /**
     * Returns only a relative path; each constant's path begins with a slash and carries no host.
     */
    public String getOldApi() {
    	return oldApi;
	}

    /**
     * For YZJ_ACCESS_TOKEN_GET and YZJ_PARTNER_NOTIFY this returns the same string as getOldApi.
     * YZJ_USER_ADD is the only constant whose new path ends differently, in addNew instead of add.
     */
    public String getNewApi() {
    	return newApi;
	}
}

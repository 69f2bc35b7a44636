/*
 * Mutable settings bean for the Yunzhijia integration: deployment and sync mode, endpoint,
 * account, keys, sync-task housekeeping and ignore lists. It also carries a success/msg pair for
 * reporting responses. The partner service reads isEnable and isApiUseToken, and it writes
 * yzjSecret before requesting a token. Defaults apply until a setter runs: public deployment, sync
 * from Yunzhijia, 3 retries, 20 kept tasks, and disable limits of 20 orgs and 100 users.
 * getSystemParam renders a subset of these for logging.
 */
package kd.bos.yzj.model;

import java.security.Key;
import java.util.ArrayList;
import java.util.List;

/**
 * 云之家参数配置
 * 
 *
 */
public class YzjConfig {

	/**
	 * Values for deploymentMode; nothing in this class checks that a set value is one of them.
	 */
	public static final int DEPLOYMENT_MODE_PUBLIC = 1;// 公有云
	public static final int DEPLOYMENT_MODE_PRIVATE = 2;// 私有云

	/**
	 * Values for syncMode; the setter accepts any int.
	 */
	public static final int SYNCMODE_DISABLE_CLOUDHUB = 1;// 不启用互联互通
	public static final int SYNCMODE_FROM_CLOUDHUB = 2;// 互联互通（云之家——>公共云）
	public static final int SYNCMODE_TO_CLOUDHUB = 3;// 互联互通（公共云——>云之家）

	private int startModel;//启动模式
	
	private boolean enable;//是否启用
	private boolean disableuser;//是否强制停用员工
	/**
	 * Defaults to public deployment, matching publicCloud = true below.
	 */
	private int deploymentMode = DEPLOYMENT_MODE_PUBLIC;// 参数配置：部署模式
	private int syncMode = SYNCMODE_FROM_CLOUDHUB;// 参数配置：互联互通模式
	private boolean publicCloud = true;//是否启用公共云
	/**
	 * Empty rather than null, so getSystemParam prints "[url]" with no value until set.
	 */
	private String url = "";// 参数配置：私有云地址
	/**
	 * Left null by default, so getSystemParam prints "[tenantId]null" until a setter runs.
	 */
	private String tenantId;//租户ID
	private String eid = "";// 参数配置：账号
	/**
	 * Stays null until setKey is called.
	 */
	private Key key = null;// 参数配置：密钥
	private String keyStr = null;// 参数配置：密钥明文
	private String readKey;//用于消息回调的解密
	private String imServiceKey;//用于IM回调的解密
	private boolean autoSync;// 自动同步
	private boolean autoClearSyncTask;// 自动清理已成功同步的任务
	private int keepSyncTaskCount = 20;// 保留任务数量

	/**
	 * Default of 3 retries; no other code in this class reads it.
	 */
	private int retryCount = 3;// 重试次数

	private int orgDisableLimit = 20;// 组织批量禁用限制
	private int userDisableLimit = 100;// 员工批量禁用限制

	/**
	 * Read by IYzjService.getApi: true selects the endpoint's new API URL, false the old one.
	 */
	private boolean apiUseToken;//是否使用token模式
	private String token;//用于消息回调的加密
	/**
	 * YzjPartnerPubCloudService.notifySpaceBizPartner replaces this with the ecosphere sync key
	 * before fetching a token.
	 */
	private String yzjSecret;//云之家分配的应用密钥，用于生成token使用
	
	/**
	 * Each list starts empty, never null. The getters return the live list and the setters store
	 * the given reference, so a caller's edits change this config.
	 */
	private List<String> orgIgnoreOperations=new ArrayList<>();//组织忽略动作
	private List<String> userIgnoreOperations=new ArrayList<>();//员工忽略动作
	private List<String> userIgnoreProperties=new ArrayList<>();//员工忽略字段
	
	
	private boolean syncOrgSortNumberToYzj;//同步组织层级编号顺序到云之家
	private boolean syncOrgSortNumberFromYzj;//从云之家同步组织层级编号顺序
	
	/**
	 * Response status carried alongside the settings; it defaults to false with an empty message.
	 */
	private boolean success;//云之家返回信息是否成功
	private String msg = "";//云之家返回信息
	
	public boolean isDisableuser() {
		return disableuser;
	}

	public void setDisableuser(boolean disableuser) {
		this.disableuser = disableuser;
	}

	public int getStartModel() {
		return startModel;
	}

	public void setStartModel(int startModel) {
		this.startModel = startModel;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public int getDeploymentMode() {
		return deploymentMode;
	}

	public void setDeploymentMode(int deploymentMode) {
		this.deploymentMode = deploymentMode;
	}

	public int getSyncMode() {
		return syncMode;
	}

	public void setSyncMode(int syncMode) {
		this.syncMode = syncMode;
	}

	public boolean isPublicCloud() {
		return publicCloud;
	}

	public void setPublicCloud(boolean publicCloud) {
		this.publicCloud = publicCloud;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public Key getKey() {
		return key;
	}

	public void setKey(Key key) {
		this.key = key;
	}

	public String getKeyStr() {
		return keyStr;
	}

	public void setKeyStr(String keyStr) {
		this.keyStr = keyStr;
	}

	public String getReadKey() {
		return readKey;
	}

	public String getImServiceKey() {
		return imServiceKey;
	}

	public void setImServiceKey(String imServiceKey) {
		this.imServiceKey = imServiceKey;
	}

	public void setReadKey(String readKey) {
		this.readKey = readKey;
	}

	public boolean isAutoSync() {
		return autoSync;
	}

	public void setAutoSync(boolean autoSync) {
		this.autoSync = autoSync;
	}

	public boolean isAutoClearSyncTask() {
		return autoClearSyncTask;
	}

	public void setAutoClearSyncTask(boolean autoClearSyncTask) {
		this.autoClearSyncTask = autoClearSyncTask;
	}

	public int getKeepSyncTaskCount() {
		return keepSyncTaskCount;
	}

	public void setKeepSyncTaskCount(int keepSyncTaskCount) {
		this.keepSyncTaskCount = keepSyncTaskCount;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getOrgDisableLimit() {
		return orgDisableLimit;
	}

	public void setOrgDisableLimit(int orgDisableLimit) {
		this.orgDisableLimit = orgDisableLimit;
	}

	public int getUserDisableLimit() {
		return userDisableLimit;
	}

	public void setUserDisableLimit(int userDisableLimit) {
		this.userDisableLimit = userDisableLimit;
	}

	public boolean isApiUseToken() {
		return apiUseToken;
	}

	public void setApiUseToken(boolean apiUseToken) {
		this.apiUseToken = apiUseToken;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getYzjSecret() {
		return yzjSecret;
	}

	public void setYzjSecret(String yzjSecret) {
		this.yzjSecret = yzjSecret;
	}

	public List<String> getOrgIgnoreOperations() {
		return orgIgnoreOperations;
	}

	public void setOrgIgnoreOperations(List<String> orgIgnoreOperations) {
		this.orgIgnoreOperations = orgIgnoreOperations;
	}

	public List<String> getUserIgnoreOperations() {
		return userIgnoreOperations;
	}

	public void setUserIgnoreOperations(List<String> userIgnoreOperations) {
		this.userIgnoreOperations = userIgnoreOperations;
	}

	public List<String> getUserIgnoreProperties() {
		return userIgnoreProperties;
	}

	public void setUserIgnoreProperties(List<String> userIgnoreProperties) {
		this.userIgnoreProperties = userIgnoreProperties;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isSyncOrgSortNumberToYzj() {
		return syncOrgSortNumberToYzj;
	}

	public void setSyncOrgSortNumberToYzj(boolean syncOrgSortNumberToYzj) {
		this.syncOrgSortNumberToYzj = syncOrgSortNumberToYzj;
	}

	public boolean isSyncOrgSortNumberFromYzj() {
		return syncOrgSortNumberFromYzj;
	}

	public void setSyncOrgSortNumberFromYzj(boolean syncOrgSortNumberFromYzj) {
		this.syncOrgSortNumberFromYzj = syncOrgSortNumberFromYzj;
	}

	/**
	 * Concatenates "[name]value" pairs without separators, for example
	 * "[isEnable]true[syncMode]2[isPublicCloud]true[url]...". It leaves out the key, keyStr,
	 * readKey, imServiceKey, token and yzjSecret fields, as well as deploymentMode, retryCount and
	 * the ignore lists.
	 */
	public String getSystemParam() {
		String format = "[%s]%s";
		StringBuilder sb = new StringBuilder();
		sb.append(String.format(format, "isEnable", enable));
		sb.append(String.format(format, "syncMode", syncMode));
		sb.append(String.format(format, "isPublicCloud", publicCloud));
		sb.append(String.format(format, "url", url));
		sb.append(String.format(format, "tenantId", tenantId));
		sb.append(String.format(format, "eid", eid));
		sb.append(String.format(format, "isAutoSync", autoSync));
		sb.append(String.format(format, "isAutoClearSyncTask", autoClearSyncTask));
		sb.append(String.format(format, "keepSyncTaskCount", keepSyncTaskCount));
		sb.append(String.format(format, "orgDisableLimit", orgDisableLimit));
		sb.append(String.format(format, "userDisableLimit", userDisableLimit));
		return sb.toString();
	}

}

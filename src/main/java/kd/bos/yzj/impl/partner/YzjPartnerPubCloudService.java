/*
 * Wraps the external-contact (partner) endpoints of the Yunzhijia API, using the HTTP helpers
 * inherited from YzjService. Each public method builds a fresh YzjData, picks the endpoint with
 * getApi (new or old URL, depending on config.isApiUseToken), sends it, and hands the filled
 * object or the parsed map back. notifySpaceBizPartner is the only call with preconditions. It
 * posts only after the config is enabled and the cached app parameters turn on the ecosphere and
 * supply a sync key. handlerYzjResponse then recomputes success from the response body.
 */
package kd.bos.yzj.impl.partner;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.param.AppParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.param.service.IParameterHelperService;
import kd.bos.service.ServiceSvcFactory;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.util.JSONUtils;
import kd.bos.yzj.config.YzjTokenHelper;
import kd.bos.yzj.impl.YzjApiEnum;
import kd.bos.yzj.impl.YzjService;
import kd.bos.yzj.interfaces.IYzjPartnerService;
import kd.bos.yzj.model.YzjConfig;
import kd.bos.yzj.model.YzjData;

/**
 * 外部联系人服务
 * 
 */
public class YzjPartnerPubCloudService extends YzjService implements IYzjPartnerService {
	private static Log logger = LogFactory.getLog(YzjPartnerPubCloudService.class);
	/**
	 * Resource project key passed to ResManager.loadKDString for the localized error messages.
	 */
	private static final String SYSTEM_TYPE = "bos-yunzhijia";
	public YzjPartnerPubCloudService(YzjConfig config) {
		super(config);
	}

	@Override
	public Map<String, Object> edit(Map<String, Object> params) {
		// Starts empty so callers get an empty map, never null, when the post fails or the body is
		// blank.
		Map<String, Object> mpResponse = new HashMap<>(0);

		try {
			YzjData yzjData = new YzjData();
			// The map returned here is either an empty map or the parsed response body.
			yzjData.setApi(getApi(config, YzjApiEnum.YZJ_PARTNER_EDIT.name()));
			yzjData.setParams(params);
			post(yzjData);
			String sHttpResponse = yzjData.getResponse();
			if (yzjData.isSuccess() && StringUtils.isNotBlank(sHttpResponse)) {
				mpResponse = JSONUtils.cast(sHttpResponse, HashMap.class, true);
			}
		} catch (Exception e) {
			// Any failure, including a JSON parse error, is only logged at info level, and the
			// still-empty map is returned.
			logger.info(e.getMessage());
		}
		return mpResponse;
	}

	@Override
	public void operation(Map<String, Object> params) {
		// The outcome stays in this local YzjData; nothing is returned to the caller.
		YzjData yzjData = new YzjData();
		yzjData.setApi(getApi(config, YzjApiEnum.YZJ_PARTNER_OPERATION.name()));
		yzjData.setParams(params);
		post(yzjData);
	}

	@Override
	public YzjData getAll() {
		YzjData yzjData = new YzjData();
		yzjData.setApi(getApi(config, YzjApiEnum.YZJ_PARTNER_GETALL.name()));
		// getBatchData fills this same object in place, and the caller reads its success flag and
		// response from it.
		getBatchData(yzjData);
		return yzjData;
	}

	@Override
	public YzjData getChargeById(String id) {
		YzjData yzjData = new YzjData();
		yzjData.setApi(getApi(config, YzjApiEnum.YZJ_PARTNER_CHARGE.name()));
		// The id is the only request parameter, and singletonMap makes the map immutable.
		yzjData.setParams(Collections.singletonMap("id", id));
		getBatchData(yzjData);
		return yzjData;
	}

	@Override
	public YzjData getContactById(String id) {
		YzjData yzjData = new YzjData();
		yzjData.setApi(getApi(config, YzjApiEnum.YZJ_PARTNER_CONTACT.name()));
		yzjData.setParams(Collections.singletonMap("id", id));
		getBatchData(yzjData);
		return yzjData;
	}

	@Override
	public YzjData notifySpaceBizPartner() {
		YzjData yzjData = new YzjData();
		yzjData.setApi(getApi(config, YzjApiEnum.YZJ_PARTNER_NOTIFY.name()));
		// If any gate in the overload fails, it returns before posting, and this object keeps its
		// initial state.
		notifySpaceBizPartner(yzjData);
		return yzjData;
	}

	private void notifySpaceBizPartner(YzjData yzjData) {
		if (!this.config.isEnable()) {
			logger.warn("系统未启用云之家");
			return;
		}
		// Identifies which cached app parameters to read, scoped to the root org and account book
		// 0.
		AppParam appParam = new AppParam();
		appParam.setAppId("83bfebc8000037ac");
		appParam.setViewType("15");
		appParam.setOrgId(((IParameterHelperService) ServiceSvcFactory.getService(IParameterHelperService.class)).getParamRootOrgId());
		appParam.setActBookId(0L);
		Map<String, Object> paramMap = SystemParamServiceHelper.loadAppParameterFromCache(appParam);
		if (paramMap == null) {
			logger.warn("获取云之家系统参数失败");
			return;
		}

		Object isEnableEcosphere = paramMap.get("isenableecosphere");
		// A missing flag returns silently; only an explicit "false" value is logged.
		if (StringUtils.isBlank(isEnableEcosphere)) {
			return;
		}
		if ("false".equals(isEnableEcosphere.toString())) {
			logger.warn("系统未启用生态圈");
			return;
		}

		Object syncecospherekey = paramMap.get("syncecospherekey");
		if (StringUtils.isBlank(syncecospherekey)) {
			return;
		}
		// Overwrites the secret on the shared config so YzjTokenHelper builds the token from the
		// ecosphere key. The change stays on config after this call.
		this.config.setYzjSecret(syncecospherekey.toString());
		String yzjToken = YzjTokenHelper.getToken(this.config, YzjTokenHelper.SCOPE_RES_GROUP_SECRET);
		Map<String, Object> param = new HashMap<>(1);
		param.put("accessToken", yzjToken);
		yzjData.setParams(param);
		post(yzjData);
		// Only a successful post has its body checked, and handlerYzjResponse can still turn
		// success to false.
		if(yzjData.isSuccess()) {
			handlerYzjResponse(yzjData);
		}

	}

	/**
	 * Replaces the transport-level success with the API's own verdict, and sets a localized
	 * message when the body is blank or unreadable.
	 */
	private void handlerYzjResponse(YzjData yzjData) {
		String response = yzjData.getResponse();
		if(StringUtils.isBlank(response)) {
			yzjData.setSuccess(false);
			yzjData.setMsg(ResManager.loadKDString("云之家返回信息为空，请稍后重试", "YzjPartnerPubCloudService_0", SYSTEM_TYPE, new Object[0]));
			return;
		}
		
		Map<String, Object> dataMap = null;
		try {
			dataMap = JSONUtils.cast(response, HashMap.class, true);
		}catch (IOException e) {
			yzjData.setSuccess(false);
			yzjData.setMsg(ResManager.loadKDString("解析云之家返回的消息失败。", "YzjPartnerPubCloudService_1", SYSTEM_TYPE, new Object[0]));
			logger.info("解析云之家返回的消息失败：" + response + " 异常：" + e.getMessage());
			return;
		}
		
		// A parse that yields no map is handled like a blank body.
		if(dataMap == null) {
			yzjData.setSuccess(false);
			yzjData.setMsg(ResManager.loadKDString("云之家返回信息为空，请稍后重试", "YzjPartnerPubCloudService_0", SYSTEM_TYPE, new Object[0]));
			return;
		}
		
		Object errorCode = dataMap.get("errorCode");
		// The call succeeds if errorCode is 0, or if the body has no errorCode but a non-null "data"
		// entry. For example, {"data":[]} with no errorCode still counts as success.
		boolean successCode = (StringUtils.isNotBlank(errorCode) && (int)errorCode==0);
		yzjData.setSuccess(successCode || StringUtils.isBlank(errorCode) && dataMap.get("data")!=null);
	}
}

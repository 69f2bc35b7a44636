/*
 * Sends requests to the Yunzhijia API through YzjUtils.post and turns JSON replies into a success
 * flag, a message and a list of row maps on the YzjData passed in. getData checks that the service
 * is enabled, posts, parses the reply into a map and hands it to handleApiSuccessResponse to set
 * the result. getBatchData pages through an API by calling getData once per page and appending
 * each page to the caller's list. parseResponse matches per-message errors in a reply to YzjApiRes
 * entries by msgId. The config and a lazily cached full-name separator are the only state.
 */
package kd.bos.yzj.impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.util.JSONUtils;
import kd.bos.yzj.interfaces.IYzjService;
import kd.bos.yzj.model.YzjApiRes;
import kd.bos.yzj.model.YzjConfig;
import kd.bos.yzj.model.YzjData;
import kd.bos.yzj.model.user.YzjUsersResponseModel;
import kd.bos.yzj.util.YzjUtils;

/**
 * 云之家服务，如发送消息，获取组织基础数据等
 *
 */
public class YzjService implements IYzjService {

	private static Log logger = LogFactory.getLog(YzjService.class);
	
    /**
     * Passed as the third argument of every ResManager.loadKDString call here, together with each
     * message key.
     */
    private static final String SYSTEM_TYPE = "bos-yunzhijia";
    
	/**
	 * 云之家配置项
	 */
	protected YzjConfig config;

	/**
	 * 全名分隔符
	 */
	private String fullNameSep;

	// region 初始化YzjService

	/**
	 * 云之家服务
	 * 
	 * @param config
	 *            - 云之家配置项
	 */
	public YzjService(YzjConfig config) {
		this.config = config;
	}

	// endregion

	// region 重写IYzjService的方法
	@Override
	public YzjConfig getConfig() {
		return this.config;
	}

	@Override
	public void post(YzjData yzjData) {
		YzjUtils.post(config, yzjData);
	}

	@Override
	public void getData(YzjData yzjData) {
		// When disabled, the YzjData is left untouched, so its success flag keeps whatever value
		// it had before the call.
		if (!config.isEnable()) {
			logger.warn("系统未启用云之家");
			return;
		}

		post(yzjData);

		if (!yzjData.isSuccess()) {
			logger.info("获取云之家数据失败：" + yzjData.getMsg());
			return;
		}

		String response = yzjData.getResponse();
		if (StringUtils.isBlank(response)) {
			yzjData.setSuccess(false);
			yzjData.setMsg(ResManager.loadKDString("云之家返回信息为空，请稍后重试。", "YzjService_0", SYSTEM_TYPE));
			return;
		}

		Map<String, Object> dataMap = null;
		try {
			// An unparseable reply marks the data failed and logs the raw text; a reply that
			// parses to null is reported the same way as a blank one.
			dataMap = JSONUtils.cast(response, HashMap.class, true);

		} catch (IOException e) {
			yzjData.setSuccess(false);
			yzjData.setMsg(ResManager.loadKDString("解析云之家返回的消息失败。", "YzjService_1", SYSTEM_TYPE));
			logger.info("解析云之家返回的消息失败：" + response + " 异常：" + e.getMessage());
			return;
		}

		if (dataMap == null) {
			yzjData.setSuccess(false);
			yzjData.setMsg(ResManager.loadKDString("云之家返回信息为空，请稍后重试。", "YzjService_0", SYSTEM_TYPE));
			return;
		}

		handleApiSuccessResponse(yzjData, dataMap);
	}

	/**
	 * 成功接口返回结果中的错误处理
	 */
	private void handleApiSuccessResponse(YzjData yzjData, Map<String, Object> dataMap) {
		// 这里判断接口是否返回成功，如果存在且不是true那就是错误结果
		Object success = dataMap.get("success");
		// Only an explicit false in success is an error; a missing success key falls through to
		// the errorCode check.
		if (StringUtils.isNotBlank(success) && !((boolean) success)) {
			String error = String.valueOf(dataMap.get("error"));
			error = String.format(ResManager.loadKDString("云之家接口“%1$s”返回错误信息“%2$s”。", "YzjService_3", SYSTEM_TYPE),
					yzjData.getApi(), error);
			yzjData.setMsg(error);
			yzjData.setSuccess(false);
			logger.info(error);
			return;
		}

		// 接口调用失败返回的错误码
		Object errorCode = dataMap.get("errorCode");

		// 返回为100的时候表示没有问题
		if (!(StringUtils.isBlank(errorCode)) && (int) errorCode == 100) {
			Object data = dataMap.get("data");
			if (data == null) {
				logger.info(String.format("云之家接口“%s”返回的“data”为“null”。", yzjData.getApi()));
				yzjData.setSuccess(false);
				return;
			}

			// The data value is cast directly, so the API must return a JSON array of objects
			// here.
			List<Map<String, Object>> dataList = (List<Map<String, Object>>) data;
			yzjData.setDataList(dataList);
			yzjData.setSuccess(true);

			logger.info(yzjData.getApi() + "云之家接口单次返回数据数量：" + dataList.size());

			return;
		}

		logger.info(String.format("云之家接口“%s”返回的“错误码（errorCode）”为“%s”。", yzjData.getApi(), errorCode));
		yzjData.setSuccess(false);

	}

	@Override
	public void getBatchData(YzjData yzjData) {
		if (!config.isEnable()) {
			logger.warn("系统未启用云之家");
			return;
		}

		if (yzjData == null || StringUtils.isBlank(yzjData.getApi())) {
			return;
		}

		// Success is set before the loop so that a first page with no rows still reports success
		// with an empty result.
		yzjData.setSuccess(true);

		// 设置分页查询条件，后续所有分页均基于默认查询条件进行
		// The caller's own params, if any, go with every page.
		int begin = 0;
		int count = 1000;

		// With count 1000, pages start at begin 0, 1000, 2000 and so on. A short page does not
		// stop the loop; only an empty page, a null list or a failed page does.
		while (true) {
			Map<String, Object> param = new HashMap<>();
			if (yzjData.getParams() instanceof Map) {
				param.putAll((Map<String, Object>) yzjData.getParams());
			}
			param.put("begin", begin);
			param.put("count", count);

			YzjData eachYzjData = new YzjData();
			eachYzjData.setApi(yzjData.getApi());
			eachYzjData.setParams(param);
			eachYzjData.setGetAll(true);
			getData(eachYzjData);

			// A failed page discards every row gathered so far and copies that page's message to
			// the caller.
			if (!eachYzjData.isSuccess()) {
				yzjData.setSuccess(false);
				yzjData.setMsg(eachYzjData.getMsg());
				yzjData.setDataList(new ArrayList<>());
				break;
			}

			// 返回空数据表示已获取到最后一页
			List<Map<String, Object>> eachDataList = eachYzjData.getDataList();
			if (eachDataList == null || eachDataList.isEmpty()) {
				break;
			}

			yzjData.getDataList().addAll(eachDataList);

			begin += count;
		}

		List<Map<String, Object>> dataList = yzjData.getDataList();
		int total = dataList == null ? 0 : dataList.size();

		logger.info(yzjData.getApi() + "云之家接口批量获取的总数：" + total);
	}

	
	// endregion
	
	/**
	 * 解析云之家返回结果，并更新消息，目前只支持人员信息，需要则自行在此类中扩展
	 */
	@Override
	public void parseResponse(String yzjResponse,List<YzjApiRes>resList) {
		// Does nothing when the reply is blank or there are no entries to update.
		if (StringUtils.isBlank(yzjResponse) || CollectionUtils.isEmpty(resList)) {
			return;
		}
		
		List<Map<String, Object>> resultDataList = getYzjResponseData(yzjResponse, resList);
		if (CollectionUtils.isEmpty(resultDataList)) {
			return;
		}
		// Each result row with a non-blank msg marks every entry whose msgId equals the row's
		// msgId as failed; rows without a msg leave entries unchanged.
		for (Map<String, Object> resultMap : resultDataList) {
			Object msg = resultMap.get("msg");
			if(StringUtils.isBlank(msg)) {
				continue;
			}
			for(YzjApiRes yzjApiRes : resList) {
				if(yzjApiRes.getMsgId().equals(resultMap.get("msgId"))) {
					yzjApiRes.setSuccess(false);
					yzjApiRes.setMsg(msg.toString());
				}
			}
		}
	}
	
	
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> getYzjResponseData(String yzjResponse,List<YzjApiRes> resList){
		
		try {

			YzjUsersResponseModel yzjmdl = JSONUtils.cast(yzjResponse,
					YzjUsersResponseModel.class, true);
			
			// A reply that is unsuccessful as a whole marks every entry failed with the reply's
			// error and skips per-row matching.
			if (!yzjmdl.isSuccess()) {
				for(YzjApiRes yzjApiRes : resList) {
					yzjApiRes.setSuccess(false);
					yzjApiRes.setMsg(yzjmdl.getError());
				}
				return Collections.emptyList();
			}
			List<Map<String, Object>> resultDataList = yzjmdl.getData();
			
			if (!CollectionUtils.isEmpty(resultDataList)) {
				return resultDataList;
			}

		} catch (Exception e) {
			logger.info("解析云之家返回结果失败：" + yzjResponse + e.getMessage());
			// A reply that cannot be read into YzjUsersResponseModel is rethrown as KDBizException
			// carrying the raw reply text.
			throw new KDBizException(
					String.format(ResManager.loadKDString("%1$s：解析云之家返回结果失败：%2$s", "YzjService_2", SYSTEM_TYPE),
							yzjResponse, e.getMessage()));
		}
		return Collections.emptyList();
	}

	// region 基本配置数据

	/**
	 * 获取全名的分隔符，给定一个常量之后不用每次都重新查询一次了
	 * 
	 * @return 组织分隔符
	 */
	protected String getFullNameSep() {
		// The separator is looked up once per instance, on first use, and reused afterwards.
		if (this.fullNameSep == null) {
			this.fullNameSep = OrgUnitServiceHelper.getOrgSeparation().getFullNameSep();
		}
		return this.fullNameSep;
	}

	// endregion

}

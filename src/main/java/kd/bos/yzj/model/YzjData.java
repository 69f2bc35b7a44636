package kd.bos.yzj.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 云之家接口调用的请求与返回
 *
 */
public class YzjData {

	private String api;// 接口地址
	private Object params;// 请求参数
	private String response;// 云之家返回的原始信息
	private boolean success;// 是否成功
	private String msg;// 返回信息
	/**
	 * Starts as an empty list, because getBatchData adds every page to it.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<>();// 返回的数据
	private boolean getAll;// 是否全量获取

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public Object getParams() {
		return params;
	}

	public void setParams(Object params) {
		this.params = params;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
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

	public List<Map<String, Object>> getDataList() {
		return dataList;
	}

	public void setDataList(List<Map<String, Object>> dataList) {
		this.dataList = dataList;
	}

	public boolean isGetAll() {
		return getAll;
	}

	public void setGetAll(boolean getAll) {
		this.getAll = getAll;
	}

	/**
	 * For the logs: the params and the response are left out, as they may hold personal data.
	 */
	@Override
	public String toString() {
		return String.format("[api]%s[getAll]%s[success]%s[msg]%s", api, getAll, success, msg);
	}

}

package kd.bos.yzj.interfaces;

import java.util.List;

import kd.bos.yzj.impl.YzjApiEnum;
import kd.bos.yzj.model.YzjApiRes;
import kd.bos.yzj.model.YzjConfig;
import kd.bos.yzj.model.YzjData;

/**
 * 服务接口
 * 
 */
public interface IYzjService {

	/**
	 * 获取配置信息
	 */
	public YzjConfig getConfig();
	
	
	/**
	 * 通过POST方式访问云之家
	 * @param yzjData 
	 */
	public void post(YzjData yzjData);
	
	
	/**
	 * 通过GET方式访问云之家
	 * @param yzjData 
	 */
	public void getData(YzjData yzjData) ;

	/**
	 * 批量获取数据
	 * @param yzjData
	 */
	public void getBatchData(YzjData yzjData);


	/**
	 * 解析云之家返回结果
	 * @param response 云之家返回的内容
	 * @param yzjApiReses 请求api要获取的存放地
	 */
	public void parseResponse(String response, List<YzjApiRes> yzjApiReses);
	
	/**
	 * The enum name is resolved with valueOf, so an apiKey that is not a constant name throws
	 * IllegalArgumentException.
	 */
	default String getApi(YzjConfig config, String apiKey) {
		YzjApiEnum yzjApi = YzjApiEnum.valueOf(apiKey);
		// Token mode selects the new endpoint. Otherwise the old endpoint is used.
		if (config.isApiUseToken()) {
			return yzjApi.getNewApi();
		} else {
			return yzjApi.getOldApi();
		}
	}
	
}

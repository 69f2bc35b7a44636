package kd.bos.yzj.interfaces;

import java.util.Map;

import kd.bos.yzj.model.YzjData;

/**
 * 合作伙伴服务接口
 * 
 */
public interface IYzjPartnerService extends IYzjService {

	/**
	 * 新增或修改合作伙伴
	 */
	public Map<String, Object> edit(Map<String, Object> params);

	/**
	 * 启用、禁用、删除合作伙伴
	 */
	public void operation(Map<String, Object> params);

	/**
	 * 获取全部合作伙伴
	 */
	public YzjData getAll();

	/**
	 * 获取合作伙伴的负责人
	 */
	public YzjData getChargeById(String id);

	/**
	 * 获取合作伙伴的联系人
	 */
	public YzjData getContactById(String id);

	/**
	 * 通知云之家拉取商务伙伴
	 */
	public YzjData notifySpaceBizPartner();

}

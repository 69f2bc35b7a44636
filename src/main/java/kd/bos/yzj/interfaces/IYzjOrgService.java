package kd.bos.yzj.interfaces;

import java.util.List;
import java.util.Map;

import kd.bos.yzj.model.YzjData;
import kd.bos.yzj.model.org.YzjOrgParam;

/**
 * 组织服务接口
 * 
 */
public interface IYzjOrgService extends IYzjService {

	/**
	 * 根据组织长名称新增组织
	 */
	public void add(List<YzjOrgParam> orgModelList);

	/**
	 * 根据组织长名称删除组织
	 */
	public void delete(List<YzjOrgParam> orgModelList);

	/**
	 * 根据云之家组织ID删除组织
	 */
	public void deleteById(List<YzjOrgParam> orgModelList);

	/**
	 * 根据原组织长名称修改为新的组织长名称
	 */
	public void update(List<YzjOrgParam> orgModelList);

	/**
	 * 跨层次移动组织
	 */
	public void move(List<YzjOrgParam> lstOrgs);

	/**
	 * 跨层次移动组织，目标上级下不能有同名组织
	 */
	public void moveUniqueness(List<YzjOrgParam> lstOrgs);

	/**
	 * 根据云之家组织ID修改组织名称
	 */
	public void updateNameById(List<YzjOrgParam> orgModelList);

	/**
	 * 根据云之家组织ID修改组织权重
	 */
	public void updateWeightById(List<YzjOrgParam> orgModelList);

	/**
	 * 获取企业下所有组织
	 */
	public YzjData getAll();

	/**
	 * 根据组织长名称（或者云之家组织ID）获取组织信息
	 */
	public List<Map<String, Object>> getByFullname(int type, List<YzjOrgParam> orgList);

	/**
	 * 获取组织详细信息，type：0 组织ID，1 云之家部门路径
	 */
	public List<Map<String, Object>> get(int type, List<YzjOrgParam> orgList);

	/**
	 * 组织长名称转为云之家的部门路径
	 */
	public String transferOrgFullnameToYzjFormat(String fullname, String rootOrgName);

	/**
	 * 根组织名称
	 */
	public String getRootOrgName();

}

package kd.bos.yzj.interfaces;

import java.util.List;
import java.util.Map;

import kd.bos.yzj.model.YzjApiRes;
import kd.bos.yzj.model.YzjData;
import kd.bos.yzj.model.user.YzjEmailParam;
import kd.bos.yzj.model.user.YzjPhoneParam;
import kd.bos.yzj.model.user.YzjUserModel;

/**
 * 人员服务接口
 * 
 */
public interface IYzjUserService extends IYzjService {

	/**
	 * 查询单个人员，type：0 手机号码，1 openId
	 */
	public Map<String, Object> getUser(int type, String userkey);

	/**
	 * 查询人员，type：0 手机号码，1 openId
	 */
	public List<Map<String, Object>> getUsers(int type, List<YzjUserModel> userList);

	/**
	 * 查询人员，并把查询结果写入对应的人员
	 */
	public void getUser(int type, List<YzjUserModel> userList);

	/**
	 * 新增人员
	 */
	public void add(List<YzjUserModel> userList);

	/**
	 * 修改人员
	 */
	public void update(List<YzjUserModel> userList);

	/**
	 * 删除人员
	 */
	public void delete(List<YzjUserModel> userList);

	/**
	 * 修改手机号码，openId、phone
	 */
	public boolean updatePhone(List<Map<String, String>> lstUsers);

	/**
	 * 设置部门负责人
	 */
	public void addOrgAdmin(List<YzjUserModel> userList);

	/**
	 * 删除部门负责人
	 */
	public void deleteOrgAdmin(List<YzjUserModel> userList);

	/**
	 * 修改人员状态
	 */
	public void updateStatus(List<YzjUserModel> userModelList);

	/**
	 * 根据组织ID修改人员所属部门
	 */
	public void updateOrgById(List<YzjUserModel> userModelList);

	/**
	 * 获取全部在职人员
	 */
	public YzjData getAll();

	/**
	 * 获取全部部门负责人
	 */
	public YzjData getAllCharge();

	/**
	 * 获取全部兼职
	 */
	public YzjData getAllPartJob();

	/**
	 * 获取全部上级关系
	 */
	public YzjData getAllSuperior();

	/**
	 * 新增直接上级
	 */
	public void addSuperior(List<YzjUserModel> userList);

	/**
	 * 删除直接上级
	 */
	public void deleteSuperior(List<YzjUserModel> userList);

	/**
	 * 批量修改手机号码
	 */
	public List<YzjApiRes> batchUpdatePhone(List<YzjPhoneParam> params);

	/**
	 * 批量修改邮箱
	 */
	public List<YzjApiRes> batchUpdateEmail(List<YzjEmailParam> params);

	/**
	 * 根据openId修改工号
	 */
	public void updateJobNoByOpenIds(List<YzjUserModel> userList);

}

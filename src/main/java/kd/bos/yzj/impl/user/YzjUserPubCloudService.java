/*
 * Synchronizes users between this system and the Yunzhijia (云之家) cloud service: queries users by
 * phone or openId, creates, updates and deletes them, and manages department admins, part-time
 * jobs, direct superiors, status, phone, email and job number. Each write builds a parameter
 * object and passes it to genResponse, which posts it through the inherited post and marks the
 * affected users failed when the call fails or returns nothing. The reply is then parsed into
 * YzjUsersResponseModel and written back into the caller's YzjUserModel objects as operSuccess and
 * operMsg, so results travel by mutation rather than by return value. The write methods return
 * without sending unless the config's sync mode is SYNCMODE_TO_CLOUDHUB. After a successful create
 * or update, updateUserPartJob runs a fixed chain: delete stored part-time jobs, reassign
 * departments, add new part-time jobs, then reconcile superiors. Phones are converted to Yunzhijia
 * format before sending and back to Cosmic format on the way in.
 */
package kd.bos.yzj.impl.user;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.JSONUtils;
import kd.bos.yzj.impl.YzjApiEnum;
import kd.bos.yzj.impl.YzjService;
import kd.bos.yzj.interfaces.IYzjUserService;
import kd.bos.yzj.model.YzjApiRes;
import kd.bos.yzj.model.YzjConfig;
import kd.bos.yzj.model.YzjData;
import kd.bos.yzj.model.user.YzjEmailParam;
import kd.bos.yzj.model.user.YzjPhoneParam;
import kd.bos.yzj.model.user.YzjUserAccount;
import kd.bos.yzj.model.user.YzjUserModel;
import kd.bos.yzj.model.user.YzjUsersResponseModel;
import kd.bos.yzj.util.YzjUtils;

/**
 * 云之家用户接口实现类.
 */
public class YzjUserPubCloudService extends YzjService implements IYzjUserService {
	private static Log logger = LogFactory.getLog(YzjUserPubCloudService.class);
	/** 系统类型 */
	private static final String SYSTEM_TYPE = "bos-yunzhijia";
	/** 参数人员列表 */
	private static final String PARAM_PERSONS = "persons";
	/** "职位" key */
	private static final String KEY_JOB_TITLE = "jobTitle";
	/** "部门名称"的key*/
	private static final String KEY_DEPARTMENT = "department";
	/** 邮箱 */
	private static final String KEY_EMAIL = "email";
	/** 电话 */
	private static final String KEY_PHONE = "phone";
	/** 公开码 "openId"*/
	private static final String KEY_OPEN_ID = "openId";
	/** 【leaderOpenid】 */
	private static final String KEY_LEADER_OPEN_ID = "leaderOpenId";
	/** orgId */
	private static final String KEY_ORG_ID = "orgId";
	/** 【commitId】 */
	private static final String KEY_COMMIT_ID = "commitId";
	/** msgId */
	private static final String KEY_MSG_ID = "msgId";

	/**
	 * The config handed to the superclass is the shared config field that every method here reads
	 * for the enable flag, the sync mode, the eid and the api lookup.
	 */
	public YzjUserPubCloudService(YzjConfig config) {
		super(config);
	}

	@Override
	public Map<String, Object> getUser(int type, String userkey) {
		if (StringUtils.isBlank(userkey)) {
			return new HashMap<>(0);
		}
		List<YzjUserModel> userList = new ArrayList<>(1);
		YzjUserModel userModel = new YzjUserModel();
		// Type 0 puts the key in phone; any other type puts it in openId, and getUsers then
		// rejects every type except 0 and 1 with an empty list.
		if (type == 0) {
			userModel.setPhone(userkey);
		} else {
			userModel.setOpenId(userkey);
		}
		userList.add(userModel);
		List<Map<String, Object>> yzjUserList = getUsers(type, userList);
		if (yzjUserList == null || yzjUserList.isEmpty()) {
			return new HashMap<>(0);
		}
		return yzjUserList.get(0);
	}

	@Override
	public List<Map<String, Object>> getUsers(int type, List<YzjUserModel> userList) {
		if (!config.isEnable()) {
			// 系统未启用云之家
			logger.warn("系统未启用云之家");
			return Collections.emptyList();
		}
		if (type != 0 && type != 1) {
			// 无意义的type类型。type：0：手机号码(默认)，1：openId
			logger.error("云之家查询人员的类型type只能是0：手机号码，1：openId");
			return Collections.emptyList();
		}
		if (CollectionUtils.isEmpty(userList)) {
			return Collections.emptyList();
		}

		// 返回response的json格式的字符串
		String sHttpResponse = getUserInfoFromYzj(type, userList);
		if (StringUtils.isBlank(sHttpResponse)) {
			return Collections.emptyList();
		}
		// The reply is parsed twice. The loose HashMap pass only checks that "data" is present;
		// the typed pass then reads the success flag, the error and the rows. Any parse or cast
		// exception is rethrown as KDBizException carrying both the exception text and the raw
		// reply.
		try {
			Map<String, Object> mpGetUser = JSONUtils.cast(sHttpResponse, HashMap.class, true);
			// When the reply lacks "data", every requested user is marked failed with the
			// localized empty-reply message, whatever the reply's own success flag says.
			if (mpGetUser == null || StringUtils.isBlank(mpGetUser.get("data"))) {
				String msg = ResManager.loadKDString("云之家人员查询失败: 返回信息为空。", "YzjUserPubCloudService_8", SYSTEM_TYPE,
						new Object[0]);
				for (YzjUserModel userModel : userList) {
					userModel.setOperSuccess(false);
					userModel.setOperMsg(msg);
				}
				return Collections.emptyList();
			}
			YzjUsersResponseModel yzjmdl = JSONUtils.cast(sHttpResponse,
					YzjUsersResponseModel.class, true);
			if (!yzjmdl.isSuccess()) {
				for (YzjUserModel userModel : userList) {
					userModel.setOperSuccess(false);
					userModel.setOperMsg(yzjmdl.getError());
				}
				return Collections.emptyList();
			}
			logger.info("@.........云之家人员查询成功。");
			List<Map<String, Object>> dataList = yzjmdl.getData();
			// Phones in the returned maps are rewritten in place to Cosmic format, so callers can
			// compare them directly with phones stored in this system.
			formatToCosmicPhone(dataList);
			return dataList;
		} catch (Exception e) {
			throw new KDBizException(getExceptionMessage(e.getMessage(), sHttpResponse));
		}
	}
	
	/**
	 * 生成查询人员的parmas
	 * @param type 0=手机号码，1=openId
	 * @param userList 查询人员设置
	 * @return 返回云之家查询返回的信息
	 */
	private String getUserInfoFromYzj(int type, List<YzjUserModel> userList) {
		// Only non-blank keys go into the request, and phones are converted to Yunzhijia format
		// first. When every key is blank, the request is still sent with an empty array.
		List<String> lstUsers = new ArrayList<>(userList.size());
		for (YzjUserModel userModel : userList) {
			if (type == 0) {
				String phone = userModel.getPhone();
				if (StringUtils.isNotBlank(phone)) {
					lstUsers.add(YzjUtils.formatToYzjPhone(phone));
				}
			} else {
				String openId = userModel.getOpenId();
				if (StringUtils.isNotBlank(openId)) {
					lstUsers.add(openId);
				}
			}
		}
		Map<String, Object> mpUsers = new HashMap<>(3);
		mpUsers.put("eid", config.getEid());
		mpUsers.put("type", type);
		mpUsers.put("array", lstUsers);
		// Passing userList lets genResponse mark every requested user failed when the post fails
		// or the reply is blank.
		return genResponse(getApi(config, YzjApiEnum.YZJ_USER_GET.name()), mpUsers, userList);
	}
	
	/**
	 * 查询人员，将匹配到的人员标记为成功【operSuccess=true】，并把查询到的信息写入userList中对应的YzjUserModel
	 * @param type 0=手机号码，1=openId
	 * @param userList 需要写入查询结果的用户列表
	 */
	@Override
	public void getUser(int type, List<YzjUserModel> userList) {
		// Each result map is applied to at most one model: the first one whose openId, phone (both
		// sides in Cosmic format) or email matches ignoring case. The break at the end enforces
		// this. Models that no result matches keep whatever state they had, because nothing here
		// marks them failed.
		List<Map<String, Object>> resultList = getUsers(type, userList);
		if (CollectionUtils.isEmpty(resultList)) {
			return;
		}
		Iterator<Map<String, Object>> iterator = resultList.iterator();
		while (iterator.hasNext()) {
			Map<String, Object> userMap = iterator.next();
			// A missing key reads as "".
			String openId = Objects.toString(userMap.get(KEY_OPEN_ID), "");
			String phone = YzjUtils.formatToCosmicPhone(Objects.toString(userMap.get(KEY_PHONE), ""));
			String email = Objects.toString(userMap.get(KEY_EMAIL), "");
			for (YzjUserModel userModel : userList) {
				// Since && binds tighter than ||, each alternative needs its own non-blank result
				// key, so a blank field in the result never matches a model with a blank field.
				if (StringUtils.isNotBlank(openId) && openId.equalsIgnoreCase(userModel.getOpenId())
						|| StringUtils.isNotBlank(phone) && phone.equalsIgnoreCase(YzjUtils.formatToCosmicPhone(userModel.getPhone()))
						|| StringUtils.isNotBlank(email) && email.equalsIgnoreCase(userModel.getEmail())) {
					userModel.setOperSuccess(true);
					userModel.setOpenId(openId);
					userModel.setName(Objects.toString(userMap.get("name"), ""));
					userModel.setPhotoUrl(Objects.toString(userMap.get("photoUrl"), ""));
					userModel.setPhone(phone);
					userModel.setEmail(email);
					userModel.setDepartment(Objects.toString(userMap.get(KEY_DEPARTMENT), ""));
					userModel.setJobNo(Objects.toString(userMap.get("jobNo"), ""));
					userModel.setJobTitle(Objects.toString(userMap.get(KEY_JOB_TITLE), ""));
					// A gender of "0" is stored as blank. A status other than "1", including a
					// missing one (String.valueOf(null) gives "null"), is stored as "0".
					String gender = Objects.toString(userMap.get("gender"), "");
					userModel.setGender("0".equals(gender) ? "" : gender);
					String status = String.valueOf(userMap.get("status"));
					userModel.setStatus("1".equals(status) ? status
							: "0");
					// orgUserType must be present and numeric. Otherwise parseInt sees "null" or a
					// non-number, throws NumberFormatException, and the exception leaves this
					// method uncaught.
					userModel.setOrgUserType(Integer.parseInt(String.valueOf(userMap.get("orgUserType"))));
					break;
				}
			}
		}
	}

	@Override
	public void add(List<YzjUserModel> userList) {
		if (YzjConfig.SYNCMODE_TO_CLOUDHUB != config.getSyncMode()) {
			return;
		}
		if (CollectionUtils.isEmpty(userList)) {
			return;
		}
		// 格式化参数。工号为“0”时清空
		formatParameter(userList, null, false);
		Map<String, Object> mpUsers = new HashMap<>();
		mpUsers.put(PARAM_PERSONS, userList);
		String sHttpResponse = genResponse(getApi(config, YzjApiEnum.YZJ_USER_ADD.name()), mpUsers, userList);
		if (StringUtils.isBlank(sHttpResponse)) {
			return;
		}
		try {
			YzjUsersResponseModel yzjmdl = JSONUtils.cast(sHttpResponse, YzjUsersResponseModel.class);
			logger.info("@.........云之家人员创建成功。");
			if (null == yzjmdl) {
				return;
			}
			boolean bUpdateUserPartJobs = false;
			if (yzjmdl.isSuccess()) {
				//创建人员可反格式化的返回数据
				ArrayList<Map<String, Object>> dataList = yzjmdl.getData();
				// Returns true only if at least one row matched a user and counted as a success.
				// The rows can also mark users failed with their own message.
				bUpdateUserPartJobs = isUpdateUserPartJobs(userList, dataList);
			} else {
				String msg = yzjmdl.getError();
				for (YzjUserModel erpUser : userList) {
					erpUser.setOperSuccess(false);
					erpUser.setOperMsg(msg);
				}
			}
			logger.info("@.........是否同步更新人员的兼职部门分析完成。");
			// 添加兼职、直接上级
			if (bUpdateUserPartJobs) {
				updateUserPartJob(userList);
			}
			return;
		} catch (Exception e) {
			throw new KDBizException(getExceptionMessage(e.getMessage(), sHttpResponse));
		}
	}
	
	/**
	 * 格式化人员参数：转换手机号格式，工号为“0”时清空，否则加入工号列表
	 * @param userList 用户列表
	 * @param userJobNoList 工号列表
	 * @param defaultOperSuccess 默认是否成功
	 */
	private void formatParameter(List<YzjUserModel> userList, List<YzjUserModel> userJobNoList, 
			boolean defaultOperSuccess) {
		// Mutates each user: the phone and the account mobile are converted to Yunzhijia format, a
		// null birthday becomes "", and a job number of "0" is cleared. Any other job number,
		// including null, adds the user to userJobNoList when that list is given. update passes a
		// list here; add passes null.
		for (YzjUserModel user : userList) {
			if (defaultOperSuccess) {
				user.setOperSuccess(true);
			}
			user.setPhone(YzjUtils.formatToYzjPhone(user.getPhone()));
			YzjUserAccount account = user.getAccount();
			if (account != null && account.getMobile() != null) {
				account.setMobile(YzjUtils.formatToYzjPhone(account.getMobile()));
			}
			// 工号为“0”时清空，否则加入需修改工号的列表
			if ("0".equals(user.getJobNo())) {
				user.setJobNo("");
			} else if (userJobNoList != null) {
				userJobNoList.add(user);
			}
			if (user.getBirthday() == null) {
				user.setBirthday("");
			}
		}
	}
	
	/**
	 * 云之家人员创建成功，判断是否更新兼职部门关系
	 * @param userList 
	 * @param dataList 创建人员可反格式化的返回数据
	 * @return 是否更新兼职部门关系
	 */
	private boolean isUpdateUserPartJobs(List<YzjUserModel> userList, ArrayList<Map<String, Object>> dataList) {
		if (CollectionUtils.isEmpty(dataList)) {
			return false;
		}
		boolean bUpdateUserPartJobs = false;
		for (Map<String, Object> mpYzjUser : dataList) {
			String phone = String.valueOf(mpYzjUser.get(KEY_PHONE));
			// openId, msgId and msg are read with toString, so a row missing any of them throws
			// NullPointerException. add catches it and rethrows it as KDBizException.
			String openId = mpYzjUser.get(KEY_OPEN_ID).toString();
			String email = String.valueOf(mpYzjUser.get(KEY_EMAIL));
			String msgId = mpYzjUser.get(KEY_MSG_ID).toString();
			String msg = mpYzjUser.get("msg").toString();
			String msgCode = String.valueOf(mpYzjUser.get("msgCode"));
			// 【msgId】等于【openId】且不等于【phone】、【email】时为成功，错误码100029视为失败
			boolean bSuccess = true;
			// A row counts as a success only when msgId equals openId ignoring case, differs from
			// the Yunzhijia-format phone and from the email, and msgCode is not 100029. For
			// example, a row with openId "u1" and msgId "u1" succeeds, while a row whose msgId
			// equals its phone fails and carries its msg.
			if (openId.equalsIgnoreCase(msgId)
					&& (!StringUtils.isNotBlank(phone) || !YzjUtils.formatToYzjPhone(phone).equalsIgnoreCase(msgId))
					&& (!StringUtils.isNotBlank(email) || !email.equals(msgId))) {
				if ("100029".equals(msgCode)) {
					bSuccess = false;
				}
			} else {
				bSuccess = false;
			}
			// The row's phone is converted to Cosmic format, so it is compared in the same format
			// as the user's phone, which is converted again on the right-hand side.
			phone = YzjUtils.formatToCosmicPhone(phone);
			for (YzjUserModel erpUser : userList) {
				// Users already marked failed are skipped, so a later row cannot turn them back
				// into successes.
				if (!erpUser.isOperSuccess()) {
					continue;
				}
				boolean isSameUser = StringUtils.isNotBlank(phone) && phone.equalsIgnoreCase(YzjUtils.formatToCosmicPhone(erpUser.getPhone()))
						|| StringUtils.isNotBlank(email) && email.equalsIgnoreCase(erpUser.getEmail());
				if (!isSameUser) {
					continue;
				}
				if (!bSuccess) {
					erpUser.setOperSuccess(false);
					erpUser.setOperMsg(msg);
					// A failing row still writes the Cosmic-format phone back, which undoes the
					// Yunzhijia formatting that formatParameter applied to this user.
					erpUser.setPhone(phone);
					continue;
				}
				erpUser.setOperSuccess(true);
				erpUser.setOpenId(openId);
				erpUser.setPhone(phone);
				erpUser.setEmail(email);
				bUpdateUserPartJobs = true;
			}
		}
		return bUpdateUserPartJobs;
	}
	
	/**
	 * 添加/修改成功的人员的兼职部门和上级
	 * @param lstUsers 用户列表
	 */
	private void updateUserPartJob(List<YzjUserModel> lstUsers) {
		int count = lstUsers.size();
		List<Map<String, String>> lstAddedPartJobs = new ArrayList<>(count);
		// All part-time-job entries added in one call share this single random commitId.
		String sAddUUID = UUID.randomUUID().toString();
		List<String> openIds = new ArrayList<>(count);
		Map<String, YzjUserModel> userMap = new HashMap<>(count);
		for (YzjUserModel erpUser : lstUsers) {
			String openId = erpUser.getOpenId();
			// userMap holds every user, failed ones included, and a later user with the same
			// openId replaces an earlier one. As a result, compareSuperior also computes superior
			// deletions for failed users.
			userMap.put(openId, erpUser);
			if (!erpUser.isOperSuccess()) {
				continue;
			}
			openIds.add(openId);
			List<Map<String, String>> partJob = erpUser.getPartJob();
			if (CollectionUtils.isEmpty(partJob)) {
				continue;
			}
			for (Map<String, String> mpJob : partJob) {
				String orgId = mpJob.get(KEY_ORG_ID);
				// Part-time-job entries with a blank orgId are skipped. Each entry that is kept
				// carries the shared commitId, the user's openId, the orgId and the jobTitle.
				if (StringUtils.isBlank(orgId)) {
					continue;
				}
				Map<String, String> userAddJobs = new HashMap<>(4);
				userAddJobs.put(KEY_COMMIT_ID, sAddUUID);
				userAddJobs.put(KEY_OPEN_ID, erpUser.getOpenId());
				userAddJobs.put(KEY_ORG_ID, orgId);
				userAddJobs.put(KEY_JOB_TITLE, mpJob.get(KEY_JOB_TITLE));
				lstAddedPartJobs.add(userAddJobs);
			}
		}
		if (CollectionUtils.isEmpty(openIds)) {
			return;
		}
		// 人员添加兼职部门
		try {
			// 获取需要删除的兼职部门
			List<Map<String, String>> lstDelPartJobs = new ArrayList<>(count);
			// The delete list is built from every part-time row stored in bos_user for the
			// successful openIds, not from the part-time jobs being added.
			getDelPartJobs(openIds, lstDelPartJobs);
			if (!lstDelPartJobs.isEmpty()) {
				// The reply is ignored. A failed call marks all of lstUsers failed through
				// genResponse but does not stop the later steps.
				genResponse(getApi(config, YzjApiEnum.YZJ_USER_DELPARTJOB.name()), lstDelPartJobs, lstUsers);
			}
			// 批量修改用户所属部门
			updateOrgById(lstUsers);
			// 批量添加用户到指定的兼职部门
			if (!lstAddedPartJobs.isEmpty()) {
				genResponse(getApi(config, YzjApiEnum.YZJ_USER_ADDPARTJOB.name()), lstAddedPartJobs, lstUsers);
			}
			//建立上下级关系
			//全部上级关系
			Map<String, List<String>> allSuperiorMap = getAllSuperiorMap();
			//比较需要删除的上下级关系
			compareSuperior(allSuperiorMap, userMap);
			//上级关系删除
			deleteSuperior(lstUsers);
			//上级关系新增
			addSuperior(lstUsers);
		} catch (Exception e) {
			logger.error("@.........云之家人员修改兼职部门失败:" + e.getMessage());
		}
	}
	
	/**
	 * 所有人员的上级Map
	 * @return 所有人员的上级Map
	 */
	private Map<String, List<String>> getAllSuperiorMap() {
		YzjData allSuperior = getAllSuperior();
		List<Map<String, Object>> dataList = allSuperior.getDataList();
		// Also covers getAllSuperior returning unfetched data when Yunzhijia is disabled; in that
		// case the result is no superiors for anyone.
		if (CollectionUtils.isEmpty(dataList)) {
			return new HashMap<>(0);
		}
		Map<String, List<String>> superiorMap = new HashMap<>(dataList.size());
		for (Map<String, Object> yzjDataMap : dataList) {
			String openId = String.valueOf(yzjDataMap.get(KEY_OPEN_ID));
			String leaderOpenId = String.valueOf(yzjDataMap.get(KEY_LEADER_OPEN_ID));
			List<String> leaderOpenIds = superiorMap.get(openId);
			if (leaderOpenIds == null) {
				leaderOpenIds = new ArrayList<>();
				superiorMap.put(openId, leaderOpenIds);
			}
			leaderOpenIds.add(leaderOpenId);
		}
		return superiorMap;
	}
	
	/**
	 * 比较需要删除的上下级关系
	 * @param allSuperiorMap 全部上级关系
	 * @param userMap 需要修改的人员和人员数据
	 */
	@SuppressWarnings("unchecked")
	private void compareSuperior(Map<String, List<String>> allSuperiorMap, Map<String, YzjUserModel> userMap) {
		for (Map.Entry<String, YzjUserModel> userModelEntry : userMap.entrySet()) {
			String openId = userModelEntry.getKey();
			List<String> yzjSuperiorOpenIds = allSuperiorMap.get(openId);
			if (CollectionUtils.isEmpty(yzjSuperiorOpenIds)) {
				continue;
			}
			YzjUserModel userModel = userModelEntry.getValue();
			List<String> addSuperiorList = userModel.getAddSuperiorList();
			if (CollectionUtils.isEmpty(addSuperiorList)) {
				// 清除上级，则将该人员在云之家的上级全部删除
				userModel.setDeleteSuperiorList(yzjSuperiorOpenIds);
				continue;
			}
			List<String> deleteYzjSuperiorOpenIds = new ArrayList<>(yzjSuperiorOpenIds);
			deleteYzjSuperiorOpenIds.removeAll(addSuperiorList);
			userModel.setDeleteSuperiorList(deleteYzjSuperiorOpenIds);
			// removeAll changes the model's own add list in place, so the list must be modifiable,
			// and the caller's model afterwards holds only the new superiors.
			addSuperiorList.removeAll(yzjSuperiorOpenIds);
		}
	}
	
	/**
	 * 获取需要删除的兼职部门
	 * @param openIds 人员openId列表
	 * @param lstDelPartJobs 删除兼职的数据
	 */
	@SuppressWarnings("unchecked")
	private void getDelPartJobs(List<String> openIds, List<Map<String, String>> lstDelPartJobs) {
		String selectFields = "id,useropenid,entryentity.dpt.fyzjorgid fyzjorgid,entryentity.ispartjob ispartjob"
				+ ",entryentity.superior.useropenid leaderopenid";
		QFilter idFilter = new QFilter( "useropenid", "in", openIds);
		QFilter[] filters = { idFilter };
		DynamicObjectCollection userCol = QueryServiceHelper.query("bos_user", selectFields, filters);
		if (userCol == null || userCol.size() == 0) {
			return;
		}
		for (DynamicObject user : userCol) {
			String openId = user.getString("useropenid");
			// 是否兼职
			if (user.getBoolean("ispartjob")) {
				Map<String, String> userDelJobs = new HashMap<>();
				String yzjOrgId = user.getString("fyzjorgid");
				userDelJobs.put(KEY_COMMIT_ID, yzjOrgId);
				userDelJobs.put(KEY_OPEN_ID, openId);
				userDelJobs.put(KEY_ORG_ID, yzjOrgId);
				lstDelPartJobs.add(userDelJobs);
			} 
		}
	}

	@Override
	public void update(List<YzjUserModel> userList) {
		if (YzjConfig.SYNCMODE_TO_CLOUDHUB != config.getSyncMode()) {
			return;
		}
		if (CollectionUtils.isEmpty(userList)) {
			return;
		}
		// 格式化参数，收集需修改工号的人员
		List<YzjUserModel> userJobNoList = new ArrayList<>(userList.size());
		formatParameter(userList, userJobNoList, true);
		// 修改人员工号
		updateJobNoByOpenIds(userJobNoList);
		List<YzjUserModel> userUpdateList = new ArrayList<>(userList.size());
		for (YzjUserModel user : userList) {
			if (user.isOperSuccess()) {
				userUpdateList.add(user);
			}
		}
		if (userUpdateList.isEmpty()) {
			return;
		}
		Map<String, Object> mpUsers = new HashMap<>(1);
		mpUsers.put(PARAM_PERSONS, userUpdateList);
		String sHttpResponse = genResponse(getApi(config, YzjApiEnum.YZJ_USER_UPDATE_INFO.name()), mpUsers, userUpdateList);
		if (StringUtils.isBlank(sHttpResponse)) {
			return;
		}
		try {
			YzjUsersResponseModel yzjmdl = JSONUtils.cast(sHttpResponse, YzjUsersResponseModel.class);
			// A reply that cannot be turned into a model is treated as success. No department
			// update runs in that case.
			if (yzjmdl == null) {
				// 返回结果无法解析时按修改成功处理
				logger.info("@.........云之家人员修改成功。");
				return;
			}
			boolean bUpdateDept = false;
			if (yzjmdl.isSuccess()) {
				//是否更新部门
				bUpdateDept = isUpdateDept(userUpdateList, yzjmdl);
			} else {
				String msg = yzjmdl.getError();
				for (YzjUserModel erpUser : userUpdateList) {
					erpUser.setOperSuccess(false);
					erpUser.setOperMsg(msg);
				}
			}
			logger.info("@.........是否更新人员的部门和兼职职位分析完成。");
			if (bUpdateDept) {
				// 添加兼职、直接上级
				updateUserPartJob(userUpdateList);
			} else {
				// 批量修改用户所属部门
				updateOrgById(userUpdateList);
			}
			logger.info("@.........云之家人员修改成功。");
			return;
		} catch (Exception e) {
			throw new KDBizException(getExceptionMessage(e.getMessage(), sHttpResponse));
		}
	}
	
	
	/**
	 * 是否更新部门
	 * @param userList 需要进行修改的人员列表
	 * @param yzjmdl 云之家修改人员后的返回信息
	 * @return 是否更新部门
	 */
	private boolean isUpdateDept(List<YzjUserModel> userList, YzjUsersResponseModel yzjmdl) {
		ArrayList<Map<String, Object>> dataList = yzjmdl.getData();
		if (CollectionUtils.isEmpty(dataList)) {
			return false;
		}
		boolean bUpdateDept = false;
		for (Map<String, Object> mpYzjUser : yzjmdl.getData()) {
			String openId = mpYzjUser.get(KEY_OPEN_ID).toString();
			String msgId = mpYzjUser.get(KEY_MSG_ID).toString();
			String msg = mpYzjUser.get("msg").toString();
			boolean bSuccess = openId.equalsIgnoreCase(msgId);
			for (YzjUserModel erpUser : userList) {
				if (StringUtils.isBlank(openId) || !openId.equals(erpUser.getOpenId())) {
					continue;
				}
				if (!bSuccess) {
					erpUser.setOperSuccess(false);
					erpUser.setOperMsg(msg);
					continue;
				}
				erpUser.setOperSuccess(true);
				erpUser.setOpenId(openId);
				bUpdateDept = true;
			}
		}
		return bUpdateDept;
	}

	@Override
	public void delete(List<YzjUserModel> userList) {
		if (YzjConfig.SYNCMODE_TO_CLOUDHUB != config.getSyncMode()) {
			return;
		}
		if (CollectionUtils.isEmpty(userList)) {
			return;
		}
		List<String> openIds = new ArrayList<>(userList.size());
		for (YzjUserModel userModel : userList) {
			openIds.add(userModel.getOpenId());
		}
		Map<String, Object> mpUsers = new HashMap<>();
		mpUsers.put("openIds", openIds);
		String sHttpResponse = genResponse(getApi(config, YzjApiEnum.YZJ_USER_DEL.name()), mpUsers, userList);
		if (StringUtils.isBlank(sHttpResponse)) {
			return;
		}
		try {
			YzjUsersResponseModel yzjmdl = JSONUtils.cast(sHttpResponse, YzjUsersResponseModel.class);
			if (yzjmdl == null) {
				return;
			}
			// A failed reply marks every user failed with its error.
			if (!yzjmdl.isSuccess()) {
				for (YzjUserModel userModel : userList) {
					userModel.setOperSuccess(false);
					userModel.setOperMsg(yzjmdl.getError());
				}
			}
		} catch (Exception e) {
			throw new KDBizException(getExceptionMessage(e.getMessage(), sHttpResponse));
		}
	}

	@Override
	public boolean updatePhone(List<Map<String, String>> lstUsers) {
		validateParam(lstUsers);
		List<YzjPhoneParam> params = new ArrayList<>(lstUsers.size());
		YzjPhoneParam phoneParam = null;
		for (Map<String, String> mp : lstUsers) {
			phoneParam = new YzjPhoneParam(mp.get(KEY_OPEN_ID), mp.get(KEY_PHONE));
			params.add(phoneParam);
		}
		List<YzjApiRes> resList = batchUpdatePhone(params);
		for (YzjApiRes res : resList) {
			if (!res.isSuccess()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void addOrgAdmin(List<YzjUserModel> userList) {
		if (YzjConfig.SYNCMODE_TO_CLOUDHUB != config.getSyncMode()) {
			return;
		}
		if (CollectionUtils.isEmpty(userList) || userList.size() > 1000) {
			return;
		}
		List<Map<String, Object>> adminList = new ArrayList<>(userList.size());
		for (YzjUserModel user : userList) {
			Map<String, Object> mpUsers = new HashMap<>(4);
			mpUsers.put(KEY_DEPARTMENT, user.getDepartment());
			mpUsers.put(KEY_OPEN_ID, user.getOpenId());
			mpUsers.put("weights", user.getWeights());
			mpUsers.put(KEY_COMMIT_ID, user.getDepartmentID());
			adminList.add(mpUsers);
		}
		String sHttpResponse = genResponse(getApi(config, YzjApiEnum.YZJ_USER_SET_ORG_ADMINS.name()), adminList, userList);
		if (StringUtils.isBlank(sHttpResponse)) {
			return;
		}
		try {
			YzjUsersResponseModel yzjmdl = JSONUtils.cast(sHttpResponse, YzjUsersResponseModel.class);
			if (null == yzjmdl || CollectionUtils.isEmpty(yzjmdl.getData())) {
				logger.info("@.........YzjUsersResponseModel为null或者data数据不存在，云之家批量设置部门负责人成功。");
				return;
			}
			for (Map<String, Object> resultMap : yzjmdl.getData()) {
				for (YzjUserModel user : userList) {
					if (String.valueOf(user.getDepartmentID()).equalsIgnoreCase(String.valueOf(resultMap.get(KEY_COMMIT_ID)))) {
						user.setOperSuccess(false);
						user.setOperMsg(String.valueOf(resultMap.get("errorMsg")));
					}
				}
			}
			logger.info("@.........云之家批量设置部门负责人成功。");
		} catch (Exception e) {
			throw new KDBizException(getExceptionMessage(e.getMessage(), sHttpResponse));
		}

	}

	@Override
	public void deleteOrgAdmin(List<YzjUserModel> userList) {
		if (YzjConfig.SYNCMODE_TO_CLOUDHUB != config.getSyncMode()) {
			return;
		}
		if (CollectionUtils.isEmpty(userList) || userList.size() > 1000) {
			return;
		}
		Map<String, Object> params = new HashMap<>(2);
		params.put("deleteAll", Boolean.FALSE);
		List<Map<String, Object>> adminList = new ArrayList<>(userList.size());
		for (YzjUserModel user : userList) {
			Map<String, Object> mpUsers = new HashMap<>();
			mpUsers.put(KEY_DEPARTMENT, user.getDepartment());
			mpUsers.put(KEY_OPEN_ID, user.getOpenId());
			mpUsers.put(KEY_COMMIT_ID, user.getDepartmentID());
			adminList.add(mpUsers);
		}
		params.put("list", adminList);
		String sHttpResponse = genResponse(getApi(config, YzjApiEnum.YZJ_USER_DEL_ORG_ADMINS.name()), params, userList);
		if (StringUtils.isBlank(sHttpResponse)) {
			return;
		}
		try {
			YzjUsersResponseModel yzjmdl = JSONUtils.cast(sHttpResponse, YzjUsersResponseModel.class);
			if (null == yzjmdl || CollectionUtils.isEmpty(yzjmdl.getData())) {
				logger.info("@.........yzjmdl为null或者data为空，云之家批量删除部门负责人成功。");
				return;
			}
			for (Map<String, Object> resultMap : yzjmdl.getData()) {
				for (YzjUserModel user : userList) {
					if (String.valueOf(user.getDepartmentID()).equalsIgnoreCase(String.valueOf(resultMap.get(KEY_COMMIT_ID)))) {
						user.setOperSuccess(false);
						user.setOperMsg(String.valueOf(resultMap.get("error")));
					}
				}
			}
			logger.info("@.........云之家批量删除部门负责人成功。");
		} catch (Exception e) {
			throw new KDBizException(getExceptionMessage(e.getMessage(), sHttpResponse));
		}
	}

	@Override
	public void updateStatus(List<YzjUserModel> userModelList) {
		if (YzjConfig.SYNCMODE_TO_CLOUDHUB != config.getSyncMode()) {
			return;
		}
		if (CollectionUtils.isEmpty(userModelList)) {
			logger.warn("人员参数为空");
			return;
		}
		Map<String, Object> paramMap = new HashMap<>();
		List<Map<String, Object>> userMapList = new ArrayList<>(userModelList.size());
		for (YzjUserModel user : userModelList) {
			Map<String, Object> userMap = new HashMap<>();
			userMap.put(KEY_OPEN_ID, user.getOpenId());
			userMap.put("status", user.getStatus());
			userMapList.add(userMap);
		}
		paramMap.put(PARAM_PERSONS, userMapList);
		String sHttpResponse = genResponse(getApi(config, YzjApiEnum.YZJ_USER_UPDATE_STATUS.name()), paramMap, userModelList);
		if (StringUtils.isBlank(sHttpResponse)) {
			return;
		}
		try {
			YzjUsersResponseModel yzjmdl = JSONUtils.cast(sHttpResponse, YzjUsersResponseModel.class);
			if (null == yzjmdl || CollectionUtils.isEmpty(yzjmdl.getData())) {
				logger.info("@.........云之家更新人员状态成功.");
				return;
			}
			// Rows with a msg are failures, matched to users by msgId against openId.
			for (Map<String, Object> resultMap : yzjmdl.getData()) {
				if (StringUtils.isBlank(resultMap.get("msg"))) {
					continue;
				}
				for (YzjUserModel user : userModelList) {
					if (String.valueOf(user.getOpenId()).equalsIgnoreCase(String.valueOf(resultMap.get(KEY_MSG_ID)))) {
						user.setOperSuccess(false);
						user.setOperMsg(String.valueOf(resultMap.get("msg")));
					}
				}
			}
		} catch (Exception e) {
			logger.info("@.........云之家更新人员状态失败:" + sHttpResponse + e.getMessage());
		}
	}

	@Override
	public void updateOrgById(List<YzjUserModel> userModelList) {
		if (YzjConfig.SYNCMODE_TO_CLOUDHUB != config.getSyncMode()) {
			return;
		}
		if (CollectionUtils.isEmpty(userModelList)) {
			logger.warn("人员参数为空");
			return;
		}
		Map<String, Object> paramMap = new HashMap<>();
		List<Map<String, Object>> userMapList = new ArrayList<>(userModelList.size());
		for (YzjUserModel user : userModelList) {
			Map<String, Object> userMap = new HashMap<>();
			userMap.put(KEY_OPEN_ID, user.getOpenId());
			userMap.put(KEY_ORG_ID, user.getYzjOrgId());
			userMapList.add(userMap);
		}
		paramMap.put(PARAM_PERSONS, userMapList);
		String sHttpResponse = genResponse(getApi(config, YzjApiEnum.YZJ_USER_UPDATE_DEPT_BY_DEPTID.name()), paramMap, userModelList);
		if (StringUtils.isBlank(sHttpResponse)) {
			return;
		}
		try {
			YzjUsersResponseModel yzjmdl = JSONUtils.cast(sHttpResponse, YzjUsersResponseModel.class);
			if (null == yzjmdl || CollectionUtils.isEmpty(yzjmdl.getData())) {
				logger.info("@.........YzjUsersResponseModel为null或者data为空，云之家通过组织id更新人员组织成功.");
				return;
			}
			for (Map<String, Object> resultMap : yzjmdl.getData()) {
				if (StringUtils.isBlank(resultMap.get("msg"))) {
					continue;
				}
				for (YzjUserModel user : userModelList) {
					if (String.valueOf(user.getOpenId()).equalsIgnoreCase(String.valueOf(resultMap.get(KEY_MSG_ID)))) {
						user.setOperSuccess(false);
						user.setOperMsg(String.valueOf(resultMap.get("msg")));
					}
				}
			}
			logger.info("@.........云之家通过组织id更新人员组织成功.");
		} catch (Exception e) {
			logger.info("@.........云之家通过组织id更新人员组织败:" + sHttpResponse + e.getMessage());
		}
	}
	
	/**
	 * 生成response反馈
	 * @param api 
	 * @param param 查询和修改参数
	 * @param userList 用户列表
	 * @return 返回查询信息
	 */
	private String genResponse(String api, Object param, List<YzjUserModel> userList) {
		YzjData yzjData = new YzjData();
		yzjData.setApi(api);
		yzjData.setParams(param);
		post(yzjData);
		String response = yzjData.getResponse();
		if (!yzjData.isSuccess()) {
			if (userList != null) {
				for (YzjUserModel user : userList) {
					user.setOperSuccess(false);
					user.setOperMsg(yzjData.getMsg());
				}
			}
			return "";
		}
		if (StringUtils.isBlank(response)) {
			if (userList != null) {
				for (YzjUserModel user : userList) {
					user.setOperSuccess(false);
					user.setOperMsg(ResManager.loadKDString("云之家返回信息为空，请重试。", "YzjUserPubCloudService_1",
							SYSTEM_TYPE, new Object[0]));
				}
			}
			return "";
		}
		return response;
	}

	@Override
	public YzjData getAll() {
		YzjData yzjData = new YzjData();
		yzjData.setApi(getApi(config, YzjApiEnum.YZJ_USER_GETALL.name()));
		getBatchData(yzjData);
		formatToCosmicPhone(yzjData.getDataList());
		return yzjData;
	}
	
	/**
	 * 将dataList里的【phone】转为苍穹格式手机号
	 * @param dataList 数据列表
	 */
	private void formatToCosmicPhone(List<Map<String, Object>> dataList) {
		for (Map<String, Object> dataMap : dataList) {
			Object phone = dataMap.get(KEY_PHONE);
			if (StringUtils.isBlank(phone)) {
				continue;
			}
			dataMap.put(KEY_PHONE, YzjUtils.formatToCosmicPhone(phone.toString()));
		}
	}

	@Override
	public YzjData getAllCharge() {
		YzjData yzjData = new YzjData();
		yzjData.setApi(getApi(config, YzjApiEnum.YZJ_ORG_GETADMIN.name()));
		getBatchData(yzjData);
		return yzjData;
	}

	@Override
	public YzjData getAllPartJob() {
		YzjData yzjData = new YzjData();
		yzjData.setApi(getApi(config, YzjApiEnum.YZJ_USER_GETPARTJOB.name()));
		getBatchData(yzjData);
		return yzjData;
	}

	@Override
	public YzjData getAllSuperior() {
		YzjData yzjData = new YzjData();
		if (!config.isEnable()) {
			// 系统未启用云之家
			logger.warn("系统未启用云之家");
			return yzjData;
		}
		yzjData.setApi(getApi(config, YzjApiEnum.YZJ_USER_QUERYRELATIONS.name()));
		getBatchData(yzjData);
		return yzjData;
	}

	@Override
	public void addSuperior(List<YzjUserModel> userList) {
		modifySuperior(userList, true);
	}

	@Override
	public void deleteSuperior(List<YzjUserModel> userList) {
		modifySuperior(userList, false);
	}
	
	/**
	 * 建立或删除上下级关系
	 * @param userList 用户列表
	 * @param isAdd true=添加上下级关系，false=删除上下级关系
	 */
	@SuppressWarnings("unchecked")
	private void modifySuperior(List<YzjUserModel> userList, boolean isAdd) {
		if (YzjConfig.SYNCMODE_TO_CLOUDHUB != config.getSyncMode()) {
			return;
		}
		if (CollectionUtils.isEmpty(userList)) {
			return;
		}
		List<Map<String, Object>> userMapList = new ArrayList<>(userList.size());
		Map<String, String> commitOpenIdMap = new HashMap<>(userList.size());
		for (YzjUserModel user : userList) {
			String openId = user.getOpenId();
			if (StringUtils.isBlank(openId)) {
				continue;
			}
			List<String> superiorList = isAdd ? user.getAddSuperiorList() : user.getDeleteSuperiorList();
			if (CollectionUtils.isEmpty(superiorList)) {
				continue;
			}
			for (String leaderOpenId : superiorList) {
				Map<String, Object> userMap = new HashMap<>(8);
				String commitId = openId + "_" + leaderOpenId;
				userMap.put(KEY_COMMIT_ID, commitId);
				userMap.put(KEY_OPEN_ID, openId);
				userMap.put(KEY_LEADER_OPEN_ID, leaderOpenId);
				userMap.put("relationType", "LEADER");
				userMapList.add(userMap);
				commitOpenIdMap.put(commitId, openId);
			}
		}
		if (userMapList.isEmpty()) {
			return;
		}
		String api = isAdd ? YzjApiEnum.YZJ_USER_ADDRELATIONS.name() : YzjApiEnum.YZJ_USER_DELETERELATIONS.name();
		// 返回信息
		String sHttpResponse = genResponse(getApi(config, api), userMapList, userList);
		if (StringUtils.isBlank(sHttpResponse)) {
			return;
		}
		try {
			YzjUsersResponseModel yzjmdl = JSONUtils.cast(sHttpResponse, YzjUsersResponseModel.class);
			if (yzjmdl == null) {
				return;
			}
			if (yzjmdl.isSuccess()) {
				logger.info(api + "@.........云之家修改人员直接上级成功 。");
				return;
			}
			String msg = yzjmdl.getError();
			Map<String, String> errorMsgMap = getErrorMsgByCommitId(yzjmdl, commitOpenIdMap);
			for (YzjUserModel erpUser : userList) {
				erpUser.setOperSuccess(false);
				String errorMsg = errorMsgMap.get(erpUser.getOpenId());
				if (StringUtils.isBlank(errorMsg)) {
					errorMsg = msg;
				}
				erpUser.setOperMsg(String.format(ResManager.loadKDString("更新直接上级时，%s", "YzjUserPubCloudService_2",
						SYSTEM_TYPE, new Object[0]), errorMsg));
			}
			logger.info(api + "@.........云之家修改人员直接上级失败 。");
		} catch (Exception e) {
			logger.info(getExceptionMessage(e.getMessage(), sHttpResponse));
		}
	}
	
	/**
	 * 保存错误信息的Map
	 * @param yzjmdl 云之家修改人员后的返回信息
	 * @param commitOpenIdMap commitId-openId的Map
	 * @return openId-errorMsg的Map
	 */
	@SuppressWarnings("unchecked")
	private Map<String, String> getErrorMsgByCommitId(YzjUsersResponseModel yzjmdl, Map<String, String> commitOpenIdMap) {
		Map<String, String> errorMsgMap = new HashMap<>(commitOpenIdMap.size());
		ArrayList<Map<String, Object>> dataList = yzjmdl.getData();
		if (dataList == null) {
			return errorMsgMap;
		}
		for (Map<String, Object> dataMap : dataList) {
			Object errorMsg = dataMap.get("errorMsg");
			if (StringUtils.isBlank(errorMsg)) {
				errorMsg = dataMap.get("error");
			}
			if (StringUtils.isBlank(errorMsg)) {
				continue;
			}
			String openId = commitOpenIdMap.get(dataMap.get(KEY_COMMIT_ID));
			if (openId != null) {
				errorMsgMap.put(openId, errorMsg.toString());
			}
		}
		return errorMsgMap;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<YzjApiRes> batchUpdatePhone(List<YzjPhoneParam> params) {
		validateParam(params);
		List<YzjApiRes> resList = new ArrayList<>(params.size());
		Map<String, Object> personsMap = new HashMap<>(1);
		List<Map<String, String>> personList = new ArrayList<>(params.size());
		Map<String, String> paramMap = null;
		YzjApiRes res = null;
		for (YzjPhoneParam phoneParam : params) {
			paramMap = new HashMap<>(2);
			paramMap.put(KEY_OPEN_ID, phoneParam.getOpenId());
			paramMap.put(KEY_PHONE, YzjUtils.formatToYzjPhone(phoneParam.getPhone()));
			personList.add(paramMap);
			res = new YzjApiRes();
			res.setSuccess(true);
			res.setMsgId(phoneParam.getOpenId());
			resList.add(res);
		}
		if (YzjConfig.SYNCMODE_TO_CLOUDHUB != config.getSyncMode()) {
			return resList;
		}
		personsMap.put(PARAM_PERSONS, personList);
		parseResponse(genResponse(getApi(config, YzjApiEnum.YZJ_USER_UPDATEMOBILE.name()), personsMap, null), resList);
		return resList;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<YzjApiRes> batchUpdateEmail(List<YzjEmailParam> params) {
		validateParam(params);
		List<YzjApiRes> resList = new ArrayList<>(params.size());
		Map<String, Object> personsMap = new HashMap<>(1);
		List<Map<String, String>> personList = new ArrayList<>(params.size());
		Map<String, String> paramMap = null;
		YzjApiRes res = null;
		for (YzjEmailParam emailParam : params) {
			paramMap = new HashMap<>(2);
			paramMap.put(KEY_OPEN_ID, emailParam.getOpenId());
			paramMap.put(KEY_EMAIL, emailParam.getEmail());
			personList.add(paramMap);
			res = new YzjApiRes();
			res.setSuccess(true);
			res.setMsgId(emailParam.getOpenId());
			resList.add(res);
		}
		if (YzjConfig.SYNCMODE_TO_CLOUDHUB != config.getSyncMode()) {
			return resList;
		}
		personsMap.put(PARAM_PERSONS, personList);
		parseResponse(genResponse(getApi(config, YzjApiEnum.YZJ_USER_UPDATEEMAIL.name()), personsMap, null), resList);
		return resList;
	}

	/**
	 * 批量根据openid修改员工工号
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void updateJobNoByOpenIds(List<YzjUserModel> userList) {
		if (YzjConfig.SYNCMODE_TO_CLOUDHUB != config.getSyncMode()) {
			return;
		}
		if (CollectionUtils.isEmpty(userList)) {
			return;
		}
		int count = userList.size();
		// 查询的用户列表
		ArrayList<YzjUserModel> yzjUserList = new ArrayList<>(count);
		for (YzjUserModel userModel : userList) {
			YzjUserModel queryUserModel = new YzjUserModel();
			queryUserModel.setOpenId(userModel.getOpenId());
			yzjUserList.add(queryUserModel);
		}
		// The query runs on copies that carry only the openId, so getUser writes the current
		// Yunzhijia data into the copies rather than into the caller's models. A copy that no
		// result matches leaves a null job number in the map, so that user's job number is sent.
		getUser(1, yzjUserList);
		Map<String, String> openIdJobNoMap = new HashMap<>(count);
		for (YzjUserModel userModel : yzjUserList) {
			openIdJobNoMap.put(userModel.getOpenId(), userModel.getJobNo());
		}
		List<Map<String, String>> params = new ArrayList<>(count);
		Map<String, YzjUserModel> userMap = new HashMap<>(count);
		for (YzjUserModel user : userList) {
			String openId = user.getOpenId();
			if (StringUtils.isBlank(openId)) {
				user.setOperMsg(ResManager.loadKDString("云之家公开码不能为空，请输入。", "YzjUserPubCloudService_3",
						SYSTEM_TYPE, new Object[0]));
				user.setOperSuccess(false);
				continue;
			}
			String jobNo = user.getJobNo();
			if (StringUtils.isBlank(jobNo)) {
				user.setOperMsg(ResManager.loadKDString("“工号”不能为空，请输入。", "YzjUserPubCloudService_4",
						SYSTEM_TYPE, new Object[0]));
				user.setOperSuccess(false);
				continue;
			}
			// 相同则不修改工号
			if (jobNo.equals(openIdJobNoMap.get(openId))) {
				user.setOperSuccess(true);
				continue;
			}
			Map<String, String> param = new HashMap<>(3);
			param.put(KEY_COMMIT_ID, openId);
			param.put(KEY_OPEN_ID, openId);
			param.put("jobNo", jobNo);
			params.add(param);
			userMap.put(openId, user);
		}
		if (params.isEmpty()) {
			// 如果没有需要修改工号的人员，直接返回
			return;
		}
		Map<String, Object> mpUsers = new HashMap<>(1);
		mpUsers.put(PARAM_PERSONS, params);
		String sHttpResponse = genResponse(getApi(config, YzjApiEnum.YZJ_USER_UPDATE_JOBNO_BY_OPENIDS.name()), mpUsers, userList);
		if (StringUtils.isBlank(sHttpResponse)) {
			return;
		}
		try {
			YzjUsersResponseModel yzjmdl = JSONUtils.cast(sHttpResponse, YzjUsersResponseModel.class);
			if (yzjmdl == null) {
				logger.info("@.........云之家人员修改工号失败。");
				return;
			}
			if (yzjmdl.isSuccess()) {
				ArrayList<Map<String, Object>> dataList = yzjmdl.getData();
				if (CollectionUtils.isEmpty(dataList)) {
					return;
				}
				for (Map<String, Object> dataMap : dataList) {
					Object commitId = dataMap.get(KEY_COMMIT_ID);
					YzjUserModel user = userMap.get(commitId);
					if (user == null) {
						continue;
					}
					Object msgCode = dataMap.get("msgCode");
					if ("209".equals(String.valueOf(msgCode))) {
						continue;
					}
					Object msg = dataMap.get("msg");
					if (StringUtils.isNotBlank(msg)) {
						user.setOperSuccess(false);
						user.setOperMsg(msg.toString());
					}
				}
			} else {
				String msg = yzjmdl.getError();
				for (YzjUserModel erpUser : userList) {
					erpUser.setOperSuccess(false);
					erpUser.setOperMsg(msg);
				}
			}
			logger.info("@.........云之家人员修改工号成功。");
		} catch (Exception e) {
			throw new KDBizException(getExceptionMessage(e.getMessage(), sHttpResponse));
		}
	}
	
	/**
	 * @param exceptionMsg 异常信息
	 * @param httpRespMsg 云之家返回信息
	 * @return 返回的异常信息
	 */
	private String getExceptionMessage(String exceptionMsg, String httpRespMsg) {
		// Formats the localized template with the exception text as %1$s and the raw Yunzhijia
		// reply as %2$s. The result is used both as KDBizException text and as log output.
		return String.format(
				ResManager.loadKDString("异常信息：%1$s，云之家返回信息：%2$s。", "YzjUserPubCloudService_5",
						SYSTEM_TYPE, new Object[0]),
				exceptionMsg, httpRespMsg);
	}
	
	/**
	 * 校验参数
	 * @param params 参数数据
	 */
	private void validateParam(Collection<?> params) {
		// Throws KDBizException with a localized message for a null or empty collection. This
		// makes the phone and email batch methods fail fast instead of returning an empty result
		// list.
		if (CollectionUtils.isEmpty(params)) {
			throw new KDBizException(ResManager.loadKDString("参数不能为空。", "YzjUserPubCloudService_7", SYSTEM_TYPE, new Object[0]));
		}
	}
}

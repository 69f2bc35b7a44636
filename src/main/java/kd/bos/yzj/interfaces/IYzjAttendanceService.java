package kd.bos.yzj.interfaces;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 考勤服务接口
 * 
 */
public interface IYzjAttendanceService extends IYzjService {

	/**
	 * 查询人员的签到明细（第1页，每页200条）
	 */
	public List<Map<String, Object>> getClockInList(String openIds, Date startDate, Date endDate);

	/**
	 * 分页查询人员的签到明细
	 */
	public List<Map<String, Object>> getClockInList(String openIds, Date startDate, Date endDate, int start, int limit,
			String deptIds);

}

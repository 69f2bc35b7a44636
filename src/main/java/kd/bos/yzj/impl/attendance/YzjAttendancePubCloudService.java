/*
 * Fetches attendance clock-in records from Yunzhijia, and only in the sync mode where organisation
 * and people come from the cloud hub. getClockInList builds the request body from the config's
 * eid, a freshly fetched access token, the date window, the department and openId filters and the
 * paging values. It sends that body through genResponse, which wraps the inherited post. It then
 * parses the reply twice, once as a map and once as YzjClockInResponseModel. It writes to the
 * shared config, blanking the secret and reading back the token.
 */
package kd.bos.yzj.impl.attendance;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.JSONUtils;
import kd.bos.yzj.config.YzjTokenHelper;
import kd.bos.yzj.impl.YzjService;
import kd.bos.yzj.interfaces.IYzjAttendanceService;
import kd.bos.yzj.model.YzjConfig;
import kd.bos.yzj.model.YzjData;
import kd.bos.yzj.model.attendance.YzjClockInResponseModel;

public class YzjAttendancePubCloudService extends YzjService implements IYzjAttendanceService {

    private static Log logger = LogFactory.getLog(YzjAttendancePubCloudService.class);
    private static final String SYSTEM_TYPE = "bos-yunzhijia";
    private static final String LOG_MSG_PREFIX = "@.........";
    /**
     * Formats both window bounds as year-month-day and 24-hour hour-minute-second text.
     */
    private DateFormat DATETIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public YzjAttendancePubCloudService(YzjConfig config) {
        super(config);
    }

    @Override
    public List<Map<String, Object>> getClockInList(String openIds, Date startDate, Date endDate) {
        // Asks for the first page with start 1, limit 200 and no department filter.
        return getClockInList(openIds, startDate, endDate, 1, 200, null);
    }

    @Override
    public List<Map<String, Object>> getClockInList(String openIds, Date startDate, Date endDate, int start, int limit, String deptIds) {
        // In any other sync mode it returns an empty list and logs a warning instead of failing.
        if (YzjConfig.SYNCMODE_FROM_CLOUDHUB != this.config.getSyncMode()) {
            logger.warn("系统未启用苍穹从云之家同步组织人员模式");
            return Collections.emptyList();
        }

        if (StringUtils.isEmpty(openIds)) {
            return Collections.emptyList();
        }

        Map<String, Object> mpUsers = new HashMap();
        mpUsers.put("eid", this.config.getEid());
        try {
            // The secret is blanked on the shared config before the token request, so it stays
            // blank for anything else that uses this config afterwards. The token is read back
            // from config, so getToken must leave it there.
            this.config.setYzjSecret("");
            YzjTokenHelper.getToken(this.config, YzjTokenHelper.SCOPE_RES_GROUP_SECRET);
            mpUsers.put("accessToken", this.config.getToken());
        } catch (Exception e) {
            String errorMsg = String.format(ResManager.loadKDString("获取token 异常信息：%s", "YzjAttendancePubCloudService_0", SYSTEM_TYPE), e.getMessage());
            logger.error(String.format("%s%s", LOG_MSG_PREFIX, errorMsg), e);
            // A token failure is logged and rethrown unchecked, so callers never get a partial
            // request.
            throw new RuntimeException(e);
        }
        mpUsers.put("workDateFrom", DATETIME_FORMAT.format(startDate));
        mpUsers.put("workDateTo", DATETIME_FORMAT.format(endDate));
        mpUsers.put("deptIds", deptIds);
        mpUsers.put("openIds", openIds);
        mpUsers.put("start", start);
        mpUsers.put("limit", limit);
        // The token travels in the body, and post adds it to the query string.
        String sHttpResponse = genResponse("/gateway/attendance-data/v1/clockIn/list", mpUsers);
        // A failed post and an empty reply both arrive here as a blank string and give an empty
        // list.
        if (StringUtils.isBlank(sHttpResponse)) {
            return Collections.emptyList();
        }

        try {
            Map<String, Object> mpGetClockIn = JSONUtils.cast(sHttpResponse, HashMap.class, true);
            // A missing or blank data field is logged as an empty reply. An unsuccessful model
            // returns an empty list without logging.
            if (mpGetClockIn == null || StringUtils.isBlank(mpGetClockIn.get("data"))) {
                String msg = ResManager.loadKDString("云之家移动签到明细查询失败: 返回信息为空。", "YzjAttendancePubCloudService_1", SYSTEM_TYPE);
                logger.error(String.format("%s%s", LOG_MSG_PREFIX, msg));
                return Collections.emptyList();
            }
            YzjClockInResponseModel yzjmdl = JSONUtils.cast(sHttpResponse, YzjClockInResponseModel.class, true);
            if (!yzjmdl.isSuccess()) {
                return Collections.emptyList();
            }
            logger.info(String.format("%s%s", LOG_MSG_PREFIX, "云之家移动签到明细查询成功。"));
            return yzjmdl.getData();
        } catch (Exception e) {
            // Any parse failure is logged with the raw reply and rethrown as a RuntimeException.
            String errorMsg = String.format(ResManager.loadKDString("%1$s异常信息：%2$s 云之家返回信息：%3$s", "YzjAttendancePubCloudService_4", SYSTEM_TYPE), LOG_MSG_PREFIX, e.getMessage(), sHttpResponse);
            logger.error(errorMsg, e);
            throw new RuntimeException(e);
        }

    }

    /**
     * Failure and an empty response both collapse to "", so callers cannot tell them apart.
     */
    private String genResponse(String api, Object param) {
        YzjData yzjData = new YzjData();
        yzjData.setApi(api);
        yzjData.setParams(param);
        post(yzjData);
        String response = yzjData.getResponse();
        if (!yzjData.isSuccess() || StringUtils.isBlank(response)) {
            return "";
        }

        return response;
    }
}

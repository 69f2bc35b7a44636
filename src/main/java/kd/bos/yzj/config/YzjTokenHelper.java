/*
 * Obtains an access token from the remote service for one of four scopes and records the outcome
 * on the YzjConfig passed in. The getToken overloads all lead into getTokenWithAppId, which checks
 * the scope and dispatches it. The app, team and group scopes build a parameter map and share
 * post, which sends it to the token gateway and reads data.accessToken from the JSON reply. The
 * ticket scope instead encrypts the current user's openId and fetches the token with a GET
 * request. The YzjConfig is the shared result holder: helpers clear its success flag and set a
 * message on failure, and a found token is stored on it.
 */
package kd.bos.yzj.config;

import java.io.IOException;
import java.security.Key;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.EncryptUtils;
import kd.bos.util.HttpClientUtils;
import kd.bos.util.JSONUtils;
import kd.bos.yzj.model.YzjConfig;
import kd.bos.yzj.model.YzjData;
import kd.bos.yzj.util.YzjUtils;

/**
 * 获取accesstoken入口
 * 
 */
public class YzjTokenHelper {

    /**
     * The app, team and group values are also sent as the scope request parameter, so changing one
     * of them changes what the gateway receives, not just the switch label in getTokenWithAppId.
     */
    public static final String SCOPE_APP = "app";                               // 获取app级别access_token
    public static final String SCOPE_TEAM = "team";                             // 获取工作圈级别access_token
    public static final String SCOPE_RES_GROUP_SECRET = "resGroupSecret";       // 获取集团级别access_token
    public static final String SCOPE_TICKET = "ticket";                         // 获取ticket级别access_token

    /**
     * Ends with a question mark because getTicketToken appends the query string directly after it.
     */
    private static final String API_YZJ_SHARE_GETTICKET = "/imsdk/getTicket.do?";
    /**
     * Path that post sends every app, team and group request to; YzjApiEnum.YZJ_ACCESS_TOKEN_GET
     * holds the same path.
     */
    public static final String API_GET_ACCESSTOKEN = "/gateway/oauth2/token/getAccessToken";

    /**
     * Request parameter names for the token request; KEY_DATA and KEY_ACCESSTOKEN are the response
     * keys read back in post and getTicketToken.
     */
    private static final String KEY_APPID = "appId";
    private static final String KEY_EID = "eid";
    private static final String KEY_SECRET = "secret";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_SCOPE = "scope";
    private static final String KEY_ACCESSTOKEN = "accessToken";
    private static final String KEY_DATA = "data";

    /**
     * Resource project passed to every ResManager.loadKDString call in this class.
     */
    private static final String SYSTEM_TYPE = "bos-yunzhijia";

    private static Log logger = LogFactory.getLog(YzjTokenHelper.class);

    /**
     * 获取token入口 <br>
     * 
     * @param scope
     *            SCOPE_APP、SCOPE_TEAM、SCOPE_RES_GROUP_SECRET、SCOPE_TICKET
     * @return 返回Token
     */
    public static String getToken(String scope) {
        // Passes an empty appId, which the group and ticket scopes ignore; for app or team scope
        // the request then carries a blank appId.
        return getToken(scope, "");
    }

    /**
     * 获取token入口 <br>
     * 
     * @param yzjConfig
     *            云之家配置
     * @param scope
     *            SCOPE_APP、SCOPE_TEAM、SCOPE_RES_GROUP_SECRET、SCOPE_TICKET
     * @return 返回Token
     */
    public static String getToken(YzjConfig yzjConfig, String scope) {
        // Same as the scope-only form, but with a caller-supplied config instead of one loaded
        // from YzjConfigServiceHelper.
        return getTokenWithAppId(yzjConfig, scope, "");
    }

    /**
     * 获取token入口 <br>
     * 
     * @param scope
     *            SCOPE_APP、SCOPE_TEAM、SCOPE_RES_GROUP_SECRET、SCOPE_TICKET
     * @param appId
     *            应用的appId
     * @return 返回Token
     * 
     */
    public static String getToken(String scope, String appId) {
        // Loads the config on each call; a null result is handled in getTokenWithAppId by logging
        // and returning an empty string.
        return getTokenWithAppId(YzjConfigServiceHelper.getConfig(), scope, appId);
    }

    /**
     * 获取token入口 <br>
     * 
     * @param yzjConfig
     *            云之家配置
     * @param scope
     *            SCOPE_APP、SCOPE_TEAM、SCOPE_RES_GROUP_SECRET、SCOPE_TICKET
     * @param appId
     *            应用的appId
     * @return 返回Token
     */
    public static String getTokenWithAppId(YzjConfig yzjConfig, String scope, String appId) {

        // Stays empty unless a scope helper returns a token, so an empty string is the failure
        // value for callers.
        String token = "";

        // A null config can't carry a message, so this error goes only to the log.
        if (yzjConfig == null) {
            logger.error("云之家配置信息不能为空");
            return token;
        }

        if (StringUtils.isBlank(scope)) {
            yzjConfig.setSuccess(false);
            String msg = ResManager.loadKDString("授权级别scope不能为空。", "YzjTokenHelper_0", SYSTEM_TYPE);
            yzjConfig.setMsg(msg);
            logger.info(msg);
            return token;
        }

        // Unknown scopes fall to default and leave token empty, which triggers the generic failure
        // message below. Example: scope "team" calls getTeamToken, which posts appId, eid, secret,
        // timestamp and scope=team.
        switch (scope) {
            case SCOPE_APP:
                token = getAppToken(yzjConfig, appId);
                break;
            case SCOPE_TEAM:
                token = getTeamToken(yzjConfig, appId);
                break;
            case SCOPE_RES_GROUP_SECRET:
                token = getGroupToken(yzjConfig);
                break;
            case SCOPE_TICKET:
                token = getTicketToken(yzjConfig);
                break;
            default:
                break;
        }

        // The generic message is set only while the success flag is still true, so a more specific
        // message already stored by a helper, such as the blank-secret message or the server's
        // error, is not overwritten.
        if (StringUtils.isBlank(token)) {
            if (yzjConfig.isSuccess()) {
                yzjConfig.setSuccess(false);
                String msg = ResManager.loadKDString("获取云之家token失败，请确认云之家的系统参数是否正确。", "YzjTokenHelper_1", SYSTEM_TYPE);
                yzjConfig.setMsg(msg);
                logger.info(msg);
            }
        } else {
            // On success only the token is stored; the success flag isn't set true here, so it
            // keeps whatever value the config already held.
            yzjConfig.setToken(token);
        }

        return token;
    }

    /**
     * 获取app级别的Token
     * 
     * @param yzjConfig
     *            云之家配置
     * @param appId
     *            应用的appId
     * @return 返回Token
     */
    private static String getAppToken(YzjConfig yzjConfig, String appId) {

        // The timestamp is the current time in epoch milliseconds, taken fresh for each request.
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_APPID, appId);
        params.put(KEY_EID, yzjConfig.getEid());
        params.put(KEY_SECRET, yzjConfig.getYzjSecret());
        params.put(KEY_TIMESTAMP, Calendar.getInstance().getTimeInMillis());
        params.put(KEY_SCOPE, SCOPE_APP);

        return post(yzjConfig, params);
    }

    /**
     * 获取团队级别的Token
     * 
     * @param yzjConfig
     *            云之家配置
     * @param appId
     *            应用的appId
     * @return 返回Token
     */
    private static String getTeamToken(YzjConfig yzjConfig, String appId) {

        Map<String, Object> params = new HashMap<>();
        params.put(KEY_APPID, appId);
        params.put(KEY_EID, yzjConfig.getEid());
        params.put(KEY_SECRET, yzjConfig.getYzjSecret());
        params.put(KEY_TIMESTAMP, Calendar.getInstance().getTimeInMillis());
        params.put(KEY_SCOPE, SCOPE_TEAM);

        return post(yzjConfig, params);
    }

    /**
     * 获取集团级别的Token
     * 
     * @param yzjConfig
     *            云之家配置
     * @return 返回Token
     */
    private static String getGroupToken(YzjConfig yzjConfig) {

        Map<String, Object> params = new HashMap<>();
        // The group scope sends no appId, unlike the app and team requests.
        params.put(KEY_EID, yzjConfig.getEid());
        params.put(KEY_SECRET, yzjConfig.getYzjSecret());
        params.put(KEY_TIMESTAMP, Calendar.getInstance().getTimeInMillis());
        params.put(KEY_SCOPE, SCOPE_RES_GROUP_SECRET);

        return post(yzjConfig, params);
    }

    /**
     * 发送token请求
     * 
     * @param yzjConfig
     *            云之家配置
     * @param params
     *            参数
     * @return token
     */
    private static String post(YzjConfig yzjConfig, Map<String, Object> params) {

        // Checked before the request is built, so no network call is made without a secret.
        if (StringUtils.isBlank(yzjConfig.getYzjSecret())) {
            yzjConfig.setSuccess(false);
            String msg = ResManager.loadKDString("授权秘钥不能为空。", "YzjTokenHelper_2", SYSTEM_TYPE);
            yzjConfig.setMsg(msg);
            logger.info(msg);
            return "";
        }

        YzjData yzjData = new YzjData();
        yzjData.setParams(params);
        yzjData.setApi(API_GET_ACCESSTOKEN);

        // postToken fills yzjData with the outcome. On failure this method returns empty without
        // setting a message itself, leaving getTokenWithAppId to add the generic one if the flag
        // is still true.
        YzjUtils.postToken(yzjConfig, yzjData);
        if (!yzjData.isSuccess()) {
            return "";
        }

        String token = "";
        try {

            // 解析返回结果
            Map<String, Object> resMap = JSONUtils.cast(yzjData.getResponse(), HashMap.class);

            // 返回失败时记录错误信息
            if (!Boolean.parseBoolean(resMap.get("success").toString())) {
                // The server's error text is logged raw but stored wrapped by getMessage. The
                // success field is compared through its string form, and a missing success or
                // error field throws and ends in the catch below.
                String msg = resMap.get("error").toString();
                logger.info(msg);
                yzjConfig.setMsg(getMessage(msg));
                yzjConfig.setSuccess(false);
                return "";
            }

            // 解析token
            Map dataMap = (Map)resMap.get(KEY_DATA);
            // A missing data map or a blank accessToken leaves token empty without clearing the
            // flag, so the caller then reports the generic failure.
            if (dataMap != null && StringUtils.isNotBlank(dataMap.get(KEY_ACCESSTOKEN))) {
                token = (String)dataMap.get(KEY_ACCESSTOKEN);
            }

        } catch (Exception e) {
            // Catches parse, cast and null-field failures alike; the exception text goes only to
            // the log, not into the stored message.
            String msg = ResManager.loadKDString("解析云之家token失败。", "YzjTokenHelper_3", SYSTEM_TYPE);
            logger.info(msg + e.getMessage());
            yzjConfig.setMsg(getMessage(msg));
            yzjConfig.setSuccess(false);
            return "";
        }

        return token;
    }

    /**
     * 获取共享授权的token
     * 
     * @param yzjConfig
     *            云之家配置
     * @return token
     */
    private static String getTicketToken(YzjConfig yzjConfig) {

        // The encrypted key is built first; if encryption failed, getYzjTicketKey has already set
        // the message and flag, so this returns empty without sending a request.
        String sKey = getYzjTicketKey(yzjConfig);

        String token = "";

        if (StringUtils.isBlank(sKey)) {
            return token;
        }

        String eid = yzjConfig.getEid();
        String yzjHost = yzjConfig.getUrl();

        StringBuilder sBuilder = new StringBuilder();
        // For url H and eid E the request is H/imsdk/getTicket.do?eid=E&data=K, with K the
        // encrypted key appended as is.
        sBuilder.append(yzjHost).append(API_YZJ_SHARE_GETTICKET).append("eid=").append(eid).append("&data=")
            .append(sKey);
        String sgetticket = sBuilder.toString();

        String ticket = "";
        try {
            ticket = HttpClientUtils.get(sgetticket);
            // A blank reply counts as a failure and stores the generic message without getMessage
            // wrapping.
            if (StringUtils.isBlank(ticket)) {
                yzjConfig.setMsg(
                    ResManager.loadKDString("获取云之家token失败，请确认云之家的系统参数是否正确。", "YzjTokenHelper_1", SYSTEM_TYPE));
                yzjConfig.setSuccess(false);
                return token;
            }
        } catch (Exception e) {
            String msg = ResManager.loadKDString("获取云之家token失败。", "YzjTokenHelper_4", SYSTEM_TYPE);
            logger.info(msg + e.getMessage());
            yzjConfig.setMsg(getMessage(msg));
            yzjConfig.setSuccess(false);
            return "";
        }

        try {
            // Unlike post, there is no success field check: the reply's data value is taken
            // directly as the token, and a reply without data leaves token null.
            Map<String, String> mpTicket = JSONUtils.cast(ticket, HashMap.class);
            // 返回数据中的data即为token
            token = mpTicket.get(KEY_DATA);
        } catch (IOException e) {
            String msg = ResManager.loadKDString("解析云之家token失败。", "YzjTokenHelper_3", SYSTEM_TYPE);
            logger.info(msg + e.getMessage());
            yzjConfig.setMsg(getMessage(msg));
            yzjConfig.setSuccess(false);
            return "";
        }
        return token;
    }

    /**
     * 获取ticketKey
     * 
     * @param yzjConfig
     *            云之家配置
     * @return ticketKey
     */
    private static String getYzjTicketKey(YzjConfig yzjConfig) {
        // The request context supplies the current user's openId, so the ticket token is tied to
        // the user of the current request.
        RequestContext requestContext = RequestContext.get();

        Map<String, Object> params = new HashMap<>();
        params.put("privatevalue", requestContext.getUserOpenId());
        params.put("flag", "0");
        params.put("bizNo", "NEXTCLOUDERP");
        String sKey = "";
        // The key comes from the config; the parameter map is serialized to JSON and encrypted
        // with it through EncryptUtils.
        Key privateKey = yzjConfig.getKey();
        try {
            sKey = EncryptUtils.encryptWithEncodeBase64UTF8(JSONUtils.toString(params), privateKey);
        } catch (Exception e) {
            String msg = ResManager.loadKDString("加密云之家参数失败。", "YzjTokenHelper_5", SYSTEM_TYPE);
            logger.info(msg + e.getMessage());
            yzjConfig.setMsg(getMessage(msg));
            yzjConfig.setSuccess(false);
            return "";
        }

        return sKey;
    }

    /**
     * Wraps a message in the localized template; for a message X the result is X followed by the
     * template's advice to enable the matching authorization and check the system parameters.
     */
    private static String getMessage(String msg) {
        return String
            .format(
                ResManager.loadKDString(
                    "%s，请确保在云之家管理中心勾选开启了相应的授权，并且在苍穹系统参数维护了正确的配置信息。", "YzjTokenHelper_6", SYSTEM_TYPE),
                msg);
    }

}

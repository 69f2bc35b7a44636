/*
 * Sends requests to the Yzj service over HTTP POST, with retries, masking of personal data in log
 * lines, and an asynchronous operation-log record per call. The public post turns the YzjData
 * params into a form body and passes it to the private post; postToken skips that step and sends
 * its params map as the body directly. The private post retries until a non-blank response
 * arrives, normalizes a blank data field to an empty list, then writes success, message and
 * response back into the same YzjData and queues the log task. Two helpers convert global phone
 * numbers between the 86-… and +86-… forms.
 */
package kd.bos.yzj.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.log.api.AppLogInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.log.LogServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.bos.util.CollectionUtils;
import kd.bos.util.EncryptUtils;
import kd.bos.util.HttpClientUtils;
import kd.bos.util.JSONUtils;
import kd.bos.yzj.config.YzjTokenHelper;
import kd.bos.yzj.impl.YzjApiEnum;
import kd.bos.yzj.model.YzjConfig;
import kd.bos.yzj.model.YzjData;
import kd.bos.yzj.model.user.YzjUserModel;
import kd.bos.yzj.model.user.YzjUsersResponseModel;

public class YzjUtils {

    private static Log logger = LogFactory.getLog(YzjUtils.class);

    /**
     * 通信异常超时时间：1分钟
     */
    private static final int DEFAULT_CONNECTIONTIMEOUT = 60 * 1000;
    /**
     * SLE正常情况下超时时间：3分钟
     */
    private static final int DEFAULT_READTIMEOUT = 3 * 60 * 1000;

    /**
     * 通信异常超时时间：10秒
     */
    private static final int DEFAULT_CONNECTIONTIMEOUT_SINGLETON = 10 * 1000;
    /**
     * SLE正常情况下超时时间：30秒
     */
    private static final int DEFAULT_READTIMEOUT_SINGLETON = 30 * 1000;

    /**
     * Prefix and separator of the global phone form, as in the + and - of +86-13800000000.
     */
    public final static String GLOBAL_PHONE_START = "+";
    public final static String GLOBAL_PHONE_SPLIT = "-";
    /**
     * Keys that nullDataToEmptyList reads from a response map whose data is blank.
     */
    public static final String ERROR_CODE = "errorCode";
    public static final String ERROR = "error";
    /**
     * 操作日志：记录日志信息的最大长度250
     */
    private static final int LOG_LENGTH_LIMIT = 250;
    /**
     * 操作日志：全量接口不记录日志
     */
    private static final String API_GET_ALL = "getall";
    /**
     * Written over phone, email, photo URL and contact values before a response is logged.
     */
    private static final String PRIVATE_SYMBOL = "***";

    /**
     * Entry for ordinary calls: null yzjData is ignored, and a serialization or encryption failure
     * marks yzjData failed with a localized message and returns without sending.
     */
    public static void post(YzjConfig yzjConfig, YzjData yzjData) {
        if (yzjData == null) {
            return;
        }
        // Null params are sent as an empty JSON object.
        Object paramMap = yzjData.getParams() == null ? new HashMap<>() : yzjData.getParams();
        String api = yzjData.getApi();
        String paramJson = "";
        Map<String, Object> body = null;

        try {
            // The request JSON is taken before filterPrivateMsg runs, because that filter can
            // remove phone and email from the param maps in place; the sent body still carries
            // them.
            paramJson = JSONUtils.toString(paramMap);
            String json = filterPrivateMsg(paramMap);
            logger.info(String.format("调用云之家接口[%s]，参数：%s", api, json));
            body = getHttpRequestBody(yzjConfig, paramJson);
        } catch (Exception e) {
            yzjData.setSuccess(false);
            yzjData
                .setMsg(ResManager.loadKDString("加密发送消息到云之家的参数失败，请检查密钥是否正确。", "YzjUtils_0", "bos-yunzhijia", new Object[0]));
            logger.info("加密发送消息到云之家的参数失败：" + api + " 参数：" + yzjData + " 异常：" + e.getMessage());
            return;
        }

        post(yzjConfig, yzjData, body);
    }

    /**
     * Builds the log text for the params: anything other than a Map with a persons List is logged
     * in full, a persons list of YzjUserModel is reduced to openId and name, and a list of maps
     * loses phone and email.
     */
    private static String filterPrivateMsg(Object paramMap) throws IOException {
        try {
            if (!(paramMap instanceof Map)) {
                return JSONUtils.toString(paramMap);
            }
            Object person = ((Map)paramMap).get("persons");
            if (!(person instanceof List)) {
                return JSONUtils.toString(paramMap);
            }
            List<?> personList = (List)person;
            Map<String, List<Map<String, String>>> logMap = new HashMap<>(((Map)paramMap).size());
            List<Map<String, String>> users = new ArrayList<>(personList.size());
            for (Object userObj : personList) {
                // At the first element that isn't a YzjUserModel, users collected so far are
                // dropped and the whole params go through filterPhoneAndEmail instead.
                if (!(userObj instanceof YzjUserModel)) {
                    return filterPhoneAndEmail(paramMap, personList);
                }
                YzjUserModel user = (YzjUserModel)userObj;
                Map<String, String> userMap = new HashMap<>(2);
                userMap.put("openId", user.getOpenId());
                userMap.put("name", user.getName());
                users.add(userMap);
            }
            // Only persons goes into the log, so other top-level params are left out; an empty
            // list logs as {"persons":[]}.
            logMap.put("persons", users);
            return JSONUtils.toString(logMap);
        } catch (Exception e) {
            logger.error("YzjUtils.filterPrivateMsg ERROR", e);
        }
        // Reached only after an exception, and then logs the unfiltered params.
        return JSONUtils.toString(paramMap);
    }

    /**
     * Removes phone and email from each map element of the real params; it stops at the first
     * element that isn't a Map and serializes paramMap as it stands at that point.
     */
    private static String filterPhoneAndEmail(Object paramMap, List<?> personList) throws IOException {
        for (Object userObj : personList) {
            if (!(userObj instanceof Map)) {
                return JSONUtils.toString(paramMap);
            }
            Map<?, ?> user = (Map)userObj;
            user.remove("phone");
            user.remove("email");
        }
        return JSONUtils.toString(paramMap);
    }

    /**
     * Returns a copy of the response for logging with personal fields masked; on a parse failure,
     * or when data is "" or yields no entries, the response comes back unchanged.
     */
    private static String filterPrivateMsgForRes(String response) {
        try {
            Map<?, ?> resMap = JSONUtils.cast(response, Map.class);
            Object dataMsg = resMap.get("data");
            if ("".equals(dataMsg)) {
                return response;
            }
            YzjUsersResponseModel responseModel = JSONUtils.cast(response, YzjUsersResponseModel.class);
            List<Map<String, Object>> dataList = responseModel.getData();
            if (CollectionUtils.isEmpty(dataList)) {
                return response;
            } else {
                for (Map<String, Object> data : dataList) {
                    Optional.ofNullable(data.get("photoUrl")).ifPresent(photoUrl -> data.put("photoUrl", PRIVATE_SYMBOL));
                    Optional.ofNullable(data.get("phone")).ifPresent(phone -> data.put("phone", PRIVATE_SYMBOL));
                    Optional.ofNullable(data.get("email")).ifPresent(email -> data.put("email", PRIVATE_SYMBOL));
                    Object contact = data.get("contact");
                    // contact holds a JSON list of maps; each entry's value is masked and the list
                    // is put back as a string, keeping the original text if parsing fails.
                    Optional.ofNullable(contact).ifPresent(contactObj -> {
                        String contactStr;
                        try {
                            List<Map<String, String>> contactList = JSONUtils.cast(contactObj.toString(), List.class);
                            for (Map<String, String> contactMap : contactList) {
                                contactMap.put("value", PRIVATE_SYMBOL);
                            }
                            contactStr = JSONUtils.toString(contactList);
                        } catch (IOException e) {
                            logger.error("YzjUtils.filterPrivateMsgForRes.contactStr ERROR", e.getMessage());
                            contactStr = contactObj.toString();
                        }
                        data.put("contact", contactStr);
                    });
                }
                // Re-serialized from the model, so it is used only for the log line and never as
                // the call's result.
                response = JSONUtils.toString(responseModel);
            }
        } catch (IOException e) {
            logger.error("YzjUtils.filterPrivateMsgForRes.responseModel ERROR", e.getMessage());
            return response;
        }
        return response;
    }

    /**
     * Sends params as the form body without wrapping or encryption; params must be a Map or null
     * (null gives an empty body), and only its scope entry is logged.
     */
    public static void postToken(YzjConfig yzjConfig, YzjData yzjData) {
        if (yzjData == null) {
            return;
        }
        Object paramMap = yzjData.getParams() == null ? new HashMap<>() : yzjData.getParams();
        logger.info(String.format("调用云之家接口[%s]，参数：%s", yzjData.getApi(), ((Map)paramMap).get("scope")));
        post(yzjConfig, yzjData, (Map<String, Object>)paramMap);
    }

    private static void post(YzjConfig yzjConfig, YzjData yzjData, Map<String, Object> body) {
        String api = yzjData.getApi();
        // For the token call neither the raw nor the final response is written to the log.
        boolean isPostToken = YzjTokenHelper.API_GET_ACCESSTOKEN.equals(api);
        Map<String, String> header = getHttpRequestHeader();
        boolean isSuccess = false;
        String response = "";
        String url = yzjConfig.getUrl() + api;
        // In token mode the access token travels in the query string, matching the plain data
        // field built by getHttpRequestBody.
        if (yzjConfig.isApiUseToken()) {
            url += "?accessToken=" + yzjConfig.getToken();
        }

        // A retry count of zero or less makes no request, so the call ends as failed with a null
        // response in the operation log.
        int tryCount = yzjConfig.getRetryCount();
        long startTime = System.currentTimeMillis();
        String originalResponse = null;
        for (int i = 1; i <= tryCount; i++) {
            try {
                // Calls marked get-all wait up to 60 s to connect and 3 min to read; all others
                // wait 10 s and 30 s.
                if (yzjData.isGetAll()) {
                    response = HttpClientUtils.post(url, header, body, DEFAULT_CONNECTIONTIMEOUT, DEFAULT_READTIMEOUT);
                } else {
                    response =
                        HttpClientUtils.post(url, header, body, DEFAULT_CONNECTIONTIMEOUT_SINGLETON, DEFAULT_READTIMEOUT_SINGLETON);
                }
                originalResponse = response;
                if (isPostToken) {
                    logger.info(String.format("调用云之家接口[%s]成功。", api));
                } else {
                    // The masked copy is only logged; originalResponse keeps the raw text for the
                    // operation log.
                    String responseLog = filterPrivateMsgForRes(response);
                    logger.info(String.format("调用云之家接口[%s]，原始结果：%s", api, responseLog));
                }
                // Only a blank body leads to another attempt, since nullDataToEmptyList returns
                // blank input unchanged; any non-blank JSON, even one carrying an error code,
                // counts as success. Attempts follow each other with no delay, and an exception
                // also moves on to the next one.
                response = nullDataToEmptyList(response);
                if (StringUtils.isNotBlank(response)) {
                    isSuccess = true;
                    break;
                }
            } catch (Exception e) {
                logger.info("第" + i + "次尝试发送消息到云之家失败：" + api + " 参数：" + yzjData + " 异常：" + e.getMessage());
            }
        }
        long spendTime = System.currentTimeMillis() - startTime;
        logger.debug(String.format("调用云之家通信接口耗时[%s]：%s(ms)", api, spendTime));

        // Success and the message must be set before the log is recorded, which reads them.
        yzjData.setSuccess(isSuccess);
        if (!isSuccess) {
            yzjData.setMsg(
                ResManager.loadKDString("与云之家通信失败，请稍后重试。", "YzjUtils_1", "bos-yunzhijia", new Object[0]));
        }

        // 记录操作日志（成功或失败均记录，不影响原流程）
        recordApiOperationLog(yzjConfig, yzjData, originalResponse, isPostToken);

        if (!isPostToken) {
            logger.debug(String.format("调用云之家接口[%s]，返回结果：%s", api, response));
        }
        // The normalized response is stored, not the raw one given to the operation log.
        yzjData.setResponse(response);
    }

    /**
     * 设置操作日志信息，并保存日志信息
     *
     * @param yzjConfig yzjConfig
     * @param yzjData yzjData
     * @param isPostToken 刷新Token接口不记录请求和响应详情
     */
    private static void recordApiOperationLog(YzjConfig yzjConfig, YzjData yzjData, String response, boolean isPostToken) {
        // 全量接口不记录日志
        if (yzjData.getApi().toLowerCase(Locale.ENGLISH).endsWith(API_GET_ALL)) {
            // The check ignores case, so an api ending in GetAll is skipped too.
            return;
        }

        // post's outcome is read now, before the caller may change it while the task waits
        boolean isSuccess = yzjData.isSuccess();
        String msg = yzjData.getMsg();
        // 使用异步线程记录日志
        ThreadPools.executeOnce("kd.bos.yzj.util.YzjUtils.recordApiOperationLog", () -> {
            try {
                // 实例化日志对象并设置属性
                AppLogInfo appLogInfo = new AppLogInfo();
                appLogInfo.setBizAppID("83bfebc8000037ac");
                appLogInfo.setBizObjID("bos_yzj_synctask");
                // 操作名称记录接口代码
                String api = yzjData.getApi();
                appLogInfo.setOpName(api);
                // 刷新Token接口不记录请求和响应详情
                if (!isPostToken) {
                    // Api and params are read from yzjData when the task runs, not when it is
                    // queued.
                    String params = yzjData.getParams() == null ? "" : SerializationUtils.toJsonString(yzjData.getParams());
                    StringBuilder detail = new StringBuilder();
                    detail.append("request: ").append(params).append("\r\n");
                    // When every attempt failed, response is null and the detail ends with
                    // "response: null".
                    detail.append("response: ").append(response);
                    appLogInfo.setModifyContent(detail.toString());
                    appLogInfo.setModifyContentTag(detail.toString());
                }

                // 设置描述信息
                String opDescription = "";
                if (isSuccess) {
                    opDescription =
                        ResManager.loadKDString("接口调用成功", "YzjUtils_4", "bos-yunzhijia", new Object[0]);
                } else {
                    // 失败时记录返回信息，过长则改用错误提示
                    if (!isPostToken) {
                        opDescription = String.format(
                            ResManager.loadKDString("接口调用失败：%1$s", "YzjUtils_5", "bos-yunzhijia", new Object[0]), response);
                    }
                    if (opDescription.length() > LOG_LENGTH_LIMIT) {
                        opDescription = String.format(
                            ResManager.loadKDString("接口调用失败：%1$s", "YzjUtils_5", "bos-yunzhijia", new Object[0]),
                            msg);
                    }
                }

                // 获取接口中文描述
                YzjApiEnum currentYzjApi = null;
                // Token mode matches the API code against getNewApi, the other mode against
                // getOldApi; with no match the description gets no name prefix.
                for (YzjApiEnum yzjApi : YzjApiEnum.values()) {
                    if (yzjConfig.isApiUseToken()) {
                        if (yzjApi.getNewApi().equals(api)) {
                            currentYzjApi = yzjApi;
                            break;
                        }
                    } else {
                        if (yzjApi.getOldApi().equals(api)) {
                            currentYzjApi = yzjApi;
                            break;
                        }
                    }
                }

                if (currentYzjApi != null) {
                    opDescription = String.format("[%1$s] %2$s", currentYzjApi.getApiName(), opDescription);
                }

                // The name prefix can push the text past the limit again, so the final cut to 250
                // characters comes after it.
                opDescription = opDescription.length() > LOG_LENGTH_LIMIT ? opDescription.substring(0, LOG_LENGTH_LIMIT) : opDescription;
                appLogInfo.setOpDescription(opDescription);

                // 保存日志信息
                LogServiceHelper.addLog(appLogInfo);
            } catch (Exception e) {
                logger.error("记录云之家接口调用操作日志出现异常.", e);
            }
        });
    }

    /**
     * Every request, token or not, is sent as a UTF-8 form-encoded body.
     */
    private static Map<String, String> getHttpRequestHeader() {
        Map<String, String> header = new HashMap<String, String>();
        header.put("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");

        return header;
    }

    /**
     * Builds the body once per public post call, so every retry reuses the same nonce.
     */
    private static Map<String, Object> getHttpRequestBody(YzjConfig yzjConfig, String sJSON) throws Exception {
        Map<String, Object> mpBody = new HashMap<String, Object>(4);
        mpBody.put("eid", yzjConfig.getEid());
        mpBody.put("nonce", UUID.randomUUID().toString());

        if (yzjConfig.isApiUseToken()) {
            mpBody.put("data", sJSON);
        } else {
            // Without token mode the data field is the JSON encrypted with the config key and
            // Base64-encoded; a wrong key surfaces as the exception handled in post.
            mpBody.put("data", EncryptUtils.encryptWithEncodeBase64UTF8(sJSON, yzjConfig.getKey()));
        }

        return mpBody;
    }

    /**
     * 将响应中为空的data替换为空列表，并转换eid或密钥错误时的提示信息
     */
    private static String nullDataToEmptyList(String sHttpResponse) {
        // A blank body is logged and returned as is, which post treats as a failed attempt.
        if (StringUtils.isBlank(sHttpResponse)) {
            logger.error("云之家响应内容为空。");
            return sHttpResponse;
        }
        try {
            Map<String, Object> resMap = JSONUtils.cast(sHttpResponse, HashMap.class, true);
            if (resMap == null) {
                return sHttpResponse;
            }
            // A missing or blank data field becomes an empty list, so callers always find a list
            // there.
            if (StringUtils.isBlank(resMap.get("data"))) {
                resMap.put("data", new ArrayList<>());
                String errorCode = String.valueOf(resMap.get(ERROR_CODE));
                String error = String.valueOf(resMap.get(ERROR));
                // eid或密钥错误时替换为更明确的提示内容
                if (StringUtils.isNotBlank(errorCode) || StringUtils.isNotBlank(error)) {
                    // The code is looked for in either errorCode or error; 103 and 104 get the
                    // more specific localized prompts, and other codes keep their original error
                    // text.
                    if ("103".equals(errorCode) || "103".equals(error)) {
                        resMap.put(ERROR, ResManager.loadKDString("非法eid，未在mcloud注册，请在苍穹的系统参数填写正确的工作圈EID。", "YzjUtils_2",
                            "bos-yunzhijia", new Object[0]));
                    } else if ("104".equals(errorCode) || "104".equals(error)) {
                        resMap.put(ERROR,
                            ResManager.loadKDString("数据解密出错，请在苍穹的系统参数填写正确的工作圈EID和系统集成密钥。", "YzjUtils_3",
                                "bos-yunzhijia", new Object[0]));
                    }
                }

            }
            // Re-serialized from the map, so even an untouched response may differ in key order or
            // formatting from the raw text.
            return JSONUtils.toString(resMap);
        } catch (IOException e) {
            logger.info(e.getMessage());
        }
        return sHttpResponse;
    }

    /**
     * 将苍穹的全球手机号格式转为云之家的格式 如：86-13800000000格式转为+86-13800000000
     */
    public static String formatToYzjPhone(String phone) {
        // Example: 86-13800000000 becomes +86-13800000000, while 13800000000 (no separator) and
        // +86-13800000000 come back unchanged; blank input gives "".
        if (StringUtils.isBlank(phone)) {
            return "";
        }
        if (phone.indexOf(GLOBAL_PHONE_SPLIT) == -1) {// -
            return phone;
        }
        if (phone.startsWith(GLOBAL_PHONE_START)) {
            return phone;// 已带+前缀，则不再处理
        }
        return GLOBAL_PHONE_START + phone;
    }

    /**
     * 将云之家的全球手机号格式转为苍穹的格式 如：+86-13800000000格式转为86-13800000000
     */
    public static String formatToCosmicPhone(String phone) {
        if (StringUtils.isBlank(phone)) {
            return "";
        }
        // Without a separator nothing changes, even if the number starts with +.
        if (phone.indexOf(GLOBAL_PHONE_SPLIT) == -1) {// -
            return phone;
        }
        // Example: +86-13800000000 becomes 86-13800000000 by dropping everything up to the first
        // +.
        if (phone.startsWith(GLOBAL_PHONE_START)) {// +86-
            return StringUtils.substringAfter(phone, GLOBAL_PHONE_START);
        }
        return phone;
    }

}

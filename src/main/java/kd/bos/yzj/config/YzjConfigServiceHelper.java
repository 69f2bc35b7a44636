/*
 * Reads the Yzj integration settings from the cached app parameters into a YzjConfig and, when the
 * integration is enabled, resolves the credentials and access token needed to call the service.
 * getParameterConfig converts raw map values through typed parse helpers that fall back to a
 * default on blank input. getConfig builds on it: it adds the tenant id, fills Eid and key string
 * from the login cache when Eid is blank, then getYzjSecret picks or decodes a secret and
 * getTokenByYzjSecret requests a token. Most failures are reported through the config's success
 * flag and message rather than thrown, and a later step can overwrite an earlier step's result.
 */
package kd.bos.yzj.config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.common.BaseAppParameterServiceHelper;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.cache.CacheKeyUtil;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.CacheLoginData;
import kd.bos.util.EncryptUtils;
import kd.bos.yzj.model.YzjConfig;

import org.apache.commons.codec.binary.Base64;

/**
 * 云之家参数设置服务
 *
 */
public class YzjConfigServiceHelper {

    private static Log logger = LogFactory.getLog(YzjConfigServiceHelper.class);

    // 系统参数
    /** 同步模式 */
    public static final String PARAM_SYNC_MODE = "syncmode";
    /** 云之家URL*/
    public static final String PARAM_YZJ_URL = "yzjurl";
    /**云之家密钥*/
    public static final String PARAM_YZJ_SECRET = "yzjsecret";

    /** 是否启动自动同步 */
    private static final String PARAM_IS_AUTO_SYNC = "isautosync";
    /** 是否启动自动清理同步记录 */
    private static final String PARAM_IS_AUTO_CLEAR_SYNC_TASK = "isautoclearsynctask";
    /** 保留同步结果记录条数 */
    private static final String PARAM_KEEP_SYNC_TASK_COUNT = "keepsynctaskcount";
    /** 同步组织禁用回调上限值 */
    private static final String PARAM_ORG_DISABLE_LIMIT = "orgdisablelimit";
    /** 同步人员禁用回调上限值 */
    private static final String PARAM_USER_DISABLE_LIMIT = "userdisablelimit";
    /** 同步组织回调忽略操作 */
    private static final String PARAM_YZJ_SYNC_ORG_IGNORE_OP = "yzjsyncorgignoreop";
    /** 同步人员回调忽略操作 */
    private static final String PARAM_YZJ_SYNC_USER_IGNORE_OP = "yzjsyncuserignoreop";
    /** 同步人员回调忽略属性 */
    private static final String PARAM_YZJ_SYNC_USER_IGNORE_PRO = "yzjsyncuserignorepro";
    /**企业标识key*/
    public static final String EID = "Eid";
    /**
     * Lower-case key in the parameter map; EID, with its capital letter, is the key used in the
     * login-cache map read by getConfigFromMc.
     */
    public static final String PARAM_EID = "eid";
    /**系统集成密钥key*/
    private static final String KEY_DATA = "KeyData";
    /**云之家域名*/
    private static final String YZJ_PUBLIC_DOMAIN_NAME = "w.yunzhijia.c";

    /** 云之家部署环境 */
    public static final String YZJ_DEPLOYMENT_MODE = "yzjdeploymentmode";
    /**系统集成密钥(秘钥安全)*/
    public static final String YZJ_KEY = "yzjkey";
    /**只读密钥*/
    public static final String YZJ_READ_KEY = "readkey";
    /** IM服务密钥 **/
    public static final String YZJ_IM_SERVICE_KEY = "imservicekey";

    // 分隔符
    public static final String SPLIT_COMMA = ",";
    /** 是否禁用人员 */
    private static final String DISABLEUSER = "disableuser";
    /** 同步组织排序号到云之家 */
    private static final String SYNC_ORG_SORT_NUMBER_TO_YZJ = "syncorgsortnumbertoyzj";

    /** 从云之家同步组织排序号 */
    private static final String SYNC_ORG_SORT_NUMBER_FROM_YZJ = "syncorgsortnumberfromyzj";

    /**
     * 是否启用云之家
     * @return
     */
    public static boolean isEnable() {
        // The flag is derived from the sync mode in getParameterConfig; if the parameter map could
        // not be loaded, YzjConfig's own default is returned.
        YzjConfig config = getParameterConfig();
        boolean isEnable = config.isEnable();
        logger.info("云之家是否已启用:" + isEnable );
        return isEnable;
    }

    /**
     * Reads the deployment-mode based flag, which stays at YzjConfig's default when the mode
     * parameter is blank.
     */
    public static boolean isPublicCloud() {
        YzjConfig config = getParameterConfig();
        return config.isPublicCloud();
    }

    /**
     * Decides by URL rather than by deployment mode: a null or blank URL gives false, and so does
     * any URL without the public domain substring.
     */
    public static boolean isPublicCloud(String yzjUrl) {

        boolean isPublicCloud = false;
        if(StringUtils.isNotBlank(yzjUrl)){
            if(yzjUrl.contains(YZJ_PUBLIC_DOMAIN_NAME)){
                isPublicCloud = Boolean.TRUE;
            }
        }

        logger.info("云之家是否已启用公有云:" + isPublicCloud );
        return isPublicCloud;
    }

    public static String getYZJUrl() {
        YzjConfig config = getParameterConfig();
        String yzjUrl = config.getUrl();
        logger.info("云之家URL:" + yzjUrl );
        // A null or blank URL becomes an empty string; any other URL is returned with surrounding
        // whitespace trimmed.
        if(StringUtils.isBlank(yzjUrl)){
            return "";
        }
        return yzjUrl.trim();
    }

    /**
     * 获取云之家部分参数配置
     * @return yzj的数据
     */
    public static YzjConfig getParameterConfig() {
        // A fresh config is built on each call, and several setters receive the current getter as
        // fallback, so absent keys keep YzjConfig's own defaults.
        YzjConfig config = new YzjConfig();
        Map<String, Object> paramMap = BaseAppParameterServiceHelper.getParameterFromCache();
        // Without a parameter map, only the failure flag and message are set and every other field
        // stays at its default.
        if(paramMap == null){
            config.setSuccess(false);
            config.setMsg(ResManager.loadKDString("获取云之家的“系统参数”失败，请修改。", "YzjConfigServiceHelper_0", "bos-yunzhijia", new Object[0]));
        }else {
            config.setSuccess(true);
            Object deploymentModeParam = paramMap.get(YZJ_DEPLOYMENT_MODE);
            // The mode is parsed only when non-blank; non-numeric text throws
            // NumberFormatException out of this method. A value equal to DEPLOYMENT_MODE_PUBLIC
            // sets publicCloud to true, and any other number sets it to false.
            if(StringUtils.isNotBlank(deploymentModeParam)) {
                int deploymentMode = Integer.parseInt(deploymentModeParam.toString());
                config.setDeploymentMode(deploymentMode);
                config.setPublicCloud( YzjConfig.DEPLOYMENT_MODE_PUBLIC == deploymentMode);
            }
            config.setEid(parseConfigValue2StringType(PARAM_EID,paramMap,config.getEid()));
            config.setKeyStr(parseConfigValue2StringType(YZJ_KEY,paramMap,config.getKeyStr()));
            config.setReadKey(parseConfigValue2StringType(YZJ_READ_KEY,paramMap,config.getReadKey()));
            config.setImServiceKey(parseConfigValue2StringType(YZJ_IM_SERVICE_KEY,paramMap,config.getImServiceKey()));
            // URL and secret fall back to an empty string rather than to a YzjConfig default.
            config.setUrl(parseConfigValue2StringType(PARAM_YZJ_URL,paramMap,""));
            config.setYzjSecret(parseConfigValue2StringType(PARAM_YZJ_SECRET,paramMap,""));
            config.setSyncMode(parseConfigValue2IntType(PARAM_SYNC_MODE,paramMap,config.getSyncMode()));
            // Enable is derived, not read: any sync mode other than SYNCMODE_DISABLE_CLOUDHUB
            // counts as enabled, including the default mode when the key is blank. It must follow
            // the sync-mode setter above.
            config.setEnable( config.getSyncMode() != YzjConfig.SYNCMODE_DISABLE_CLOUDHUB );
            config.setSyncOrgSortNumberToYzj(parseConfigValue2BooleanType(SYNC_ORG_SORT_NUMBER_TO_YZJ,paramMap, Boolean.FALSE));
            config.setSyncOrgSortNumberFromYzj(parseConfigValue2BooleanType(SYNC_ORG_SORT_NUMBER_FROM_YZJ,paramMap, Boolean.FALSE));
            // disableuser defaults to true when blank, unlike the two sort-number flags, which
            // default to false.
            config.setDisableuser(parseConfigValue2BooleanType(DISABLEUSER,paramMap, Boolean.TRUE));
            config.setAutoSync(parseConfigValue2BooleanType(PARAM_IS_AUTO_SYNC,paramMap, config.isAutoSync() ));
            config.setAutoClearSyncTask(parseConfigValue2BooleanType(PARAM_IS_AUTO_CLEAR_SYNC_TASK,paramMap, config.isAutoClearSyncTask()));
            config.setKeepSyncTaskCount(parseConfigValue2IntType(PARAM_KEEP_SYNC_TASK_COUNT,paramMap, config.getKeepSyncTaskCount()));
            config.setOrgDisableLimit(parseConfigValue2IntType(PARAM_ORG_DISABLE_LIMIT,paramMap, config.getOrgDisableLimit()));
            config.setUserDisableLimit(parseConfigValue2IntType(PARAM_USER_DISABLE_LIMIT,paramMap, config.getUserDisableLimit()));
            // The parsed lists are appended to whatever the config's collections already hold; a
            // blank value adds nothing.
            config.getOrgIgnoreOperations().addAll(parseConfigValue2CollectionType(PARAM_YZJ_SYNC_ORG_IGNORE_OP,paramMap));
            config.getUserIgnoreOperations().addAll(parseConfigValue2CollectionType(PARAM_YZJ_SYNC_USER_IGNORE_OP,paramMap));
            config.getUserIgnoreProperties().addAll(parseConfigValue2CollectionType(PARAM_YZJ_SYNC_USER_IGNORE_PRO,paramMap));
        }
        logger.info("云之家参数[getParameterConfig]："+config.getSystemParam());
        return config;
    }

    private static String parseConfigValue2StringType(String key,Map<String, Object> paramMap,String defaultValue){
        // A value that StringUtils.isBlank rejects returns the default; otherwise toString is
        // returned untrimmed.
        Object config =  paramMap.get(key);
        if(StringUtils.isBlank(config)){
            return defaultValue;
        }
        return config.toString();
    }

    private static boolean parseConfigValue2BooleanType(String key, Map<String, Object> paramMap, boolean defaultValue) {
        Object config = paramMap.get(key);
        if (StringUtils.isBlank(config)) {
            return defaultValue;
        }
        // Only "true", in any case, gives true; other non-blank text such as "1" or "yes" gives
        // false rather than the default.
        return Boolean.parseBoolean(config.toString());
    }

    private static int parseConfigValue2IntType(String key, Map<String, Object> paramMap, int defaultValue) {
        Object config = paramMap.get(key);
        if (StringUtils.isBlank(config)) {
            return defaultValue;
        }
        // Text is not trimmed, so " 5" or a value outside int range throws NumberFormatException.
        return Integer.parseInt(config.toString());
    }

    private static List<String> parseConfigValue2CollectionType(String key, Map<String, Object> paramMap) {
        Object config = paramMap.get(key);
        if (StringUtils.isBlank(config)) {
            return new ArrayList<>(0);
        } else {
            // Blank pieces are dropped after splitting, so "a,,b" yields [a, b].
            String[] values = StringUtils.split(config.toString(), SPLIT_COMMA);
            List<String> result = new ArrayList<>(values.length);
            for (String value : values) {
                if (StringUtils.isNotBlank(value)) {
                    result.add(value);
                }
            }
            return result;
        }
    }

    /**
     *
     * 获取云之家配置项信息
     * @return YzjConfig
     */
    public static YzjConfig getConfig(){
        YzjConfig config = getParameterConfig();
        // Further work happens only when the parameters loaded and the sync mode enables the
        // integration; otherwise the config returns as built, with its message.
        if (config.isSuccess() && config.isEnable()) {
            String tenantId = RequestContext.get().getTenantId();
            config.setTenantId(tenantId );
            // The login cache is consulted only when the parameters lack an Eid, and that lookup
            // also recomputes publicCloud from the URL.
            if (StringUtils.isBlank(config.getEid())) {
                getConfigFromMc(config);
            }
            // 根据Eid和系统集成密钥获取云之家的accessToken
            getYzjSecret(config);
            getTokenByYzjSecret(config);
            logger.info("云之家参数[getConfig]："+config.getSystemParam());
            return config;
        }
        return config;
    }

    /**
     * 根据系统集成密钥获取
     * @param config 云之家的数据
     */
    private static void getYzjSecret(YzjConfig config) {
        // An explicit secret skips key decoding, and so does a read key in read-only sync mode.
        // Because of the short-circuit, useReadKey runs only when the secret is blank, and it then
        // copies the read key into yzjSecret.
        if(StringUtils.isNotBlank(config.getYzjSecret()) || useReadKey(config)) {
            //已填写密钥，不需要下面步骤，直接使用密钥
            return;
        }
        String oldBase64Key = config.getKeyStr();
        // With no secret, the key string from the parameters or the login cache is required; the
        // message names the read key in read-only mode and the integration key otherwise.
        if (StringUtils.isBlank(oldBase64Key)) {
            String msg;
            if(YzjConfig.SYNCMODE_FROM_CLOUDHUB == config.getSyncMode()){
                msg = ResManager.loadKDString("请在“系统参数”配置云之家的“只读密钥”。", "YzjConfigServiceHelper_4", "bos-yunzhijia", new Object[0]);
            }else {
                msg = ResManager.loadKDString("请在“系统参数”配置云之家的“系统集成密钥”。", "YzjConfigServiceHelper_1", "bos-yunzhijia", new Object[0]);
            }
            logger.info(msg);
            config.setMsg(msg);
            config.setSuccess(false);
            return;
        }
        // The key string is Base64-decoded and restored into a private key. Any exception is
        // turned into a failure flag and message instead of propagating.
        byte[] keyByte = Base64.decodeBase64(oldBase64Key.getBytes(StandardCharsets.UTF_8));
        try {
            config.setKey(EncryptUtils.restorePrivateKey(keyByte));
            config.setKeyStr(oldBase64Key);
            config.setSuccess(true);
        } catch (Exception e) {
            String msg = ResManager.loadKDString("密钥转换失败，请检查“系统参数配”置的云之家“系统集成密钥”是否正确。", "YzjConfigServiceHelper_2", "bos-yunzhijia", new Object[0]);
            logger.info(msg + e.getMessage());
            config.setMsg(msg);
            config.setSuccess(false);
        }
    }

    /**
     * 判断是否使用只读密钥
     * @param config 云之家配置项信息
     * @return true,使用只读密钥。
     */
    private static boolean useReadKey(YzjConfig config){
        // Side effect: overwrites yzjSecret with the read key. getTokenByYzjSecret relies on this
        // and then restores the previous secret.
        if(YzjConfig.SYNCMODE_FROM_CLOUDHUB == config.getSyncMode() && StringUtils.isNotBlank(config.getReadKey())){
            //如果是只读同步模式，使用只读密钥
            config.setYzjSecret(config.getReadKey());
            return true;
        }
        return false;
    }

    private static void getTokenByYzjSecret(YzjConfig config){
        // The entry secret is saved here because useReadKey may replace it.
        String yzjSecret = config.getYzjSecret();
        // A blank secret means no token is requested, and success and message stay as the earlier
        // steps left them.
        if(StringUtils.isBlank(yzjSecret)){
            return;
        }
        // In read-only mode with a read key, the first token request below runs while yzjSecret
        // holds the read key.
        boolean useReadKey = useReadKey(config);
        config.setToken(YzjTokenHelper.getToken(config, YzjTokenHelper.SCOPE_RES_GROUP_SECRET));
        config.setYzjSecret(yzjSecret); //useReadKey可能覆盖了密钥，这里再把原密钥赋值回去

        // The retry first clears any earlier failure, including one recorded by getYzjSecret. It
        // runs after the entry secret was restored on the previous line, so the config then
        // carries that secret rather than the read key.
        if(useReadKey && StringUtils.isBlank(config.getToken())){
            //如果只读密钥取不到token，重新获取一次，若仍为空则返回错误。
            config.setSuccess(true);
            config.setMsg("");
            config.setToken(YzjTokenHelper.getToken(config, YzjTokenHelper.SCOPE_RES_GROUP_SECRET));
        }
        // A token still blank after the attempts marks failure; a non-blank token sets
        // apiUseToken.
        if(StringUtils.isBlank(config.getToken())){
            String msg = ResManager.loadKDString("获取云之家的AccessToken失败，请检查“系统参数配”置的云之家“系统集成密钥”是否正确。", "YzjConfigServiceHelper_3", "bos-yunzhijia", new Object[0]);
            config.setMsg(msg);
            config.setSuccess(false);
        }else{
            //标记接口调用使用accessToken
            config.setApiUseToken(true);
        }
    }

    /**
     * 从缓存获取云之家的EID、KeyStr
     * @param config 云之家的数据
     */
    private static void getConfigFromMc(YzjConfig config) {
        // publicCloud is recomputed from the URL here, overriding the value derived from
        // deployment mode.
        config.setPublicCloud(isPublicCloud(config.getUrl()));
        Map<String, String> mpEidKey = null;
        // The cache is keyed by account id. A missing map leaves Eid and key string unchanged, so
        // getYzjSecret may then report a missing key.
        String cacheKey = CacheKeyUtil.getAcctId();
        String cacheType = CacheLoginData.getType4YzjEKey(cacheKey);
        mpEidKey = CacheLoginData.getCache(cacheType);
        if (mpEidKey == null)
            return;
        // Keys absent from the cached map set null Eid or key string.
        config.setEid(mpEidKey.get(EID));
        config.setKeyStr(mpEidKey.get(KEY_DATA));
    }

}

/*
 * Builds the parameter sets that the app sends to its server. Each endpoint method fills a fresh
 * HashMap with its own fields and passes it to getCommonParams. That method adds the user, device,
 * version and timestamp fields, turns the whole map into JSON and returns a two-entry map holding
 * that JSON and the timestamp. The profile update instead goes through getMultiPartParams, which
 * packs the JSON, a timestamp and an MD5 signature into multipart form parts. The user id is read
 * from the ConfigDao singleton each time a request is built, so it reflects whoever is logged in
 * at that moment.
 */
package com.dralarex.educationcph.common;

import android.text.TextUtils;
import android.util.Log;

import com.dralarex.educationcph.MainApp;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.UserDataEntity;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.JsonUtils;
import com.dralarex.educationcph.util.MD5Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 说明：请求接口参数封装
 */
public class CommonDataHandler {

    /**
     * Sent as "c" only in multipart requests.
     */
    private final static int PORT = 1;
    /**
     * Sent as "d" in every request, and also as "deviceType" in the version check.
     */
    private final static int DEVICE_ID = 3;
    /**
     * Read once, when the class is first loaded, so MainApp's context must exist before any use of
     * this class.
     */
    private static final String VERSION = AppUtils.getVersion(MainApp.getContext());//版本号
    /**
     * Sent as "l" only in multipart requests.
     */
    private final static int CHANNELID = 20001;

    private final static int LISE_DOCTOR = 1;
    private final static int LISE_AV = 2;
    private final static int LISE_ADD = 3;
    private final static int LISE_PEIZHEN = 4;

    public String map2JsonString(Map<String, Object> map) {
        return JsonUtils.toJson(map);
    }

    /**
     * Mutates the caller's map by adding u, d, v and t before serializing it. For example,
     * {gradeId:"5"} at time 1000 becomes JSON carrying gradeId, u, d=3, v and t="1000", and the
     * method returns {data: that JSON, t: "1000"}.
     */
    public Map<String, String> getCommonParams(HashMap<String, Object> map) {
        map.put("u", ConfigDao.getInstance().getUserId() + "");
        map.put("d", DEVICE_ID);
        map.put("v", VERSION);
        // One timestamp is captured and reused, so the "t" inside the JSON always equals the "t"
        // entry that is returned.
        long t = System.currentTimeMillis();
        map.put("t", t + "");
        // Serialized only after the common fields are added, so they travel inside the JSON rather
        // than as separate entries.
        String data = map2JsonString(map);
        String sign = getSign(data, t);
        String signMD5 = MD5Util.encrypt_string(sign);
        // The endpoint-specific fields reach the server only inside the "data" JSON; the returned
        // map has just these two keys.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", data);
        params.put("t", t + "");
        return params;
    }

    /**
     * Unlike getCommonParams, "u" is the raw user id rather than a string, and channel and port
     * are added as well.
     */
    public MultipartEntity getMultiPartParams(Map<String, Object> map) {
        map.put("u", ConfigDao.getInstance().getUserId());
        map.put("l", CHANNELID);
        map.put("d", DEVICE_ID);
        map.put("v", VERSION);
        map.put("c", PORT);
        MultipartEntity entity = new MultipartEntity();
        try {
            String data = map2JsonString(map);
            // The timestamp is taken after serialization, so it is not inside the JSON; it travels
            // as its own "timestamp" part.
            long t = System.currentTimeMillis();
            String sign = getSign(data, t);
            // The "sign" part is the MD5 of getSign's string, so it covers the exact JSON text and
            // this timestamp.
            String signMD5 = MD5Util.encrypt_string(sign);
            StringBody dataBody = new StringBody(data, Charset.forName("UTF-8"));
            System.out.println(dataBody);
            StringBody timestamp = new StringBody(String.valueOf(t), Charset.forName("UTF-8"));
            StringBody signBody = new StringBody(signMD5, Charset.forName("UTF-8"));
            entity.addPart("data", dataBody);
            entity.addPart("timestamp", timestamp);
            entity.addPart("sign", signBody);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * The field order and separators are fixed. With data {"a":1}, key K and time 5, the result is
     * data={"a":1}&key=K&timestamp=5. Any change alters the MD5 sent as "sign".
     */
    public String getSign(String data, long time) {
        // The key is read from resources on every call, through AppAssembly.
        String api = AppAssembly.getApiKey();
        return "data=" + data + "&key=" + api + "&timestamp=" + time;
    }

    /**
     * 登录
     */
    public Map<String, String> getLoginParams(String userName, String passWord) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userName", userName);
        map.put("passWord", passWord);
        return getCommonParams(map);
    }

    /**
     * 我的培训首页数据
     *
     * @param gradeType
     * @param startIndex
     * @param pageSize
     */
    public Map<String, String> getMyTraining(int gradeType, int startIndex, int pageSize) {
        // userId goes in as the raw value, while the paging numbers are converted to strings.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", ConfigDao.getInstance().getUserId());
        map.put("gradeType", gradeType + "");
        map.put("startIndex", startIndex + "");
        map.put("pageSize", pageSize + "");
        return getCommonParams(map);
    }

    /**
     * 我的培训历史记录数据
     *
     * @param gradeId
     */
    public Map<String, String> getMyHistoryTraining(long gradeId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", ConfigDao.getInstance().getUserId() + "");
        map.put("gradeId", gradeId + "");
        return getCommonParams(map);
    }

    /**
     * 培训详情
     */
    public Map<String, String> getTrainingDetail(long gradeId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("gradeId", gradeId + "");
        return getCommonParams(map);
    }

    /**
     * 课程列表
     */
    public Map<String, String> getTrainingClassList(long gradeId, int studyed, String status, int startIndex, int pageSize) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("gradeId", gradeId + "");
        map.put("studyed", studyed + "");
        map.put("status", status + "");
        map.put("startIndex", startIndex + "");
        map.put("pageSize", pageSize + "");
        map.put("userId", ConfigDao.getInstance().getUserId() + "");
        return getCommonParams(map);
    }

    /**
     * Identical to the overload above except that gradeId is always sent as "0".
     */
    public Map<String, String> getTrainingClassList(int studyed, String status, int startIndex, int pageSize) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("gradeId", "0");
        map.put("studyed", studyed + "");
        map.put("status", status + "");
        map.put("startIndex", startIndex + "");
        map.put("pageSize", pageSize + "");
        map.put("userId", ConfigDao.getInstance().getUserId() + "");
        return getCommonParams(map);
    }

    /**
     * 消息列表
     */
    public Map<String, String> getTrainingClassMessageList(long gradeId, int startIndex, int pageSize) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("gradeId", gradeId + "");
        map.put("startIndex", startIndex + "");
        map.put("pageSize", pageSize + "");
        map.put("userId", ConfigDao.getInstance().getUserId() + "");
        return getCommonParams(map);
    }

    /**
     * Carries only userId besides the common fields.
     */
    public Map<String, String> getDataWithUserId() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", ConfigDao.getInstance().getUserId() + "");
        return getCommonParams(map);
    }

    public Map<String, String> getData(long gradeId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", ConfigDao.getInstance().getUserId() + "");
        map.put("gradeId", gradeId+"");
        return getCommonParams(map);
    }

    public Map<String, String> getOrgList(long orgId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("orgId", orgId + "");
        return getCommonParams(map);
    }

    public Map<String, String> register(String userName, String userPhone, String passWord,
                                       String userRealName, String cardNumber, long orgId, String orgName, String orgCode) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userName", userName);
        map.put("userPhone", userPhone);
        map.put("passWord", passWord);
        map.put("userRealName", userRealName);
        map.put("cardNumber", cardNumber);
        map.put("orgId", orgId + "");
        map.put("orgName", orgName);
        map.put("orgCode", orgCode);
        return getCommonParams(map);
    }

    public Map<String, String> getFindPwdSeccode(String userName, String userPhone) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userName", userName);
        map.put("userPhone", userPhone);
        return getCommonParams(map);
    }

    public Map<String, String> changePwd(String userPhone) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userPhone", userPhone);
        return getCommonParams(map);
    }

    /**
     * Only fields that are set are sent: null strings are skipped and a sex of 0 is treated as
     * unset, so those keys are left out of the JSON entirely.
     */
    public MultipartEntity updateMineData(UserDataEntity userDataEntity) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", ConfigDao.getInstance().getUserId() + "");
        if (userDataEntity.getRealname() != null) {
            map.put("realName", userDataEntity.getRealname() + "");
        }
        if (userDataEntity.getSex() != 0) {
            map.put("sex", userDataEntity.getSex() + "");
        }
        if (userDataEntity.getCellphone() != null) {
            map.put("cellPhone", userDataEntity.getCellphone() + "");
        }
        if (userDataEntity.getMail() != null) {
            map.put("mail", userDataEntity.getMail() + "");
        }
        // The signed parts are built first; the picture is added afterwards as a separate part, so
        // it is not covered by the sign.
        MultipartEntity entity = getMultiPartParams(map);
        File picFile = null;
        // The picture is attached only when the path is non-empty and the file exists; otherwise
        // the request goes out without it and no error is raised.
        if (!TextUtils.isEmpty(userDataEntity.getHeadPicpath())) {
            String filePath = userDataEntity.getHeadPicpath();
            picFile = new File(filePath);
            if (picFile.exists()) {
                // The part is always labelled image/png, whatever the file's actual format.
                FileBody fileBody = new FileBody(picFile, "image/png");
                entity.addPart("headPicpath", fileBody);
            }
        }
        return entity;
    }

    public Map<String, String> getTeacherDetails(long authorId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("authorId", authorId + "");
        return getCommonParams(map);
    }

    public Map<String, String> getTrainingURL(long courseId, long gradeId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", ConfigDao.getInstance().getUserId());
        // gradeId -1 or 0 is sent as an empty string; any other value is sent as the raw long. For
        // example, 0 gives "gradeId":"" and 12 gives "gradeId":12.
        if (gradeId == -1 || gradeId == 0) {
            map.put("gradeId", "");
        } else {
            map.put("gradeId", gradeId);
        }

        map.put("courseId", courseId);
        return getCommonParams(map);
    }

    /**
     * uid is put in as the boxed Long without conversion, while the other arguments are
     * concatenated into strings.
     */
    public Map<String, String> getBindParams(Long uid, String clientId, String channelId, int deviceType, int versionCode) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", uid);
        map.put("clientId", clientId + "");
        map.put("channelId", channelId + "");
        map.put("deviceType", deviceType + "");
        return getCommonParams(map);
    }

    /**
     * Sends only the common fields that getCommonParams adds.
     */
    public Map<String, String> getCommonNoParams() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        return getCommonParams(map);
    }

    public Map<String, String> getHomeParams() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", ConfigDao.getInstance().getUserId() + "");
        return getCommonParams(map);
    }

    /**
     * courseType is always empty and pageSize is fixed at 10 as an int, not a string.
     */
    public Map<String, String> getCourseListParams(long courseCatalogId, int isNeedChild, int startIndex) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", ConfigDao.getInstance().getUserId());
        map.put("courseCatalogId", courseCatalogId + "");
        map.put("courseType", "");
        map.put("startIndex", startIndex + "");
        map.put("pageSize", 10);
        return getCommonParams(map);
    }

    public Map<String, String> getCourseListCwParams(int cwType, int startIndex) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Logs use an empty tag, so they appear untagged in logcat.
        Log.d("", "userId====>" + ConfigDao.getInstance().getUserId());
        Log.d("", "cwType====" + cwType);
        Log.d("", "startIndex====" + startIndex);
        map.put("userId", ConfigDao.getInstance().getUserId());
        map.put("cwType", cwType);
        map.put("startIndex", startIndex + "");
        map.put("pageSize", 10);
        return getCommonParams(map);
    }

    public Map<String, String> getCourseChildClaParams(long parentId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("parentId", parentId + "");
        return getCommonParams(map);
    }

    public Map<String, String> getSearchCourseListParams(String text, long courseCatalog, int startIndex) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // A courseCatalog of -1 is sent as an empty "courseId"; any other value is stringified
        // under that key. For example, -1 gives "" and 7 gives "7".
        if (courseCatalog == -1) {
            map.put("courseId", "");
        } else {
            map.put("courseId", courseCatalog + "");
        }
        map.put("userId", ConfigDao.getInstance().getUserId());
        map.put("searchKeyValue", text);
        map.put("startIndex", startIndex + "");
        map.put("pageSize", 10);
        return getCommonParams(map);
    }

    /**
     * deviceType carries the same value 3 that is also sent as "d".
     */
    public Map<String, String> getVersionCodeParams(int versionCode) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("versionCode", versionCode);
        map.put("deviceType", DEVICE_ID);
        return getCommonParams(map);

    }

    /**
     * Pages are fixed at 10 items, starting from the caller's offset.
     */
    public Map<String, String> getCollectListParams(int startIndex) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", ConfigDao.getInstance().getUserId() + "");
        map.put("startIndex", startIndex + "");
        map.put("pageSize", 10);
        return getCommonParams(map);
    }

    /**
     * Both ids are concatenated with "", so a null argument is sent as the text "null".
     */
    public Map<String, String> getDelCollectListParams(String id, String courseId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", ConfigDao.getInstance().getUserId());
        map.put("id", id + "");
        map.put("courseId", courseId + "");
        return getCommonParams(map);
    }

    /**
     * All values here go in as raw numbers, not strings.
     */
    public Map<String, String> getInfoListParams(int noticeType, int startIndex) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", ConfigDao.getInstance().getUserId());
        map.put("noticeType", noticeType);
        map.put("startIndex", startIndex);
        map.put("pageSize", 10);
        return getCommonParams(map);
    }

    //消息详情
    public Map<String, String> getInfoDetailParams(int noticeType, long noticeId, int gradeId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", ConfigDao.getInstance().getUserId());
        map.put("noticeType", noticeType);
        map.put("noticeId", noticeId);
        map.put("gradeId", gradeId);
        return getCommonParams(map);
    }

    /**
     * Sends courseId together with the current user's id.
     */
    public Map<String, String> goCollectParams(long courseId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("courseId", courseId);
        map.put("userId", ConfigDao.getInstance().getUserId());
        return getCommonParams(map);
    }

    /**
     * Always asks for the first page of 10 with gradeType 1.
     */
    public Map<String, String> getHomeList() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", ConfigDao.getInstance().getUserId());
        map.put("gradeType", 1);
        map.put("startIndex", 0);
        map.put("pageSize", 10);
        return getCommonParams(map);
    }

    /**
     * Same shape as getHomeList but with gradeType 2 and a caller-supplied offset.
     */
    public Map<String, String> getHistoryList(int startIndex) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", ConfigDao.getInstance().getUserId());
        map.put("gradeType", 2);
        map.put("startIndex", startIndex);
        map.put("pageSize", 10);
        return getCommonParams(map);
    }
}

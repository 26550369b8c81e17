/*
 * Builds every server request the app makes, one static method per action, and starts each one
 * before returning it. Each builder fills a HashMap of form fields, usually the account phone
 * number and password plus the app version code under "vi", then hands the map to a private
 * helper. Plain posts go through appendSignedParams, which adds a timestamp, copies the fields
 * into the HttpRequest in case-insensitive name order and appends a digest under "key". Multipart
 * OkHttpSocket builders call appendSortedParams and then signParams instead, so they carry no
 * timestamp, and their array fields stay outside the digest. Every server URL starts from
 * getServerUrl, which reads the stored address from InnerAddressStore and normalises it.
 */
package com.cjj.facepass.api;

import android.text.TextUtils;
import android.util.Log;

import com.cjj.facepass.feature.vip.bean.FPImageTagInfo;
import com.cjj.facepass.feature.vip.bean.FPNewTagData;
import com.cjj.facepass.app.InnerAddressStore;
import com.google.gson.Gson;
import com.dalbeto.algorithm.ImageTagAdapter;
import com.dalbeto.algorithm.JKConvert;
import com.dalbeto.algorithm.TimestampUtil;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.callback.UploadCallback;
import com.dalbeto.config.JKSystem;
import com.dalbeto.debug.LogUtils;
import com.dalbeto.http.HttpRequest;
import com.dalbeto.http.OkHttpSocket;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 集中构建各接口的http请求，参数按名称排序后附加时间戳和验证用的key
 */
public class ApiRequestFactory {
    /**
     * Feedback post sends a fixed "android" platform value and the free text under "content"
     * alongside the credentials. Every put comes before appendSignedParams, so the feedback text
     * is both sent and covered by the key. A field put into the map after that call would reach
     * neither the request nor the digest, because the helper copies and signs the map only once.
     */
    public static HttpRequest buildFeedbackRequest(RequestCallback callback, String userName, String password, String feedback) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "sysInfoAppAction!feedback.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", userName);
        params.put("password", password);
        params.put("platform", "android");
        params.put("content", feedback);
        // The version code is read again on every call and turned into text by JKConvert.toString.
        // As "vi" it is part of the signed text of every request built here, so it always appears
        // in the key input next to the credentials.
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        // Must stay the last change to params. The helper adds the timestamp, copies every entry
        // into the request and computes the key from that same snapshot, so the body and the
        // digest agree only for entries present at this point.
        appendSignedParams(request, params);

        request.send(callback);
        return request;
    }

    /**
     * Queries the selectmember action for one area, sent under lowercase "areacode" like most
     * builders here. As with every HttpRequest builder, caching is switched off and the timeout
     * value is 60000, the common value in this class.
     */
    public static HttpRequest buildSelectMemberRequest(RequestCallback callback, String userName, String password, String areaCode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "patrolshopAppAction!selectmember.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", userName);
        params.put("password", password);
        params.put("areacode", areaCode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);

        request.send(callback);
        return request;
    }

    public static String getServerUrl() {
        String address = InnerAddressStore.getInstance().getInnerAddress();
        if (address.equals("")) {
            address = "https://server.example/";
            InnerAddressStore.getInstance().setInnerAddress(address);
        }
        if (!address.startsWith("https://") && !address.startsWith("http://")) {
            address = "https://" + address;
        }

        if (!address.endsWith("/")) {
            address += "/";
        }

        return address;
    }

    /**
     * The update check sends only the platform, the version, and the timestamp and key added by
     * appendSignedParams. It carries no phone number or password. Its timeout value of 20000 is
     * shared only with buildLoginRequest; the other HttpRequest builders use 60000.
     */
    public static HttpRequest buildUpdateRequest(RequestCallback callback) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "sysInfoAppAction!update.action");
        request.setTimeout(20000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("platform", "android");
        // The version text is held in a local here, but it is the same
        // JKConvert.toString(JKSystem.GetVersionCode()) value the other builders put inline.
        String version = JKConvert.toString(JKSystem.GetVersionCode());
        params.put("vi", version);
        appendSignedParams(request, params);

        request.send(callback);
        return request;
    }

    /**
     * The registration check sends only the phone number and version, with no password field. The
     * signed text therefore has just four pairs: phoneNo, timestamp, vi, then the key appended
     * after them.
     */
    public static HttpRequest buildIsRegisteredRequest(RequestCallback callback, String username) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "userAppAction!isRegistered.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", username);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);

        request.send(callback);
        return request;
    }

    /**
     * Login posts the phone number and password as plain form fields. Because the key is computed
     * over every field, the password text is also part of the string passed to
     * ImageTagAdapter.encode. The timeout value is 20000, lower than the 60000 used by most
     * builders.
     */
    public static HttpRequest buildLoginRequest(RequestCallback callback, String username, String userpwd) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "userAppAction!login.action");
        request.setTimeout(20000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", username);
        params.put("password", userpwd);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);

        request.send(callback);
        return request;
    }

    /**
     * Text-only registration. partnerCode is always the fixed "000", here and in
     * buildRegisterUpload, which posts the same fields plus imageName and a file to the same
     * register action.
     */
    public static HttpRequest buildRegisterRequest(RequestCallback callback, String username, String userpwd, String nickname) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "userAppAction!register.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", username);
        params.put("password", userpwd);
        params.put("nickname", nickname);
        params.put("partnerCode", "000");
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);

        request.send(callback);
        return request;
    }

    /**
     * Password reset maps its arguments onto differently named fields: smsKey goes under "appKey",
     * sms under "smsCode", and the new password under "password". None is checked for emptiness,
     * so an empty string is sent and signed as, for example, "smsCode=".
     */
    public static HttpRequest buildForgetPasswordRequest(RequestCallback callback, String phoneNo, String password, String smsKey, String sms) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "userAppAction!forgetPassWord.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("appKey", smsKey);
        params.put("smsCode", sms);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);

        request.send(callback);
        return request;
    }
    /**
     * Paged equipment list filtered by an int type. The type is turned into text by string
     * concatenation, so 3 becomes "3". buildEquipmentPageRequest posts to the same action without
     * a "type" field.
     */
    public static HttpRequest buildEquipmentListRequest(RequestCallback callback, String phoneNo, String password,
                                                        String areacode, String pagenumber, int type) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "equipmentAppAction!equipmentList.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("pagenumber", pagenumber);
        // Concatenating with "" gives the plain decimal form, including a minus sign for negative
        // values, so -1 is sent and signed as "type=-1".
        params.put("type", type + "");
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;

    }

    /**
     * Gateway list for one area. gateway and nodetype are optional filters, left out when they
     * equal "". The check calls equals("") on the argument itself, so both must be non-null: pass
     * "" to omit a filter.
     */
    public static HttpRequest buildGatewayListRequest(RequestCallback callback, String phoneNo, String password, String areacode,
                                                      String gateway, String
                                                              nodetype) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "areaAppAction!gatewayList.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        // An omitted filter is absent from both the body and the key, rather than being sent as an
        // empty value.
        if (!gateway.equals("")) {
            params.put("gateway", gateway);
        }
        if (!nodetype.equals("")) {
            params.put("nodetype", nodetype);
        }
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;

    }

    /**
     * Adds an employee under an area and parent. All six values are always sent, so an empty
     * applicant goes out and is signed as "applicant=".
     */
    public static HttpRequest buildAddEmployeeRequest(RequestCallback callback, String phoneNo, String password,
                                                      String areacode, String parentcode, String employeeTypeId,
                                                      String applicant) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "employeeAppAction!addEmployee.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("parentcode", parentcode);
        params.put("employeeTypeId", employeeTypeId);
        params.put("applicant", applicant);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Approves a pending employee. It sends the same fields as buildAddEmployeeRequest plus idNo,
     * all unconditionally. buildApprovalRefuseRequest sends only idNo to a different action.
     */
    public static HttpRequest buildApprovalPassRequest(RequestCallback callback, String phoneNo, String password,
                                                       String areacode, String parentcode
            , String employeeTypeId,
                                                       String idNo,
                                                       String applicant) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "employeeAppAction!approvalPass.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("parentcode", parentcode);
        params.put("employeeTypeId", employeeTypeId);
        params.put("idNo", idNo);
        params.put("applicant", applicant);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Paged VIP list. personName, phone and clerk are optional filters, left out when they equal
     * "", so each must be non-null. exact is an int sent as its decimal text, so 1 becomes
     * "exact=1" in the signed string.
     */
    public static HttpRequest buildVipListRequest(RequestCallback callback, String phoneNo, String password,
                                                  String areacode, String pagenumber, String
                                                          personName, String phone, String
                                                          clerk, int
                                                          exact) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "vipAppAction!vipList.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        if (!personName.equals("")) {
            params.put("personName", personName);
        }
        if (!phone.equals("")) {
            params.put("phone", phone);
        }
        if (!clerk.equals("")) {
            params.put("clerk", clerk);
        }
        params.put("pagenumber", pagenumber);
        params.put("exact", exact + "");
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Creates a shop under parentcode. address, province, city and areaname are always sent.
     * skipTime is sent under lowercase "skiptime" only when TextUtils.isEmpty is false.
     * TextUtils.isEmpty treats null and "" alike, so a null skipTime is accepted and simply
     * omitted.
     */
    public static HttpRequest buildAddShopRequest(RequestCallback callback,
                                                  String phoneNo,
                                                  String password,
                                                  String parentcode,
                                                  String address,
                                                  String areaname,
                                                  String province,
                                                  String city,
                                                  String skipTime) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "areaAppAction!addShop.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("parentcode", parentcode);
        params.put("address", address);
        params.put("province", province);
        params.put("city", city);
        params.put("areaname", areaname);
        if (!TextUtils.isEmpty(skipTime)) {
            params.put("skiptime", skipTime);
        }
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Daily customer report. date, lastDate and areacode are always sent. province, city,
     * beginHour and endHour are optional through TextUtils.isEmpty, so null is allowed for them,
     * unlike builders that test with equals("").
     */
    public static HttpRequest buildCustomersDailyReportRequest(RequestCallback callback,
                                                               String phoneNo,
                                                               String password,
                                                               String date,
                                                               String lastDate,
                                                               String province,
                                                               String city,
                                                               String areacode,
                                                               String beginHour,
                                                               String endHour) {
        HttpRequest request = new HttpRequest();
        // The action name is split across two literals. The pieces join as
        // "customersReportAppAction!customersDailyReport.action" after the base URL's trailing
        // slash.
        request.configure("post", getServerUrl() + "customersReportAppAction" +
                "!customersDailyReport.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("date", date);
        params.put("lastDate", lastDate);
        if (!TextUtils.isEmpty(province)) {
            params.put("province", province);
        }
        if (!TextUtils.isEmpty(city)) {
            params.put("city", city);
        }
        if (!TextUtils.isEmpty(beginHour)) {
            params.put("beginHour", beginHour);
        }
        if (!TextUtils.isEmpty(endHour)) {
            params.put("endHour", endHour);
        }
        params.put("areacode", areacode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;

    }

    /**
     * Paged weekly attention report. week, year, startDate, endDate, areacode and pagenumber are
     * always sent. province and city use equals(""), so a null there throws NullPointerException
     * before any request is built.
     */
    public static HttpRequest buildAttentionWeekReportRequest(RequestCallback callback,
                                                              String phoneNo,
                                                              String password,
                                                              String week,
                                                              String year,
                                                              String startDate,
                                                              String endDate,
                                                              String province,
                                                              String city,
                                                              String areacode,
                                                              String pagenumber) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "siKiReportAppAction!attentionWeekReport.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("week", week);
        params.put("year", year);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        if (!province.equals("")) {
            params.put("province", province);
        }
        if (!city.equals("")) {
            params.put("city", city);
        }
        params.put("areacode", areacode);
        params.put("pagenumber", pagenumber);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;

    }

    /**
     * Weekly customer report carrying the current week and year, lastWeek and lastYear, and a date
     * range. Unlike the weekly attention report it sends no page number. province and city are
     * dropped when "".
     */
    public static HttpRequest buildCustomersWeekReportRequest(RequestCallback callback,
                                                              String phoneNo,
                                                              String password,
                                                              String week,
                                                              String year,
                                                              String lastWeek,
                                                              String lastYear,
                                                              String startDate,
                                                              String endDate,
                                                              String province,
                                                              String city,
                                                              String areacode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "customersReportAppAction!customersWeekReport" +
                ".action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("week", week);
        params.put("year", year);
        params.put("lastWeek", lastWeek);
        params.put("lastYear", lastYear);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        if (!province.equals("")) {
            params.put("province", province);
        }
        if (!city.equals("")) {
            params.put("city", city);
        }
        params.put("areacode", areacode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Edits a patrol plan identified by id. Field names are all lowercase even where parameter
     * names are camelCase: planName is sent as "planname" and executionCycleStart as
     * "executioncyclestart". buildInsertPatrolShopRequest sends the same lowercase fields without
     * id.
     */
    public static HttpRequest buildUpdatePatrolShopRequest(RequestCallback callback,
                                                           String phoneNo,
                                                           String password,
                                                           String areacode,
                                                           String id,
                                                           String patrolName,
                                                           String patrolPhone,
                                                           String planName,
                                                           String equipmentNo,
                                                           String executionDate,
                                                           String executionTime,
                                                           String executionCycleStart,
                                                           String executionCycleEnd) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "patrolshopAppAction" + "!updatepatrolshop.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("id", id);
        params.put("planname", planName);
        params.put("executiondate", executionDate);
        params.put("executiontime", executionTime);
        params.put("executioncyclestart", executionCycleStart);
        params.put("executioncycleend", executionCycleEnd);
        params.put("equipmentno", equipmentNo);
        params.put("patrolname", patrolName);
        params.put("patrolphone", patrolPhone);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;

    }

    /**
     * Edits a VIP record. personCode, areacode, customerNo, phone and personTypeId are always
     * sent. personName, faceinfoCode, imagePath, manager, cardNo, homeAddress, communication and
     * clerk are omitted when "", which means each of them must be non-null. A blank value removes
     * the field from both the body and the key rather than sending it empty.
     */
    public static HttpRequest buildEditVipRequest(RequestCallback callback,
                                                  String phoneNo,
                                                  String password,
                                                  String personCode, String personName,
                                                  String areacode, String faceinfoCode,
                                                  String imagePath, String customerNo,
                                                  String phone, String personTypeId,
                                                  String manager, String cardNo,
                                                  String homeAddress,
                                                  String communication, String clerk) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "vipAppAction" + "!editVip.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("personCode", personCode);
        if (!personName.equals("")) {
            params.put("personName", personName);
        }
        params.put("areacode", areacode);
        if (!faceinfoCode.equals("")) {
            params.put("faceinfoCode", faceinfoCode);
        }
        if (!imagePath.equals("")) {
            params.put("imagePath", imagePath);
        }
        params.put("customerNo", customerNo);
        params.put("phone", phone);
        params.put("personTypeId", personTypeId);
        if (!manager.equals("")) {
            params.put("manager", manager);
        }
        if (!cardNo.equals("")) {
            params.put("cardNo", cardNo);
        }
        if (!homeAddress.equals("")) {
            params.put("homeAddress", homeAddress);
        }
        if (!communication.equals("")) {
            params.put("communication", communication);
        }
        if (!clerk.equals("")) {
            params.put("clerk", clerk);
        }
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Updates a text tag, always with tagType "0"; buildUpdateTagUpload hits the same action with
     * tagType "1" and an image. A non-empty newTag list is serialised by Gson into one JSON string
     * and signed like any other value. A null or empty list leaves the field out.
     */
    public static HttpRequest buildUpdateTagRequest(RequestCallback callback,
                                                    String phoneNo,
                                                    String password,
                                                    String tagNo,
                                                    String content,
                                                    ArrayList<FPNewTagData> newTag) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "vipAppAction" + "!updateTag.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("tagNo", tagNo);
        params.put("tagType", "0");
        params.put("content", content);
        if (newTag != null && !newTag.isEmpty()) {
            // Gson writes the whole list as one JSON array string, so its field order and
            // formatting become part of the signed text.
            params.put("newTag", new Gson().toJson(newTag));
        }
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Adds a VIP from a capture as a multipart OkHttpSocket call without files, configured with 2
     * like the other socket builders that post to the server. The map fields are added in sorted
     * order, then tagContents as a string array field, then the key. Only the map is signed, so
     * tagContents is outside the key and no timestamp is added. personName, manager, cardNo,
     * homeAddress, communication, remarks and clerk are dropped when "", so each must be non-null.
     */
    public static OkHttpSocket buildAddVipByCaptureRequest(RequestCallback callback, String phoneNo, String password,
                                                           String personName, String areacode,
                                                           String phone, String personTypeId,
                                                           String manager, String cardNo,
                                                           String homeAddress, String communication,
                                                           String imagePath, String clerk,
                                                           String remarks, String[] tagContents) {
        OkHttpSocket socket = new OkHttpSocket();
        socket.configure(getServerUrl() + "vipAppAction!addVipByCaptureList" +
                ".action", 2);
        socket.setTimeout(60000);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("phone", phone);
        params.put("personTypeId", personTypeId);
        if (!personName.equals("")) {
            params.put("personName", personName);
        }
        if (!manager.equals("")) {
            params.put("manager", manager);
        }
        if (!cardNo.equals("")) {
            params.put("cardNo", cardNo);
        }
        if (!homeAddress.equals("")) {
            params.put("homeAddress", homeAddress);
        }
        if (!communication.equals("")) {
            params.put("communication", communication);
        }
        if (!remarks.equals("")) {
            params.put("remarks", remarks);
        }
        if (!clerk.equals("")) {
            params.put("clerk", clerk);
        }
        // imagePath is sent and signed as given, with no check. An empty string goes out as
        // "imagePath=".
        params.put("imagePath", imagePath);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSortedParams(socket, params);
        // The array goes in after the sorted single-value fields and before the key. A null or
        // zero-length array adds nothing.
        if (tagContents != null && tagContents.length > 0) {
            socket.addStringArrayField("tagContents", tagContents);
        }
        // The key is computed after the fields are already on the socket. That works because
        // appendSortedParams leaves the map unchanged, so signParams reads exactly the values that
        // were sent.
        String key = signParams(params);
        socket.addField("key", key);

        // send is what starts this socket, since no file is attached here. Upload builders call
        // uploadFile or uploadFiles instead and never call send.
        socket.send(callback);
        return socket;

    }

    /**
     * Creates a brand, with the age brackets sent as int array fields ageMaxs and ageMins. Each
     * array is omitted when null or empty, and neither is covered by the key. Nothing here checks
     * that the two arrays have the same length, so they go out exactly as passed.
     */
    public static OkHttpSocket buildAddBrandRequest(RequestCallback callback, String phoneNo,
                                                    String password,
                                                    String areaname,
                                                    int[] ageMaxs,
                                                    int[] ageMins
    ) {
        OkHttpSocket socket = new OkHttpSocket();
        socket.configure(getServerUrl() + "areaAppAction!addBrand.action", 2);
        socket.setTimeout(60000);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areaname", areaname);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSortedParams(socket, params);
        if (ageMaxs != null && ageMaxs.length > 0) {
            socket.addIntArrayField("ageMaxs", ageMaxs);
        }
        if (ageMins != null && ageMins.length > 0) {
            socket.addIntArrayField("ageMins", ageMins);
        }
        String key = signParams(params);
        socket.addField("key", key);
        socket.send(callback);
        return socket;
    }


    /**
     * Uploads a face image. imageName is the last "/" segment of imagesPath, so
     * "/sdcard/pics/face.jpg" gives "face.jpg", and a path with no "/" is used whole. The full
     * path goes to uploadFile as the "image" part, after the fields and key are in place.
     */
    public static OkHttpSocket buildAddFaceinfoUpload(UploadCallback callback, String userName,
                                                      String userPwd, String imagesPath) {
        OkHttpSocket okHttpSocket = new OkHttpSocket();
        okHttpSocket.configure(getServerUrl() + "vipAppAction!addFaceinfo" +
                ".action", 2);
        okHttpSocket.setTimeout(60000);
        // String.split drops trailing empty strings, so "pics/face.jpg/" still yields "face.jpg".
        // A path made only of slashes, such as "/", yields an empty array, and indexing it throws
        // ArrayIndexOutOfBoundsException.
        String[] name = imagesPath.split("/");
        String imagePath = name[name.length - 1];

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", userName);
        params.put("password", userPwd);
        params.put("imageName", imagePath);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSortedParams(okHttpSocket, params);
        String key = signParams(params);
        okHttpSocket.addField("key", key);
        File file = new File(imagesPath);
        // The length is only logged. File.length returns 0 for a file that does not exist, so a
        // logged 0 points to a wrong path before the upload starts.
        LogUtils.debug("TAG", "file.length()=====" + file.length());
        okHttpSocket.uploadFile(callback, "image", imagesPath);
        return okHttpSocket;
    }

    /**
     * Registration with an avatar. It posts the fields of buildRegisterRequest plus imageName to
     * the same register action as multipart. It goes through signParams, so unlike the text
     * version it carries no timestamp.
     */
    public static OkHttpSocket buildRegisterUpload(UploadCallback callback, String userName,
                                                   String userPwd, String nickName,
                                                   String imagesPath
    ) {
        OkHttpSocket okHttpSocket = new OkHttpSocket();
        okHttpSocket.configure(getServerUrl() + "userAppAction!register.action",
                2);
        okHttpSocket.setTimeout(60000);

        // Same last-segment rule as the other uploads: "/a/b/me.png" gives "me.png", and an
        // all-slash path throws.
        String[] name = imagesPath.split("/");
        String imagePath = name[name.length - 1];

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", userName);
        params.put("password", userPwd);
        params.put("nickname", nickName);
        params.put("partnerCode", "000");
        params.put("imageName", imagePath);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSortedParams(okHttpSocket, params);
        String key = signParams(params);
        okHttpSocket.addField("key", key);
        okHttpSocket.uploadFile(callback, "image", imagesPath);
        return okHttpSocket;
    }

    /**
     * Adds a gateway with an image. areacode, gateway and nodetype are always sent here, unlike
     * the optional filters in buildGatewayListRequest. imageName follows the same last-segment
     * rule, and only the map fields are signed.
     */
    public static OkHttpSocket buildAddGatewayUpload(UploadCallback callback, String phoneNo,
                                                     String password,
                                                     String areacode, String gateway,
                                                     String nodetype,
                                                     String imagesPath) {
        OkHttpSocket okHttpSocket = new OkHttpSocket();
        okHttpSocket.configure(getServerUrl() + "areaAppAction!addGateway"
                + ".action", 2);
        okHttpSocket.setTimeout(60000);
        String[] name = imagesPath.split("/");
        String imagePath = name[name.length - 1];
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("gateway", gateway);
        params.put("nodetype", nodetype);
        params.put("imageName", imagePath);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSortedParams(okHttpSocket, params);
        String key = signParams(params);
        okHttpSocket.addField("key", key);
        okHttpSocket.uploadFile(callback, "image", imagesPath);
        return okHttpSocket;
    }

    /**
     * Adds a VIP together with several tagged images in one multipart call. Each FPImageTagInfo
     * entry supplies an image path, a message and an optional newTag list. Single-value fields are
     * added sorted; then tagContents, imgTagContents and newTag are attached; the key follows; and
     * uploadFiles sends the images under "tagImages". listInfo must be non-null, because its size
     * is read directly.
     */
    public static OkHttpSocket buildAddVipByCaptureListUpload(UploadCallback callback,
                                                              String phoneNo, String password,
                                                              String personName,
                                                              String areacode,
                                                              String phone,
                                                              String personTypeId,
                                                              String manager, String cardNo,
                                                              String homeAddress,
                                                              String communication, String
                                                                      imagePath,
                                                              String clerk, String remarks,
                                                              String[] tagContents,
                                                              ArrayList<FPImageTagInfo>
                                                                      listInfo) {
        OkHttpSocket okHttpSocket = new OkHttpSocket();
        okHttpSocket.configure(getServerUrl() + "vipAppAction!addVipByCaptureList" +
                ".action",
                2);
        okHttpSocket.setTimeout(60000);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        if (!personName.equals("")) {
            params.put("personName", personName);
        }
        params.put("areacode", areacode);
        params.put("phone", phone);
        params.put("personTypeId", personTypeId);
        if (!manager.equals("")) {
            params.put("manager", manager);
        }
        if (!cardNo.equals("")) {
            params.put("cardNo", cardNo);
        }
        if (!homeAddress.equals("")) {
            params.put("homeAddress", homeAddress);
        }
        if (!communication.equals("")) {
            params.put("communication", communication);
        }
        if (!remarks.equals("")) {
            params.put("remarks", remarks);
        }
        if (!clerk.equals("")) {
            params.put("clerk", clerk);
        }
        params.put("imagePath", imagePath);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSortedParams(okHttpSocket, params);

        // Both arrays are filled index by index from the same entry, so imgPaths[i] and picTags[i]
        // always come from the same listInfo element and keep its order.
        String[] imgPaths = new String[listInfo.size()];
        String[] picTags = new String[listInfo.size()];
        // Only entries with a non-null newTag are collected, so the outer list can be shorter than
        // listInfo. For example, three entries with tags on only the first and third give a
        // two-element list, and its positions no longer line up with imgPaths.
        ArrayList<ArrayList<FPNewTagData>> newTag = new ArrayList<>();
        for (int i = 0; i < listInfo.size(); i++) {
            imgPaths[i] = listInfo.get(i).imagePath;
            picTags[i] = listInfo.get(i).message;
            if (listInfo.get(i).newTag != null) {
                newTag.add(listInfo.get(i).newTag);
            }
        }
        if (tagContents != null && tagContents.length > 0) {
            okHttpSocket.addStringArrayField("tagContents", tagContents);
        }
        // picTags always has listInfo.size() elements, so imgTagContents is sent whenever listInfo
        // is non-empty, and messages that are null are passed through as they are.
        if (picTags.length > 0) {
            okHttpSocket.addStringArrayField("imgTagContents", picTags);
        }
        // newTag is put into the map after appendSortedParams has already copied the fields, so it
        // is also added to the socket explicitly. Putting it in the map keeps it inside the key
        // computed just below.
        if (newTag != null && newTag.size() > 0) {
            String newTagStr = new Gson().toJson(newTag);
            Log.d("TAG", "newTag: " + newTagStr);
            params.put("newTag", newTagStr);
            okHttpSocket.addField("newTag", newTagStr);
        }

        String key = signParams(params);
        okHttpSocket.addField("key", key);

        // uploadFiles starts the request. The file list is a fresh ArrayList copy of imgPaths in
        // listInfo order; an empty listInfo gives an empty list.
        okHttpSocket.uploadFiles(callback, "tagImages", new ArrayList<String>(Arrays.asList
                (imgPaths)));
        return okHttpSocket;
    }

    /**
     * Files a problem report with photos. The template and person fields are always sent;
     * patroldutyid is sent only when patrolDutyId is non-empty, null included as empty;
     * templatecontent goes as a string array outside the key. pathArray must be non-null, since
     * Arrays.asList on a null array throws NullPointerException. An empty array uploads no files.
     */
    public static OkHttpSocket buildAddProblemUpload(UploadCallback callback, String phoneNo,
                                                     String password, String areacode,
                                                     String gateway, String templateid,
                                                     String templatename, String propersonname,
                                                     String properson, String patrolDutyId,
                                                     String[] templatecontent, String[] pathArray) {
        OkHttpSocket okHttpSocket = new OkHttpSocket();
        okHttpSocket.configure(getServerUrl() + "problemhomeAppAction" +
                        "!addproblem.action",
                2);
        okHttpSocket.setTimeout(60000);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("gateway", gateway);
        params.put("templateid", templateid);
        params.put("templatename", templatename);
        params.put("propersonname", propersonname);
        params.put("properson", properson);
        if (!TextUtils.isEmpty(patrolDutyId)) {
            params.put("patroldutyid", patrolDutyId);
        }
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSortedParams(okHttpSocket, params);

        // The template answers are attached after the sorted fields and before the key, and are
        // left out entirely when null or empty.
        if (templatecontent != null && templatecontent.length > 0) {
            okHttpSocket.addStringArrayField("templatecontent", templatecontent);
        }
        String key = signParams(params);
        okHttpSocket.addField("key", key);

        okHttpSocket.uploadFiles(callback, "image", new ArrayList<String>(Arrays.asList
                (pathArray)));
        return okHttpSocket;

    }

    /**
     * Adds an image tag for personCode with tagType "1"; buildAddVipTagRequest uses tagType "0" on
     * the same action without a file. content is optional but tested with equals(""), so it must
     * be non-null. When newTag is non-empty it is serialised by Gson and signed.
     */
    public static OkHttpSocket buildAddTagUpload(UploadCallback callback, String phoneNo,
                                                 String password,
                                                 String personCode,
                                                 String content,
                                                 String imagePath,
                                                 ArrayList<FPNewTagData> newTag) {
        OkHttpSocket okHttpSocket = new OkHttpSocket();
        okHttpSocket.configure(getServerUrl() + "vipAppAction!addTag" +
                ".action", 2);
        okHttpSocket.setTimeout(60000);
        String[] name = imagePath.split("/");
        String imageName = name[name.length - 1];
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("personCode", personCode);
        params.put("tagType", "1");
        if (!content.equals("")) {
            params.put("content", content);
        }
        params.put("imageName", imageName);
        if (newTag != null && !newTag.isEmpty()) {
            params.put("newTag", new Gson().toJson(newTag));
        }
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSortedParams(okHttpSocket, params);

        String key = signParams(params);
        okHttpSocket.addField("key", key);
        File file = new File(imagePath);
        Log.i("TAG", "file.length()=====" + file.length());
        okHttpSocket.uploadFile(callback, "image", imagePath);
        return okHttpSocket;
    }

    /**
     * Computes the key for socket requests from the map alone. Keys are sorted ignoring case and
     * joined as name=value pairs with "&"; the result is passed to ImageTagAdapter.encode and
     * lowercased with the default locale. Example: {phoneNo=1, password=p, vi=5} gives
     * "password=p&phoneNo=1&vi=5". It adds no timestamp and never touches the socket, so callers
     * add every field first and then add the returned value themselves.
     */
    private static String signParams(HashMap<String, String> params) {
        //先将参数以其参数名的字典序升序进行排序
        List<String> keys = new ArrayList<String>();
        keys.addAll(params.keySet());
        // compareToIgnoreCase compares letters without regard to case, so uppercase letters do not
        // jump ahead of lowercase ones. For example, "vipdate" sorts before "vipTrans" here, while
        // String's natural order would put "vipTrans" first. Keys differing only in case compare
        // equal. No builder here puts such a pair in one map.
        Collections.sort(keys, new Comparator<String>() {
            public int compare(String s1, String s2) {
                return s1.compareToIgnoreCase(s2);
            }
        });

        StringBuilder text = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String name = keys.get(i);
            // A null value appends the text "null", because StringBuilder.append(String) writes
            // that literal for null.
            String value = params.get(keys.get(i));

            // The separator goes before every pair except the first, so there is no leading or
            // trailing "&". Three keys give exactly two separators.
            if (i != 0) {
                text.append("&");
            }
            text.append(name);
            text.append("=");
            text.append(value);
        }
        String securityKey = ImageTagAdapter.encode(text.toString());
        if (securityKey != null) {
            LogUtils.debug("TAG", "---" + securityKey.toLowerCase(Locale.getDefault()));
        }
        //对拼接后的参数串做摘要，转小写后作为验证用的key
        return securityKey.toLowerCase(Locale.getDefault());
    }

    /**
     * 向请求对象中添加参数和验证用的key，并向参数列表中添加时间戳
     */
    private static void appendSignedParams(HttpRequest request, HashMap<String, String> params) {
        //添加时间戳
        String timestamp = JKConvert.toString(TimestampUtil.now());
        // The timestamp is written into the caller's map, so the map itself is changed. The value
        // is both sent and signed, and its key "timestamp" sorts between "phoneNo" and "vi" in a
        // typical request.
        params.put("timestamp", timestamp);

        //先将参数以其参数名的字典序升序进行排序
        List<String> keys = new ArrayList<String>();
        keys.addAll(params.keySet());
        Collections.sort(keys, new Comparator<String>() {
            public int compare(String s1, String s2) {
                return s1.compareToIgnoreCase(s2);
            }
        });

        // The same loop both copies fields into the request and builds the digest text. That
        // guarantees the body carries exactly the entries, in the same order, that the key was
        // computed from.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String name = keys.get(i);
            String value = params.get(keys.get(i));

            // Fields reach the request in sorted name order. For a login that order is password,
            // phoneNo, timestamp, vi, and the key is added only after the loop.
            request.addParam(name, value);

            if (i != 0) {
                text.append("&");
            }
            text.append(name);
            text.append("=");
            text.append(value);
        }
        // The key is added only when encode returns non-null. If it returns null, the request
        // still goes out with its fields but without a "key" field.
        String securityKey = ImageTagAdapter.encode(text.toString());
        if (securityKey != null) {
            request.addParam("key", securityKey.toLowerCase(Locale.getDefault()));
            LogUtils.debug("TAG", "key=" + securityKey.toLowerCase(Locale.getDefault()));
        }
    }

    /**
     * Copies the map into socket fields in the same case-insensitive name order that signParams
     * uses. It adds no timestamp and no key, so socket builders follow it with signParams and
     * addField("key", ...). It reads the map but does not change it.
     */
    private static void appendSortedParams(OkHttpSocket request, HashMap<String, String> params) {
        List<String> keys = new ArrayList<String>();
        keys.addAll(params.keySet());
        Collections.sort(keys, new Comparator<String>() {
            public int compare(String s1, String s2) {
                return s1.compareToIgnoreCase(s2);
            }
        });

        for (int i = 0; i < keys.size(); i++) {
            String name = keys.get(i);
            String value = params.get(keys.get(i));

            request.addField(name, value);
        }
    }

    /**
     * Fetches VIP types using only the credentials and version. This is one of the smallest signed
     * bodies: password, phoneNo, timestamp and vi, followed by the key.
     */
    public static HttpRequest buildVipTypeRequest(RequestCallback callback,
                                                  String phoneNo,
                                                  String password
    ) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "vipAppAction!vipType.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Text-only nickname change posted to updateNickNameImg. buildUpdateNickNameImgUpload posts to
     * the same action with imageName and an image file.
     */
    public static HttpRequest buildUpdateNickNameImgRequest(RequestCallback callback, String phoneNo,
                                                            String password, String nickname) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "userAppAction!updateNickNameImg" +
                ".action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("nickname", nickname);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);

        request.send(callback);
        return request;
    }

    /**
     * Applies to an authorizer for access. The permission argument is sent under the field name
     * "remark", so the request contains no field called "permission". Both values are always sent.
     */
    public static HttpRequest buildAddApplyRequest(RequestCallback callback, String phoneNo, String password,
                                                   String authorizer, String permission) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "userAppAction!addApply.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("authorizer", authorizer);
        params.put("remark", permission);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);

        request.send(callback);
        return request;
    }

    /**
     * Video list for an area. The address argument is sent under "gateway", and only when
     * non-empty. The gateways argument is sent under "nodetype" and is always sent, even as "".
     */
    public static HttpRequest buildVideoListRequest(RequestCallback loadCallback, String userName,
                                                    String userPwd, String areaCode,
                                                    String address, String gateways) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "areaAppAction!videoList.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", userName);
        params.put("password", userPwd);
        params.put("areacode", areaCode);
        if (!address.equals("")) {
            params.put("gateway", address);
        }
        params.put("nodetype", gateways);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);

        request.send(loadCallback);
        return request;
    }

    /**
     * Shop list under parentCode, sent as lowercase "parentcode". province, city and areaname are
     * each dropped when "", so all three must be non-null.
     */
    public static HttpRequest buildShopListRequest(RequestCallback callback, String phoneNo, String password,
                                                   String parentCode, String areaname,
                                                   String province, String city) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "areaAppAction!shopList.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("parentcode", parentCode);
        if (!province.equals("")) {
            params.put("province", province);
        }
        if (!city.equals("")) {
            params.put("city", city);
        }
        if (!areaname.equals("")) {
            params.put("areaname", areaname);
        }
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);

        request.send(callback);
        return request;
    }

    /**
     * Edits the employee identified by idNo. All seven values are always sent, the same field set
     * as buildAddEmployeeRequest with idNo added.
     */
    public static HttpRequest buildEditEmployeeRequest(RequestCallback callback,
                                                       String phoneNo,
                                                       String password,
                                                       String idNo,
                                                       String areaCode,
                                                       String parentCode,
                                                       String employeeTypeId,
                                                       String applicant) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "employeeAppAction!editEmployee" +
                ".action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("idNo", idNo);
        params.put("areacode", areaCode);
        params.put("parentcode", parentCode);
        params.put("employeeTypeId", employeeTypeId);
        params.put("applicant", applicant);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Edits the shop identified by areacode. address, province, city and areaname are always sent,
     * and skipTime follows the same TextUtils.isEmpty rule as in buildAddShopRequest.
     */
    public static HttpRequest buildEditShopRequest(RequestCallback callback, String phoneNo,
                                                   String password, String areacode,
                                                   String areaname, String
                                                           address, String
                                                           province, String city, String skipTime) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "areaAppAction!editShop.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("address", address);
        params.put("province", province);
        params.put("city", city);
        params.put("areaname", areaname);
        if (!TextUtils.isEmpty(skipTime)) {
            params.put("skiptime", skipTime);
        }
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Paged monthly attention report. It has the same shape as the weekly version, with month in
     * place of week. province and city are dropped when "".
     */
    public static HttpRequest buildAttentionMonthReportRequest(RequestCallback callback,
                                                               String phoneNo,
                                                               String password,
                                                               String month,
                                                               String year,
                                                               String startDate,
                                                               String endDate,
                                                               String province,
                                                               String city,
                                                               String areacode,
                                                               String pagenumber) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "siKiReportAppAction" +
                "!attentionMonthReport.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("month", month);
        params.put("year", year);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        if (!province.equals("")) {
            params.put("province", province);
        }
        if (!city.equals("")) {
            params.put("city", city);
        }
        params.put("areacode", areacode);
        params.put("pagenumber", pagenumber);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Monthly customer report with the current month and year plus lastMonth and lastYear, and a
     * date range. It has no page number.
     */
    public static HttpRequest buildCustomersMonthReportRequest(RequestCallback callback,
                                                               String phoneNo,
                                                               String password,
                                                               String month,
                                                               String year,
                                                               String lastMonth,
                                                               String lastYear,
                                                               String startDate,
                                                               String endDate,
                                                               String province,
                                                               String city,
                                                               String areacode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "customersReportAppAction" +
                "!customersMonthReport.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("month", month);
        params.put("year", year);
        params.put("lastMonth", lastMonth);
        params.put("lastYear", lastYear);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        if (!province.equals("")) {
            params.put("province", province);
        }
        if (!city.equals("")) {
            params.put("city", city);
        }
        params.put("areacode", areacode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Image quality check. Only the credentials and version are sent and signed. Unlike the other
     * single-image uploads it sends no imageName field, so the uploaded "image" part is the only
     * place the file's name appears.
     */
    public static OkHttpSocket buildCheckImageQualityUpload(UploadCallback callback,
                                                            String phoneNo, String password,
                                                            String imagePath) {
        OkHttpSocket okHttpSocket = new OkHttpSocket();
        okHttpSocket.configure(getServerUrl() + "vipAppAction!checkImageQuality" +
                        ".action",
                2);
        okHttpSocket.setTimeout(60000);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSortedParams(okHttpSocket, params);

        String key = signParams(params);
        okHttpSocket.addField("key", key);
        // The length is only logged; a 0 means the file is missing or empty.
        File file = new File(imagePath);
        Log.i("TAG", "file.length()=====" + file.length());
        okHttpSocket.uploadFile(callback, "image", imagePath);
        return okHttpSocket;
    }

    /**
     * Nickname change together with a new avatar. The fields are signed, and the file goes as the
     * "image" part to the same action as buildUpdateNickNameImgRequest.
     */
    public static OkHttpSocket buildUpdateNickNameImgUpload(UploadCallback callback,
                                                            String phoneNo, String password,
                                                            String nickname, String imagePath) {
        OkHttpSocket okHttpSocket = new OkHttpSocket();
        okHttpSocket.configure(getServerUrl() + "userAppAction!updateNickNameImg" +
                        ".action",
                2);
        okHttpSocket.setTimeout(60000);

        String[] name = imagePath.split("/");
        String image = name[name.length - 1];

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("nickname", nickname);
        params.put("imageName", image);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSortedParams(okHttpSocket, params);
        String key = signParams(params);
        okHttpSocket.addField("key", key);
        okHttpSocket.uploadFile(callback, "image", imagePath);
        return okHttpSocket;
    }

    /**
     * Edits the gateway identified by gatewaycode and uploads a new image. gateway and nodetype
     * are always sent. buildEditGatewayRequest posts to the same action without imageName or a
     * file.
     */
    public static OkHttpSocket buildEditGatewayUpload(UploadCallback callback, String phoneNo,
                                                      String password,
                                                      String gatewaycode, String gateway,
                                                      String nodetype,
                                                      String imagePath) {
        OkHttpSocket okHttpSocket = new OkHttpSocket();
        okHttpSocket.configure(getServerUrl() + "areaAppAction!editGateway.action",
                2);
        okHttpSocket.setTimeout(60000);

        String[] name = imagePath.split("/");
        String image = name[name.length - 1];
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("gatewaycode", gatewaycode);
        params.put("gateway", gateway);
        params.put("nodetype", nodetype);
        params.put("imageName", image);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSortedParams(okHttpSocket, params);
        String key = signParams(params);
        okHttpSocket.addField("key", key);

        okHttpSocket.uploadFile(callback, "image", imagePath);
        return okHttpSocket;
    }

    /**
     * Updates a tag and replaces its image, with tagType "1". The order of the puts does not
     * matter, because fields are sorted before being added and signed. content is dropped when "",
     * and newTag when null or empty.
     */
    public static OkHttpSocket buildUpdateTagUpload(UploadCallback callback, String phoneNo,
                                                    String password,
                                                    String tagNo,
                                                    String content,
                                                    String imagePath,
                                                    ArrayList<FPNewTagData> newTag) {
        OkHttpSocket okHttpSocket = new OkHttpSocket();
        okHttpSocket.configure(getServerUrl() + "vipAppAction!updateTag" +
                        ".action",
                2);
        okHttpSocket.setTimeout(60000);
        String[] name = imagePath.split("/");
        String imageName = name[name.length - 1];
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("tagNo", tagNo);
        params.put("tagType", "1");
        if (newTag != null && !newTag.isEmpty()) {
            params.put("newTag", new Gson().toJson(newTag));
        }
        if (!content.equals("")) {
            params.put("content", content);
        }
        params.put("imageName", imageName);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSortedParams(okHttpSocket, params);
        String key = signParams(params);
        okHttpSocket.addField("key", key);
        File file = new File(imagePath);
        Log.i("TAG", "file.length()=====" + file.length());
        okHttpSocket.uploadFile(callback, "image", imagePath);
        return okHttpSocket;
    }

    /**
     * Changes the password: the current one goes under "password" and the new one under
     * "newPassword", and both are signed. Sorted, the body reads newPassword, password, phoneNo,
     * timestamp, vi, then key.
     */
    public static HttpRequest buildChangePasswordRequest(RequestCallback callback,
                                                         String phoneNo,
                                                         String password,
                                                         String newPassword) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "userAppAction!changePassWord.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("newPassword", newPassword);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);

        request.send(callback);
        return request;
    }

    /**
     * Employee list for an area. The applicant filter is dropped when "", so it must be non-null.
     */
    public static HttpRequest buildEmployeeListRequest(RequestCallback callback,
                                                       String phoneNo,
                                                       String password,
                                                       String areacode,
                                                       String applicant) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "employeeAppAction!employeeList" +
                ".action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        if (!applicant.equals("")) {
            params.put("applicant", applicant);
        }
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Playback video for one equipment number between starttime and endtime. All three values are
     * required and always sent; no area code is involved.
     */
    public static HttpRequest buildPatrolPlaybackRequest(RequestCallback callback,
                                                         String phoneNo,
                                                         String password,
                                                         String equipmentno,
                                                         String starttime,
                                                         String endtime) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "patrolshopAppAction" +
                "!getplaybackvideo.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("starttime", starttime);
        params.put("endtime", endtime);
        params.put("equipmentno", equipmentno);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);

        request.send(callback);
        return request;
    }

    /**
     * Paged patrol pictures for an area. starttime and endtime are dropped when "" and are tested
     * with equals, so both must be non-null.
     */
    public static HttpRequest buildPatrolPictureRequest(RequestCallback callback,
                                                        String phoneNo,
                                                        String password,
                                                        String areacode,
                                                        String pagenumber,
                                                        String starttime,
                                                        String endtime) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "patrolshopAppAction" + "!patrolpicture.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("pagenumber", pagenumber);
        if (!starttime.equals("")) {
            params.put("starttime", starttime);
        }
        if (!endtime.equals("")) {
            params.put("endtime", endtime);
        }
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Paged daily attention report for one date. province and city are dropped when "".
     */
    public static HttpRequest buildAttentionDailyReportRequest(RequestCallback callback,
                                                               String phoneNo,
                                                               String password,
                                                               String date,
                                                               String province,
                                                               String city,
                                                               String areacode,
                                                               String pagenumber) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "siKiReportAppAction" + "!attentionDailyReport.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("date", date);
        if (!province.equals("")) {
            params.put("province", province);
        }
        if (!city.equals("")) {
            params.put("city", city);
        }
        params.put("areacode", areacode);
        params.put("pagenumber", pagenumber);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Adds equipment to an area. nodename, type and equipmentno are always sent, while gateway and
     * gatewaycode are dropped when "". Here type is a String, whereas the list builders take an
     * int.
     */
    public static HttpRequest buildAddEquipmentRequest(RequestCallback callback, String phoneNo,
                                                       String password,
                                                       String areacode,
                                                       String nodename,
                                                       String type,
                                                       String equipmentno,
                                                       String gateway,
                                                       String gatewaycode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "equipmentAppAction!addEquipment" +
                ".action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("nodename", nodename);
        params.put("type", type);
        params.put("equipmentno", equipmentno);
        if (!gateway.equals("")) {
            params.put("gateway", gateway);
        }
        if (!gatewaycode.equals("")) {
            params.put("gatewaycode", gatewaycode);
        }
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Creates a patrol plan with the same lowercase field names as buildUpdatePatrolShopRequest,
     * minus id. All values are always sent.
     */
    public static HttpRequest buildInsertPatrolShopRequest(RequestCallback callback, String phoneNo,
                                                           String password,
                                                           String areacode,
                                                           String patrolname,
                                                           String patrolphone,
                                                           String planname,
                                                           String equipmentno,
                                                           String executiondate,
                                                           String executiontime,
                                                           String executioncyclestart,
                                                           String executioncycleend) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "patrolshopAppAction" + "!insertpatrolshop.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("planname", planname);
        params.put("executiondate", executiondate);
        params.put("executiontime", executiontime);
        params.put("executioncyclestart", executioncyclestart);
        params.put("executioncycleend", executioncycleend);
        params.put("equipmentno", equipmentno);
        params.put("patrolname", patrolname);
        params.put("patrolphone", patrolphone);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);

        request.send(callback);
        return request;
    }

    /**
     * The patrol camera's own access point, where the phone joins its hotspot; a run without the
     * camera points it elsewhere.
     */
    public static String cameraApAddress = "http://192.168.169.1/";

    /**
     * Sends Wi-Fi credentials to the device at cameraApAddress as query parameters of the URL
     * rather than as form fields, UTF-8 URL-encoded, so an SSID "Shop 1" becomes "Shop+1". No
     * credentials, version, timestamp or key are added, and the socket is configured with 0
     * instead of the 2 used by the server sockets. Any exception, including a null ssid or pwd
     * reaching URLEncoder.encode, is printed and null is returned.
     */
    public static OkHttpSocket buildWifiConfigRequest(RequestCallback callback, String ssid,
                                                      String pwd) {
        try {
            OkHttpSocket communicationSocket = new OkHttpSocket();
            // Encoding matters because both values sit inside the query string. An unencoded "&"
            // in a password would start a new parameter, and "#" would cut the URL short.
            communicationSocket.configure(cameraApAddress + "wireless_sta?SSID=" +
                    URLEncoder.encode(ssid, "UTF-8") + "&passwd=" + URLEncoder.encode(pwd, "UTF-8")
                    , 0);
            communicationSocket.setTimeout(60000);
            communicationSocket.send(callback);
            return communicationSocket;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Lists employee types for an area, using the credentials and areacode only.
     */
    public static HttpRequest buildEmployeeTypeListRequest(RequestCallback callback,
                                                           String phoneNo,
                                                           String password,
                                                           String areacode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "employeeAppAction!employeeTypeList" +
                ".action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;

    }

    /**
     * Paged equipment list posted to the same action as buildEquipmentListRequest but without a
     * "type" field. The two differ only in that one field and in the key it changes.
     */
    public static HttpRequest buildEquipmentPageRequest(RequestCallback callback, String phoneNo, String password,
                                                        String areacode,
                                                        String pagenumber) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "equipmentAppAction!equipmentList.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("pagenumber", pagenumber);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Edits the gateway identified by gatewaycode without an image. gateway and nodetype are
     * always sent, even when empty.
     */
    public static HttpRequest buildEditGatewayRequest(RequestCallback callback, String phoneNo, String password,
                                                      String gatewaycode, String gateway, String
                                                              nodetype) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "areaAppAction!editGateway.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("gatewaycode", gatewaycode);
        params.put("gateway", gateway);
        params.put("nodetype", nodetype);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);

        request.send(callback);
        return request;
    }

    /**
     * Edits equipment by equipmentno, without an area code. gateway and gatewaycode are dropped
     * when "", so both must be non-null.
     */
    public static HttpRequest buildEditEquipmentRequest(RequestCallback callback, String phoneNo,
                                                        String password,
                                                        String nodename,
                                                        String gateway,
                                                        String gatewaycode,
                                                        String equipmentno) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "equipmentAppAction!editEquipment" +
                ".action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("nodename", nodename);
        if (!gateway.equals("")) {
            params.put("gateway", gateway);
        }
        if (!gatewaycode.equals("")) {
            params.put("gatewaycode", gatewaycode);
        }
        params.put("equipmentno", equipmentno);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);

        request.send(callback);
        return request;
    }

    /**
     * Paged daily clerk report. sort and order are passed through unchecked and always sent, so
     * empty strings are signed as "sort=" and "order=".
     */
    public static HttpRequest buildDateClerkReportRequest(RequestCallback callback,
                                                          String phoneNo,
                                                          String password,
                                                          String areacode,
                                                          String date,
                                                          String pagenumber,
                                                          String sort, String order) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "achievementAppAction" +
                "!dateClerkReportData.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("pagenumber", pagenumber);
        params.put("sort", sort);
        params.put("order", order);
        params.put("date", date);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Saves one day's sales figures, all passed as strings. Sorted, the body reads areacode, date,
     * password, phoneNo, sales, timestamp, trans, vi, vipSales, vipTrans, then key.
     * buildFindSnapDataRequest reads them back by date and areacode.
     */
    public static HttpRequest buildAddSnapDataRequest(RequestCallback callback, String phoneNo, String password,
                                                      String date,
                                                      String areacode,
                                                      String trans,
                                                      String sales,
                                                      String vipTrans,
                                                      String vipSales) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "salesDataAppAction!addSnapData.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("date", date);
        params.put("areacode", areacode);
        params.put("trans", trans);
        params.put("sales", sales);
        params.put("vipTrans", vipTrans);
        params.put("vipSales", vipSales);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);

        request.send(callback);
        return request;
    }

    /**
     * Paged approval list, sent with no area code.
     */
    public static HttpRequest buildApprovalListRequest(RequestCallback callback,
                                                       String phoneNo,
                                                       String password,
                                                       String pagenumber) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "employeeAppAction!approvalList.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("pagenumber", pagenumber);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Patrol equipment list for an area. nodename is optional through TextUtils.isEmpty, so null
     * is accepted.
     */
    public static HttpRequest buildPatrolEquipmentListRequest(RequestCallback callback,
                                                              String phoneNo,
                                                              String password,
                                                              String areacode,
                                                              String nodename) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "equipmentAppAction" +
                "!patrolequipmentlist.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        if (!TextUtils.isEmpty(nodename)) {
            params.put("nodename", nodename);
        }
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Updates the VIP remark identified by id. personCode, remarks and id are always sent, so an
     * empty remark is sent and signed as "remarks=".
     */
    public static HttpRequest buildUpdateVipRemarksRequest(RequestCallback callback,
                                                           String phoneNo,
                                                           String password,
                                                           String personCode,
                                                           String remarks,
                                                           String id) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "vipAppAction!updateVipRemarks" +
                ".action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("personCode", personCode);
        params.put("remarks", remarks);
        params.put("id", id);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;

    }

    /**
     * Paged notification list. vipDate and vipEndDate are optional through TextUtils.isEmpty and
     * are sent in lowercase as "vipdate" and "vipenddate".
     */
    public static HttpRequest buildNotificationListRequest(RequestCallback callback,
                                                           String phoneNo,
                                                           String password,
                                                           String
                                                                   areacode,
                                                           String
                                                                   pagenumber, String vipDate
            , String vipEndDate) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "pushAppAction" +
                "!notificationList.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("pagenumber", pagenumber);
        if (!TextUtils.isEmpty(vipDate)) {
            params.put("vipdate", vipDate);
        }
        if (!TextUtils.isEmpty(vipEndDate)) {
            params.put("vipenddate", vipEndDate);
        }
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;

    }


    /**
     * Paged weekly clerk report, with the same fields as the daily one posted to
     * weekClerkReportData.
     */
    public static HttpRequest buildWeekClerkReportRequest(RequestCallback callback,
                                                          String phoneNo,
                                                          String password,
                                                          String areacode,
                                                          String date,
                                                          String pagenumber,
                                                          String sort,
                                                          String order) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "achievementAppAction" +
                "!weekClerkReportData.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("pagenumber", pagenumber);
        params.put("sort", sort);
        params.put("order", order);
        params.put("date", date);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;

    }

    /**
     * Paged capture list. startdate, starttime, enddate and endtime are all always sent, so none
     * can be left out by passing "".
     */
    public static HttpRequest buildCaptureListRequest(RequestCallback callback,
                                                      String phoneNo,
                                                      String password,
                                                      String areacode,
                                                      String startdate,
                                                      String starttime,
                                                      String enddate,
                                                      String endtime,
                                                      String pagenumber) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "vipAppAction!captureList.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("startdate", startdate);
        params.put("starttime", starttime);
        params.put("enddate", enddate);
        params.put("endtime", endtime);
        params.put("pagenumber", pagenumber);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Refuses an application by idNo, posted to the approvalRefuse1 action. It sends far fewer
     * fields than buildApprovalPassRequest.
     */
    public static HttpRequest buildApprovalRefuseRequest(RequestCallback callback, String phoneNo,
                                                         String password, String idNo) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "employeeAppAction!approvalRefuse1" +
                ".action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("idNo", idNo);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Template list for an area. templateid is optional through TextUtils.isEmpty.
     */
    public static HttpRequest buildTemplateListRequest(RequestCallback callback,
                                                       String phoneNo,
                                                       String password,
                                                       String areacode,
                                                       String templateid) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "patrolshopAppAction!templatelist.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        if (!TextUtils.isEmpty(templateid)) {
            params.put("templateid", templateid);
        }
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Details of one repeat-customer record. parentcode and startDate are dropped when "" and are
     * tested with equals, so both must be non-null.
     */
    public static HttpRequest buildRepeatCustomerDetailsRequest(RequestCallback callback, String phoneNo,
                                                                String password, String repeatId,
                                                                String startDate,
                                                                String parentcode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "repeatCustomerAppAction!repeatCustomerDetails" +
                ".action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("repeatId", repeatId);
        if (!parentcode.equals("")) {
            params.put("parentcode", parentcode);
        }
        if (!startDate.equals("")) {
            params.put("startDate", startDate);
        }
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Weekly sales analysis. province and city are dropped when "", while date and areacode are
     * always sent.
     */
    public static HttpRequest buildSalesAnalysisWeekRequest(RequestCallback callback,
                                                            String phoneNo,
                                                            String password,
                                                            String date,
                                                            String province,
                                                            String city,
                                                            String areacode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "salesAnalysisReportAppAction!weekData.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("date", date);
        if (!province.equals("")) {
            params.put("province", province);
        }
        if (!city.equals("")) {
            params.put("city", city);
        }
        params.put("areacode", areacode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Paged monthly clerk report, with the same fields as the daily and weekly versions.
     */
    public static HttpRequest buildMonthClerkReportRequest(RequestCallback callback,
                                                           String phoneNo,
                                                           String password,
                                                           String areacode,
                                                           String date,
                                                           String pagenumber,
                                                           String sort,
                                                           String order) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "achievementAppAction!monthClerkReportData.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("pagenumber", pagenumber);
        params.put("sort", sort);
        params.put("order", order);
        params.put("date", date);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Paged repeat-customer list. The field a value lands in is set by position: beginTime goes to
     * "startDate", beginDate to "startTime", timeDiff to "endDate" and clientTimeZone to
     * "endTime". The area code is sent as "areaCode" with a capital C; case-insensitive sorting
     * places it where "areacode" would sit.
     */
    public static HttpRequest buildRepeatCustomerListRequest(RequestCallback callback, String phoneNo,
                                                             String password,
                                                             String areaCode,
                                                             String pageNumber,
                                                             String beginTime,
                                                             String beginDate,
                                                             String timeDiff,
                                                             String clientTimeZone) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "repeatCustomerAppAction!repeatCustomerList.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areaCode", areaCode);
        params.put("startDate", beginTime);
        params.put("startTime", beginDate);
        params.put("endDate", timeDiff);
        params.put("endTime", clientTimeZone);
        params.put("pagenumber", pageNumber);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }


    /**
     * Deletes the employee identified by idNo.
     */
    public static HttpRequest buildDeleteEmployeeRequest(RequestCallback callback, String phoneNo,
                                                         String password, String idNo) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "employeeAppAction!deleteEmployee" +
                ".action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("idNo", idNo);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);

        request.send(callback);
        return request;
    }

    /**
     * Replaces one equipment number with newEquipmentno. Both values are always sent, and
     * "newEquipmentno" sorts before "password" in the body.
     */
    public static HttpRequest buildReplaceEquipmentRequest(RequestCallback callback, String phoneNo,
                                                           String password,
                                                           String equipmentno,
                                                           String newEquipmentno) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "equipmentAppAction!replaceEquipment" +
                ".action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("equipmentno", equipmentno);
        params.put("newEquipmentno", newEquipmentno);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);

        request.send(callback);
        return request;
    }

    /**
     * Daily store report with sort only. Unlike the clerk reports it sends no order or page
     * number.
     */
    public static HttpRequest buildDateStoreReportRequest(RequestCallback callback, String phoneNo,
                                                          String password,
                                                          String
                                                                  areacode,
                                                          String
                                                                  date, String
                                                                  sort) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "achievementAppAction!dateStoreReportData.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("sort", sort);
        params.put("date", date);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Monthly sales analysis, the same shape as the weekly one posted to monthData.
     */
    public static HttpRequest buildSalesAnalysisMonthRequest(RequestCallback callback,
                                                             String phoneNo,
                                                             String password,
                                                             String date,
                                                             String province,
                                                             String city,
                                                             String areacode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "salesAnalysisReportAppAction!monthData.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("date", date);
        if (!province.equals("")) {
            params.put("province", province);
        }
        if (!city.equals("")) {
            params.put("city", city);
        }
        params.put("areacode", areacode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Paged alarm list. alarmtype, starttime and endtime are optional through TextUtils.isEmpty,
     * so null is accepted for each.
     */
    public static HttpRequest buildAlarmListRequest(RequestCallback callback, String phoneNo,
                                                    String password,
                                                    String areacode,
                                                    String pagenumber,
                                                    String alarmtype,
                                                    String starttime,
                                                    String endtime) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "patrolshopAppAction!alarmList.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("pagenumber", pagenumber);
        if (!TextUtils.isEmpty(alarmtype)) {
            params.put("alarmtype", alarmtype);
        }
        if (!TextUtils.isEmpty(starttime)) {
            params.put("starttime", starttime);
        }
        if (!TextUtils.isEmpty(endtime)) {
            params.put("endtime", endtime);
        }
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Province and city list. parentcode is dropped when "", so pass "" rather than null to
     * request without it.
     */
    public static HttpRequest buildProvinceAndCityRequest(RequestCallback callback,
                                                          String phoneNo,
                                                          String password,
                                                          String parentcode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "areaAppAction!provinceAndCity" +
                ".action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        if (!parentcode.equals("")) {
            params.put("parentcode", parentcode);
        }
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Reads the sales figures stored by buildAddSnapDataRequest for one date and areacode.
     */
    public static HttpRequest buildFindSnapDataRequest(RequestCallback callback, String phoneNo,
                                                       String password,
                                                       String date,
                                                       String areacode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "salesDataAppAction" +
                "!findSnapDataByAreacodeAndDate.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("date", date);
        params.put("areacode", areacode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);

        request.send(callback);
        return request;
    }

    /**
     * Weekly store report with sort only, the same shape as the daily store report.
     */
    public static HttpRequest buildWeekStoreReportRequest(RequestCallback callback, String phoneNo,
                                                          String password,
                                                          String
                                                                  areacode,
                                                          String
                                                                  date, String
                                                                  sort) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "achievementAppAction!weekStoreReportData.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("sort", sort);
        params.put("date", date);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Daily top-shop sales report. province and city are dropped when "".
     */
    public static HttpRequest buildSalesShopTopDailyRequest(RequestCallback callback,
                                                            String phoneNo,
                                                            String password,
                                                            String date,
                                                            String province,
                                                            String city,
                                                            String areacode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "salesShopTopReportAppAction" +
                "!salesShopTopDailyReport.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("date", date);
        if (!province.equals("")) {
            params.put("province", province);
        }
        if (!city.equals("")) {
            params.put("city", city);
        }
        params.put("areacode", areacode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Paged problem list. state, starttime and endtime are optional through TextUtils.isEmpty.
     */
    public static HttpRequest buildProblemListRequest(RequestCallback callback, String phoneNo,
                                                      String password,
                                                      String areacode,
                                                      String pagenumber,
                                                      String state,
                                                      String starttime,
                                                      String endtime) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "problemhomeAppAction!problemlist.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("pagenumber", pagenumber);
        if (!TextUtils.isEmpty(state)) {
            params.put("state", state);
        }
        if (!TextUtils.isEmpty(starttime)) {
            params.put("starttime", starttime);
        }
        if (!TextUtils.isEmpty(endtime)) {
            params.put("endtime", endtime);
        }
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Paged brand list with no area filter.
     */
    public static HttpRequest buildBrandListRequest(RequestCallback callback, String phoneNo,
                                                    String password,
                                                    String pagenumber) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "areaAppAction!brandList.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("pagenumber", pagenumber);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Visit history of one person within an area.
     */
    public static HttpRequest buildVisitHistoryRequest(RequestCallback callback, String phoneNo,
                                                       String password,
                                                       String personCode,
                                                       String areacode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "vipAppAction!visitHistory.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("personCode", personCode);
        params.put("areacode", areacode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Monthly store report with sort only.
     */
    public static HttpRequest buildMonthStoreReportRequest(RequestCallback callback, String phoneNo,
                                                           String password, String areacode,
                                                           String
                                                                   date, String
                                                                   sort) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "achievementAppAction!monthStoreReportData.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("sort", sort);
        params.put("date", date);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Weekly top-shop sales report, the same fields as the daily one.
     */
    public static HttpRequest buildSalesShopTopWeekRequest(RequestCallback callback,
                                                           String phoneNo,
                                                           String password,
                                                           String date,
                                                           String province,
                                                           String city,
                                                           String areacode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "salesShopTopReportAppAction" +
                "!salesShopTopWeekReport.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("date", date);
        if (!province.equals("")) {
            params.put("province", province);
        }
        if (!city.equals("")) {
            params.put("city", city);
        }
        params.put("areacode", areacode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Deletes the shop identified by areacode.
     */
    public static HttpRequest buildDeleteShopRequest(RequestCallback callback, String phoneNo,
                                                     String password, String areacode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "areaAppAction!deleteShop.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);

        request.send(callback);
        return request;
    }

    /**
     * Adds a text tag with tagType "0". content is always sent, even when empty. buildAddTagUpload
     * uses the same action with tagType "1" and an image.
     */
    public static HttpRequest buildAddVipTagRequest(RequestCallback callback, String phoneNo,
                                                    String password,
                                                    String personCode,
                                                    String content) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "vipAppAction!addTag.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("personCode", personCode);
        params.put("tagType", "0");
        params.put("content", content);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Picks the action by which argument is non-empty. A non-empty state selects
     * updateproblemstate even when result is also given, and in that case both state and result
     * are sent and signed. Example: state "2" and result "" go to updateproblemstate with only
     * state. State "" and result "done" go to updateproblemresult with only result.
     */
    public static HttpRequest buildUpdateProblemRequest(RequestCallback callback, String phoneNo,
                                                        String password,
                                                        String problemid,
                                                        String state,
                                                        String result) {
        HttpRequest request = new HttpRequest();
        // TextUtils.isEmpty treats null as empty, so a null state falls through to the result
        // branch.
        if (!TextUtils.isEmpty(state)) {
            request.configure("post",
                    getServerUrl() + "problemhomeAppAction!updateproblemstate" +
                            ".action");
        } else if (!TextUtils.isEmpty(result)) {
            request.configure("post",
                    getServerUrl() + "problemhomeAppAction!updateproblemresult" +
                            ".action");
        }
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("problemid", problemid);
        if (!TextUtils.isEmpty(state)) {
            params.put("state", state);
        }
        if (!TextUtils.isEmpty(result)) {
            params.put("result", result);
        }
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Monthly top-shop sales report, the same fields as the daily and weekly ones.
     */
    public static HttpRequest buildSalesShopTopMonthRequest(RequestCallback callback,
                                                            String phoneNo,
                                                            String password,
                                                            String date,
                                                            String province,
                                                            String city,
                                                            String areacode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "salesShopTopReportAppAction" +
                "!salesShopTopMonthReport.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("date", date);
        if (!province.equals("")) {
            params.put("province", province);
        }
        if (!city.equals("")) {
            params.put("city", city);
        }
        params.put("areacode", areacode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Requests the realtime video for one equipment number.
     */
    public static HttpRequest buildRealtimeVvRequest(RequestCallback callback, String phoneNo,
                                                     String password,
                                                     String equipmentno) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "patrolshopAppAction!getrealtimevv.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("equipmentno", equipmentno);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Clerk list for an area and mallCode. Both values are always sent.
     */
    public static HttpRequest buildClerkListRequest(RequestCallback callback,
                                                    String phoneNo,
                                                    String password,
                                                    String areacode,
                                                    String mallCode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "employeeAppAction!getClerkList" +
                ".action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("mallCode", mallCode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Patrol report by week and year. buildProblemPatrolReportByDateRequest and
     * buildProblemPatrolReportByMonthRequest post to the same patrolreport action; the three
     * differ only in whether week and year, date, or month is present.
     */
    public static HttpRequest buildProblemPatrolReportRequest(RequestCallback callback,
                                                              String phoneNo,
                                                              String password,
                                                              String areacode,
                                                              String week,
                                                              String year) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "problemhomeAppAction!patrolreport.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("week", week);
        params.put("year", year);
        params.put("areacode", areacode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Paged patrol plan list. starttime and endtime are optional through TextUtils.isEmpty.
     */
    public static HttpRequest buildPatrolShopListRequest(RequestCallback callback,
                                                         String phoneNo, String password,
                                                         String areacode,
                                                         String pagenumber,
                                                         String starttime,
                                                         String endtime) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "patrolshopAppAction" +
                "!patrolshopList.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("pagenumber", pagenumber);
        if (!TextUtils.isEmpty(starttime)) {
            params.put("starttime", starttime);
        }
        if (!TextUtils.isEmpty(endtime)) {
            params.put("endtime", endtime);
        }
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);

        request.send(callback);
        return request;
    }

    /**
     * Detail of one equipment number.
     */
    public static HttpRequest buildEquipmentDetailedRequest(RequestCallback callback,
                                                            String phoneNo, String password,
                                                            String equipmentno) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "equipmentAppAction" +
                "!equipmentDetailed.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("equipmentno", equipmentno);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Adds a remark to a VIP. remarks is always sent, even when empty.
     */
    public static HttpRequest buildAddVipRemarksRequest(RequestCallback callback,
                                                        String phoneNo,
                                                        String password,
                                                        String personCode,
                                                        String remarks) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "vipAppAction!addVipRemarks.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("personCode", personCode);
        params.put("remarks", remarks);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Looks up one equipment number. It posts to queryEquipment rather than equipmentDetailed,
     * with the same fields.
     */
    public static HttpRequest buildQueryEquipmentRequest(RequestCallback callback,
                                                         String phoneNo,
                                                         String password,
                                                         String equipmentno) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "equipmentAppAction!queryEquipment.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("equipmentno", equipmentno);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Detail of one notification. parentcode is dropped when "" and must be non-null.
     */
    public static HttpRequest buildNotificationInfoRequest(RequestCallback callback,
                                                           String phoneNo,
                                                           String password,
                                                           String notiId, String
                                                                   parentcode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "pushAppAction!notificationInfo" +
                ".action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("notiId", notiId);
        if (!parentcode.equals("")) {
            params.put("parentcode", parentcode);
        }
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Deletes the equipment identified by equipmentno.
     */
    public static HttpRequest buildDeleteEquipmentRequest(RequestCallback callback,
                                                          String phoneNo,
                                                          String password,
                                                          String equipmentno) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "equipmentAppAction!deleteEquipment.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("equipmentno", equipmentno);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Deletes a repeat-customer entry. repeatId and msgid are both always sent.
     */
    public static HttpRequest buildDeleteRepeatCustomerRequest(RequestCallback callback, String phoneNo,
                                                               String password,
                                                               String repeatId,
                                                               String msgid) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "repeatCustomerAppAction!deleteRepeatCustomer" +
                ".action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("repeatId", repeatId);
        params.put("msgid", msgid);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);

        request.send(callback);
        return request;

    }

    /**
     * Posts the cleanData action for one equipment number.
     */
    public static HttpRequest buildCleanDataRequest(RequestCallback callback, String phoneNo, String password,
                                                    String equipmentno) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "equipmentAppAction!cleanData.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("equipmentno", equipmentno);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);

        request.send(callback);
        return request;
    }

    /**
     * Marks reception of notification notiId for personCode. Both values are always sent.
     */
    public static HttpRequest buildReceptionRequest(RequestCallback callback,
                                                    String phoneNo,
                                                    String password,
                                                    String
                                                            notiId,
                                                    String
                                                            personCode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "pushAppAction!reception.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("notiId", notiId);
        params.put("personCode", personCode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Full record of one VIP by personCode.
     */
    public static HttpRequest buildVipInfoRequest(RequestCallback callback,
                                                  String phoneNo,
                                                  String password,
                                                  String personCode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "vipAppAction!vipInfo.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("personCode", personCode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Deletes the patrol plan identified by id, also sending its equipmentno.
     */
    public static HttpRequest buildDeletePatrolShopRequest(RequestCallback callback,
                                                           String phoneNo, String password,
                                                           String id,
                                                           String equipmentno) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "patrolshopAppAction" + "!deletepatrolshop.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("id", id);
        params.put("equipmentno", equipmentno);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Lists the tags of one VIP by personCode.
     */
    public static HttpRequest buildVipTagListRequest(RequestCallback callback, String phoneNo,
                                                     String password,
                                                     String personCode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "vipAppAction!vipTagList.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("personCode", personCode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;

    }

    /**
     * Patrol report by a single date, posted to the same action as the week and month variants.
     */
    public static HttpRequest buildProblemPatrolReportByDateRequest(RequestCallback callback, String phoneNo,
                                                                    String password, String date,
                                                                    String areacode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "problemhomeAppAction!patrolreport.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("date", date);
        params.put("areacode", areacode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Lists new tags for an area. The area code is sent as "areaCode" with a capital C; because
     * sorting ignores case, it still sorts first in the body.
     */
    public static HttpRequest buildQueryNewTagRequest(RequestCallback callback, String phoneNo,
                                                      String password, String areacode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "vipAppAction!queryNewTag.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areaCode", areacode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Patrol report for a month, posted to the same action as the week and date variants.
     */
    public static HttpRequest buildProblemPatrolReportByMonthRequest(RequestCallback callback,
                                                                     String phoneNo,
                                                                     String password,
                                                                     String month,
                                                                     String areacode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "problemhomeAppAction!patrolreport.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("month", month);
        params.put("areacode", areacode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Deletes the tag identified by tagNo.
     */
    public static HttpRequest buildDeleteTagRequest(RequestCallback callback, String phoneNo, String password,
                                                    String tagNo) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "vipAppAction!deleteTag.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("tagNo", tagNo);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Lists the remarks of one VIP by personCode.
     */
    public static HttpRequest buildVipRemarksListRequest(RequestCallback callback,
                                                         String phoneNo,
                                                         String password,
                                                         String personCode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "vipAppAction!vipRemarksList.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("personCode", personCode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;

    }

    /**
     * Deletes the remark identified by id.
     */
    public static HttpRequest buildDeleteVipRemarksRequest(RequestCallback callback, String phoneNo,
                                                           String password,
                                                           String id) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "vipAppAction!deleteVipRemarks" +
                ".action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("id", id);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Deletes the notification identified by notiId.
     */
    public static HttpRequest buildDeleteNotificationRequest(RequestCallback callback, String phoneNo,
                                                             String password, String notiId) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "pushAppAction!deleteNotification.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("notiId", notiId);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);

        request.send(callback);
        return request;

    }

    /**
     * Disables a VIP by personCode; buildReActiveVipRequest reverses this through reActiveVip.
     */
    public static HttpRequest buildDisableVipRequest(RequestCallback callback, String phoneNo,
                                                     String password, String personCode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "vipAppAction!disableVip.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("personCode", personCode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Reactivates a VIP by personCode, with the same fields as buildDisableVipRequest.
     */
    public static HttpRequest buildReActiveVipRequest(RequestCallback callback, String phoneNo,
                                                      String password, String personCode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "vipAppAction!reActiveVip.action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("personCode", personCode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }

    /**
     * Age group query sent over OkHttpSocket with send rather than an upload. The fields are added
     * sorted and then signed by signParams, so unlike the HttpRequest queries it carries no
     * timestamp and no files.
     */
    public static OkHttpSocket buildAgeGroupQueryRequest(RequestCallback callback, String phoneNo,
                                                         String password, String areacode) {

        OkHttpSocket okHttpSocket = new OkHttpSocket();
        okHttpSocket.configure(getServerUrl() + "ageGroupAppAction!queryAgeGroup.action",
                2);
        okHttpSocket.setTimeout(60000);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSortedParams(okHttpSocket, params);

        String key = signParams(params);
        okHttpSocket.addField("key", key);

        okHttpSocket.send(callback);
        return okHttpSocket;
    }

    /**
     * Permission query for an area, a plain signed post with credentials, areacode and version.
     */
    public static HttpRequest buildGetPermissionRequest(RequestCallback callback, String phoneNo,
                                                        String password, String areacode) {
        HttpRequest request = new HttpRequest();
        request.configure("post", getServerUrl() + "sysInfoAppAction!getPermission" +
                ".action");
        request.setTimeout(60000);
        request.setCacheEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNo", phoneNo);
        params.put("password", password);
        params.put("areacode", areacode);
        params.put("vi", JKConvert.toString(JKSystem.GetVersionCode()));
        appendSignedParams(request, params);
        request.send(callback);
        return request;
    }
}

/*
 * Turns the JSON text of server replies into typed beans for the app, with one static method per
 * kind of reply. Every parse method first reads the shared envelope FPNormalAnalyze1, which
 * carries success, errorCode, message and data. When success is 1, the method serializes data
 * again and reads it as a specific bean. That bean is then appended to a caller-owned list, copied
 * into a caller-owned object, or stored in UserSession, ConfigStore or a config file. Each parse
 * method returns a String: empty on success, otherwise the server message or a fixed fallback;
 * several methods also return empty when the reply cannot be parsed. In most methods an errorCode
 * of -100 hands control to logout(), which sends the current activity to the login screen or the
 * main screen.
 */
package com.cjj.facepass.api;

import android.content.Intent;
import android.util.Log;

import com.cjj.facepass.app.FacePassApi;
import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPMainActivity_;
import com.cjj.facepass.bean.FPBrandParentData1;
import com.cjj.facepass.bean.FPCheckUpdateData1;
import com.cjj.facepass.bean.FPConcernListParentData1;
import com.cjj.facepass.bean.FPEmployeeParentData1;
import com.cjj.facepass.bean.FPGatewayListData1;
import com.cjj.facepass.bean.FPLocationItemData1;
import com.cjj.facepass.bean.FPLocationParentData1;
import com.cjj.facepass.bean.FPNormalAnalyze1;
import com.cjj.facepass.bean.FPPermissionData1;
import com.cjj.facepass.bean.FPStoreData1;
import com.cjj.facepass.bean.FPStoreParentData1;
import com.cjj.facepass.bean.FPUserData1;
import com.cjj.facepass.feature.login.FPLoginActivity_;
import com.cjj.facepass.feature.manager.bean.FPApprovalItemData1;
import com.cjj.facepass.feature.manager.bean.FPApprovalParentData1;
import com.cjj.facepass.feature.manager.bean.FPEmployeeTypeParentData1;
import com.cjj.facepass.feature.mystore.bean.FPClerkPerformanceData;
import com.cjj.facepass.feature.mystore.bean.FPDeviceData1;
import com.cjj.facepass.feature.mystore.bean.FPDeviceParentData1;
import com.cjj.facepass.feature.mystore.bean.FPDeviceQueryData1;
import com.cjj.facepass.feature.mystore.bean.FPReplaceDeviceData1;
import com.cjj.facepass.feature.mystore.bean.FPSnapData1;
import com.cjj.facepass.feature.mystore.bean.FPVideoListData1;
import com.cjj.facepass.feature.mystore.bean.FPVideoListParentData1;
import com.cjj.facepass.feature.patrol.bean.FPAlarmItemData1;
import com.cjj.facepass.feature.patrol.bean.FPAlarmParentData1;
import com.cjj.facepass.feature.patrol.bean.FPHikPlayBackParentData;
import com.cjj.facepass.feature.patrol.bean.FPHikVideoData;
import com.cjj.facepass.feature.patrol.bean.FPIssueItemData1;
import com.cjj.facepass.feature.patrol.bean.FPIssueParentData1;
import com.cjj.facepass.feature.patrol.bean.FPPatrolListData;
import com.cjj.facepass.feature.patrol.bean.FPPatrolReportData;
import com.cjj.facepass.feature.patrol.bean.FPPatrolReportParentData;
import com.cjj.facepass.feature.patrol.bean.FPPlanItemData1;
import com.cjj.facepass.feature.patrol.bean.FPPlanParentData1;
import com.cjj.facepass.feature.patrol.bean.FPQueryPersonData1;
import com.cjj.facepass.feature.patrol.bean.FPQueryPersonParentData1;
import com.cjj.facepass.feature.patrol.bean.FPTaskListParentData;
import com.cjj.facepass.feature.patrol.bean.FPTemplateListData;
import com.cjj.facepass.feature.patrol.bean.FPTemplateListParentData;
import com.cjj.facepass.feature.patrol.bean.PatrolStoreData;
import com.cjj.facepass.feature.report.bean.FPAnalysisReportData1;
import com.cjj.facepass.feature.report.bean.FPMainReportData1;
import com.cjj.facepass.feature.report.bean.FPShopTopReportData1;
import com.cjj.facepass.feature.report.bean.FPSikiParentReportData1;
import com.cjj.facepass.feature.report.bean.FPStorePerformanceListData;
import com.cjj.facepass.feature.vip.bean.FPCaptureListItemData1;
import com.cjj.facepass.feature.vip.bean.FPCaptureListParentData1;
import com.cjj.facepass.feature.vip.bean.FPClerkListData;
import com.cjj.facepass.feature.vip.bean.FPFaceStarData;
import com.cjj.facepass.feature.vip.bean.FPNewTagData;
import com.cjj.facepass.feature.vip.bean.FPNewTagInfoList;
import com.cjj.facepass.feature.vip.bean.FPNoteListData;
import com.cjj.facepass.feature.vip.bean.FPPushDetailData1;
import com.cjj.facepass.feature.vip.bean.FPPushListData1;
import com.cjj.facepass.feature.vip.bean.FPPushListParentData1;
import com.cjj.facepass.feature.vip.bean.FPRepeatDetailParentData1;
import com.cjj.facepass.feature.vip.bean.FPRepeatListData1;
import com.cjj.facepass.feature.vip.bean.FPRepeatListParentData1;
import com.cjj.facepass.feature.vip.bean.FPVipDetailData1;
import com.cjj.facepass.feature.vip.bean.FPVipHeadListData;
import com.cjj.facepass.feature.vip.bean.FPVipImageTagData1;
import com.cjj.facepass.feature.vip.bean.FPVipListData1;
import com.cjj.facepass.feature.vip.bean.FPVipListParentData1;
import com.cjj.facepass.feature.vip.bean.FPVipTagListData1;
import com.cjj.facepass.feature.vip.bean.FPVipTextTagData1;
import com.cjj.facepass.feature.vip.bean.FPVipTypeParentData1;
import com.cjj.facepass.feature.vip.bean.FPVisitHistoryItemData1;
import com.cjj.facepass.feature.vip.bean.FPVisitHistoryParentData1;
import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.config.ConfigFile;
import com.dalbeto.config.ConfigStore;
import com.dalbeto.config.JKSystem;
import com.dalbeto.json.JsonUtil;
import com.dalbeto.core.AppContext;
import com.dalbeto.debug.LogUtils;

import java.util.ArrayList;

/**
 * The class keeps no fields. Shared state lives in UserSession, StoreSession, ConfigStore and the
 * activity returned by JKSystem.GetCurrentActivity(). Output lists passed in by callers are only
 * appended to and never cleared, so calling a list parser twice with the same list accumulates
 * both replies' entries.
 */
public class ResponseParser
{
    /**
     * Appends the FPClerkData entries from data's list to clerkList. Most methods here share this
     * return contract: "" means the reply parsed and success was 1, even if data or its list was
     * absent and the list stayed unchanged. A non-empty string is text for the user. Example: a
     * reply with success 0, errorCode 5 and no message returns the fixed unknown-error text and
     * leaves clerkList untouched.
     */
    public static String parseClerkList(String result,
            ArrayList<FPClerkListData.FPClerkData> clerkList)
    {
        // message starts as "", which is also the success result, so any path that never assigns
        // it reports success to the caller.
        String message = "";

        // The raw reply is logged only when AppContext.debugLevel is non-zero.
        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "ClerkList---" + result);
        }

        // The envelope is read first for every endpoint. A null result stops the method below with
        // a fixed failure message, before any envelope field is dereferenced.
        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            // Returning straight after the failed parse skips the -100 check, so a reply that
            // cannot be parsed never triggers logout().
            message = "请求失败";
            return message;
        }

        // success is compared against 1 exactly, so any other value takes the error branch,
        // whatever errorCode holds.
        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                // data is turned back into JSON text and parsed again as FPClerkListData. The
                // envelope holds data in a generic map-like form (parseSalesAnalysisWeekReport
                // calls keySet and get on it), and this round trip is how every parser here gets a
                // typed bean out of it.
                FPClerkListData clerkData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                       FPClerkListData.class);

                if (null != clerkData)
                {
                    // getList() can be null when the reply's data has no list. Skipping addAll in
                    // that case keeps the caller's list as it was.
                    if (null != clerkData.getList())
                    {
                        clerkList.addAll(clerkData.getList());
                    }
                }
            }
        }
        else
        {
            // errorCode -100 calls logout() before the message is built, so the caller still
            // receives the server text after the redirect has been issued.
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            // A null server message falls back to a fixed unknown-error text. The error branch
            // therefore returns "" only if the server itself sent an empty message.
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Follows the same flow as parseClerkList for vip notes: the entries from
     * FPNoteListData.getList() are appended to vipNoteList, and a null list is skipped.
     */
    public static String parseVipNoteList(String result,
            ArrayList<FPNoteListData.FPNoteData> vipNoteList)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "VipNoteList---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                // The round trip reads the whole data object as FPNoteListData; the entries come
                // only from its getList() result.
                FPNoteListData vipNoteData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                        FPNoteListData.class);

                if (null != vipNoteData)
                {
                    if (null != vipNoteData.getList())
                    {
                        vipNoteList.addAll(vipNoteData.getList());
                    }
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Unlike the list parsers, the whole data object becomes one FPVipHeadListData, appended as a
     * single element. Example: an empty vipFaceList holds exactly one entry after a successful
     * reply that carries data.
     */
    public static String parseAddVipFace(String result, ArrayList<FPVipHeadListData> vipFaceList)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "AddVipFace---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPVipHeadListData vipFaceData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                           FPVipHeadListData.class);

                if (null != vipFaceData)
                {
                    // Only a non-null bean is added, so the list grows by at most one element per
                    // call.
                    vipFaceList.add(vipFaceData);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Single-object parser: data becomes one FPFaceStarData appended to faceStarDataList. A
     * success reply without data returns "" and adds nothing, so callers that see "" with an
     * unchanged list received no data.
     */
    public static String parseFaceStar(String result, ArrayList<FPFaceStarData> faceStarDataList)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "GetFaceStar---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPFaceStarData faceStar = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                     FPFaceStarData.class);

                if (null != faceStar)
                {
                    faceStarDataList.add(faceStar);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Reads the reply to a text-tag request as one FPVipTextTagData1 and appends it to
     * vipTextTagList. Its output and error handling mirror parseVipImageTag.
     */
    public static String parseVipTextTag(String result,
            ArrayList<FPVipTextTagData1> vipTextTagList)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "AddVipTextTag---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPVipTextTagData1 vipTextTagData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                              FPVipTextTagData1.class);

                if (null != vipTextTagData)
                {
                    vipTextTagList.add(vipTextTagData);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Image-tag counterpart of parseVipTextTag: appends one FPVipImageTagData1 built from data.
     */
    public static String parseVipImageTag(String result,
            ArrayList<FPVipImageTagData1> vipImageTagList)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "AddVipImageTag---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPVipImageTagData1 vipImageTagData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                                FPVipImageTagData1.class);

                if (null != vipImageTagData)
                {
                    vipImageTagList.add(vipImageTagData);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * The tag entries come from the bean's newTag field rather than a field named list. They are
     * appended as a whole with addAll.
     */
    public static String parseNewTagInfo(String result, ArrayList<FPNewTagData> newTagInfoList)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "queryTagInfo---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPNewTagInfoList newTagInfo = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                         FPNewTagInfoList.class);

                if (null != newTagInfo)
                {
                    // Only newTag is copied out. Any other fields of FPNewTagInfoList are dropped
                    // with the parsed object.
                    newTagInfoList.addAll(newTagInfo.newTag);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Appends the list field of FPCaptureListParentData1 to captureList. The parent object itself
     * is discarded after its list is copied.
     */
    public static String parseCaptureList(String result,
            ArrayList<FPCaptureListItemData1> captureList)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "CaptureList---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPCaptureListParentData1 captureListParentData = JsonUtil.fromJson(
                        JsonUtil.toJson(resultCode.data), FPCaptureListParentData1.class);

                if (null != captureListParentData)
                {
                    captureList.addAll(captureListParentData.list);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Appends FPPushListParentData1.list to pushList, with the same envelope handling as
     * parseCaptureList.
     */
    public static String parsePushList(String result, ArrayList<FPPushListData1> pushList)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "PushList---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPPushListParentData1 pushListData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                                FPPushListParentData1.class);

                if (null != pushListData)
                {
                    pushList.addAll(pushListData.list);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * The push detail is a single object: data becomes one FPPushDetailData1 appended to
     * pushDetail. The list serves as an out-parameter because the return value already carries the
     * message.
     */
    public static String parsePushDetail(String result, ArrayList<FPPushDetailData1> pushDetail)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "PushDetail---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPPushDetailData1 pushDetailData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                              FPPushDetailData1.class);

                if (null != pushDetailData)
                {
                    pushDetail.add(pushDetailData);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Appends the list field of FPRepeatListParentData1 to repeatList. The same caller list can
     * collect several pages through repeated calls, since nothing is cleared.
     */
    public static String parseRepeatList(String result, ArrayList<FPRepeatListData1> repeatList)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "RepeatList---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPRepeatListParentData1 repeatListParentData = JsonUtil.fromJson(
                        JsonUtil.toJson(resultCode.data), FPRepeatListParentData1.class);

                if (null != repeatListParentData)
                {
                    repeatList.addAll(repeatListParentData.list);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Adds the whole FPRepeatDetailParentData1, not its contents, as one element of repeatDetail.
     */
    public static String parseRepeatDetail(String result,
            ArrayList<FPRepeatDetailParentData1> repeatDetail)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "RepeatDetail---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPRepeatDetailParentData1 repeatDetailData = JsonUtil.fromJson(
                        JsonUtil.toJson(resultCode.data), FPRepeatDetailParentData1.class);

                if (null != repeatDetailData)
                {
                    repeatDetail.add(repeatDetailData);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Appends FPPlanParentData1.list to addressList and skips a null list. This parser, like the
     * patrol, device and location parsers, returns a list-specific failure text when the envelope
     * cannot be parsed.
     */
    public static String parsePatrolPlanList(String result, ArrayList<FPPlanItemData1> addressList)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "PatrolPlanList---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            // This fixed text differs from the general failure text the vip parsers return, so the
            // message a caller shows reflects which kind of request failed.
            message = "请求列表失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPPlanParentData1 planParentData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                              FPPlanParentData1.class);

                if (null != planParentData)
                {
                    if (null != planParentData.list)
                    {
                        addressList.addAll(planParentData.list);
                    }
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Appends the alarm items from data.list. The raw reply is always passed to LogUtils.print,
     * not gated by AppContext.debugLevel.
     */
    public static String parseAlarmList(String result,
            ArrayList<FPAlarmItemData1> addressDetailList)
    {
        String message = "";

        // Parsing runs before the log call here, so the raw reply is printed even when it cannot
        // be parsed. The order has no other effect.
        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        LogUtils.print("TAG", "DeviceList---" + result);

        if (null == resultCode)
        {
            message = "请求列表失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                // Items come from FPAlarmParentData1.list. A null parent or list leaves
                // addressDetailList unchanged and the method still returns "".
                FPAlarmParentData1 alarmParentData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                                FPAlarmParentData1.class);
                if (null != alarmParentData)
                {
                    if (null != alarmParentData.list)
                    {
                        addressDetailList.addAll(alarmParentData.list);
                    }
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Appends FPIssueParentData1.list to addressDetailList, skipping a null list. The raw reply
     * goes to LogUtils.print without the debugLevel gate.
     */
    public static String parseIssueList(String result,
            ArrayList<FPIssueItemData1> addressDetailList)
    {
        String message = "";

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        LogUtils.print("TAG", "IssueList---" + result);

        if (null == resultCode)
        {
            message = "请求列表失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPIssueParentData1 issueParentData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                                FPIssueParentData1.class);

                if (null != issueParentData)
                {
                    if (null != issueParentData.list)
                    {
                        addressDetailList.addAll(issueParentData.list);
                    }
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Appends FPQueryPersonParentData1.list to queryDataList. The raw reply is printed before
     * parsing, without the debugLevel gate.
     */
    public static String parseQueryPersonList(String result,
            ArrayList<FPQueryPersonData1> queryDataList)
    {
        String message = "";

        LogUtils.print("TAG", "QueryPerson---" + result);

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求列表失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                // Only the parent's list field is appended; the parent bean is not kept.
                FPQueryPersonParentData1 queryPerson = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                                  FPQueryPersonParentData1.class);

                if (null != queryPerson)
                {
                    queryDataList.addAll(queryPerson.list);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Appends FPPatrolReportParentData.list to patrolList. An unparsable reply returns "", the
     * same value as success, so a caller can tell the two apart only by whether patrolList grew.
     */
    public static String parsePatrolReport(String result, ArrayList<FPPatrolReportData> patrolList)
    {
        String message = "";

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "PatrolReport---" + result);
        }

        if (null == resultCode)
        {
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPPatrolReportParentData patrolData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                                 FPPatrolReportParentData.class);

                if (null != patrolData)
                {
                    patrolList.addAll(patrolData.list);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }

            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Registration replies carry no data the app keeps. The result is "" when success is 1, a
     * fixed registration-failure text when the reply cannot be parsed, and otherwise the server
     * message.
     */
    public static String parseRegisterResult(String result)
    {
        String message = "";

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "Register---" + result);
        }

        if (null == resultCode)
        {
            message = "注册失败";
            return message;
        }

        // Success needs no action. message stays "", and the empty branch only separates this case
        // from the error path.
        if (1 == resultCode.success)
        {
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Fills the caller's existing FPHikPlayBackParentData by copying url, uuid and list from a
     * freshly parsed instance, because a Java method cannot replace the caller's reference. On any
     * failure those three fields keep whatever they held before the call.
     */
    public static String parseHikPlayBack(String result, FPHikPlayBackParentData pbData)
    {
        String message = "";

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        LogUtils.print("TAG", "HikPlayBackList---" + result);

        if (null == resultCode)
        {
            message = "请求列表失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPHikPlayBackParentData playBackData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                                  FPHikPlayBackParentData.class);
                if (null != playBackData)
                {
                    // The three assignments run together only when the parsed bean is non-null, so
                    // pbData never ends up with url from one reply and list from another.
                    pbData.url = playBackData.url;
                    pbData.uuid = playBackData.uuid;
                    // list is assigned by reference, so pbData and the parsed bean share the same
                    // list object.
                    pbData.list = playBackData.list;
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Generic handler for replies whose only outcome is success or failure. The caller chooses the
     * text returned when the envelope cannot be parsed. Example: parseNormalResult(reply, "save
     * failed") returns "save failed" for non-JSON input and "" for a reply whose success is 1.
     */
    public static String parseNormalResult(String result, String defaultMsg)
    {
        String message = "";

        LogUtils.print("TAG", "NormalResult---" + result);

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = defaultMsg;
            return message;
        }

        if (1 == resultCode.success)
        {
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * On success with data, stores the user bean in UserSession together with the userName and
     * passWord passed in by the caller. It then sets up push from a config file under the public
     * storage path. Unlike most parsers, an errorCode of -100 does not call logout() here; the
     * server message or the fallback is simply returned.
     */
    public static String parseLoginResult(String result, String userName, String passWord)
    {
        String message = "";

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        LogUtils.print("TAG", "Login---" + result);

        if (null == resultCode)
        {
            message = "登录失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPUserData1 userData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data), FPUserData1.class);
                // The credentials come from the caller, not from the reply. The reply supplies
                // only the user bean.
                UserSession.getInstance().setUser(userName, passWord, userData);
                // ConfigFile is built on a path under JKFile.GetPublicPath(), so these push
                // settings live in that file and not in ConfigStore, which parseCheckUpdate writes
                // to.
                ConfigFile config = new ConfigFile(
                        JKFile.GetPublicPath() + "/JKCache/APK/Config");

                // An empty FACEPASS_PUSHSWITCH is treated as unset and written back as "0". On a
                // first login, the check below therefore sees "0" and skips
                // FacePassApi.initialize().
                if (config.get("FACEPASS_PUSHSWITCH").equals(""))
                {
                    config.put("FACEPASS_PUSHSWITCH", "0");
                }

                // Any value other than "0" turns push on: "1" leads to initialize(), and so does
                // any other non-"0" text.
                if (!(config.get("FACEPASS_PUSHSWITCH").equals("0")))
                {
                    FacePassApi.initialize();
                }

                // The alias is applied whenever FACEPASS_PUSHID is non-empty, regardless of the
                // switch tested above.
                if (!config.get("FACEPASS_PUSHID").equals(""))
                {
                    FacePassApi.setPushAlias(config.get("FACEPASS_PUSHID"));
                }
            }
        }
        else
        {
            // The login error path returns the message without calling logout(), so a failed login
            // leaves the current screen in place.
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * data becomes one FPMainReportData1 appended to reportList. An unparsable envelope returns ""
     * just like success. The weekly and monthly parsers have the same shape and use the same bean
     * type.
     */
    public static String parseDailyReport(String result, ArrayList<FPMainReportData1> reportList)
    {
        String message = "";

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        LogUtils.print("TAG", "DailyReport---" + result);

        if (null == resultCode)
        {
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPMainReportData1 reportData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                          FPMainReportData1.class);

                if (null != reportData)
                {
                    reportList.add(reportData);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * One reply fills two lists: imageTags go to vipImageTagList and textTags go to
     * vipTextTagList. Each is skipped on its own when null, so a reply with only text tags still
     * returns "" and adds nothing to the image list.
     */
    public static String parseVipTagList(String result,
            ArrayList<FPVipImageTagData1> vipImageTagList,
            ArrayList<FPVipTextTagData1> vipTextTagList)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "VipTagList---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPVipTagListData1 vipTagListData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                              FPVipTagListData1.class);

                if (null != vipTagListData)
                {
                    if (null != vipTagListData.imageTags)
                    {
                        vipImageTagList.addAll(vipTagListData.imageTags);
                    }

                    if (null != vipTagListData.textTags)
                    {
                        vipTextTagList.addAll(vipTagListData.textTags);
                    }
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * The parsers call this on errorCode -100 to move the user off the current screen. If
     * UserSession reports no login, it opens FPLoginActivity_ and finishes the current activity.
     * If it reports a login, it clears both sessions, releases FacePassApi, and opens
     * FPMainActivity_ with the extra "Logout" set to true, leaving the current activity open. In
     * both branches nothing is started when there is no current activity or its class name
     * contains "FPLoginActivity".
     */
    public static void logout()
    {
        // The branches differ in cleanup: session data is cleared and FacePassApi released only
        // when UserSession reports a login.
        if (!UserSession.getInstance().isLoggedIn())
        {
            JKBaseActivity baseActivity = JKSystem.GetCurrentActivity();

            if (null != baseActivity)
            {
                // This name check keeps the login screen from opening another login screen when a
                // request made from it fails. contains() also matches names such as
                // FPLoginActivity_.
                if (!baseActivity.getLocalClassName().contains("FPLoginActivity"))
                {
                    // The current activity is finished after login is started, so back navigation
                    // does not return to the screen whose request failed.
                    Intent intent = new Intent(baseActivity, FPLoginActivity_.class);
                    baseActivity.startActivity(intent);
                    baseActivity.finish();
                }
            }
        }
        else
        {
            // Session state is cleared before navigation, so the screen started below finds no
            // user and no store in the sessions.
            UserSession.getInstance().clear();
            StoreSession.getInstance().clear();
            // FacePassApi.release() undoes the FacePassApi.initialize() call that parseLoginResult
            // makes when the push switch is on.
            FacePassApi.release();

            JKBaseActivity baseActivity = JKSystem.GetCurrentActivity();

            if (null != baseActivity)
            {
                if (!baseActivity.getLocalClassName().contains("FPLoginActivity"))
                {
                    // hideLoading() runs on the activity that stays below the new screen, because
                    // this branch does not finish it.
                    baseActivity.hideLoading();
                    Intent intent = new Intent(baseActivity, FPMainActivity_.class);
                    // The boolean extra "Logout"=true is what separates this launch from an
                    // ordinary start of FPMainActivity_.
                    intent.putExtra("Logout", true);
                    baseActivity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Phone-number check with no data read. It returns "" when success is 1, otherwise the server
     * message, or a fixed check-failure text for an unparsable reply.
     */
    public static String parseCheckMobileResult(String result)
    {
        String message = "";

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "CheckMobile---" + result);
        }

        if (null == resultCode)
        {
            message = "检查手机号失败";
            return message;
        }

        if (1 == resultCode.success)
        {
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Stores the permission bean in UserSession together with the caller's areaCode and areaName.
     * The area strings come from the caller, not from the reply. There is no logout() call on -100
     * here.
     */
    public static String parsePermissionResult(String result, String areaCode, String areaName)
    {
        String message = "";

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        LogUtils.print("TAG", "GetPermission---" + result);

        if (null == resultCode)
        {
            message = "请求列表失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPPermissionData1 permissionData = JsonUtil
                        .fromJson(JsonUtil.toJson(resultCode.data), FPPermissionData1.class);
                // setArea is called only when data is present. A success reply without data leaves
                // UserSession's area untouched and still returns "".
                UserSession.getInstance().setArea(areaCode, areaName, permissionData);
            }
        }
        else
        {
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Same flow as parseDailyReport, appending one FPMainReportData1. Here the raw reply is logged
     * only when debugLevel is non-zero, rather than printed unconditionally.
     */
    public static String parseWeekReport(String result, ArrayList<FPMainReportData1> reportList)
    {
        String message = "";

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "WeekReport---" + result);
        }

        if (null == resultCode)
        {
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPMainReportData1 reportData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                          FPMainReportData1.class);

                if (null != reportData)
                {
                    reportList.add(reportData);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Password-reset reply: status only, with its own fixed failure text when the envelope cannot
     * be parsed.
     */
    public static String parseForgotPasswordResult(String result)
    {
        String message = "";

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "ForgotPassword---" + result);
        }

        if (null == resultCode)
        {
            message = "重置密码失败";
            return message;
        }

        if (1 == resultCode.success)
        {
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Monthly counterpart of parseWeekReport, with the same bean type and the same return rules.
     */
    public static String parseMonthReport(String result, ArrayList<FPMainReportData1> reportList)
    {
        String message = "";

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "MonthReport---" + result);
        }

        if (null == resultCode)
        {
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPMainReportData1 reportData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                          FPMainReportData1.class);

                if (null != reportData)
                {
                    reportList.add(reportData);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Change-password reply: status only. It logs before parsing, then applies the same -100 and
     * message rules as parseForgotPasswordResult.
     */
    public static String parseChangePasswordResult(String result)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "ChangePassword---" + result);
        }
        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "修改密码失败";
            return message;
        }

        if (1 == resultCode.success)
        {
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Appends one FPSikiParentReportData1 built from data. It returns "" both for success and for
     * an unparsable envelope.
     */
    public static String parseSikiReport(String result, ArrayList<FPSikiParentReportData1> reportList)
    {
        String message = "";

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "SikiReport---" + result);
        }

        if (null == resultCode)
        {
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPSikiParentReportData1 reportData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                                FPSikiParentReportData1.class);

                if (null != reportData)
                {
                    reportList.add(reportData);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Writes to UserSession instead of a caller list: setEmployeeTypes receives the parsed list
     * when it is non-null. A success reply without a list never calls the setter, so the stored
     * employee types stay as they were.
     */
    public static String parseEmployeeTypeList(String result)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "EmployeeTypeList---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPEmployeeTypeParentData1 employeeTypeParentData = JsonUtil.fromJson(
                        JsonUtil.toJson(resultCode.data), FPEmployeeTypeParentData1.class);

                if (null != employeeTypeParentData)
                {
                    if (null != employeeTypeParentData.list)
                    {
                        UserSession.getInstance().setEmployeeTypes(employeeTypeParentData.list);
                    }
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Each top-level key of data is a separate report. Every value is converted into an
     * FPAnalysisReportData1 and tagged with its key in weekData. Example: data {"A": {...}, "B":
     * {...}} appends two beans with weekData "A" and "B", in the iteration order of data's keySet.
     * A value that parses to null is skipped without affecting the others.
     */
    public static String parseSalesAnalysisWeekReport(String result,
            ArrayList<FPAnalysisReportData1> reportList)
    {
        String message = "";

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "SalesAnalysisWeekReport---" + result);
        }

        if (null == resultCode)
        {
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                // The keys of data are iterated directly instead of converting data as a whole,
                // because the key itself is kept as a label on each report.
                for (String key : resultCode.data.keySet())
                {
                    // Each value is serialized and parsed on its own, so one malformed entry
                    // yields only its own null.
                    FPAnalysisReportData1 reportData = JsonUtil.fromJson(
                            JsonUtil.toJson(resultCode.data.get(key)), FPAnalysisReportData1.class);
                    if (null != reportData)
                    {
                        // weekData is set after parsing, so it overwrites any weekData the entry's
                        // own JSON carried.
                        reportData.weekData = key;
                        reportList.add(reportData);
                    }
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Stores the brand list in UserSession through setBrands when it is present. The caller
     * receives nothing but the message.
     */
    public static String parseBrandList(String result)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "BrandList---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求列表失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPBrandParentData1 brandParentData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                                FPBrandParentData1.class);

                if (null != brandParentData)
                {
                    if (null != brandParentData.list)
                    {
                        UserSession.getInstance().setBrands(brandParentData.list);
                    }
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Appends one FPShopTopReportData1 built from data. Unparsable replies return "".
     */
    public static String parseSalesShopTopReport(String result,
            ArrayList<FPShopTopReportData1> reportList)
    {
        String message = "";

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "SalesShopTopReport---" + result);
        }

        if (null == resultCode)
        {
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPShopTopReportData1 reportData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                             FPShopTopReportData1.class);

                if (null != reportData)
                {
                    reportList.add(reportData);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Saves the vip type list through UserSession.setVipTypes. It has the same shape as
     * parseBrandList and parseEmployeeTypeList, with a general failure text.
     */
    public static String parseVipTypeList(String result)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "VipType---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPVipTypeParentData1 vipTypeParentData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                                    FPVipTypeParentData1.class);

                if (null != vipTypeParentData)
                {
                    if (null != vipTypeParentData.list)
                    {
                        UserSession.getInstance().setVipTypes(vipTypeParentData.list);
                    }
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Appends one FPClerkPerformanceData built from data to reportList. Unparsable replies return
     * "".
     */
    public static String parseClerkPerformanceReport(String result,
            ArrayList<FPClerkPerformanceData> reportList)
    {
        String message = "";

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "ClerkPerformanceReport---" + result);
        }

        if (null == resultCode)
        {
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPClerkPerformanceData reportData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                               FPClerkPerformanceData.class);

                if (null != reportData)
                {
                    reportList.add(reportData);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Copies five fields of FPCheckUpdateData1 into ConfigStore under FACEPASS_UPDATE_* keys. The
     * return value carries only the status. There is no logout() call on -100.
     */
    public static String parseCheckUpdate(String result)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "CheckUpdate---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "检查更新失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPCheckUpdateData1 updateData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                           FPCheckUpdateData1.class);

                if (null != updateData)
                {
                    // Each key overwrites the value from any earlier successful check. Note the
                    // mapping: vi goes to the VERSIONCODE key and type goes to the FORCE key.
                    ConfigStore.put("FACEPASS_UPDATE_VERSIONNAME", updateData.versionName);
                    ConfigStore.put("FACEPASS_UPDATE_URL", updateData.url);
                    ConfigStore.put("FACEPASS_UPDATE_DESCRIBE", updateData.description);
                    ConfigStore.put("FACEPASS_UPDATE_VERSIONCODE", updateData.vi);
                    ConfigStore.put("FACEPASS_UPDATE_FORCE", updateData.type);
                }
            }
        }
        else
        {
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Appends one FPStorePerformanceListData built from data. Unparsable replies return "".
     */
    public static String parseStorePerformanceReport(String result,
            ArrayList<FPStorePerformanceListData> reportList)
    {
        String message = "";

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "StorePerformanceReport---" + result);
        }

        if (null == resultCode)
        {
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPStorePerformanceListData reportData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                                   FPStorePerformanceListData.class);

                if (null != reportData)
                {
                    reportList.add(reportData);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Appends FPApprovalParentData1.list to list, skipping a null list. An unparsable envelope
     * returns "" here rather than a failure text.
     */
    public static String parseApprovalList(String result, ArrayList<FPApprovalItemData1> list)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "ApprovalList---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPApprovalParentData1 approvalParentData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                                      FPApprovalParentData1.class);
                if (null != approvalParentData)
                {
                    if (null != approvalParentData.list)
                    {
                        list.addAll(approvalParentData.list);
                    }
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Adds the whole FPEmployeeParentData1 as one element, so callers reach the employees through
     * that bean rather than through a flattened list.
     */
    public static String parseEmployeeList(String result,
            ArrayList<FPEmployeeParentData1> detailList)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "EmployeeList---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求列表失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPEmployeeParentData1 employeeParentData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                                      FPEmployeeParentData1.class);

                if (null != employeeParentData)
                {
                    detailList.add(employeeParentData);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Appends FPLocationParentData1.list to levelDetailList, skipping a null list.
     */
    public static String parseLocationList(String result,
            ArrayList<FPLocationItemData1> levelDetailList)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "RequestLocationList---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求列表失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPLocationParentData1 parentData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                              FPLocationParentData1.class);
                if (null != parentData)
                {
                    if (null != parentData.list)
                    {
                        levelDetailList.addAll(parentData.list);
                    }
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Appends FPStoreParentData1.list to levelDetailList, with the same null skipping as
     * parseLocationList.
     */
    public static String parseStoreList(String result, ArrayList<FPStoreData1> levelDetailList)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "StoreList---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求列表失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                JsonUtil.toJson(resultCode.data);
                FPStoreParentData1 parentData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                           FPStoreParentData1.class);

                if (null != parentData)
                {
                    if (null != parentData.list)
                    {
                        levelDetailList.addAll(parentData.list);
                    }
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Appends FPDeviceParentData1.list to deviceList. The raw reply is logged only when debugLevel
     * is non-zero.
     */
    public static String parseDeviceList(String result, ArrayList<FPDeviceData1> deviceList)
    {
        String message = "";

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "DeviceList---" + result);
        }

        if (null == resultCode)
        {
            message = "请求列表失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPDeviceParentData1 deviceListParentData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                                      FPDeviceParentData1.class);
                if (null != deviceListParentData)
                {
                    if (null != deviceListParentData.list)
                    {
                        deviceList.addAll(deviceListParentData.list);
                    }
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Appends one FPHikVideoData built from the whole data object. The raw reply is printed
     * without the debugLevel gate.
     */
    public static String parseHikVideoList(String result, ArrayList<FPHikVideoData> hikVideoData)
    {
        String message = "";

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        LogUtils.print("TAG", "HikVideoList---" + result);

        if (null == resultCode)
        {
            message = "请求列表失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPHikVideoData videoData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                      FPHikVideoData.class);
                if (null != videoData)
                {
                    hikVideoData.add(videoData);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Reads data as FPPatrolListData and appends its list to patrolList, skipping a null list.
     */
    public static String parsePatrolDeviceList(String result, ArrayList<PatrolStoreData> patrolList)
    {
        String message = "";

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        LogUtils.print("TAG", "PatrolDeviceList---" + result);

        if (null == resultCode)
        {
            message = "请求列表失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPPatrolListData patrolData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                         FPPatrolListData.class);
                if (null != patrolData)
                {
                    if (null != patrolData.list)
                    {
                        patrolList.addAll(patrolData.list);
                    }
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Appends FPTemplateListParentData.list to templateList, skipping a null list.
     */
    public static String parsePatrolTemplateList(String result,
            ArrayList<FPTemplateListData> templateList)
    {
        String message = "";

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        LogUtils.print("TAG", "PatrolTemplateList---" + result);

        if (null == resultCode)
        {
            message = "请求列表失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPTemplateListParentData templateParentData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                                         FPTemplateListParentData.class);
                if (null != templateParentData)
                {
                    if (null != templateParentData.list)
                    {
                        templateList.addAll(templateParentData.list);
                    }
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Keeps the parent FPTaskListParentData itself and adds it to list only when its list field is
     * non-null. A task reply without a list therefore adds nothing, even though the parent parsed.
     */
    public static String parsePatrolTaskList(String result, ArrayList<FPTaskListParentData> list)
    {
        String message = "";

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        LogUtils.print("TAG", "PatrolTaskList---" + result);

        if (null == resultCode)
        {
            message = "请求列表失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPTaskListParentData taskParentData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                                 FPTaskListParentData.class);
                if (null != taskParentData)
                {
                    if (null != taskParentData.list)
                    {
                        list.add(taskParentData);
                    }
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * data is a single FPDeviceData1, appended to deviceList. This is the element type
     * parseDeviceList also fills.
     */
    public static String parseDeviceDetail(String result, ArrayList<FPDeviceData1> deviceList)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "DeviceDetail---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPDeviceData1 deviceData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                      FPDeviceData1.class);

                if (null != deviceData)
                {
                    deviceList.add(deviceData);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Appends one FPReplaceDeviceData1 built from data to replaceDeviceList.
     */
    public static String parseReplaceDevice(String result,
            ArrayList<FPReplaceDeviceData1> replaceDeviceList)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "ReplaceDevice---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPReplaceDeviceData1 replaceDeviceData = JsonUtil
                        .fromJson(JsonUtil.toJson(resultCode.data), FPReplaceDeviceData1.class);

                if (null != replaceDeviceData)
                {
                    replaceDeviceList.add(replaceDeviceData);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Reads data as FPConcernListParentData1 and appends its list to gatewayDetailList. This
     * method does not log the raw reply.
     */
    public static String parseGatewayList(String result,
            ArrayList<FPGatewayListData1> gatewayDetailList)
    {
        String message = "";

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求列表失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPConcernListParentData1 concernParentData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data), FPConcernListParentData1.class);
                if (null != concernParentData)
                {
                    if (null != concernParentData.list)
                    {
                        gatewayDetailList.addAll(concernParentData.list);
                    }
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Appends FPVideoListParentData1.list to videoDetailList, skipping a null list.
     */
    public static String parseVideoList(String result,
            ArrayList<FPVideoListData1> videoDetailList)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "VideoList---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求列表失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPVideoListParentData1 videoParentData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data), FPVideoListParentData1.class);
                if (null != videoParentData)
                {
                    if (null != videoParentData.list)
                    {
                        videoDetailList.addAll(videoParentData.list);
                    }
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Appends one FPDeviceQueryData1 built from data. This method logs nothing.
     */
    public static String parseDeviceQuery(String result,
            ArrayList<FPDeviceQueryData1> deviceQueryList)
    {
        String message = "";

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPDeviceQueryData1 query = JsonUtil
                        .fromJson(JsonUtil.toJson(resultCode.data), FPDeviceQueryData1.class);

                if (null != query)
                {
                    deviceQueryList.add(query);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Appends one FPSnapData1 built from data. An unparsable envelope returns this method's own
     * fixed failure text.
     */
    public static String parseSnapData(String result, ArrayList<FPSnapData1> snapDataList)
    {
        String message = "";

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "GetSnapData---" + result);
        }

        if (null == resultCode)
        {
            message = "请求销售信息失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPSnapData1 snapData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data), FPSnapData1.class);

                if (null != snapData)
                {
                    snapDataList.add(snapData);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Appends FPVipListParentData1.list to dataList. The list is passed straight to addAll.
     */
    public static String parseVipList(String result, ArrayList<FPVipListData1> dataList)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "VipList---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求列表失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPVipListParentData1 listParentData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                                 FPVipListParentData1.class);

                if (null != listParentData)
                {
                    dataList.addAll(listParentData.list);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Appends one FPVipDetailData1 to vipDetail, using the list as an out-parameter for a single
     * object.
     */
    public static String parseVipDetail(String result, ArrayList<FPVipDetailData1> vipDetail)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "VipInfo---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPVipDetailData1 vipDetailData = JsonUtil.fromJson(JsonUtil.toJson(resultCode.data),
                                                            FPVipDetailData1.class);

                if (null != vipDetailData)
                {
                    vipDetail.add(vipDetailData);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

    /**
     * Appends FPVisitHistoryParentData1.list to addressDetailList. The list is passed straight to
     * addAll.
     */
    public static String parseVisitHistory(String result,
            ArrayList<FPVisitHistoryItemData1> addressDetailList)
    {
        String message = "";

        if (0 != AppContext.debugLevel)
        {
            Log.i("TAG", "VisitHistory---" + result);
        }

        FPNormalAnalyze1 resultCode = JsonUtil.fromJson(result, FPNormalAnalyze1.class);

        if (null == resultCode)
        {
            message = "请求失败";
            return message;
        }

        if (1 == resultCode.success)
        {
            if (null != resultCode.data)
            {
                FPVisitHistoryParentData1 visitHisParentData = JsonUtil.fromJson(
                        JsonUtil.toJson(resultCode.data), FPVisitHistoryParentData1.class);

                if (null != visitHisParentData)
                {
                    addressDetailList.addAll(visitHisParentData.list);
                }
            }
        }
        else
        {
            if (-100 == resultCode.errorCode)
            {
                logout();
            }
            message = (null == resultCode.message) ? "未知错误" : resultCode.message;
        }

        return message;
    }

}

/*
 * Holds the server base address, the endpoint URLs built from it, and two update checks that
 * report their outcome to a caller's Handler as Message codes. The endpoint strings are public
 * static fields concatenated once during class initialization, so assigning mainUrl afterwards
 * leaves them on the old base. check fetches update info through ApiClient.requestNetHandle_01 and
 * shows a confirmation dialog. checkVersion fetches a JSON description through OKHttpUtils from a
 * worker thread and compares version codes. It can then show a SelfAlertView menu that downloads
 * the package, postpones the update, or records an ignored version in SharedPreferences.
 */
package com.cyrivex.gczs.http;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.alibaba.fastjson.JSON;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.UpdateInfo;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.Toasts;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import self.androidbase.utils.BaseAppUtils;
import self.androidbase.views.SelfAlertView;

/**
 * 网络请求接口
 */

public class AppConfig {
    /**
     * 是否第一次打开app
     */
    public static final String FIRST_OPEN_KEY = "first_open";
    /**
     * 主地址-公网
     */
    public static String mainUrl = "http://api.example:8080/Site";

    /**
     * 主地址-下载图片
     */
    public static String mainUrlImg = "http://api.example:8080/Site/";

    /**
     * Each endpoint is mainUrl followed by a path; for example, this one is the base address
     * followed by /shop/user/login. The later fields that write AppConfig.mainUrl resolve the same
     * way.
     */
    public static String request_Login = mainUrl + "/shop/user/login";
    /**
     * 质量稽查列表
     */
    public static String request_zhiliangjiance_list = mainUrl + "/shop/bespeak/getBespeakList";
    /**
     * 现场检查表列表
     */
    public static String request_gongchengziliao_list = mainUrl + "/shop/projectdata/getProjectDataList";
    /**
     * 资料部分文件类型列表
     */
    public static String request_filetype = mainUrl + "/shop/datatype/getDataTypeList";

    /**
     * 获取当前登录用户所有的工地列表
     */
    public static String request_userProject = mainUrl + "/shop/user/userProject";
    /**
     * 获取所有工作人员列表
     */
    public static String request_projectUser = mainUrl + "/shop/user/projectUser";
    /**
     * 上传资料
     */
    public static String request_addProjectData = mainUrl + "/shop/projectdata/addProjectData";
    /**
     * 删除用户工地资料指派
     */
    public static String deleteUserTask = mainUrl + "/shop/usertask/deleteUserTask";
    /**
     * 获取工地资料指派列表
     */
    public static String getProjectDataTaskList = mainUrl + "/shop/projectdata/getProjectDataTaskList";
    /**
     * 闭合流程派工列表
     */
    public static String getProjectTeamTaskList = mainUrl + "/shop/projectteam/getProjectTeamTaskList";
    /**
     * 删除消息
     */
    public static String deleteMessage = mainUrl + "/shop/message/deleteMessage";
    /**
     * 新增公告（批量）
     */
    public static String addNotice = mainUrl + "/shop/notice/addNotice";
    /**
     * 资料查看详情
     */
    public static String request_getProjectData = mainUrl + "/shop/projectdata/getProjectData";
    /**
     * 现场检查任务指派闭合流程派工任务指派页面-获取指派人员列表
     */
    public static String request_getUserGroup = mainUrl + "/shop/group/getUserGroup";
    /**
     * 并且根据分组id查询该分组下的人员信息
     */
    public static String request_getGroupUsers = mainUrl + "/shop/group/getGroupUsers";
    /**
     * 13修改密码
     */
    public static String request_modifyPwd = mainUrl + "/shop/user/modifyPwd";
    /**
     * 14获取施工阶段列表
     */
    public static String request_getStageList = mainUrl + "/shop/stage/getStageList";
    /**
     * 15新增闭合流程信息
     */
    public static String addProjectTeamInfo = mainUrl + "/shop/projectteaminfo/addProjectTeamInfo";
    /**
     * 16修改闭合流程派工
     */
    public static String modifyProjectTeam = mainUrl + "/shop/projectteam/modifyProjectTeam";
    /**
     * 17闭合流程派工转派
     */
    public static String forwardProjectTeam = mainUrl + "/shop/projectteam/forwardProjectTeam";
    /**
     * 18删除闭合流程
     */
    public static String deleteProjectTeam = mainUrl + "/shop/projectteam/deleteProjectTeam";
    /**
     * 19新增闭合流程任务
     */
    public static String addProjectTeam = mainUrl + "/shop/projectteam/addProjectTeam";
    /**
     * 20查看闭合流程任务
     */
    public static String getProjectTeam = mainUrl + "/shop/projectteam/getProjectTeam";
    /**
     * 21新增质量检查
     */
    public static String request_addBespeak = mainUrl + "/shop/bespeak/addBespeak";
    /**
     * 监理指派页
     */
    public static String request_getProjectSupervise = mainUrl + "/shop/project/getProjectSupervise";
    /**
     * 监理指派详情页面
     */
    public static String request_getBespeak = mainUrl + "/shop/bespeak/getBespeak";

    /**
     * 修改质量检查
     */
    public static String request_modifyBespeak = mainUrl + "/shop/bespeak/modifyBespeak";

    /**
     * 删除质量检查
     */
    public static String request_deleteBespeak = mainUrl + "/shop/bespeak/deleteBespeak";

    /**
     * 删除现场检查
     */
    public static String deleteProjectData = mainUrl + "/shop/projectdata/deleteProjectData";
    /**
     * 28查看质量检查(审批)
     */
    public static String request_examineBespeak = mainUrl + "/shop/bespeak/examineBespeak";
    /**
     * 28资料转派
     */
    public static String forwardProjectData = mainUrl + "/shop/projectdata/forwardProjectData";

    /**
     * 30新增用户工地用户指派
     */
    public static String addUserTask = mainUrl + "/shop/usertask/addUserTask";
    /**
     * 公告详情
     */
    public static String getNoticeDetail = mainUrl + "/shop/notice/getNoticeDetail";
    /**
     * Like the fields around it, these two are built from mainUrl at class load and keep that
     * value.
     */
    public static String getQualityInfoList = mainUrl + "/shop/qualityinfo/getQualityInfoList";
    public static String addQualityInfo = mainUrl + "/shop/qualityinfo/addQualityInfo";
    /**
     * 38质量检查整改
     */
    public static String handleQuality = mainUrl + "/shop/quality/handleQuality";
    /**
     * 39查询闭合流程列表
     */
    public static String getProjectTeamList = mainUrl + "/shop/projectteam/getProjectTeamList";
    /**
     * 40查询质量检查审批列表
     */
    public static String getQualityList = mainUrl + "/shop/quality/getQualityList";

    /*
     * 41新增资料审批
	 */
    public static String addProjectDataInfo = mainUrl + "/shop/projectdatainfo/addProjectDataInfo";


    /**
     * 获取物料分类
     */
    public static String request_getItemIndex = mainUrl + "/shop/item/getItemIndex";


    /**
     * 新增质量检查
     */
    public static String request_addQuality = mainUrl + "/shop/quality/addQuality";

    /**
     * 质量检查列表
     */
    public static String request_getQualityList = mainUrl + "/shop/quality/getQualityList";

    /**
     * 消息列表
     */
    public static String request_getMessageList = mainUrl + "/shop/message/getMessageList";

    /**
     * 获取用户信息
     */
    public static String request_getUserInfo = mainUrl + "/shop/user/getUserInfo";

    /**
     * 修改现场检查信息
     */
    public static String request_modifyProjectData = mainUrl + "/shop/projectdata/modifyProjectData";

    /**
     * 删除现场检查信息
     */
    public static String request_deleteProjectData = mainUrl + "/shop/projectdata/deleteProjectData";

    /**
     * 新增现场检查的反馈信息
     */
    public static String request_addProjectDataFeedback = mainUrl + "/shop/projectDataFeedback/addProjectDataFeedback";
    /**
     * 工地列表
     */
    public static String request_getUserProjectList = mainUrl + "/shop/project/getUserProjectList";

    /**
     * 生成质量检查二维码
     */
    public static String request_qrBespeak = mainUrl + "/shop/bespeak/qrBespeak";

    /**
     * 质量检查二维码页面
     */
    public static String request_qualityHtml = mainUrl + "/shop/quality/qualityHtml";

    /**
     * 删除现场检查图片
     */
    public static String deleteProjectDataImg = mainUrl + "/shop/projectdata/deleteProjectDataImg";

    /**
     * 上传图片
     */
    public static String updateLoadImg = mainUrl + "/shop/img";

    /**
     * 获取监理用户列表
     */
    public static String getSuperviseProjectUser = AppConfig.mainUrl + "/shop/user/getSuperviseProjectUser";


    /**
     * 新增用户
     */
    public static String addUser = AppConfig.mainUrl + "/shop/user/addUser";

    /**
     * 删除用户
     */
    public static String deleteUser = AppConfig.mainUrl + "/shop/user/deleteUser";

    /**
     * 修改用户
     */
    public static String updateUser = AppConfig.mainUrl + "/shop/user/updateUser";


    /**
     * 版本检测地址
     */
    public static String checkVersion = "http://update.example/checkVersion?entity.appCode=YOUR_APP_CODE&entity.appType=0";


    public static Dialog dialog = null;


    /**
     * Fetches update info as a raw body and compares its version with AppContext's version code. A
     * higher server version sends what 1 and shows a confirm dialog; otherwise it sends what 0.
     * The empty map is only a placeholder argument, because requestNetHandle_01 sends only the
     * url.
     */
    public static void check(final Context context, String log, final Handler handler) {
        // A single Message per call, filled in the success callback and sent at most once.
        final Message resultMessage = new Message();
        String url = "http://api.fir.im/apps/latest/YOUR_FIR_APP_ID?api_token=YOUR_FIR_API_TOKEN";
        Map<String, Object> map = new HashMap<>();
        ApiClient.requestNetHandle_01(context, url, log, map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                // The raw body from requestNetHandle_01 is parsed here. A null result sends
                // nothing to the handler.
                final UpdateInfo updateInfo = JSON.parseObject(json, UpdateInfo.class);
                if (updateInfo != null) {
                    // getVersion() has to hold an integer string, because parseInt throws on
                    // anything else inside this callback. For example, local 11 and server "12"
                    // gives 11 < 12, so the dialog is shown.
                    if (AppContext.getInstance().getVersionCode() < Integer.parseInt(updateInfo.getVersion())) {
                        resultMessage.what = 1;
                        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(context);
                        alertDialog.setTitle("版本更新");
                        alertDialog.setMessage("确定要更新吗？");
                        alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // With an empty update URL, the confirm button does nothing and
                                // the dialog stays open.
                                if (!StringUtils.isEmpty(updateInfo.getUpdate_url())) {
                                    Uri uri = Uri.parse(updateInfo.getUpdate_url());
                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                    context.startActivity(it);
                                    // The dialog is closed only after the view intent has been
                                    // started.
                                    dialog.dismiss();
                                }
                            }
                        });

                        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.create().show();
                    } else {
                        // An equal or lower server version shows no dialog and only reports what
                        // 0.
                        resultMessage.what = 0;
                    }
                    // The handler receives the code whether or not the dialog was shown.
                    handler.sendMessage(resultMessage);
                }
            }

            // Failures are silent: the handler gets no message in that case, so callers cannot
            // count on a reply.
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFailurePwd(String msg) {

            }
        }, false);
    }

    /**
     * 检测版本更新
     *
     * @param context  上下文
     * @param handler  通知UI更新
     * @param isSearch 是否是查询 用于区分点击按钮和自动检查版本更新
     * @param isShow   为0时弹出更新提示
     */
    public static void checkVersion(final Context context, final Handler handler, int isSearch, final int isShow) {
        // A dialog is shown only when isSearch is 1. Any other value runs the check with no
        // visible progress.
        final ProgressDialog progressDialog = isSearch == 1 ? new ProgressDialog(context) : null;
        if (progressDialog != null) {
            progressDialog.setMessage("检测中");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
        // The request is issued from a new thread. The menu is built inside handler.post, so it
        // runs on the handler's own thread, and handler needs a Looper that can show dialogs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The versionData preferences hold ignoreVersion, which is written by the
                    // ignore choice below and read on every check.
                    final SharedPreferences sp = context.getSharedPreferences("versionData",
                            Context.MODE_PRIVATE);
                    OKHttpUtils.getInstance().get(AppConfig.checkVersion, new OKHttpUtils.HttpCallBack() {
                        @Override
                        public void onResult(boolean success, String response) {
                            try {
                                if (success) {
                                    // The JSONObject constructor and each getString, getDouble or
                                    // getInt throw on bad text or a missing key. The outer catch
                                    // turns that into the failure path with code 3.
                                    final JSONObject jsonObject = new JSONObject(response);
                                    PackageManager packageManager = context.getPackageManager();
                                    PackageInfo packageInfo = packageManager.getPackageInfo(
                                            context.getPackageName(), 0);
                                    // The package versionCode is widened to double so it can be
                                    // compared directly with the server's numeric versionCode.
                                    double currVersionCode = packageInfo.versionCode;
                                    final Message msg = new Message();
                                    // The server's versionName travels in msg.obj for every code a
                                    // successful check sends.
                                    msg.obj = jsonObject.getString("versionName");
                                    // ignoreVersion defaults to "0.0". Because it is stored as ""
                                    // plus a double, a server code of 12 is saved as "12.0" and
                                    // parses back to 12.0, so the equality test below matches.
                                    final double passVersion = Double.parseDouble(sp.getString("ignoreVersion",
                                            "0.0"));
                                    final double serverVersionCode = jsonObject.getDouble("versionCode");
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    // The ignore test runs first, so an ignored version yields
                                    // what 2 even when it is newer than the installed one. For
                                    // example, installed 11, server 12 and stored 12.0 gives 2,
                                    // not 0.
                                    if (serverVersionCode == passVersion) {
                                        msg.what = 2;
                                    } else if (serverVersionCode > currVersionCode) {
                                        // what 0 means a newer version exists. The menu appears
                                        // only when isShow is 0; otherwise the caller acts on the
                                        // message alone.
                                        msg.what = 0;
                                        if (isShow == 0) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // LinkedHashMap keeps insertion order, so the menu
                                                        // lists update now, later, and then the optional
                                                        // ignore entry.
                                                        LinkedHashMap<String, OnClickListener> menus = new LinkedHashMap<String, OnClickListener>();
                                                        menus.put("立即更新", new OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // The download is queued on the handler again, so it
                                                                // runs in a later pass of the handler's message loop
                                                                // rather than inside the click.
                                                                handler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try {
                                                                            BaseAppUtils.downloadFile(context,
                                                                                    jsonObject.getString("downUrl"),
                                                                                    BaseAppUtils.getApplicationName(context),
                                                                                    "正在下载"
                                                                                            + BaseAppUtils.getApplicationName(context)
                                                                                            + "中…");
                                                                        } catch (Exception e) {
                                                                            // Any exception while reading downUrl or starting
                                                                            // the download ends in an error toast instead of
                                                                            // propagating.
                                                                            Toasts.showTips(context, R.drawable.tips_error, "下载失败");
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        });
                                                        // The later choice is given no listener of its own.
                                                        menus.put("以后再说", null);
                                                        // versionImportant 0 marks an optional update, the
                                                        // only case where the ignore choice is offered.
                                                        if (jsonObject.getInt("versionImportant") == 0) {
                                                            menus.put("忽略此版本", new OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    // Choosing ignore writes the server code, so the
                                                                    // next check that sees the same code returns what 2
                                                                    // and shows no menu.
                                                                    SharedPreferences.Editor edit = sp.edit();
                                                                    edit.putString("ignoreVersion",
                                                                            "" + serverVersionCode);
                                                                    edit.commit();
                                                                }
                                                            });
                                                        }
                                                        // The title wraps versionImportantDesc in
                                                        // parentheses, and the body is versionDesc, both
                                                        // read from the same JSON.
                                                        Dialog dialog = SelfAlertView.showAlertView(
                                                                context,
                                                                R.mipmap.ic_launcher, "更新提醒（"
                                                                        + jsonObject.getString("versionImportantDesc")
                                                                        + "）",
                                                                jsonObject.getString("versionDesc"), menus);
                                                        // versionImportant 1 marks a mandatory update:
                                                        // tapping outside does not dismiss the dialog, and
                                                        // cancelling it any other way ends the process.
                                                        if (jsonObject.getInt("versionImportant") == 1) {
                                                            dialog.setCanceledOnTouchOutside(false);
                                                            dialog.setOnCancelListener(new OnCancelListener() {
                                                                @Override
                                                                public void onCancel(DialogInterface dialogInterface) {
                                                                    System.exit(0);
                                                                }
                                                            });
                                                        }
                                                    } catch (Exception e) {
                                                        // A menu error is only printed; the result code is
                                                        // sent regardless by the step that follows the post.
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        // what 1 means the installed version is equal to or newer
                                        // than the server's.
                                        msg.what = 1;
                                    }
                                    // Sent right after the menu is posted, so the caller receives
                                    // the code whether or not the menu is shown.
                                    handler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                // Reassigning the parameter sends parse and lookup errors into the
                                // same branch as a transport failure.
                                success = false;
                            }
                            if (!success) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // what 3 reports that no usable answer arrived. The dialog is
                                // closed first so that it does not stay on screen.
                                handler.sendEmptyMessage(3);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Exceptions raised while starting the request, such as reading preferences,
                    // are only printed, and the handler gets no code.
                    e.printStackTrace();
                }
            }
        }).start();
    }


}

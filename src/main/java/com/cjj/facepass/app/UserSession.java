/*
 * Holds one process-wide login session: the user, the selected area, the permission record and the
 * cached dictionary lists for employee types, VIP types and brands. setUser and setArea fill the
 * in-memory fields and write the user name, password and area to config files. restoreUser reads
 * the user name, password and area back, and clear empties both the fields and the stored keys.
 * Getters read from memory, except the VIP manager name, which is read straight from the public
 * config file.
 */
package com.cjj.facepass.app;

import com.cjj.facepass.bean.FPBrandItemData1;
import com.cjj.facepass.bean.FPPermissionData1;
import com.cjj.facepass.bean.FPUserData1;
import com.cjj.facepass.feature.manager.bean.FPEmployeeTypeItemData1;
import com.cjj.facepass.feature.vip.bean.FPVipTypeData1;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.config.ConfigFile;
import com.dalbeto.json.JsonUtil;

import java.util.ArrayList;

/**
 * 用户会话管理
 * 管理用户登录状态和用户数据
 */
public class UserSession {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static UserSession instance;

    // 权限服务信息
    private FPPermissionData1 permission = new FPPermissionData1();

    // 用户信息
    private FPUserData1 userData = new FPUserData1();
    /**
     * Only setUser sets this to true and only clear resets it; restoreUser leaves it unchanged.
     */
    private boolean loggedIn = false;
    private String userName = "";
    private String password = "";
    private String areaCode = "";
    public final String keyOne = "YOUR_KEY_1";
    public final String keyTwo = "YOUR_KEY_2";
    public final String keyThree = "YOUR_KEY_3";
    public final String keyFour = "YOUR_KEY_4";
    public final String keyFive = "YOUR_KEY_4";


    // 地区信息
    private String areaName = "";

    private String vipManagerName = "";

    // 员工类型数据
    private ArrayList<FPEmployeeTypeItemData1> employeeTypes = new ArrayList<FPEmployeeTypeItemData1>();
    /**
     * Each loaded flag tells "never set" apart from "set to an empty list", so the getters below
     * can return null for the first case.
     */
    private boolean employeeTypesLoaded = false;

    // VIP类型数据
    private ArrayList<FPVipTypeData1> vipTypes = new ArrayList<FPVipTypeData1>();
    private boolean vipTypesLoaded = false;

    // 品牌数据
    private ArrayList<FPBrandItemData1> brands = new ArrayList<FPBrandItemData1>();
    private boolean brandsLoaded = false;

    private UserSession() {
    }

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public void setVipManagerName(String name) {
        // The name goes only to the public config file, not to the vipManagerName field;
        // getVipManagerName reads it back from the same file and key.
        ConfigFile file = new ConfigFile(JKFile.GetPublicPath() + "/JKCache/APK/Config");
        file.put("FACEPASS_VIPMANAGERNAME", name);
    }

    /**
     * 设置地区信息
     */
    public void setArea(String areaCode, String areaName, FPPermissionData1 permission) {
        this.areaCode = areaCode;
        this.permission = permission;
        this.areaName = areaName;

        // Area code and name are persisted so restoreUser can reload them, but the permission
        // record is kept only in memory.
        ConfigFile file = new ConfigFile(JKFile.GetPublicPath() + "/JKCache/APK/Config");
        file.put("FACEPASS_AREACODE", areaCode);
        file.put("FACEPASS_AREANAME", areaName);
    }

    /**
     * 设置用户信息
     */
    public void setUser(String userName, String password, FPUserData1 userData) {
        this.loggedIn = true;
        this.userName = userName;
        this.password = password;
        this.userData = userData;

        // The user name goes to the public-path config file and the password to the private-path
        // one; restoreUser and clear use the same two files and keys.
        ConfigFile file = new ConfigFile(JKFile.GetPublicPath() + "/JKCache/APK/Config");
        file.put("FACEPASS_USERNAME", this.userName);
        new ConfigFile(JKFile.GetPrivatePath() + "/JKCache/APK/Config").put("FACEPASS_PASSWORD", password);
    }

    /**
     * 设置员工类型数据
     */
    public void setEmployeeTypes(ArrayList<FPEmployeeTypeItemData1> types) {
        // Stores the caller's list reference and marks it loaded, so even an empty list is
        // returned by the getter instead of null.
        this.employeeTypes = types;
        this.employeeTypesLoaded = true;
    }

    public String getVipManagerName() {
        ConfigFile file = new ConfigFile(JKFile.GetPublicPath() + "/JKCache/APK/Config");
        return file.get("FACEPASS_VIPMANAGERNAME");
    }

    /**
     * 设置VIP类型数据
     */
    public void setVipTypes(ArrayList<FPVipTypeData1> types) {
        this.vipTypes = types;
        this.vipTypesLoaded = true;
    }

    /**
     * 设置品牌数据
     */
    public void setBrands(ArrayList<FPBrandItemData1> brands) {
        this.brands = brands;
        this.brandsLoaded = true;
    }

    /**
     * 用户是否已登录
     */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * 登出
     */
    public void clear() {
        // Resets the login fields only; the dictionary lists and their loaded flags keep their
        // values.
        this.loggedIn = false;
        userName = "";
        password = "";
        areaCode = "";
        areaName = "";
        // Fresh objects are used instead of null so that getters such as getVipService and
        // getCname can still read their fields after logout.
        userData = new FPUserData1();
        permission = new FPPermissionData1();


        ConfigFile file = new ConfigFile(JKFile.GetPublicPath() + "/JKCache/APK/Config");
        file.put("FACEPASS_USERNAME", "");
        new ConfigFile(JKFile.GetPrivatePath() + "/JKCache/APK/Config").put("FACEPASS_PASSWORD", "");

        // Logout also clears the stored province, city, area and push settings; the push switch is
        // written as "0" rather than an empty string.
        file.put("FACEPASS_UPDATE_PROVINCE", "");
        file.put("FACEPASS_UPDATE_CITY", "");
        file.put("FACEPASS_AREACODE", "");
        file.put("FACEPASS_AREANAME", "");

        file.put("FACEPASS_PUSHID", "");
        file.put("FACEPASS_PUSHSWITCH", "0");
        file.put("FACEPASS_PUSHSTORE", "");

        // Runs after all the stored values have been cleared.
        FacePassApi.release();
    }

    /**
     * 尝试从本地恢复用户信息
     */
    public boolean restoreUser() {
        ConfigFile file = new ConfigFile(JKFile.GetPublicPath() + "/JKCache/APK/Config");
        String val = file.get("FACEPASS_USERNAME");
        // An empty stored user name means there is no saved session, so nothing is restored and
        // false is returned.
        if (val.equals("")) {
            return false;
        }
        userName = file.get("FACEPASS_USERNAME");
        // The password comes from the private-path file, matching where setUser wrote it.
        password = new ConfigFile(JKFile.GetPrivatePath() + "/JKCache/APK/Config").get("FACEPASS_PASSWORD");
        areaCode = file.get("FACEPASS_AREACODE");
        areaName = file.get("FACEPASS_AREANAME");
        // userData and permission are not restored here and keep whatever they held before.
        return true;
    }

    // ---- 用户基本信息 ----

    public String getUserName() {
        return userName;
    }

    /**
     * Vip服务权限
     */
    public int getVipService() {
        return permission.vipService;
    }

    /**
     * 品牌重复权限
     */
    public int getRepeatService(){
        return permission.repeatService;
    }

    /**
     * 是否总部权限
     */
    public boolean isShopTop() {
        // Only the value 1 counts as headquarters; 0, 2 or any other value gives false.
        return permission.shopTop == 1;
    }

    public String getCname() {
        return permission.cname;
    }

    public String getPassword() {
        return password;
    }

    public String getImagePath() {
        // setUser may store a null userData, so these getters fall back to defaults: null for
        // text, -1 for the user id and 0 for forcePassword.
        return userData == null ? null : userData.imagePath;
    }

    public String getNickname() {
        return userData == null ? null : userData.nickname;
    }

    public int getUserId() {
        return userData == null ? -1 : userData.userId;
    }

    public int getForcePassword() {
        return userData == null ? 0 : userData.forcePassword;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getVipBinding() {
        return permission.vipBinding;
    }

    public String getAreaName() {
        return areaName;
    }

    public FPPermissionData1 getPermission() {
        return permission;
    }

    public String getUserJson() {
        // Serializes the current userData; after clear this is an empty FPUserData1.
        return JsonUtil.toJson(userData);
    }

    // ---- 字典数据 ----

    /**
     * 获取员工类型列表（null表示未初始化）
     */
    public ArrayList<FPEmployeeTypeItemData1> getEmployeeTypes() {
        // Returns null until setEmployeeTypes has been called at least once.
        return employeeTypesLoaded ? employeeTypes : null;
    }

    /**
     * 获取VIP类型列表（null表示未初始化）
     */
    public ArrayList<FPVipTypeData1> getVipTypes() {
        return vipTypesLoaded ? vipTypes : null;
    }

    /**
     * 获取品牌列表（null表示未初始化）
     */
    public ArrayList<FPBrandItemData1> getBrands() {
        return brandsLoaded ? brands : null;
    }
}

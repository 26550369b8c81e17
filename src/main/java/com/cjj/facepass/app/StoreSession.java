/*
 * Lazily created, process-wide holder of the current store selection, its name, address and device
 * id, plus sort mode, page size and total count. The values live in memory only, and nothing is
 * persisted. Callers set values and read them back, getValidStore filters the stored selection,
 * and clear resets most fields.
 */
package com.cjj.facepass.app;

import com.cjj.facepass.bean.FPStoreData1;
import com.cjj.facepass.util.DateUtils;

/**
 * 门店会话管理
 * 管理当前选中的门店信息和排序/分页设置
 */
public class StoreSession {

    private static StoreSession instance;

    // 门店名称
    private String storeName = "";
    // 门店地址
    private String storeAddress = "";
    // 设备ID
    private String deviceId = DateUtils.getToday();
    // 当前选中的门店
    private FPStoreData1 store;
    // 排序模式
    private int sortMode = 0;
    // 分页大小
    private int pageSize = 0;
    // 总数量
    private int totalCount = 0;

    public static StoreSession getInstance() {
        if (instance == null) {
            instance = new StoreSession();
        }
        return instance;
    }

    public void setSortMode(int sort) {
        sortMode = sort;
    }

    public void setStore(FPStoreData1 store) {
        this.store = store;
    }

    public void setStoreName(String name) {
        storeName = name;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setPageSize(int size) {
        pageSize = size;
    }

    public void setStoreAddress(String address) {
        storeAddress = address;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setTotalCount(int count) {
        totalCount = count;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /** 获取已选门店（如果有效） */
    public FPStoreData1 getValidStore() {
        // Returns null both when nothing is selected and when the selected store's areacode is
        // empty, so callers cannot tell these two cases apart.
        if (store == null || store.areacode.equals("")) {
            return null;
        }
        return store;
    }

    public int getSortMode() {
        return sortMode;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /** 清除门店数据 */
    public void clear() {
        storeName = "";
        storeAddress = "";
        // Unlike the initial value from DateUtils.getToday, the device id is reset here to an
        // empty string.
        deviceId = "";
        store = null;
        sortMode = 0;
        pageSize = 0;
    }
}

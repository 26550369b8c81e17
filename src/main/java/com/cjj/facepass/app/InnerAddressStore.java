/*
 * Lazily created singleton that saves an inner address under the FACEPASS_INNER_ADDR key of the
 * Config file below the public path. getInnerAddress rereads that key on every call, so the file,
 * not the in-memory field, is what reads return. A new ConfigFile is opened for each call.
 */
package com.cjj.facepass.app;

import com.dalbeto.algorithm.JKFile;
import com.dalbeto.config.ConfigFile;

/**
 * 内网地址存储
 */
public class InnerAddressStore {

    private static InnerAddressStore instance;

    private String innerAddress = "";
    private String cachedAddress = "";
    private String pendingAddress = "";
    private String lastAddress = "";

    public static InnerAddressStore getInstance() {
        if (instance == null) {
            instance = new InnerAddressStore();
        }
        return instance;
    }

    public void setInnerAddress(String address) {
        this.innerAddress = address;

        ConfigFile file = new ConfigFile(JKFile.GetPublicPath() + "/APK/Config");
        file.put("FACEPASS_INNER_ADDR", address);
    }

    public String getInnerAddress() {
        ConfigFile file = new ConfigFile(JKFile.GetPublicPath() + "/APK/Config");
        this.cachedAddress = file.get("FACEPASS_INNER_ADDR");
        return this.cachedAddress;
    }
}

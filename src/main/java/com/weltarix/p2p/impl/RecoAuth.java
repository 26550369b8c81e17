/*
 * Tracks the token authentication state of a device session. setTokenInfo stores the token,
 * getAuthMsg builds the request text from it, and parseAuthResult reads the reply to record
 * success and its message. checkAuth lets callers pass when authentication is switched off or has
 * succeeded.
 */
package com.weltarix.p2p.impl;

import org.json.JSONException;
import org.json.JSONObject;

public class RecoAuth {
    private boolean usedAuth = true;
    private boolean isSuccess = false;
    private String devId = "";
    private String token = "";
    private String errMsg = "";

    /**
     * Example: with authentication on but no successful reply yet, usedAuth is true and isSuccess
     * false, so this returns false.
     */
    public boolean checkAuth() {
        return !this.usedAuth || this.isSuccess;
    }

    /**
     * Resets the outcome and token info but keeps the usedAuth setting.
     */
    public void clearState() {
        this.isSuccess = false;
        this.errMsg = "";
        setTokenInfo("", "");
    }

    public String getAuthMsg() {
        return "reco_auth?token=" + this.token;
    }

    public String getErrMsg() {
        return this.errMsg;
    }

    public boolean isAuthSuccess() {
        return this.isSuccess;
    }

    public boolean isUsedAuth() {
        return this.usedAuth;
    }

    /**
     * Returns true only when the reply's act field is reco_auth. A missing or mistyped field
     * throws JSONException and returns false; if only msg is missing, isSuccess has already been
     * updated.
     */
    public boolean parseAuthResult(String jsonMsg) {
        try {
            JSONObject o = new JSONObject(jsonMsg);
            if (o.getString("act").equals("reco_auth")) {
                this.isSuccess = o.getBoolean("result");
                this.errMsg = o.getString("msg");
                return true;
            }
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setTokenInfo(String deviceId, String token) {
        this.devId = deviceId;
        this.token = token;
    }

    public void setUsedAuth(boolean isOpen) {
        this.usedAuth = isOpen;
    }
}

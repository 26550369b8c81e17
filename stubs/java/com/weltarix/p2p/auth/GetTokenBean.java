// Stand-in for the vendor's P2P token reply bean (class missing from the tree): {success, message, data:{token}} as Gson reads it.
package com.weltarix.p2p.auth;

public class GetTokenBean {
    private int success;
    private String message;
    private Data data;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String token;

        public String getToken() {
            return token;
        }
    }
}

package com.qiniu.auth;

/** Small replacement for Qiniu's upload SDK (6.x): holds the upload token the server gave. */
public class Authorizer {
    private String uploadToken;

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getUploadToken() {
        return uploadToken;
    }
}

/*
 * Holds three sub-objects and creates an empty instance of each in the constructor, so none of
 * them starts out null.
 */
package com.obrefen.bean;

public class UserInfo {
    public MyInfo mInfo;
    public PhoneInfo pInfo;
    public SnsInfo sInfo;

    public UserInfo(){
        mInfo = new MyInfo();
        pInfo = new PhoneInfo();
        sInfo = new SnsInfo();
    }
}

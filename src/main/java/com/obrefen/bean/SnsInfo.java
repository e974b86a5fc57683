/*
 * Groups eight string settings as plain public fields, with no parsing, defaults or behaviour.
 */
package com.obrefen.bean;

public class SnsInfo {
    public String baiduyts;
    public String open_qq_login;
    public String weixin;
    public String open_adbar;
    public String open_sina_login;
    public String open_web_sign;
    public String qq;
    public String sinawb;
}

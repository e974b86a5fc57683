/*
 * Collects a wallet summary and parcels it for transfer between Android components: coin and
 * earnings totals, daily figures, descriptive texts, three string lists of chart data,
 * payment-setup flags and a list of AccountInfo accounts. All numbers are kept as strings. The
 * parcel sequence differs from declaration order because the four description strings are written
 * last, after the accounts list. The Parcel constructor reads the same sequence, so any new field
 * must go at the same spot in both methods.
 */
package com.obrefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MoneyWallInfo implements Parcelable {
    public String is_bonus_fun ; //收益模块是否开放
    public String bonus_article;     //收益说明文字
    /**
     * The "0" and empty-text defaults hold only for new MoneyWallInfo(). The Parcel constructor
     * overwrites each of them with whatever was written, null included.
     */
    public String gold_num = "0";     //总卧看币
    public String bonus_cash_num = "0"; //总文章收益
    public String gold_income = "0";    //卧看币收入（总的）
    public String bonus_income = "0";   //文章收益(总的)
    public String today_gold_income = "0"; //当天卧看币收入
    public String total_gold_income = "0";//总卧看币
    public String today_bonus_income ="0"; //当天文章收益
    public String total_bonus_income = "0"; //总文章收益
    public String gold_desc = "";  //卧看币描述文字
    public String bonus_desc = "";  //文章收益描述文字
    public String gold_free = "";  //卧看币提示免费文字
    public String bonus_free = "";  //收益免费文字

    public ArrayList<String> chart_date_data ;  //日期数据
    public ArrayList<String> chart_gold_data;  //卧看币数据
    public ArrayList<String> chart_bonus_data;  //收益数据
    public String isset_pay_pswd;  //是否设置支付密码
    public String isset_pay_account; //是否设置支付账号
    public ArrayList<AccountInfo> accounts;

    public MoneyWallInfo(){

    }

    protected MoneyWallInfo(Parcel in) {
        this.is_bonus_fun = in.readString();
        this.bonus_article = in.readString();
        this.gold_num = in.readString();
        this.bonus_cash_num = in.readString();
        this.gold_income = in.readString();
        this.bonus_income = in.readString();
        this.today_gold_income = in.readString();
        this.total_gold_income = in.readString();
        this.today_bonus_income = in.readString();
        this.total_bonus_income = in.readString();
        // createStringArrayList pairs with writeStringList, and a null list is restored as null.
        // Each list keeps its own length, so nothing here ensures the date, coin and income series
        // have equal sizes.
        this.chart_date_data = in.createStringArrayList();
        this.chart_gold_data = in.createStringArrayList();
        this.chart_bonus_data = in.createStringArrayList();
        this.isset_pay_pswd = in.readString();
        this.isset_pay_account = in.readString();
        // AccountInfo.CREATOR rebuilds each account from its own parcel data.
        this.accounts = in.createTypedArrayList(AccountInfo.CREATOR);
        // The description strings are read after accounts because that is where writeToParcel
        // writes them, not where they are declared.
        this.gold_desc = in.readString();
        this.bonus_desc = in.readString();
        this.gold_free = in.readString();
        this.bonus_free = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.is_bonus_fun);
        dest.writeString(this.bonus_article);
        dest.writeString(this.gold_num);
        dest.writeString(this.bonus_cash_num);
        dest.writeString(this.gold_income);
        dest.writeString(this.bonus_income);
        dest.writeString(this.today_gold_income);
        dest.writeString(this.total_gold_income);
        dest.writeString(this.today_bonus_income);
        dest.writeString(this.total_bonus_income);
        dest.writeStringList(this.chart_date_data);
        dest.writeStringList(this.chart_gold_data);
        dest.writeStringList(this.chart_bonus_data);
        dest.writeString(this.isset_pay_pswd);
        dest.writeString(this.isset_pay_account);
        dest.writeTypedList(this.accounts);
        dest.writeString(this.gold_desc);
        dest.writeString(this.bonus_desc);
        dest.writeString(this.gold_free);
        dest.writeString(this.bonus_free);
    }

    public static final Creator<MoneyWallInfo> CREATOR = new Creator<MoneyWallInfo>() {
        @Override
        public MoneyWallInfo createFromParcel(Parcel source) {
            return new MoneyWallInfo(source);
        }

        @Override
        public MoneyWallInfo[] newArray(int size) {
            return new MoneyWallInfo[size];
        }
    };
}

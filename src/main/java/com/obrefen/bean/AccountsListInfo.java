/*
 * Wraps a list of accounts, which starts empty rather than null.
 */
package com.obrefen.bean;

import java.util.ArrayList;

public class AccountsListInfo {
    public ArrayList<AccountInfo> accounts = new ArrayList<AccountInfo>();
}

/*
 * Checks the common request fields, the parsing of the home list and the relative times shown on
 * screens. Each sign test writes the user id and phone id into the application's shared UserInfo,
 * builds the params, and then rebuilds the expected gmsign as PasswordEncoder.encode over user id,
 * phone id, gmtime and "gmwzm". Because UserInfo is shared app state, every test sets both fields
 * itself.
 */
package com.obrefen.moviepic.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.obrefen.WzmApplication;
import com.obrefen.bean.HomeMovieItem;
import com.obrefen.bean.UserInfo;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.PasswordEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The protocol's common fields, the parsing of the server's lists and the times the screens show. */
@RunWith(RobolectricTestRunner.class)
public class ApiUtilsTest {

    @Test
    public void gmParamsCarryTheUserAndASignOverUserPhoneAndTime() throws Exception {
        UserInfo user = WzmApplication.getInstance().getUserInfo();
        user.mInfo.userid = "4";
        user.pInfo.phoneid = "p1";
        JSONObject params = ApiUtils.buildGmParams();
        assertEquals("4", params.getString("gmuid"));
        assertEquals("p1", params.getString("gmpid"));
        String time = params.getString("gmtime");
        // Only the length of gmtime is fixed; the sent value is reused when the sign is rebuilt.
        // For example, user "4", phone "p1" and time T give encode("4p1" + T + "gmwzm").
        assertEquals(19, time.length());
        assertEquals(PasswordEncoder.encode("4p1" + time + "gmwzm"), params.getString("gmsign"));
    }

    @Test
    public void loggedOutUserSignsAsUser0() throws Exception {
        UserInfo user = WzmApplication.getInstance().getUserInfo();
        user.mInfo.userid = "";
        user.pInfo.phoneid = "p1";
        JSONObject params = ApiUtils.buildGmParams();
        // buildGmParams writes "0" back into the stored user, not only into the params, and signs
        // with it.
        assertEquals("0", user.mInfo.userid);
        assertEquals(PasswordEncoder.encode("0p1" + params.getString("gmtime") + "gmwzm"),
                params.getString("gmsign"));
    }

    @Test
    public void firstRequestSendsThePhoneIdItSigns() throws Exception {
        UserInfo user = WzmApplication.getInstance().getUserInfo();
        user.mInfo.userid = "4";
        user.pInfo.phoneid = "";
        JSONObject params = ApiUtils.buildGmParams();
        // With an empty phone id, buildGmParams is expected to store a phone id and send that same
        // value as gmpid and in the sign.
        assertEquals(user.pInfo.phoneid, params.getString("gmpid"));
        assertEquals(PasswordEncoder.encode("4" + params.getString("gmpid") + params.getString("gmtime") + "gmwzm"),
                params.getString("gmsign"));
    }

    @Test
    public void homeListSkipsABrokenItemAndKeepsTheRest() throws Exception {
        JSONArray items = new JSONArray()
                .put(new JSONObject().put("showtype", "1").put("id", "9"))
                .put(new JSONObject().put("showtype", "7"))
                .put(new JSONObject().put("id", "10"));
        // Of the three items only the one carrying showtype "7" is kept; the item with showtype
        // "1" and id "9" and the item without a showtype are dropped, and parsing goes on.
        List<HomeMovieItem> parsed = ApiUtils.parseHomeItems(items);
        assertEquals(1, parsed.size());
        assertEquals("7", parsed.get(0).showtype);
        assertNull(parsed.get(0).wei);
        assertNull(parsed.get(0).paper);
        // A null array is expected to yield a list rather than null.
        assertNotNull(ApiUtils.parseHomeItems(null));
    }

    @Test
    public void elapsedTimeShowsInTheLargestFittingUnit() {
        // now is read once before the calls, so each case keeps a margin of a second or more
        // against the clock moving on. A time 5 s ahead still shows one second; 5 min 1 s gives
        // five minutes; 50 min already counts as an hour; 30 h as yesterday; 61 days as two
        // months; 340 days as a year.
        long now = System.currentTimeMillis();
        long minute = 60 * 1000L;
        long day = 24 * 60 * minute;
        assertEquals("1秒前", AppUtils.formatTimeAgo(now + 5000));
        assertEquals("5分钟前", AppUtils.formatTimeAgo(now - 5 * minute - 1000));
        assertEquals("1小时前", AppUtils.formatTimeAgo(now - 50 * minute));
        assertEquals("昨天", AppUtils.formatTimeAgo(now - 30 * 60 * minute));
        assertEquals("3天前", AppUtils.formatTimeAgo(now - 3 * day - minute));
        assertEquals("2月前", AppUtils.formatTimeAgo(now - 61 * day));
        assertEquals("1年前", AppUtils.formatTimeAgo(now - 340 * day));
    }
}

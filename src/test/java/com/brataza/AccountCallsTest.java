/*
 * Checks both sign-in calls against the test stub, which serves the shop record before each test.
 * The account call accepts the right password and refuses a wrong one with an error message. The
 * shop call returns the shop's id and name in its data JSON.
 */
package com.brataza;

import static org.junit.Assert.assertEquals;

import com.brataza.model.Result;
import com.brataza.protocol.impl.GetLoginInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountCallsTest {

    @Before
    public void serve() throws Exception {
        TestStub.serve(TestStub.SHOP);
    }

    @Test
    public void accountSignInChecksMailNameAndPassword() {
        GetLoginInfo login = new GetLoginInfo();
        Result ok = login.getAccountResult(RuntimeEnvironment.getApplication(), "boss@studio.example", "star", "secret");
        assertEquals("true", ok.getSuccess());
        Result refused = login.getAccountResult(RuntimeEnvironment.getApplication(), "boss@studio.example", "star", "wrong");
        assertEquals("false", refused.getSuccess());
        // The refusal message is the account-or-password-wrong text.
        assertEquals("帐号或密码错误", refused.getMsg());
    }

    @Test
    public void shopSignInCarriesTheShopIdAndName() throws Exception {
        Result ok = new GetLoginInfo().getResult(RuntimeEnvironment.getApplication(), "star", "secret");
        // data is a JSON object string, so it is parsed before its fields are read.
        JSONObject shop = new JSONObject(ok.getData());
        assertEquals("s1", shop.getString("_id"));
        assertEquals("星光影楼", shop.getString("name"));
    }
}

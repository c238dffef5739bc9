/*
 * Tests the super administrator's organization screens, reusing the list, row and dialog helpers
 * of MainActivityRecordsTest. superMain signs in and opens the list, and serverOrganizations asks
 * the server directly, so screen state and server state can be compared. Creating and deleting
 * each end on a child screen that finishes with RESULT_OK. The test then hands that result to the
 * list by hand and waits for the list to reload.
 */
package com.solretro.healthbracelet.activity;

import static com.solretro.healthbracelet.activity.MainActivityRecordsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.TestEnv;
import com.solretro.httplibrary.AppHttpUtils;
import com.solretro.httplibrary.bean.AccountHttpBean;
import com.solretro.httplibrary.bean.SuperAdminListHttpBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The super administrator's organizations: list, create, details and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperAdminScreensTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    /**
     * Signs in before building the screen, then waits for the loading dialog to close, so the row
     * count reflects the server's answer. Callers pass the number of organizations they expect.
     */
    private static MainSuperAdminActivity superMain(int organizations) {
        TestEnv.signIn(TestEnv.SUPER_ACCOUNT, TestEnv.SUPER_PASSWORD);
        MainSuperAdminActivity a = Robolectric.buildActivity(MainSuperAdminActivity.class).setup().get();
        answered(a.getSupportFragmentManager());
        assertEquals(organizations, rows(a, R.id.rv_super_admin_data));
        return a;
    }

    private static SuperAdminListHttpBean.DataEntity serverOrganizations() {
        return ((SuperAdminListHttpBean) TestEnv.call(l -> new AppHttpUtils().postAdminList(l))).getData();
    }

    @Test
    public void organizationList() {
        int first = TestEnv.createOrganization("Alpha-admin", "a1", "Alpha").getCompanyNo();
        int second = TestEnv.createOrganization("Beta-admin", "b1", "Beta").getCompanyNo();
        TestEnv.register("ann@x.org", "pw", second, "Ann");
        MainSuperAdminActivity a = superMain(2);
        // Rows follow creation order, Alpha then Beta. Only Beta has a registered user, so its
        // count reads 1.
        assertEquals("Alpha", cell(a, R.id.rv_super_admin_data, 0, R.id.tv_item_super_admin_name));
        assertEquals(String.valueOf(first), cell(a, R.id.rv_super_admin_data, 0, R.id.tv_item_super_admin_id));
        assertEquals(String.valueOf(second), cell(a, R.id.rv_super_admin_data, 1, R.id.tv_item_super_admin_id));
        assertEquals("1", cell(a, R.id.rv_super_admin_data, 1, R.id.tv_item_super_admin_user_count));
    }

    @Test
    public void createOrganizationScreen() {
        MainSuperAdminActivity a = superMain(0);
        a.findViewById(R.id.tv_super_admin_add).performClick();
        Intent intent = started(a, CreateAdminActivity.class);
        CreateAdminActivity c = Robolectric.buildActivity(CreateAdminActivity.class, intent).setup().get();
        // Masking with TYPE_MASK_CLASS keeps only the class bits, so the check holds whatever
        // variation flags the password field carries.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) c.findViewById(R.id.et_create_admin_pwd)).getInputType() & InputType.TYPE_MASK_CLASS);

        // Empty fields are refused in the order organization, account, password.
        int[] fields = {R.id.et_create_admin_organization, R.id.et_login_user_id, R.id.et_create_admin_pwd};
        String[] values = {"Gamma", "gamma-admin", "g-pwd"};
        int[] refusals = {R.string.organization_no_null, R.string.account_no_null, R.string.pwd_no_null};
        // Each pass clicks OK with field i still empty, checks that field's refusal and then fills
        // it, so the next pass gets one field further.
        for (int i = 0; i < fields.length; i++) {
            c.findViewById(R.id.tv_create_admin_ok).performClick();
            assertEquals(c.getString(refusals[i]), ShadowToast.getTextOfLatestToast());
            ((EditText) c.findViewById(fields[i])).setText(values[i]);
        }
        // After the three refusals, the server still holds no organization.
        assertEquals(0, serverOrganizations().getTotal());

        // The fourth click sends the request, and answered waits for the loading dialog to go
        // away.
        c.findViewById(R.id.tv_create_admin_ok).performClick();
        answered(c.getSupportFragmentManager());
        int number = serverOrganizations().getList().get(0).getCompanyNo();
        String content = ((TextView) dialog(c).findViewById(R.id.tv_hint_data_content)).getText().toString();
        // The dialog shows the new number, name and password as values after colons, with the
        // password last. Only the values are matched, not the labels.
        assertTrue(content, content.contains(":" + number + "\n") && content.contains(":Gamma\n") && content.endsWith(":g-pwd"));
        dialog(c).findViewById(R.id.tv_hint_data_ok).performClick();
        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());

        // Delivering the result makes the list ask again and show the one new row.
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null);
        TestEnv.await(() -> rows(a, R.id.rv_super_admin_data) == 1);
        // The new admin signs in with account type 2 and the organization's number.
        AccountHttpBean admin = TestEnv.signIn("gamma-admin", "g-pwd");
        assertEquals(2, admin.getAccountType());
        assertEquals(number, admin.getCompanyNo());
    }

    @Test
    public void organizationDetailsAndDelete() {
        TestEnv.createOrganization("Beta-admin", "b1", "Beta");
        int org = TestEnv.createOrganization("Alpha-admin", "a1", "Alpha").getCompanyNo();
        TestEnv.register("ann@x.org", "pw", org, "Ann");
        MainSuperAdminActivity a = superMain(2);
        // Beta was created first, so it is row 0. Each click queues an intent, and started takes
        // them in order.
        row(a, R.id.rv_super_admin_data, 0).performClick();
        Intent beta = started(a, InformationAdminActivity.class);
        row(a, R.id.rv_super_admin_data, 1).performClick();
        Intent intent = started(a, InformationAdminActivity.class);
        // Opened for Beta, then handed Alpha's intent: Alpha is shown.
        ActivityController<InformationAdminActivity> controller = Robolectric.buildActivity(InformationAdminActivity.class, beta).setup();
        InformationAdminActivity info = controller.get();
        TestEnv.await(() -> text(info, R.id.tv_info_pwd).equals("b1"));
        // newIntent on the open screen replaces what it shows, so the password moves from b1 to
        // a1.
        controller.newIntent(intent);
        TestEnv.await(() -> text(info, R.id.tv_info_pwd).equals("a1"));
        assertEquals("Alpha", text(info, R.id.tv_info_organization_name));
        assertEquals(String.valueOf(org), text(info, R.id.tv_info_organization_id));
        assertEquals("1", text(info, R.id.tv_info_user_quantity));

        // OK only asks for confirmation; the server keeps both organizations until the dialog's OK
        // is clicked.
        info.findViewById(R.id.tv_info_ok).performClick();
        assertEquals(2, serverOrganizations().getTotal());
        dialog(info).findViewById(R.id.tv_hint_data_ok).performClick();
        TestEnv.await(info::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        // Only Beta remains on the server.
        assertEquals("Beta", serverOrganizations().getList().get(0).getCompanyName());

        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null);
        TestEnv.await(() -> rows(a, R.id.rv_super_admin_data) == 1);
    }
}

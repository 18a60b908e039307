/*
 * Drives the job board screens under Robolectric against the static store Places.S. The company
 * and job helpers put employers and openings straight into the store, the UI is driven through the
 * Places helpers, and the results are read back from the store. company approves each employer
 * right after adding it. job takes its uid from the company, so a job belongs to whoever owns its
 * company. Tests that publish or manage jobs first create a company for the logged-in user, and
 * publishJob checks the new job's companyId against it.
 */
package com.valtavia.wxl.petspro.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.valtavia.wxl.petspro.AppTestBase;
import com.valtavia.wxl.petspro.MainActivity;
import com.valtavia.wxl.petspro.R;
import com.valtavia.wxl.petspro.ui.user.act.CompanyDetailActivity;
import com.valtavia.wxl.petspro.ui.user.act.ContentActivity;
import com.valtavia.wxl.petspro.ui.user.act.JobAddActivity;
import com.valtavia.wxl.petspro.ui.user.act.JobManagerActivity;
import com.valtavia.wxl.petspro.ui.user.act.MainMapActivity;
import com.valtavia.wxl.petspro.ui.user.act.RenZhengActivity;
import com.valtavia.wxl.petspro.ui.user.act.ZhaopinActivity;
import com.valtavia.wxl.petspro.ui.user.act.ZhaopinDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class ZhaopinTest {
    /** An approved company in 广州市 owned by the user (or a new one). */
    static Store.Company company(int uid, String name) {
        // A fixed contact number and coordinates let the detail tests compare the dial URI exactly
        // and tap navigation.
        Store.Company c = new Store.Company();
        // A uid of 0 means no owner was given, and a new user with a 135 mobile is made: nextId 7
        // gives 13510000007. Any other uid is used as given.
        c.uid = uid != 0 ? uid : Places.S.newUser("135" + (10000000 + Places.S.nextId())).id;
        c.name = name;
        c.city = "广州市";
        c.address = "天河路3号";
        c.mobile = "02066668888";
        c.lat = 23.14;
        c.lon = 113.26;
        Places.S.add(Places.S.companies, c);
        // The review runs after add because it looks the company up by c.id, which is only read
        // once add has returned.
        Places.S.reviewCompany(c.id, true, "");
        return c;
    }

    static Store.Job job(Store.Company c, String name, String edu) {
        Store.Job j = new Store.Job();
        // The job copies the company's owner, so stopRecruiting finds it in the logged-in user's
        // management list.
        j.uid = c.uid;
        j.companyId = c.id;
        j.name = name;
        j.edu = edu;
        j.age = "不限";
        j.workTime = "全职";
        j.money = "5-8千";
        j.content = "照顾猫狗";
        return Places.S.add(Places.S.jobs, j);
    }

    /**
     * Opens the job list from the home screen's recruitment entry; the detail and manager screens
     * in these tests are all reached from here.
     */
    static ZhaopinActivity jobs() {
        MainActivity home = Places.home();
        return Places.tap(home, R.id.linear_zhaopin);
    }

    @Test
    public void browseAndFilterJobs() {
        Store.Company c = company(0, "爱宠医院");
        job(c, "宠物医生", "本科");
        job(c, "宠物美容师", "大专");
        ZhaopinActivity list = jobs();
        assertTrue(Places.shows(list.findViewById(R.id.recycler_list), "宠物美容师"));
        // text_type opens the filter dialog, whose education choices sit in recycler_edu.
        list.findViewById(R.id.text_type).performClick();
        Places.settle();
        Dialog filter = ShadowDialog.getLatestDialog();
        Places.clickText(filter.findViewById(R.id.recycler_edu), "本科");
        // After 本科 is confirmed, the list must keep the 本科 job and drop the 大专 one.
        filter.findViewById(R.id.text_sure).performClick();
        Places.settle();
        assertTrue(Places.shows(list.findViewById(R.id.recycler_list), "宠物医生"));
        assertFalse(Places.shows(list.findViewById(R.id.recycler_list), "宠物美容师"));
    }

    @Test
    public void viewJobCallAndNavigate() {
        AppTestBase.login("13800000076");
        job(company(0, "喵喵诊所"), "前台接待", "高中");
        ZhaopinActivity list = jobs();
        Places.clickText(list.findViewById(R.id.recycler_list), "前台接待");
        // Tapping the row starts ZhaopinDetailActivity, which must show the employer's name.
        ZhaopinDetailActivity detail = Places.started(list);
        assertTrue(Places.shows(detail.getWindow().getDecorView(), "喵喵诊所"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The dial URI uses the mobile set in company(), granted CALL_PHONE just above.
        detail.findViewById(R.id.text_call_phone).performClick();
        assertEquals("tel:02066668888", shadowOf(detail).getNextStartedActivity().getData().toString());
        // With no map app installed under Robolectric, navigation ends in a toast instead of
        // starting another screen.
        detail.findViewById(R.id.linear_daohang).performClick();
        assertEquals("请安装第三方地图方可导航", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectJob() {
        Store.User me = AppTestBase.login("13800000077");
        Store.Job j = job(company(0, "汪汪乐园"), "训犬师", "不限");
        ZhaopinActivity list = jobs();
        Places.clickText(list.findViewById(R.id.recycler_list), "训犬师");
        ZhaopinDetailActivity detail = Places.started(list);
        detail.findViewById(R.id.image_collection).performClick();
        Places.settle();
        // A non-null lookup for this user, 3 and the job id shows the tap saved the collection.
        assertNotNull(Places.S.collect(me.id, 3, j.id));
    }

    @Test
    public void viewAndCollectCompany() {
        Store.User me = AppTestBase.login("13800000078");
        Store.Company c = company(0, "萌宠连锁");
        job(c, "店长", "大专");
        ZhaopinActivity list = jobs();
        Places.clickText(list.findViewById(R.id.recycler_list), "店长");
        ZhaopinDetailActivity detail = Places.started(list);
        // relative_company on the job detail opens the employer's page.
        CompanyDetailActivity company = Places.tap(detail, R.id.relative_company);
        assertTrue(Places.shows(company.getWindow().getDecorView(), "萌宠连锁"));
        company.findViewById(R.id.image_collection).performClick();
        Places.settle();
        // The same check with 4 and the company id confirms the company collection.
        assertNotNull(Places.S.collect(me.id, 4, c.id));
        company.findViewById(R.id.linear_daohang).performClick();
        assertEquals("请安装第三方地图方可导航", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopRecruiting() {
        Store.User me = AppTestBase.login("13800000079");
        Store.Job j = job(company(me.id, "我的宠物店"), "收银员", "不限");
        JobManagerActivity mine = Places.tap(jobs(), R.id.image_add_forum);
        // text_ting on the row stops recruiting once the dialog's tv_confirm is tapped, and the
        // job's status becomes 2.
        Places.clickRow(mine.findViewById(R.id.recycler_list), "收银员", R.id.text_ting);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Places.settle();
        assertEquals(2, j.status);
    }

    @Test
    public void publishJob() {
        Store.User me = AppTestBase.login("13800000080");
        Store.Company c = company(me.id, "发布测试宠物店");
        JobManagerActivity mine = Places.tap(jobs(), R.id.image_add_forum);
        JobAddActivity add = Places.tap(mine, Places.viewWithText(mine.getTitleBar(), "发布职位"));
        // On an empty form, the job name is the check that fails first.
        add.findViewById(R.id.text_submit).performClick();
        assertEquals("请输入职位名称", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.edit_name)).setText("宠物护理员");
        // Each of these fields opens a picker dialog; tapping its text_confirm_cancek takes the
        // picker's current choice, so all four are filled without scrolling.
        for (int id : new int[] {R.id.text_edu, R.id.text_age, R.id.linear_time, R.id.linear_money}) {
            add.findViewById(id).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.text_confirm_cancek).performClick();
        }
        // The description is typed on its own screen and comes back to the form through
        // Places.result after 确定 is tapped.
        ContentActivity text = Places.tap(add, R.id.linear_content);
        ((TextView) text.findViewById(R.id.edit_content)).setText("负责日常护理");
        Places.clickText(text.getTitleBar(), "确定");
        Places.result(text, add);
        add.findViewById(R.id.text_submit).performClick();
        Places.settle();
        // The newest job is the last one in the store list.
        Store.Job j = Places.S.jobs.get(Places.S.jobs.size() - 1);
        assertEquals("宠物护理员", j.name);
        assertEquals(c.id, j.companyId);
        assertEquals("负责日常护理", j.content);
        // Dismissing the success dialog with button_cancel finishes the form.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        assertTrue(add.isFinishing());
    }

    @Test
    public void certifyCompany() throws Exception {
        Store.User me = AppTestBase.login("13800000081");
        JobManagerActivity mine = Places.tap(jobs(), R.id.image_add_forum);
        // text_renzheng on the manager screen opens the certification form.
        RenZhengActivity form = Places.tap(mine, R.id.text_renzheng);
        form.findViewById(R.id.text_submit).performClick();
        assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast());

        // fields and values are parallel arrays: values[i] goes into fields[i], so both must keep
        // the same length and order.
        int[] fields = {R.id.edit_company_name, R.id.edit_goodness, R.id.edit_mobile, R.id.edit_content,
            R.id.edit_gs_name, R.id.edit_gs_username, R.id.edit_gs_money};
        String[] values = {"宠爱有家", "十年经验", "13712345678", "连锁宠物店", "宠爱有家宠物服务有限公司", "张三", "100万"};
        for (int i = 0; i < fields.length; i++) ((TextView) form.findViewById(fields[i])).setText(values[i]);
        // Nature, trade and scale are pickers; confirming each dialog takes its current choice.
        for (int id : new int[] {R.id.text_company_nature, R.id.text_company_trade, R.id.text_company_scale}) {
            form.findViewById(id).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.text_confirm_cancek).performClick();
        }
        // The registration time opens a date dialog, and 确定 accepts the date it shows.
        form.findViewById(R.id.text_reg_time).performClick();
        Places.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Storage permissions are granted before the image taps, so the chooser dialog can open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each of the three image slots opens a chooser; text_dialog_img goes to the gallery, and
        // Places.pictures hands pictures back to the form.
        for (int id : new int[] {R.id.image_icon, R.id.image_logo, R.id.image_add}) {
            form.findViewById(id).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_img).performClick();
            Places.pictures(form);
        }

        MainMapActivity map = Places.tap(form, R.id.text_city_name);
        // The map's place list comes from AMap's search service, which is not reachable here: the
        // place goes back as a row of that list would send it.
        map.setResult(888, new Intent().putExtra("address", "天河路5号").putExtra("lat", "23.12")
                .putExtra("lon", "113.32").putExtra("city", "广东省 广州市 天河区"));
        // The faked result reaches the form as if the map screen had finished.
        Places.result(map, form);
        form.findViewById(R.id.text_submit).performClick();
        Places.settle();
        // The certification becomes the newest company, owned by the logged-in user, with the
        // address taken from the map result and status 1.
        Store.Company c = Places.S.companies.get(Places.S.companies.size() - 1);
        assertEquals(me.id, c.uid);
        assertEquals("宠爱有家", c.name);
        assertEquals("天河路5号", c.address);
        assertEquals(1, c.status);
    }
}

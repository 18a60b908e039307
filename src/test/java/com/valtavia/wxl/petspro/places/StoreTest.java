/*
 * Exercises the pet-store screens under Robolectric through the helpers in Places. Stores are
 * seeded straight into the shared Store at offsets north of a simulated device location, then the
 * home screen is started. Each tap starts the activity it launched so its views can be read.
 * Screen results are handed back with Places.result, and server replies are waited out with
 * Places.settle. Tests that log in each use a different number.
 */
package com.valtavia.wxl.petspro.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.valtavia.wxl.petspro.AppTestBase;
import com.valtavia.wxl.petspro.R;
import com.valtavia.wxl.petspro.ui.main.activity.StoreIndexActivity;
import com.valtavia.wxl.petspro.ui.user.act.CityActivity1;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.valtavia.wxl.petspro.ui.main.activity.SearchActivity;
import com.valtavia.wxl.petspro.ui.main.activity.StoreDetailActivity;
import com.valtavia.wxl.petspro.ui.main.activity.StoreListActivity;
import com.valtavia.wxl.petspro.ui.main.activity.StoreSearchActivity;

import com.valtavia.wxl.petspro.ui.main.activity.StoreAddActivity;
import com.valtavia.wxl.petspro.ui.main.activity.StoreContentActivity;
import com.valtavia.wxl.petspro.ui.main.activity.StoreAddressActivity;
import com.valtavia.wxl.petspro.ui.user.act.MyStoreActivity;
import com.valtavia.wxl.petspro.weight.RichEditor;

import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Assertions find seeded stores by their names, or read row 0 where the nearest store is expected
 * first.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @Test
    public void nearbyStoresThenCity() {
        // The two stores sit 0.2 and 0.01 degrees of latitude north of the device. The near one is
        // expected at row 0, so the list is ordered by distance.
        Places.store("远的宠物店", 1, 0.2);
        Places.store("近的宠物店", 2, 0.01);
        StoreIndexActivity stores = Places.tap(Places.home(), R.id.linear_main_store);
        RecyclerView list = stores.findViewById(R.id.recycler_list);
        assertEquals("近的宠物店", Places.text(list, 0, R.id.text_store_name));

        CityActivity1 cities = Places.tap(stores, R.id.linear_store_city);
        RecyclerView rows = ((IndexableLayout) cities.findViewById(R.id.indexableLayout)).getRecyclerView();
        // Picking the city opens a dialog of districts. Position 2 is expected to be 天河区, and
        // choosing it must finish the city screen.
        Places.clickText(rows, "广州市");
        Places.settle();
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView counties = d.findViewById(R.id.recyclerCity);
        counties.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(cities.isFinishing());
        // The city result is delivered to the store list, which is then resumed and given time to
        // reload before the label and row 0 are read.
        Places.result(cities, stores);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(stores); // back on the store list
        Places.settle();
        assertEquals("天河区", ((TextView) stores.findViewById(R.id.text_store_city)).getText().toString());
        // a district counts as part of its city: the Guangzhou stores stay listed
        assertEquals("近的宠物店", Places.text(list, 0, R.id.text_store_name));
    }

    @Test
    public void storesByCategory() {
        // Both stores are at the same distance with types 2 and 1. The 宠物美容 category must list
        // only the type-2 store.
        Places.store("美容店", 2, 0.01);
        Places.store("狗狗诊所", 1, 0.01);
        StoreIndexActivity stores = Places.tap(Places.home(), R.id.linear_main_store);
        Places.clickText(stores.findViewById(R.id.recycler_type), "宠物美容");
        StoreListActivity list = Places.started(stores);
        RecyclerView rows = list.findViewById(R.id.recycler_list);
        assertTrue(Places.shows(rows, "美容店"));
        assertFalse(Places.shows(rows, "狗狗诊所"));
    }

    @Test
    public void searchStores() {
        Places.store("喵星人寄养", 3, 0.01);
        StoreIndexActivity stores = Places.tap(Places.home(), R.id.linear_main_store);
        SearchActivity search = Places.tap(stores, R.id.linear_forum_search);
        EditText box = search.findViewById(R.id.edit_search);
        // Searching with an empty box must toast the keyword prompt. After a prefix of the seeded
        // name is typed, the result screen must list that store first.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入门店关键字", ShadowToast.getTextOfLatestToast());
        box.setText("喵星");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StoreSearchActivity found = Places.started(search);
        RecyclerView rows = found.findViewById(R.id.recycler_list);
        assertEquals("喵星人寄养", Places.text(rows, 0, R.id.text_store_name));
    }

    @Test
    public void viewCallNavigateAndCollectStore() {
        Store.PetStore st = Places.store("汪汪医院", 1, 0.01);
        // Logging in before the home screen makes the later collect tap belong to this user's id.
        Store.User me = AppTestBase.login("13800000065");
        StoreIndexActivity stores = Places.tap(Places.home(), R.id.linear_main_store);
        RecyclerView list = stores.findViewById(R.id.recycler_list);
        Places.layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        StoreDetailActivity detail = Places.started(stores);
        assertEquals("汪汪医院", ((TextView) detail.findViewById(R.id.text_store_name)).getText().toString());

        // With CALL_PHONE granted, the phone view must start a tel: intent with the seeded number.
        // The navigation icon only yields the map toast here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.text_send_phone).performClick();
        assertEquals("tel:02088886666", shadowOf(detail).getNextStartedActivity().getData().toString());
        detail.findViewById(R.id.image_right).performClick();
        assertEquals("请安装第三方地图方可导航", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.image_collection).performClick();
        Places.settle();
        // After the collect tap, collect(me.id, 2, st.id) must find a record for this store.
        assertNotNull(Places.S.collect(me.id, 2, st.id));
    }

    @Test
    public void reportStoreThenMyStores() throws Exception {
        Store.User me = AppTestBase.login("13800000066");
        StoreIndexActivity stores = Places.tap(Places.home(), R.id.linear_main_store);
        StoreAddActivity add = Places.tap(stores, R.id.image_store_add);
        // An empty submit fails first on the missing category.
        Places.clickText(add.getTitleBar(), "提交");
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.relative_store_type).performClick();
        Places.settle();
        // 宠物寄养 is picked in the flex_type chips and confirmed. The final check expects it stored
        // as type 3.
        Places.clickText(ShadowDialog.getLatestDialog().findViewById(R.id.flex_type), "宠物寄养");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ((TextView) add.findViewById(R.id.edit_store_name)).setText("毛孩子之家");
        ((TextView) add.findViewById(R.id.edit_store_mobile)).setText("13912345678");
        ((TextView) add.findViewById(R.id.text_store_address)).setText("天河路2号");
        ((TextView) add.findViewById(R.id.text_start_time)).setText("09:00");
        ((TextView) add.findViewById(R.id.text_end_time)).setText("21:00");

        CityActivity1 cities = Places.tap(add, R.id.relative_store_city);
        Places.clickText(((IndexableLayout) cities.findViewById(R.id.indexableLayout)).getRecyclerView(), "中山市");
        Places.result(cities, add);

        // Storage permissions let the image dialog start the picker, which Places.pictures answers
        // with one temporary PNG, so one image is expected on the saved store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add.findViewById(R.id.image_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_img).performClick();
        Places.pictures(add);

        StoreContentActivity intro = Places.tap(add, R.id.edit_store_content);
        RichEditor editor = intro.findViewById(R.id.richEditor);
        // HTML is passed straight to the editor's Bridge, and the title-bar action's result then
        // carries it back to the add form.
        editor.new Bridge().onText("<p>猫狗寄养</p>");
        Places.settle();
        Places.clickText(intro.getTitleBar(), "门店介绍");
        Places.result(intro, add);

        Places.clickText(add.getTitleBar(), "提交");
        // The newest store is last in the list, so each field entered above is checked on it,
        // including the logged-in owner id.
        Store.PetStore st = Places.S.stores.get(Places.S.stores.size() - 1);
        assertEquals("毛孩子之家", st.name);
        assertEquals("中山市", st.city);
        assertEquals("21:00", st.endTime);
        assertEquals(List.of(3), st.types);
        assertEquals(1, st.imgs.size());
        assertEquals("<p>猫狗寄养</p>", st.content);
        assertEquals(me.id, st.uid);
    }

    @Test
    public void myReportedStores() {
        Store.User me = AppTestBase.login("13800000067");
        // Places.store has already approved this store. It is reassigned to this user and reviewed
        // again with false and a remark, which My stores must show on row 0.
        Store.PetStore st = Places.store("被拒的店", 4, 0.01);
        st.uid = me.id;
        Places.S.reviewStore(st.id, false, "图片不清晰");
        MyStoreActivity mine = Places.tap(Places.me(), R.id.linear_user_bao);
        RecyclerView rows = mine.findViewById(R.id.recycler_list);
        assertEquals("被拒的店", Places.text(rows, 0, R.id.text_store_name));
        assertEquals("图片不清晰", Places.text(rows, 0, R.id.text_remark));
    }

    @Test
    public void addressSearchNeedsKeyword() {
        AppTestBase.login("13800000068");
        // Opening the address picker from the add form and searching with no keyword must toast
        // the keyword prompt.
        StoreAddActivity add = Places.tap(Places.tap(Places.home(), R.id.linear_main_store), R.id.image_store_add);
        StoreAddressActivity address = Places.tap(add, R.id.imageAddress);
        address.findViewById(R.id.text_search).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks two pieces of the shop screens with no server involved: stringToFormat's two-decimal
 * output, called on an activity that is only constructed, and how the local search history orders
 * and deduplicates entries under the shop's key.
 */
package com.valtavia.wxl.petspro.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.valtavia.wxl.petspro.AppTestBase;
import com.valtavia.wxl.petspro.base.Config;
import com.valtavia.wxl.petspro.ui.shop.act.ShopListAct;
import com.valtavia.wxl.petspro.utils.helper.SearchRecordHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** The price format of the shop screens and the shop's local search history. */
public class FormatAndHistoryTest extends AppTestBase {
    @Test
    public void pricesHaveTwoDecimals() {
        // get() without create runs no lifecycle, which is enough because stringToFormat is called
        // directly.
        ProAct act = Robolectric.buildActivity(ShopListAct.class).get();
        assertEquals("0.00", act.stringToFormat(""));
        assertEquals("3.46", act.stringToFormat("3.456"));
        assertEquals("0.50", act.stringToFormat(".5"));
        assertThrows(NumberFormatException.class, () -> act.stringToFormat("abc"));
    }

    @Test
    public void searchHistoryKeepsOneOfEachNewestLast() {
        String key = Config.Companion.getSHOP_SEARCH_RECORD();
        SearchRecordHelper history = SearchRecordHelper.getInstance();
        history.addSearchRecord(key, "猫粮");
        history.addSearchRecord(key, "狗粮");
        history.addSearchRecord(key, "猫粮");
        assertEquals(Arrays.asList("狗粮", "猫粮"), history.getResordList(key));
        history.clearSearchRecords(key);
        assertEquals(0, history.getResordList(key).size());
    }
}

/*
 * Forms a recursive tree in which each node's son_list holds child nodes of the same type; the
 * type itself sets no limit on depth.
 */
package com.valtavia.wxl.petspro.info;

import java.util.ArrayList;

/** Address/zone_list tree node: province -> cities -> counties (son_list). */
public class PCACodePO extends AddressInfoPO {
    private ArrayList<PCACodePO> son_list;

    public ArrayList<PCACodePO> getSon_list() {
        return son_list;
    }

    public void setSon_list(ArrayList<PCACodePO> son_list) {
        this.son_list = son_list;
    }
}

package com.valtavia.wxl.petspro.pro;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * Base of the shop beans. Serializable so subclasses can travel in Bundles.
 */
public class ProBean implements Serializable {

    /**
     * Formats a numeric string with two decimals, e.g. "12.5" gives "12.50". Null or empty gives
     * "0.00"; a non-numeric string throws NumberFormatException.
     */
    public String StringFormatToTwo(String money) {
        if (money == null || money.isEmpty()) {
            return "0.00";
        }
        return new DecimalFormat("#0.00").format(Double.parseDouble(money));
    }
}

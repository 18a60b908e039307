/*
 * Base class for the app's dialogs. On top of BaseDialog, it adds two helpers that format numeric
 * text to one or two decimal places.
 */
package com.valtavia.wxl.petspro.utils.dialog

import android.content.Context
import com.valtavia.library.utils.dialog.BaseDialog
import java.text.DecimalFormat

abstract class ProDialog(context: Context?) : BaseDialog(context) {

    open fun StringToFormatToOne(money: String?): String {
        return if (money == null || money.length == 0) {
            "0.0"
        } else {
            val df = DecimalFormat("#0.0")
            val formatDouble = money.toDouble()
            df.format(formatDouble)
        }
    }

    open fun StringToFormatToTwo(money: String?): String {
        return if (money == null || money.length == 0) {
            "0.00"
        } else {
            // Same steps with two decimals; for example, "3.14159" gives "3.14".
            val df = DecimalFormat("#0.00")
            val formatDouble = money.toDouble()
            df.format(formatDouble)
        }
    }
}

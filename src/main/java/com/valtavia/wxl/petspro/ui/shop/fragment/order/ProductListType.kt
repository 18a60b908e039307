/*
 * Gson type token for decoding a JSON array into List<ProductResp>.
 */
package com.valtavia.wxl.petspro.ui.shop.fragment.order

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.info.ProductResp

internal class ProductListType : TypeToken<List<ProductResp>>()

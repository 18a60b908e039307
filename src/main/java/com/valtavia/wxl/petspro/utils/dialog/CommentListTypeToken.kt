/*
 * Gson type token for parsing JSON into an ArrayList of CommentBean.
 */
package com.valtavia.wxl.petspro.utils.dialog

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.petspro.info.ForumInfo

import java.util.ArrayList

class CommentListTypeToken : TypeToken<ArrayList<ForumInfo.CommentBean>>()

/*
 * Shows and edits the signed-in user's profile: nickname, bio, sex, birthday, region and avatar.
 * initData asks the server for the profile. handler() picks the reply apart by msg.what, fills the
 * fields and writes the text views, using "未设置" for blank values. Each edit dialog changes one
 * field and calls postInfo, which sends every field together; a successful save reloads the
 * profile. The region list is fetched on first use and cached in three parallel lists. An avatar
 * is picked, uploaded for an id, then saved.
 */
package com.valtavia.wxl.petspro.ui.user.act

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import cn.bingoogolapple.photopicker.widget.BGAImageView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.valtavia.wxl.petspro.R
import com.valtavia.wxl.petspro.base.Config
import com.valtavia.wxl.petspro.base.ProActivity
import com.valtavia.wxl.petspro.base.Share
import com.valtavia.wxl.petspro.info.AddressInfoPO
import com.valtavia.wxl.petspro.info.MessageInfo
import com.valtavia.wxl.petspro.info.PCACodePO
import com.valtavia.wxl.petspro.info.UserInfo
import com.valtavia.wxl.petspro.utils.dialog.BrefDialog
import com.valtavia.wxl.petspro.utils.dialog.TypeDialog
import com.valtavia.wxl.petspro.utils.dialog.UserNameDialog
import com.wt.weiutils.assets.MediumTextView
import com.wt.weiutils.pickerview.builder.OptionsPickerBuilder
import com.wt.weiutils.pickerview.view.OptionsPickerView
import com.wt.weiutils.time.DatePickDialog
import com.wt.weiutils.time.bean.DateType
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.weight.CustomPop

import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONObject

class EditActivity : ProActivity() {
  /**
   * Set only from a successful USER_INFO_CODE reply, so reading it before the first load would
   * throw.
   */
  lateinit var info: UserInfo
  /**
   * The three region ids start from the loaded profile and are overwritten by the region picker;
   * county_id becomes -1 when the chosen city has no areas.
   */
  var province_id: Int = 0
  var city_id: Int = 0
  var county_id: Int = 0
  /**
   * Sent with every postInfo, so it stays 0 until an avatar upload in this screen returns an id.
   */
  var head_icon = 0
  /**
   * Parallel by index: provinceItems[i] is a province, cityItems[i][c] its cities, and
   * areaItems[i][c][d] the areas of city c. They are filled only by the 66 reply.
   */
  var provinceItems =
    mutableListOf<AddressInfoPO>()
  var cityItems: MutableList<MutableList<AddressInfoPO>> =
    mutableListOf()
  var areaItems: MutableList<MutableList<MutableList<AddressInfoPO>>> =
    mutableListOf()
  var arrayImg =
    arrayListOf<MessageInfo>()
  /**
   * Working copies of the editable fields; postInfo sends all of them, so changing one field
   * resends the others as last loaded or edited.
   */
  var username = ""
  var sex = ""
  var birthday = ""
  var bref = ""

  override fun initView() {
  }

  /**
   * Every request in this screen reports here, except the avatar upload. msg.what is the request
   * code passed to HttpUtil, and msg.obj is taken to be the JSON reply text.
   */
  override fun handler(msg: Message) {
    val ret: String = msg.obj as String
    val what: Int = msg.what
    when (what) {
      Config.USER_INFO_CODE -> {
        //获取用户信息
        loadingDialog!!.dismiss();
        val json =
          JSONObject(ret)
        if (json.optInt("code") == 200) {
          val data = json.optString("data")
          info = gson!!.fromJson(data, UserInfo::class.java)
          ImageUtil.getInstance()
            .loadRoundCircleImage(
              this,
              findViewById<BGAImageView>(R.id.image_head),
              info.head_icon
            );
          birthday = info.birthday
          bref = info.bref
          username = info.username
          sex = info.sex
          // The ids are kept as Ints so that a later save resends the loaded region unless the
          // picker changes it.
          province_id = info.province_id.toInt()
          county_id=info.county_id.toInt()
          city_id=info.city_id.toInt()
          // A blank string means the field was never set and shows the placeholder instead of an
          // empty label.
          if (username == "") {
            findViewById<MediumTextView>(R.id.text_user_name).text = "未设置"
          } else {
            findViewById<MediumTextView>(R.id.text_user_name).text = username
          }

          if (sex == "") {
            findViewById<MediumTextView>(R.id.text_sex).text = "未设置"
          } else {
            findViewById<MediumTextView>(R.id.text_sex).text = sex
          }

          if (birthday == "") {
            findViewById<MediumTextView>(R.id.text_birthday).text = "未设置"
          } else {
            findViewById<MediumTextView>(R.id.text_birthday).text = birthday
          }

          // Whether a region is set is judged only from province_name. The three names are joined
          // with no separator, e.g. province "A", city "B", county "C" shows "ABC".
          if (info.province_name == "") {
            findViewById<MediumTextView>(R.id.text_address).text = "未设置"
          } else {
            findViewById<MediumTextView>(R.id.text_address).text =
              info.province_name + info.city_name + info.county_name
          }
          if (bref == "") {
            findViewById<MediumTextView>(R.id.text_bref).text = "未设置"
          } else {
            findViewById<MediumTextView>(R.id.text_bref).text = bref
          }
        }

      }
      // 66 is the request code passed by getZoneListAction.
      66 -> {
        //获取所有地区
        loadingDialog!!.dismiss();
        val json = JSONObject(ret)
        if (json.optInt("code") == 200) {
          //请求判断
          val provinceList: MutableList<PCACodePO> =
            Gson().fromJson(
              json.getString("data"),
              object :
                TypeToken<List<PCACodePO>>() {}.type
            );
          // Turns the nested server tree into the three parallel levels. For example, if province
          // 0 has two cities and the second city has three areas, cityItems[0] has size 2 and
          // areaItems[0][1] has size 3.
          for (i in provinceList.indices) {
            val cityList =
              mutableListOf<AddressInfoPO>()
            val areaList =
              mutableListOf<MutableList<AddressInfoPO>>();
            for (c in provinceList.get(i).getSon_list()
              .indices) {
              //遍历该省份的所有城市
              cityList.add(
                AddressInfoPO(
                  provinceList.get(i).getSon_list()
                    .get(c).id,
                  provinceList.get(i).getSon_list()
                    .get(c).title
                )
              )
              val city_AreaList: MutableList<AddressInfoPO> =
                mutableListOf<AddressInfoPO>();
              for (d in provinceList.get(i).getSon_list()

                .get(c).son_list.indices) {
                val area: AddressInfoPO =
                  provinceList.get(i).getSon_list()
                    .get(c).son_list.get(
                    d
                  )
                city_AreaList.add(area)
              }
              areaList.add(city_AreaList)
            }
            // The lists are only appended to and never cleared, so this runs once; the address
            // click fetches again only while provinceItems is empty.
            provinceItems.add(
              AddressInfoPO(
                provinceList.get(i).getId(),
                provinceList.get(i).getTitle()
              )
            )
            cityItems.add(cityList)
            areaItems.add(areaList)
          }
          // Opens the picker as soon as the first load finishes; later taps reuse the cached
          // lists.
          showOptionsDialog(
            provinceItems, cityItems,
            areaItems
          )

        }
      }
      Config.USER_EDIT_CODE -> {
        loadingDialog!!.dismiss()
        val json = JSONObject(ret)
        // On success the profile is fetched again, so the labels show what the server stored
        // rather than the local values; then the server's message is shown.
        if (json.optInt("code") == 200) {
          getInfo_2()
          val msg = json.getString("msg")
          showToastShort(msg)
        }
      }
    }
  }

  override fun setContentView(): Int {
    return R.layout.ui_edit;
  }

  override fun initData() {
    titleBar!!.title = "个人信息"
    setStatusBar(R.color.white)
    // Starts the first profile load; its reply fills every field that postInfo later sends.
    getInfo_2();
  }

  override fun onResume() {
    super.onResume()
  }

  override fun initListener() {
    findViewById<RelativeLayout>(R.id.relative_head).setOnClickListener {
      dialogPhoto()
    }
    findViewById<MediumTextView>(R.id.text_user_name).setOnClickListener {
      //昵称
      val dialog = UserNameDialog(context,
        object :
          UserNameDialog.OnClick {
          override fun click(username1: String) {
              username = username1;
              postInfo()
          }
        })
      dialog.show()
      // setNickname runs after show() to fill the dialog with the current value; the same pattern
      // is used for the bio.
      dialog.setNickname(username)
    }
    findViewById<MediumTextView>(R.id.text_bref ).setOnClickListener {
      //简介
      val dialog = BrefDialog(context,
        object :
          BrefDialog.OnClick {
          override fun click(bref1: String) {
              bref = bref1;
              postInfo()
          }
        })
      dialog.show()
      dialog.setNickname(bref)
    }

    findViewById<MediumTextView>(R.id.text_sex).setOnClickListener {
      //性别
      val list = arrayListOf<MessageInfo>()
      var message = MessageInfo()
      message.setTitle("男")
      list.add(message)
      message = MessageInfo()
      message.setTitle("女")
      list.add(message)
      val dialog = TypeDialog(this, object :
        TypeDialog.OnClick {
        override fun click(title: String, id: Int) {
              sex = title;
              postInfo()
        }
      })
      dialog.show()
      dialog.setTipsTitle("更改性别")
      dialog.setDataList(list)
    }
    findViewById<MediumTextView>(R.id.text_birthday).setOnClickListener {
      //出生年月日
      val dialog = DatePickDialog(this)
      dialog.setTitle("更改出生日期")
      dialog.setType(
        DateType.TYPE_YMD
      )
      dialog.setYearLimt(150)
      dialog.setMessageFormat(
        "yyyy-MM-dd"
      )
      dialog.setOnChangeLisener(null)
      dialog.show()
      dialog.setOnSureLisener { date ->
        val now = Date(System.currentTimeMillis() + 3600000)
        val seletTime = Date(date.time)
        if (seletTime.after(now)) {
          showToastShort("不能选择今天之后的日期");
          return@setOnSureLisener
        }
        val simpleDateFormat =
          SimpleDateFormat("yyyy-MM-dd")
        // Uses the same yyyy-MM-dd pattern as the dialog's display format, so the saved string
        // matches what the user saw.
        val dateStr: String = simpleDateFormat.format(date)
        this.birthday = dateStr
        postInfo() //保存
        dialog.dismiss()
      }
    }
    findViewById<MediumTextView>(R.id.text_address).setOnClickListener {
      //请求城市地址信息
      if (provinceItems.size == 0) {
        getZoneListAction()
      } else {
        showOptionsDialog(
          provinceItems, cityItems, areaItems
        )
      }
    }

  }

  /**
   * Every caller reaches the server through this method; the reply arrives in handler under
   * USER_EDIT_CODE, which also dismisses the loading dialog shown here.
   */
  fun postInfo() {
    val json = JSONObject()
      json.put("token", Share.getToken(this))
      json.put("head_icon",head_icon)
      json.put("bref", bref)
      json.put("county_id", county_id)
      json.put("city_id", city_id)
      json.put("province_id", province_id)
      json.put("username", username)
      json.put("birthday", birthday)
      json.put("sex", sex)
    HttpUtil.getInstance()
        .postJson(Config.USER_EDIT_URL, json.toString(), Config.USER_EDIT_CODE, "", handler);
      loadingDialog!!.show()
  }

  /**
   * Reply comes back as USER_INFO_CODE; called at start and again after each successful save.
   */
  private fun getInfo_2() {
    val json = JSONObject()
    json.put("token", Share.getToken(this))
    HttpUtil.getInstance()
        .postJson(Config.USER_INFO_URL, json.toString(), Config.USER_INFO_CODE, "", handler);
    loadingDialog!!.show()
  }

  /**
   * The callback gets the selected index at each of the three levels and writes the matching ids
   * into the fields before saving.
   */
  private fun showOptionsDialog(
    provinceItems: List<AddressInfoPO>,
    cityItems: List<MutableList<AddressInfoPO>>,
    areaItems: List<MutableList<MutableList<AddressInfoPO>>>
  ) {
    val pvOptions: OptionsPickerView<Any> =
      OptionsPickerBuilder(
        context
      ) { option1, option2,
          option3, v ->
        //返回的分别是三个级别的选中位置
        var tx = ""
        if (provinceItems.size > 0) {
          province_id = provinceItems.get(option1).id
          tx = provinceItems.get(option1).title
        }
        // If the chosen province has no cities, city_id keeps its previous value while province_id
        // changes.
        if (cityItems.get(option1).size > 0) {
          city_id = cityItems.get(option1).get(option2).id
          tx += " " + cityItems.get(option1).get(option2).title
        }
        // Both levels are checked before option3 is used. If province 2, city 0 has no areas,
        // county_id becomes -1 and that is what is saved.
        if (areaItems.get(option1).size > 0 && areaItems.get(option1).get(option2).size > 0) {
          county_id = areaItems.get(option1).get(option2).get(option3).id
          tx += " " + areaItems.get(option1).get(option2).get(option3).title
        } else {
          county_id = -1
        }
        // Saves even when only the province changed.
        postInfo()
      }
        .setTitleText("更改所在城市")
        .setTitleColor(Color.parseColor("#999999"))
        .setSubmitColor(
          ContextCompat.getColor(
            this,
            R.color.theme
          )
        )
        .setCancelColor(
          ContextCompat.getColor(
            this,
            R.color.edit_hint
          )
        )
        .setDividerColor(
          ContextCompat.getColor(
            this,
            R.color.line
          )
        )
        .setTextColorCenter(
          ContextCompat.getColor(
            this,
            R.color.theme
          )
        )
        .setContentTextSize(20)
        .build()
    // With three linked lists, the city and area wheels follow the selected province and city.
    pvOptions.setPicker(provinceItems, cityItems, areaItems)
    pvOptions.show()
  }

  private fun getZoneListAction() {
    val json = JSONObject()
    json.put("token", Share.getToken(this))
    HttpUtil.getInstance()
      .postJson(Config.ZONE_LIST_URL, json.toString(), 66, "", handler);
    loadingDialog!!.show()
  }


  /**
   * Replaced by a new dialog on each dialogPhoto call; the click handlers below refer to the
   * current one.
   */
  var dialog_tips: Dialog? = null

  @SuppressLint("SuspiciousIndentation")
  private fun dialogPhoto() {
    val view =
      layoutInflater.inflate(
        R.layout.dialog_photo,
        null
      );
    dialog_tips =
      AlertDialog.Builder(this).create();

    // The window background is made transparent. setContentView is called after show() so the
    // inflated layout replaces the AlertDialog's own content.
    dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent);
    dialog_tips!!.show();
    dialog_tips!!.setContentView(view); //加载自定义的界面
    dialog_tips!!.setCanceledOnTouchOutside(true);
    val d = this.windowManager.defaultDisplay; // 获取屏幕宽、高用
    val lp = dialog_tips!!.getWindow()!!.attributes; // 获取对话框当前的参数值
    // Widens the dialog to the full display width and sets the y offset to the display height.
    lp.width = d.width;
    lp.y = d.height;
    dialog_tips!!.getWindow()!!.attributes = lp;
    //取消
    dialog_tips!!.findViewById<MediumTextView>(R.id.text_cancel).setOnClickListener {
      dialog_tips!!.dismiss();
    }
    //拍照
    dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_photo)
      .setOnClickListener {
      // With permission, the camera opens at once. Without it, camera and storage permissions are
      // requested, and onRequestPermissionsResult opens the camera if all of them are granted. The
      // chooser closes in both cases.
      if (checkCameraPremission()) {
        PictureSelector.create(this)
          .openCamera(PictureMimeType.ofImage())
          .compress(true)
          .forResult(PictureConfig.CHOOSE_REQUEST)
      } else {
        ActivityCompat.requestPermissions(
          this,
          arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
          ),
          CustomPop.CAMERA_PERMISSION_CODE
        )
      }
      dialog_tips!!.dismiss()
    }
    //选择相册
    dialog_tips!!.findViewById<MediumTextView>(R.id.text_dialog_img)
      .setOnClickListener {
        // Gallery in single-select mode with compression and no crop. The result goes to
        // onActivityResult under the same CHOOSE_REQUEST code as the camera.
        if (checkPhotoPremission()) {
          PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .minSelectNum(1)
            .previewImage(false)
            .selectionMode(PictureConfig.SINGLE)
            .isCamera(true)
            .enableCrop(false)
            .compress(true)
            .glideOverride(160, 160)
            .withAspectRatio(
              1, 1
            )
            .rotateEnabled(
              false
            )
            .forResult(PictureConfig.CHOOSE_REQUEST)
        } else {
          ActivityCompat.requestPermissions(
            this,
            arrayOf(
              Manifest.permission.READ_EXTERNAL_STORAGE,
              Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            CustomPop.PHOTO_PERMISSION_CODE
          )

        }
        dialog_tips!!.dismiss()
      }
  }


  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(
      requestCode,
      permissions,
      grantResults
    )
    // The array size checks match the number of permissions each path requested: three for camera,
    // two for gallery. If any is denied, nothing opens and no message is shown.
    if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
      if (grantResults.size > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
        PictureSelector.create(this)
          .openCamera(PictureMimeType.ofImage())
          .compress(true)
          .forResult(PictureConfig.CHOOSE_REQUEST)
      }
    } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) {
      if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
        PictureSelector.create(this)
          .openGallery(PictureMimeType.ofImage())
          .minSelectNum(1)
          .previewImage(false)
          .selectionMode(PictureConfig.SINGLE)
          .isCamera(true)
          .enableCrop(false)
          .compress(true)
          .glideOverride(160, 160)
          .withAspectRatio(
            1,
            1
          )
          .rotateEnabled(false)
          .forResult(PictureConfig.CHOOSE_REQUEST)
      }
    }
  }

  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    super.onActivityResult(
      requestCode,
      resultCode,
      data
    )
    // Only a successful return from the picker is handled; a cancelled pick leaves the avatar
    // unchanged.
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == PictureConfig.CHOOSE_REQUEST) {
        val selectList =
          PictureSelector.obtainMultipleResult(
            data
          )
        // Selection is single, so this normally runs once. Each upload gets its own Handler
        // instead of the activity's handler.
        for (i in selectList.indices) {
          loadingDialog!!.show()
          HttpUtil.getInstance()
            .postImageOneNoProgress(
              Config.UPLOAD_IMAGE_URL,
              selectList[i].compressPath,
              Share.getToken(this),
              "image/png",
              Config.UPLOAD_CODE,
              object :
                Handler() {
                override fun handleMessage(msg: Message) {
                        super.handleMessage(msg)
                        var ret = msg.obj as String;
                        var code = msg.what;
                        when (code) {
                            Config.UPLOAD_CODE -> {
                              // The loading dialog is dismissed whatever the reply code is; only a
                              // 200 reply goes on to save.
                              loadingDialog!!.dismiss();
                              val json = JSONObject(ret);
                                if (json.optInt("code") == 200) {
                                  //上传图片成功
                                  val data =
                                  json.optJSONObject("data")
                                  // The server's image id becomes head_icon. postInfo then saves
                                  // it with the other fields, and the reload after saving shows
                                  // the new image.
                                  head_icon = data!!.getInt("id")
                                  postInfo()
                                }
                            }
                        }
                }
              })
        }
      }
    }
  }
}

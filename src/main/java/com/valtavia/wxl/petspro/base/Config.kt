/*
 * Holds the server endpoints the app uses as string properties of one companion object. Each URL
 * is built once by adding a fixed path to a base address, and that base comes from a system
 * property or a default. Most URLs in the first part have an integer code beside them, and the
 * codes mostly rise by one. The shop, cart, address, order and after-sales URLs near the end have
 * no code. All values are computed when the companion is first initialized, so the base address
 * has to be settled before then; nothing here sends a request.
 */
package com.valtavia.wxl.petspro.base

class Config {
    /**
     * Companion properties are initialized together, in declaration order, the first time Config
     * is loaded. IP and FILE_IP are declared first so they already hold their values when each URL
     * concatenation below runs. Setting a system property after that point does not change any
     * URL.
     */
    companion object {
        /**
         * Fixed at true, so the system-property branch is the one taken. The else branches hold
         * the same defaults, so with no property set both branches give the same address.
         */
        private val isDebug = true // 调试模式

        // The system properties petspro.ip and petspro.file_ip point the app at another server,
        // such as the replacement server on this machine.
        val IP = if (isDebug) {
           System.getProperty("petspro.ip") ?: "http://pets.example/app"
        }else{
            "http://pets.example/app"
        }
        /**
         * This second base address is read from its own property, independently of IP, so the two
         * can point at different hosts. No URL in this object is built from it.
         */
        val FILE_IP = if (isDebug) {
            System.getProperty("petspro.file_ip") ?: "http://pets.example"
        }else{
            "http://pets.example"
        }

        /**
         * 上传图片
         */
        val UPLOAD_IMAGE_URL = IP + "/themes/upload"
        /**
         * Codes are plain Int values, not an enum, and the sequence starts at 2 rather than 1.
         * SEARCH_HOT_CODE below uses the same value, 2, so comparing a code alone does not tell
         * these two endpoints apart.
         */
        val UPLOAD_CODE = 2

        /**
         * 搜索记录
         */
        val SEARCH_HOT_URL = IP + "/index/search_list"
        val SEARCH_HOT_CODE = 2


        /**
         * 论坛分类
         */
        val FORUM_TYPE_URL = IP + "/Common/square_category"
        /**
         * From here the codes rise by one per endpoint up to 79. The exceptions are a few repeated
         * values and a few URLs that have no code, each noted where it occurs.
         */
        val FORUM_TYPE_CODE = 3

        /**
         * 论坛首页
         */
        val FORUM_LIST_URL = IP + "/Square/square_home"
        val FORUM_LIST_CODE = 4

        /**
         * 论坛发布
         */
        val FORUM_ADD_URL = IP + "/Square/add_square"
        val FORUM_ADD_CODE = 5

        /**
         * 收藏
         */
        val SET_FOLLOW_URL = IP + "/follow/set_follow"
        val SET_FOLLOW_CODE = 6

        /**
         * 问答列表接口（包含搜索）
         */
        val QUESTION_INDEX_URL = IP + "/Question/question_home"
        val QUESTION_INDEX_CODE = 7

        /**
         * 清除热门搜索
         */
        val SEARCH_CLEAR_URL = IP + "/index/clear_search"
        val SEARCH_CLEAR_CODE = 8

        /**
         * 悬赏分类
         */
        val QUESTION_TYPE_URL = IP + "/Question/question_type"
        val QUESTION_TYPE_CODE = 9

        /**
         * 问答详情
         */
        val QUESTION_DETAIL_URL = IP + "/Question/question_details"
        val QUESTION_DETAIL_CODE = 10

        /**
         * 问答发布
         */
        val QUESTION_ADD_URL = IP + "/Question/add_question"
        val QUESTION_ADD_CODE = 11

        /**
         *问答删除
         */
        val QUESTION_DELETE_URL = IP + "/Question/del_question"
        val QUESTION_DELETE_CODE = 12

        /**
         * 问答回答
         */
        val ANSWER_ADD_URL = IP + "/Question/answer_add"
        val ANSWER_ADD_CODE = 13

        /**
         * 论坛详情（包含评论）
         */
        val FORUM_DETAIL_URL = IP + "/Square/square_details"
        val FORUM_DETAIL_CODE = 14

        /**
         * 论坛评论
         */
        val ADD_COMMENT_URL = IP + "/Square/add_reply"
        val ADD_COMMENT_CODE = 15

        /**
         * 论坛删除
         */
        val FORUM_DELETE_URL = IP + "/Square/del_square"
        val FORUM_DELETE_CODE = 16

        /**
         * 删除论坛评论
         */
        val COMMENT_DELETE_URL = IP + "/Square/delmy_comment"
        val COMMENT_DELETE_CODE = 17

        /**
         * 论坛评论列表
         */
        val COMMENT_LIST_URL = IP + "/Square/comment_list"
        val COMMENT_LIST_CODE = 18

        /**
         * 回答列表
         */
        val ANSWER_LIST_URL = IP + "/Question/answer_list"
        val ANSWER_LIST_CODE = 19

        /**
         * 采纳回答
         */
        val ANSWER_CAINA_URL = IP + "/Question/adopt_answer"
        val ANSWER_CAINA_CODE = 20

        /**
         * 回答详情
         */
        val ANSWER_DETAIL_URL = IP + "/Question/answer_details"
        val ANSWER_DETAIL_CODE = 21


        /**
         * 删除回答
         */
        val ANSWER_DELETE_URL = IP + "/Question/del_answer"
        val ANSWER_DELETE_CODE = 22

        /**
         * 问诊分类
         */
        val WENZHEN_TYPE_URL = IP + "/Hospital/category_list"
        val WENZHEN_TYPE_CODE = 23

        /**
         * 病例发布
         */
        val WENZHEN_ADD_URL = IP + "/Hospital/add_case"
        val WENZHEN_ADD_CODE = 24

        /**
         * 问诊列表初始化
         */
        val WENZHEN_INDEX_URL = IP + "/Hospital/hospital_home"
        val WENZHEN_INDEX_CODE = 25

        /**
         * 病例列表
         */
        val WENZHEN_LIST_URL = IP + "/Hospital/case_list"
        val WENZHEN_LIST_CODE = 26


        /**
         * 病例详情
         */
        val WENZHEN_DETAIL_URL = IP + "/Hospital/case_details"
        val WENZHEN_DETAIL_CODE = 27

        /**
         * 问诊删除
         */
        val WENZHEN_DELETE_URL = IP + "/Hospital/del_case"
        val WENZHEN_DELETE_CODE = 28

        /**
         * 自查记录
         */
        val WENZHEN_ZICHA_URL = IP + "/Hospital/self_list"
        val WENZHEN_ZICHA_CODE = 29

        /**
         * 专问接口
         */
        val ZHUAN_WEN_URL = IP + "/Hospital/get_case"
        val ZHUAN_WEN_CODE = 30


        /**
         * 我是医生 回复专问信息入库（非专问FragmentCase）
         */
        val ZHEN_ANSWER_URL = IP + "/Hospital/add_answer"
        val ZHEN_ANSWER_CODE = 31

        /**
         * 追诊添加
         */
        val ZHUI_ADD_URL = IP + "/Hospital/add_case_next"
        val ZHUI_ADD_CODE = 32

        /**
         * 便利店分类
         */
        val STORE_TYPE_URL = IP + "/Store/category"
        val STORE_TYPE_CODE = 33


        /**
         * 店铺列表
         */
        val STORE_LIST_URL = IP + "/Store/store_list"
        val STORE_LIST_CODE = 34

        /**
         * 店铺详情
         */
        val STORE_DETAIL_URL = IP + "/Store/store_detail"
        val STORE_DETAIL_CODE = 35

        /**
         * 添加便利店
         */
        val STORE_ADD_URL = IP + "/Store/add_store"
        val STORE_ADD_CODE = 36

        /**
         * 主页面初始数据
         */
        val MAIN_INDEX_URL = IP + "/Index/index"
        val MAIN_INDEX_CODE = 37


        /**
         * 物流主页
         */
        val WULIU_INDEX_URL = IP + "/Way/get_list"
        val WULIU_INDEX_CODE = 38


        /**
         * 物流信息删除
         */
        val WULIU_DELETE_URL = IP + "/Way/way_detail"
        /**
         * The path is taken exactly as written and is not checked against the doc comment above.
         * The base only supplies the host and the app prefix.
         */
        val WULIU_DELETE_CODE = 39


        /**
         * 物流报价
         */
        val WULIU_BAOJIA_URL = IP + "/Way/add_msg"
        val WULIU_BAOJIA_CODE = 40

        /**
         * 物流发布
         */
        val WULIU_ADD_URL = IP + "/Way/add_way"
        val WULIU_ADD_CODE = 41


        /**
         * 个人主页初始化
         */
        val USER_INDEX_URL = IP + "/User/index"
        val USER_INDEX_CODE = 42

        /**
         * 用户信息编辑
         */
        val USER_EDIT_URL = IP + "/User/edit_user"
        val USER_EDIT_CODE = 43

        /**
         * 用户信息
         */
        val USER_INFO_URL = IP + "/User/get_userInfo"
        val USER_INFO_CODE = 44

        /**
         * 余额明细
         */
        val BALANCE_LIST_URL = IP + "/User/money_list"
        val BALANCE_LIST_CODE = 45

        /**
         * 物流报价
         */
        val USER_LIST_URL = IP + "/User/add_list"
        val USER_LIST_CODE = 46


        /**
         * 我的物流
         */
        val USER_WULIU_URL = IP + "/User/my_way"
        val USER_WULIU_CODE = 47


        /**
         * 设置物流状态
         */
        val WULIU_STATUS_URL = IP + "/User/set_way"
        val WULIU_STATUS_CODE = 48


        /**
         * 我的参团列表
         */
        val WULIU_JOIN_LIST_URL = IP + "/User/join_list"
        val WULIU_JOIN_LIST_CODE = 49

        /**
         * 我的参团详情
         */
        val WULIU_JOIN_URL = IP + "/User/my_join_list"
        /**
         * Holds the same value, 49, as WULIU_JOIN_LIST_CODE, so the list and detail endpoints
         * share one code. The next code, 50, follows on from both.
         */
        val WULIU_JOIN_CODE = 49


        /**
         * 我的店铺
         */
        val MY_STORE_URL = IP + "/User/my_store"
        val MY_STORE_CODE = 50

        /**
         * 同步编辑微信号
         */
        val SET_SYN_URL = IP + "/User/set_syn"
        val SET_SYN_CODE = 51

        /**
         * 意见反馈分类
         */
        val FEEDBACK_TYPE_URL = IP + "/User/fb_category"
        val FEEDBACK_TYPE_CODE = 52

        /**
         * 反馈提交
         */
        val FEEDBACK_SUBMIT_URL = IP + "/User/feedback"
        val FEEDBACK_SUBMIT_CODE = 53

        /**
         *意见反馈记录
         */
        val FEEDBACK_MY_URL = IP + "/User/feedback_list"
        /**
         * Holds the same value, 53, as FEEDBACK_SUBMIT_CODE. Submitting feedback and listing past
         * feedback therefore carry one shared code.
         */
        val FEEDBACK_MY_CODE = 53


        /**
         * 邀请分享页面
         */
        val SHARE_URL = IP + "/User/my_invite"
        val SHARE_CODE = 54


        /**
         * 个人中心
         */
        val USER_CENTER_URL = IP + "/User/user_centen"
        val USER_CENTER_CODE = 55

        /**
         * 我的收藏
         */
        val USER_COLLECTION_URL = IP + "/User/collect"
        val USER_COLLECTION_CODE = 56

        /**
         * 获取手机号码验证码
         */
        val GET_CODE_URL = IP + "/themes/sendCode"
        val GET_CODE_CODE = 57

        /**
         * 验证手机号码
         */
        val ACCOUNT_YZ_URL = IP + "/User/check_account"
        val ACCOUNT_YZ_CODE = 58

        /**
         * 修改密码
         */
        val CHANGE_PWD_URL = IP + "/User/set_pwd"
        val CHANGE_PWD_CODE = 59

        /**
         * 重新绑定手机
         */
        val CHANGE_MOBILE_URL = IP + "/User/reset_mobile"

        /**
         * 绑定手机
         */
        val BANG_MOBILE_URL = IP + "/login/bang_mobile"
        /**
         * This is the only code between CHANGE_MOBILE_URL and BANG_MOBILE_URL, and neither URL has
         * a separate code line. The value 60 continues the sequence from CHANGE_PWD_CODE at 59.
         */
        val CHANGE_MOBILE_CODE = 60


        /**
         * 解除绑定手机号码
         */
        val JIE_BANG_URL = IP + "/login/cancel"
        val JIE_BANG_CODE = 61

        /**
         * 获取用户消息
         */
        val MESSAGE_INDEX_URL = IP + "/Message/msg_index"
        val MESSAGE_INDEX_CODE = 62

        /**
         * 文字消息列表
         */
        val MESSAGE_DETAIL_URL = IP + "/Message/push_details"

        /**
         * 好友申请
         */
        val FRIENDS_LIST_URL = IP + "/Message/frient_list"
        /**
         * MESSAGE_DETAIL_URL just above has no code of its own. Numbering therefore goes straight
         * from MESSAGE_INDEX_CODE at 62 to 63 here.
         */
        val FRIENDS_LIST_CODE = 63


        /**
         * 评论
         */
        val MSG_COMMENT_URL = IP + "/Message/comments_list"
        val MSG_COMMENT_CODE = 64


        /**
         * 点赞
         */
        val MSG_ZAN_URL = IP + "/Message/like_list"
        val MSG_ZAN_CODE = 65

        /**
         * 我的翻译
         */
        val FANYI_LIST_URL = IP + "/Fanyi/list"
        val FANYI_LIST_CODE = 66


        /**
         * 翻译申请
         */
        val FANYI_URL = IP + "/Fanyi/fanyi"
        val FANYI_CODE = 67


        /**
         * 招聘列表
         */
        val JOB_LIST_URL = IP + "/Sign/job_list"
        val JOB_LIST_CODE = 68


        /**
         * 招聘详情
         */
        val JOB_DETAIL_URL = IP + "/Sign/job_details"
        val JOB_DETAIL_CODE = 69

        /**
         * Has no doc comment and reuses 69 with JOB_DETAIL_CODE. COMPANY_INFO_URL further down is
         * a different path, /Sign/company, with its own code, 73.
         */
        val COMPANY_DETAIL_URL = IP + "/Sign/company_details"
        val COMPANY_DETAIL_CODE = 69

        /**
         * 我的招聘
         */
        val MY_JOB_URL = IP + "/Sign/my_job"
        val MY_JOB_CODE = 70

        /**
         * 招聘分类
         */
        val COMPANY_TYPE_URL = IP + "/Sign/get_category"
        val COMPANY_TYPE_CODE = 71

        /**
         * 添加公司
         */
        val COMPANY_ADD_URL = IP + "/Sign/reg_company"
        val COMPANY_ADD_CODE = 72

        /**
         * 公司详情
         */
        val COMPANY_INFO_URL = IP + "/Sign/company"
        val COMPANY_INFO_CODE = 73


        /**
         * 招聘分类
         */
        val JOB_TYPE_URL = IP + "/Sign/job_category"
        val JOB_TYPE_CODE = 74

        /**
         * 添加招聘
         */
        val JOB_ADD_URL = IP + "/Sign/add_job"
        val JOB_ADD_CODE = 75

        /**
         * 刷新招聘
         */
        val JOB_STATUS_URL = IP + "/Sign/set_jobStatus"
        val JOB_STATUS_CODE = 76

         /**
         * 签到获取积分
         */
        val SIGN_INFO_URL = IP + "/User/sign_info"
        val SIGN_INFO_CODE = 77

        /**
         * 签到提交
         */
        val SIGN_POST_URL = IP + "/User/sign"
        val SIGN_POST_CODE = 78

        /**
         * 资金明细
         */
        val GOLD_DETAIL_URL = IP + "/User/gold_water"
        /**
         * Its name differs from the URL it sits beside, GOLD_DETAIL_URL. At 79 it is the highest
         * code in the object, and every endpoint declared after it has no code.
         */
        val CAPITAL_DETAIL_CODE = 79

        // 授权信息
        val AUTH_INFO_URL = IP + "/themes/auth"
        // 获取协议
        val AD_CONTENT_URL = IP + "/Index/ad_content"
        /**
         * Builds the same path, /themes/sendCode, as GET_CODE_URL, so the two strings are equal.
         * Unlike GET_CODE_URL, it has no code beside it.
         */
        val CODE_URL = IP + "/themes/sendCode"
        val LOGIN_CODE_URL = IP + "/login/yzm_login"
        val LOGIN_PWD_URL = IP + "/login/login"
        val LOGIN_OTHER_URL = IP + "/login/three_login"

        // 商城
        val SHOP_HOME_URL = IP + "/Product/index"
        val SHOP_PRODUCT_LIST_URL = IP + "/Product/product"
        /**
         * Path segments are appended exactly as typed, with no change of case. This line uses
         * /product while its neighbours use /Product, so the resulting URLs differ in case.
         */
        val SHOP_DETAILS_URL = IP + "/product/product_details"
        val SHOP_COMMENT_LIST_URL = IP + "/Product/product_comment"
        //收藏
        val SHOP_COLLECT_URL = IP + "/index/sc"
        //购物车
        val CAR_ADD_URL = IP + "/car/add_car"
        /**
         * The cart endpoints, like every URL from the shop section on, are plain strings with no
         * paired code. Callers get only the address from this object.
         */
        val CAR_EDIT_COUNT_URL = IP + "/car/set_num"
        val CAR_DEL_URL = IP + "/car/delete_car"
        val CAR_LIST_URL = IP + "/car/car_list"

        // 地址
        val ZONE_LIST_URL = IP + "/Address/zone_list"
        val ADDRESS_LIST_URL = IP + "/Address/address_list"
        val ADDRESS_ADD_URL = IP + "/Address/add_address"
        val ADDRESS_DEL_URL = IP + "/Address/delete_address"

        // 订单
        val ORDER_INFO_URL = IP + "/order/order_info"
        val ORDER_ADD_URL = IP + "/order/add_order"
        val ORDER_PAY_URL = IP + "/order/pay"
        val ORDER_LIST_URL = IP + "/order/order_list"
        val ORDER_DETAILS_URL = IP + "/order/order_detail"
        /**
         * Grouped with the order endpoints but built under /Common rather than /order. The base IP
         * is the same as for all the others.
         */
        val ORDER_TIME_URL = IP + "/Common/get_paytime"
        val ORDER_CHECK_STATUS_URL = IP + "/order/set_status"
        val ORDER_LOGISTICS_URL = IP + "/order/logistics_info"
        val ORDER_COMMENT_ADD_URL = IP + "/order/add_comment"
        val ORDER_COMMENT_LIST_URL = IP + "/order/comment_detail"
        val ORDER_COMMENT_ADD_AFTER_URL = IP + "/order/zj_comment"
        // 售后
        val ORDER_REFUND_LIST_URL = IP + "/buyafter/buyafter_product"
        /**
         * Listed with after-sales but built under /index rather than /buyafter. Like every URL
         * here, it still shares the single base IP.
         */
        val ORDER_REFUND_COURIER_URL = IP + "/index/get_kdList"
        val ORDER_REFUND_DETAILS_URL = IP + "/buyafter/buyafter_detail"
        val ORDER_REFUND_APPLY_URL = IP + "/buyafter/add_apply"
        val ORDER_REFUND_WHY_URL = IP + "/buyafter/apply_reason"
        val ORDER_REFUND_CANCEL_URL = IP + "/buyafter/cancel_buyafter"
        /**
         * The last URL in the object. The search-record key below is a var rather than a val, so
         * it is the only value here that can be reassigned at run time, and it is not built from
         * IP.
         */
        val ORDER_REFUND_COURIER_SUBMIT_URL = IP + "/buyafter/add_kuaidi"

        // 搜索记录存取key
        var SHOP_SEARCH_RECORD = "shopSearchRecord"

    }
}

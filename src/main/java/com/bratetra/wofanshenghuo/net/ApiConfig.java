/*
 * Holds the string constants used to build request addresses: base hosts for test and production,
 * backend API endpoint paths, and H5 bridge action paths. API paths are relative, start with
 * "api/" and have no leading slash, while the H5 action paths start with "/". Only toH5Url
 * combines anything here, by plain concatenation with the production H5 host.
 */
package com.bratetra.wofanshenghuo.net;

/**
 * All members are static and final except the helper method; the class keeps no state.
 */
public class ApiConfig {
    // 测试环境
    public static final String testMobileUrl = "http://test.mobile.shop.example/"; // base域名
    /**
     * Same value as testMobileUrl. Both point at the test host and end with a slash, so a relative
     * API path can be appended directly.
     */
    public static final String testMobileUrlAlt = "http://test.mobile.shop.example/"; // base域名

    /**
     * Test H5 root. toH5Url does not use it; it always builds on the production h5Url.
     */
    public static final String testH5Url = "http://test.h5.shop.example/";

    // 正式环境
    public static final String h5Url = "https://h5.shop.example/";

    //首页广告banner
    public static final String listAdvertPath = "api/app/advert/listAdvert";

    //一级分类
    public static final String listCategoryPath = "api/app/category/listCategory";
    //子分类
    public static final String listCategoryChildrenPath = "api/app/category/listCategoryChildren";

    /**
     * Product list endpoints. Like every API path here they carry no host, so they need a base URL
     * such as testMobileUrl in front of them.
     */
    public static final String listProductPath = "api/app/product/listProduct";
    public static final String listProductBrandPath = "api/app/product/listProductBrand";

    public static final String listProductByCIdPath = "api/app/product/listProductByCId";

    /**
     * sendSmsPath, collectProductPath and bindRecommendCodePath end with a slash, so text appended
     * to them becomes a further path segment. These product paths, by contrast, end at the
     * endpoint name.
     */
    public static final String listProductByCategoryPath = "api/app/product/listProductByCategory";

    //限时秒杀时间段
    public static final String listFastBuyTimePath = "api/app/product/listFastBuyTime";

    //限时秒杀瀑布流
    public static final String listProductFlashSalePath = "api/app/product/listProductFlashSale";

    //视频号分类
    public static final String listVideoCategoryPath = "api/app/category/listVideoCategory";
    //品牌分类
    public static final String listBrandCategoryPath = "api/app/category/listBrandCategory";


    //今日上新
    public static final String listProductTodayNewPath = "api/app/product/listProductTodayNew";

    /**
     * Lists video products under api/app/product/. It is separate from listVideoCategoryPath,
     * which sits under api/app/category/.
     */
    public static final String listProductVideoPath = "api/app/product/listProductVideo";

    //店铺列表
    public static final String listShopPath = "api/app/shop/listShop";




    //获取店铺详情
    public static final String shopDetailPath = "api/app/shop/shopDetail";

    //获取商品详情
    public static final String productDetailPath = "api/app/product/productDetail";


    //发送验证码
    public static final String sendSmsPath = "api/app/login/sendSms/";
    //登录
    public static final String smsLoginPath = "api/app/login/smsLogin";
    //获取用户信息
    public static final String userDetailPath = "api/app/user/userDetail";
    //商品详情随机推荐
    public static final String listProductRecommendPath = "api/app/product/listProductRecommend";
    //猜我喜欢
    public static final String listProductGuessPath = "api/app/product/listProductGuess";

    //收藏产品
    public static final String collectProductPath = "api/app/user/collectProduct/";
    //更新用户信息
    public static final String updateUserInfoPath = "api/app/user/updateUserInfo";
    //上传图片
    public static final String uploadFilePath = "api/upload/uploadFile";
    //所有外链
    public static final String getAllOuterChainPath = "api/app/system/getAllOuterChain";
    //绑定微信
    public static final String bindWxPath = "api/app/user/bindWx";
    //微信登录
    public static final String wxLoginPath = "api/app/login/wxLogin";
    //微信解绑
    public static final String unbindWxPath = "api/app/user/unbindWx";
    //绑定邀请码
    public static final String bindRecommendCodePath = "api/app/user/bindRecommendCode/";
    //获取邀请海报
    public static final String getInvitePosterListPath = "api/app/user/getInvitePosterList";
    //搜索词
    public static final String getFuzzySearchRecordPath = "api/app/product/getFuzzySearchRecord";
    //获取活动弹窗信息
    public static final String getHomeActivityPath = "api/app/system/getHomeActivity";
    //获取最新版本信息
    public static final String getVersionPath = "api/app/system/getVersion";
    //是否有未读消息
    public static final String getUnreadMsgNumPath = "api/app/user/getUnreadMsgNum";
    //获取默认推荐搜索词
    public static final String getHotSearchRecordPath = "api/app/product/getHotSearchRecord";
    //获取商品的推广链接
    public static final String getHighCommissionUrlPath = "api/app/product/getHighCommissionUrl";
    //阅读消息
    public static final String getBroadcastByIdPath = "api/app/system/getBroadcastById";
    //邀请码绑定校验
    public static final String canBindCodePath = "api/app/user/canBindCode";



    ///////////////////////////////////////////H5URL ////////////////////////////////////////////////
    //热门分类
    public static final String popularCategoriesPath = "/popularCategories";
    //打开淘宝
    public static final String goTaobaoPath = "/goTaobao";
    //选择上传图片
    public static final String chooseImagePath = "/chooseImage";
    //预览图片
    public static final String previewImagePath = "/previewImage";
    //关闭窗口
    public static final String closeWindowPath = "/closeWindow";
    //打开一个窗口
    public static final String openWindowPath = "/openWindow";
    //得到token
    public static final String getTokenPath = "/getToken";
    //设置剪切板数据
    public static final String setClipboardDataPath = "/setClipboardData";
    //获取剪切板数据
    public static final String getClipboardDataPath = "/getClipboardData";
    //share
    public static final String shareGoodsPath = "/shareGoods";
    //跳转至商品详情
    public static final String productDetailsPath = "/productDetails";






    /////////////////////////////////////////////////////////////////////////////////////////////////

    //转换成完整h5地址
    public static String toH5Url(String url) {
        return h5Url + url;
    }
}

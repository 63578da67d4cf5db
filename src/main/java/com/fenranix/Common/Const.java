/*
 * Holds the app's server endpoint strings plus a few mutable static fields that carry order data
 * between callers. Most endpoints are built when the class loads by joining URL_COMMON with a
 * path, so changing URL_COMMON moves all of them together. The image-upload, digital-diary and
 * forgot-password endpoints are written out in full and do not follow it. Endpoints ending in "="
 * expect one value appended, those ending in "?" expect a query string, and the rest are used as
 * they are. The non-final fields are process-wide statics that are not persisted, so a caller must
 * set them before another caller reads them.
 */
package com.fenranix.Common;

import android.graphics.Bitmap;

public class Const {

    /**
     * Prefix for most endpoints below; paths are appended with no separator, so this value must
     * keep its trailing slash.
     */
    public static final String URL_COMMON = "https://backend.example/shimla/api/v1/ja/";
    public static final String URL_ImagesBaseUrl = "https://backend.example/shimla/uploads/";
    public static final String BASEURL_FOR_IMAGES = "https://backend.example/shimla/uploads/json/";
    public static final String BASEURL_FOR_LIBRARY_IMAGES = "https://backend.example/shimla/uploads/diary/";


    public static final String URL_HomeScreenColourCode = URL_COMMON + "fetchHomeScreenColorCode";


    /**
     * Ends in "?", so the caller appends the whole query string itself; the other "?" constants
     * work the same way.
     */
    public static final String URL_VENDOR_REG = URL_COMMON + "insertvendor?";
    /**
     * Ends in the parameter name and "=", so the caller appends the phone number directly; every
     * constant ending in "=" follows this pattern.
     */
    public static final String URL_VENDOR_LOGIN = URL_COMMON + "loginvendor?phonenumber=";

    /**
     * Order details shared through static state; they start as empty strings, not null, so reading
     * or concatenating them before any assignment is valid.
     */
    public static String orderMsg = "", orderUrl = "", orderFrom = "";



    public static final String URL_PRODUCT = URL_COMMON + "fetchproductsjson";

    public static final String URL_USER_REG = URL_COMMON + "insertusers?name=";
    public static final String URL_USER_LOGIN = URL_COMMON + "loginuser?phonenumber=";
    public static final String URL_FP_REG = URL_COMMON + "insertfp?";
    public static final String URL_FP_LOGIN = URL_COMMON + "loginfp?phonenumber=";

    public static final String URL_SHOP_LOGIN = URL_COMMON + "loginshop?phonenumber=";

    public static final String URL_FETCH_CITY = URL_COMMON + "fetchcityjson";
    public static final String URL_SUBCATEGORY = URL_COMMON + "fetchsubcategoryjson";
    public static final String URL_CATEGORY = URL_COMMON + "fetchcategoryjson";
    public static final String URL_FETCH_UNIT = URL_COMMON + "fetchunitsjson";
    public static final String URL_FETCH_NEWSPAPERS = URL_COMMON + "fetchnewspapar";

    public static final String URL_FETCH_SHOP = URL_COMMON + "fetch_all_shops_with_cityid?cityid=";
    public static final String URL_FETCH_SHOP_PROFILE = URL_COMMON + "fetch_shops_with_shopid?shopid=";

    public static final String URL_FETCH_FP_PROFILE = URL_COMMON + "fetch_fp_with_fpid?fpid=";
    public static final String URL_SHOP_ORDERS = URL_COMMON + "fetch_all_orders_with_shopid?shopid=";
    public static final String URL_FP_ORDERS = URL_COMMON + "fetch_all_orders_with_fpid?fpid=";

    public static final String URL_FETCH_USER_PROFILE = URL_COMMON + "fetchdatawithid?id=";
    public static final String URL_FETCH_USER_ORDER = URL_COMMON + "fetchorderswithuserid?userid=";

    /**
     * Written out in full rather than built from URL_COMMON, so changing URL_COMMON does not move
     * it.
     */
    public static final String URL_IMAGE_UPLOAD_CUSTOM_ORDER = "https://backend.example/shimla/shimla_image_upload_with_file_from_json.php";

    public static final String URL_SEND_ORDER = URL_COMMON + "insertorder?";

    public static final String URL_SEND_FETCH_FP = URL_COMMON + "fetch_all_fp_with_cityid_and_categoryid?";

    public static final String URL_ASSIGN_SHOP = URL_COMMON + "shopid_status_update_with_orderid?";
    public static final String URL_FP_ORDERUPDATE = URL_COMMON + "fporderupdate?";
    public static final String URL_UPDATE_USER_PROFILE = URL_COMMON + "users_profile_update?";
    public static final String URL_Update_FP_PROFILE = URL_COMMON + "fp_profile_update?";
    public static final String URL_Update_SHOP_PROFILE = URL_COMMON + "shop_profile_update?";

    // url to fetch images
    public static final String URL_fetchBannerImgs = URL_COMMON + "fetch_banner_images";

    public static final String URL_Inner_outerImgs = URL_COMMON + "fetch_inner_outer_images";

    public static final String URL_staticCategories = URL_COMMON + "fetch_static_image";


    /*urls for digital Library*/
    public static final String URL_USER_DIGITAL_DIARY_LIBR = "https://backend.example/shimla/digital_diary_json.php";
    public static final String FETCH_ALL_ADDED_USER_ADDRESS = URL_COMMON + "fetch_shipping_address?userid=";
    public static final String URL_FETCH_USER_DIGITAL_LIB = URL_COMMON + "fetch_digitaldiary?userid=";

    public static final String URL_NEWPAPER_IMAGE = "https://backend.example/shimla/uploads/news/";


    public static final String URL_ADD_ADDRESS_FOR_ORDER = URL_COMMON + "shipping_address";
    public static final String URL_CUSTOMER_SUPPORT = URL_COMMON + "fetch_contact";
    public static final String URL_USER_FORGET_PSD = "https://backend.example/shimla/forget_password.php?email_number=";


    public static final String URL_SEND_BLANK_ORDER = URL_COMMON + "insert_blankmsg?";
    public static final String URL_SEND_FEEDBACK = URL_COMMON + "insert_feedback?";

    public static final String URL_SERVICE_REG = URL_COMMON + "insertshop?";


    /**
     * Up to three order images held as static Bitmaps, null until assigned; the matching URL and
     * name fields below start as empty strings.
     */
    public static Bitmap orderImageBMP1, orderImageBMP2, orderImageBMP3;
    public static String orderImageURL1 = "", orderImageURL2 = "", orderImageURL3 = "";
    public static String imgName1 = "",imgName2 ="",imgName3 ="";



    /**
     * Stored as text rather than as a number.
     */
    public static final String appVersion = "3";

}

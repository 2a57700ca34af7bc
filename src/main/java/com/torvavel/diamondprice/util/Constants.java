/*
 * Central configuration for the app: server base URLs, endpoint URLs, a timeout value, share text,
 * and the option tables for diamond attributes (carat weights, shapes, colour, clarity, cut,
 * polish, symmetry, fluorescence, certificate). Each absolute URL passes through host(), so one
 * system property can point them all at another server. All of this runs in static initialization,
 * so the property must be set before the class is first touched. The endpoint fields are
 * concatenated from HTTP at that moment. Because the fields are public, static and not final,
 * reassigning HTTP later leaves the already-built endpoint strings pointing at the old base.
 */
package com.torvavel.diamondprice.util;

import com.torvavel.diamondprice.R;

public class Constants {
    // 服务器地址可由系统属性 diamondprice.server 指定（如 http://127.0.0.1:8080）
    private static String host(String url) {
        // The property is read on every call, so each field sees its value at class-load time;
        // null means the built-in address is kept unchanged.
        String server = System.getProperty("diamondprice.server");
        return server == null ? url : url.replaceFirst("^http://[^/]+", server);
    }
    public static int OUTTIME = 36000;
    /**
     * The trailing slash matters because every endpoint below appends a path without a leading
     * slash, such as "iphone/loginService.htm?".
     */
    public static String HTTP = host("http://api.gemtrade.example/");
    public static String HTTPPIC = host("http://api.gemtrade.example:80/fileServer");
    /**
     * The defaults use several distinct hosts, but with the override set every host()-wrapped URL,
     * including this one, HEADPIC, REGISTERURL and QUESTION, is sent to the single configured
     * server.
     */
    public static String DOWN = host("http://files.gemtrade.example/fileServer");
    public static String HEADPIC = host("http://images.mall.example/logo");
    /**
     * A jagged table of carat labels in 0.01 steps, one row per band. The bands are 0.30–0.39
     * (10), 0.40–0.49 (10), 0.50–0.69 (20), 0.70–0.89 (20), 0.90–0.99 (10), 1.00–1.49 (50),
     * 1.50–1.99 (50), 2.00–2.99 (100) and 3.00–3.99 (100). Row lengths differ, so bounds must be
     * checked per row; for example, weight2Array[5][23] is "1.23ct". Each label carries the "ct"
     * suffix, which has to be stripped before parsing it as a number. The trailing comma after the
     * last row adds no extra row.
     */
    public static String[][] weight2Array = { { "0.30ct", "0.31ct", "0.32ct",
            "0.33ct", "0.34ct", "0.35ct", "0.36ct", "0.37ct", "0.38ct",
            "0.39ct" }, { "0.40ct", "0.41ct", "0.42ct", "0.43ct", "0.44ct",
            "0.45ct", "0.46ct", "0.47ct", "0.48ct", "0.49ct" },
            { "0.50ct", "0.51ct", "0.52ct", "0.53ct", "0.54ct", "0.55ct",
                    "0.56ct", "0.57ct", "0.58ct", "0.59ct", "0.60ct", "0.61ct",
                    "0.62ct", "0.63ct", "0.64ct", "0.65ct", "0.66ct", "0.67ct",
                    "0.68ct", "0.69ct" }, { "0.70ct", "0.71ct", "0.72ct",
                    "0.73ct", "0.74ct", "0.75ct", "0.76ct", "0.77ct",
                    "0.78ct", "0.79ct", "0.80ct", "0.81ct", "0.82ct",
                    "0.83ct", "0.84ct", "0.85ct", "0.86ct", "0.87ct",
                    "0.88ct", "0.89ct" }, { "0.90ct", "0.91ct", "0.92ct",
                    "0.93ct", "0.94ct", "0.95ct", "0.96ct", "0.97ct",
                    "0.98ct", "0.99ct" }, { "1.00ct", "1.01ct", "1.02ct",
                    "1.03ct", "1.04ct", "1.05ct", "1.06ct", "1.07ct",
                    "1.08ct", "1.09ct", "1.10ct", "1.11ct", "1.12ct",
                    "1.13ct", "1.14ct", "1.15ct", "1.16ct", "1.17ct",
                    "1.18ct", "1.19ct", "1.20ct", "1.21ct", "1.22ct",
                    "1.23ct", "1.24ct", "1.25ct", "1.26ct", "1.27ct",
                    "1.28ct", "1.29ct", "1.30ct", "1.31ct", "1.32ct",
                    "1.33ct", "1.34ct", "1.35ct", "1.36ct", "1.37ct",
                    "1.38ct", "1.39ct", "1.40ct", "1.41ct", "1.42ct",
                    "1.43ct", "1.44ct", "1.45ct", "1.46ct", "1.47ct",
                    "1.48ct", "1.49ct" }, { "1.50ct", "1.51ct", "1.52ct",
                    "1.53ct", "1.54ct", "1.55ct", "1.56ct", "1.57ct",
                    "1.58ct", "1.59ct", "1.60ct", "1.61ct", "1.62ct",
                    "1.63ct", "1.64ct", "1.65ct", "1.66ct", "1.67ct",
                    "1.68ct", "1.69ct", "1.70ct", "1.71ct", "1.72ct",
                    "1.73ct", "1.74ct", "1.75ct", "1.76ct", "1.77ct",
                    "1.78ct", "1.79ct", "1.80ct", "1.81ct", "1.82ct",
                    "1.83ct", "1.84ct", "1.85ct", "1.86ct", "1.87ct",
                    "1.88ct", "1.89ct", "1.90ct", "1.91ct", "1.92ct",
                    "1.93ct", "1.94ct", "1.95ct", "1.96ct", "1.97ct",
                    "1.98ct", "1.99ct" },
            { "2.00ct", "2.01ct", "2.02ct", "2.03ct", "2.04ct", "2.05ct",
                    "2.06ct", "2.07ct", "2.08ct", "2.09ct", "2.10ct",
                    "2.11ct", "2.12ct", "2.13ct", "2.14ct", "2.15ct",
                    "2.16ct", "2.17ct", "2.18ct", "2.19ct", "2.20ct",
                    "2.21ct", "2.22ct", "2.23ct", "2.24ct", "2.25ct",
                    "2.26ct", "2.27ct", "2.28ct", "2.29ct", "2.30ct",
                    "2.31ct", "2.32ct", "2.33ct", "2.34ct", "2.35ct",
                    "2.36ct", "2.37ct", "2.38ct", "2.39ct", "2.40ct",
                    "2.41ct", "2.42ct", "2.43ct", "2.44ct", "2.45ct",
                    "2.46ct", "2.47ct", "2.48ct", "2.49ct", "2.50ct",
                    "2.51ct", "2.52ct", "2.53ct", "2.54ct", "2.55ct",
                    "2.56ct", "2.57ct", "2.58ct", "2.59ct", "2.60ct",
                    "2.61ct", "2.62ct", "2.63ct", "2.64ct", "2.65ct",
                    "2.66ct", "2.67ct", "2.68ct", "2.69ct", "2.70ct",
                    "2.71ct", "2.72ct", "2.73ct", "2.74ct", "2.75ct",
                    "2.76ct", "2.77ct", "2.78ct", "2.79ct", "2.80ct",
                    "2.81ct", "2.82ct", "2.83ct", "2.84ct", "2.85ct",
                    "2.86ct", "2.87ct", "2.88ct", "2.89ct", "2.90ct",
                    "2.91ct", "2.92ct", "2.93ct", "2.94ct", "2.95ct",
                    "2.96ct", "2.97ct", "2.98ct", "2.99ct" },
            { "3.00ct", "3.01ct", "3.02ct", "3.03ct", "3.04ct", "3.05ct",
                    "3.06ct", "3.07ct", "3.08ct", "3.09ct", "3.10ct",
                    "3.11ct", "3.12ct", "3.13ct", "3.14ct", "3.15ct",
                    "3.16ct", "3.17ct", "3.18ct", "3.19ct", "3.20ct",
                    "3.21ct", "3.22ct", "3.23ct", "3.24ct", "3.25ct",
                    "3.26ct", "3.27ct", "3.28ct", "3.29ct", "3.30ct",
                    "3.31ct", "3.32ct", "3.33ct", "3.34ct", "3.35ct",
                    "3.36ct", "3.37ct", "3.38ct", "3.39ct", "3.40ct",
                    "3.41ct", "3.42ct", "3.43ct", "3.44ct", "3.45ct",
                    "3.46ct", "3.47ct", "3.48ct", "3.49ct", "3.50ct",
                    "3.51ct", "3.52ct", "3.53ct", "3.54ct", "3.55ct",
                    "3.56ct", "3.57ct", "3.58ct", "3.59ct", "3.60ct",
                    "3.61ct", "3.62ct", "3.63ct", "3.64ct", "3.65ct",
                    "3.66ct", "3.67ct", "3.68ct", "3.69ct", "3.70ct",
                    "3.71ct", "3.72ct", "3.73ct", "3.74ct", "3.75ct",
                    "3.76ct", "3.77ct", "3.78ct", "3.79ct", "3.80ct",
                    "3.81ct", "3.82ct", "3.83ct", "3.84ct", "3.85ct",
                    "3.86ct", "3.87ct", "3.88ct", "3.89ct", "3.90ct",
                    "3.91ct", "3.92ct", "3.93ct", "3.94ct", "3.95ct",
                    "3.96ct", "3.97ct", "3.98ct", "3.99ct" }, };

    /**
     * Ten shape names, the same count as drawableShapes, shapesInteger and shapesPress, so an
     * index valid in one is valid in the others.
     */
    public static String[] shapes = { "圆形", "梨形", "心形", "椭圆形", "橄榄形", "公主方形",
            "祖母绿", "三角形", "枕形", "雷帝恩形" };

    public static Integer[] drawableShapes = { R.drawable.image_shape_yx,
            R.drawable.image_shape_lx, R.drawable.image_shape_xx,
            R.drawable.image_shape_tyx, R.drawable.image_shape_gr,
            R.drawable.image_shape_gz, R.drawable.image_shape_zm,
            R.drawable.image_shape_sjx, R.drawable.image_shape_zx,
            R.drawable.image_shape_ledx };

    /**
     * Twelve colour labels; the last is the literal text "<N", not a letter grade.
     */
    public static String[] colorButton = { "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "<N" };

    /**
     * Nine clarity labels, ending with the literal "<SI2".
     */
    public static String[] claritiesButton = { "FL", "IF", "VVS1", "VVS2",
            "VS1", "VS2", "SI1", "SI2", "<SI2" };

    /**
     * Cut, polish and symmetry share the same six labels but are separate array objects, so
     * changing an entry in one does not affect the others.
     */
    public static String[] cutesButton = { "Ideal", "EX", "VG", "GD", "Fair",
            "Poor" };

    public static String[] polishesButton = { "Ideal", "EX", "VG", "GD",
            "Fair", "Poor" };

    public static String[] symmetriesButton = { "Ideal", "EX", "VG", "GD",
            "Fair", "Poor" };

    public static String[] fluorsButton = { "N", "F", "M", "S", "VS" };

    /**
     * Six certificate labels; the last, "Other", is a catch-all label.
     */
    public static String[] certesButton = { "GIA", "HRD", "IGI", "EGL",
            "NGTC", "Other" };

    /**
     * The resource order is not numeric: positions 5 and 8 hold shape9 and shape6. shapesPress
     * repeats that exact order, so index i in both arrays refers to the same shape.
     */
    public static Integer[] shapesInteger = { R.drawable.image_shape1,
            R.drawable.image_shape2, R.drawable.image_shape3,
            R.drawable.image_shape4, R.drawable.image_shape5,
            R.drawable.image_shape9, R.drawable.image_shape7,
            R.drawable.image_shape8, R.drawable.image_shape6,
            R.drawable.image_shape10 };

    /**
     * This must stay position-for-position aligned with shapesInteger, including the shape9/shape6
     * placement, or normal and pressed images would mismatch.
     */
    public static Integer[] shapesPress = { R.drawable.image_shape1_press,
            R.drawable.image_shape2_press, R.drawable.image_shape3_press,
            R.drawable.image_shape4_press, R.drawable.image_shape5_press,
            R.drawable.image_shape9_press, R.drawable.image_shape7_press,
            R.drawable.image_shape8_press, R.drawable.image_shape6_press,
            R.drawable.image_shape10_press };

    /**
     * The text carries two "%0.2f" slots, weight then price, followed by four "%@" slots:
     * certificate number, colour, clarity and cut, in that order. Callers must fill them in that
     * sequence.
     */
    public static String shareText = "Hi, 老朋友，我刚在示例宝石行旗下（简称SSM）的钻石行情APP中秒杀到一颗重量%0.2fCT的圆形钻石，价格超值，仅需%0.2f RMB,拥有全球最权威的GIA证书，证书编号：%@，颜色：%@，净度：%@，切工:%@, 帮我给点意见哈，谢了!SSM全称Sample Stone Market,是全球首家B2B2C模式的第三方珠宝玉石交易平台,连接全球钻石行业最上游供应商和下游零售商,被称为全球珠宝领域的阿里巴巴,直达零售终端的移动商城";
    public static String UPDATEURL = host("http://files.gemtrade.example/android/appPackageName.html?packageName=com.torvavel.diamondprice");

    /**
     * Endpoints ending in "?" expect the caller to append query parameters directly. Those without
     * it, such as REPORTINDEX, are used as they stand.
     */
    public static String LOGINSERVICE = HTTP
            + "iphone/loginService.htm?";

    public static String REPORTINDEX = HTTP
            + "iphone/reportIndex.htm";

    public static String REPORTGGE = HTTP
            + "iphone/reportGGEIndex.htm?";

    public static String LISTGGEReport = HTTP
            + "iphone/listGGEReport.htm?";

    public static String LISTDIAMONDS = HTTP
            + "iphone/listDiamonds.htm?";

    public static String LISTBUYORDERS = HTTP
            + "iphone/order/listBuyerOrders.htm?";

    public static String FINISHEDORDERSMSG = HTTP
            + "iphone/order/getFinishedOrdersMsg.htm?";

    public static String ORDERADD = HTTP
            + "iphone/order/add.htm?";

    public static String ORDERDETAIL = HTTP
            + "iphone/order/findOrderDetail.htm?";

    public static String FINISHEDORDER = HTTP
            + "iphone/finishedOrder.htm?";

    public static String ORDERDELETE = HTTP
            + "iphone/order/cancelOrder.htm?";

    public static String LISTBRANDS = HTTP
            + "iphone/jc/listBrands.htm?";

    public static String LISTCATEGORYS = HTTP
            + "iphone/jc/listCategorys.htm?";

    public static String LISTJEWELRYS = HTTP
            + "iphone/jc/listJewelrys.htm?";

    /**
     * Unlike most endpoints, this is not built from HTTP; it goes through host() on its own, so
     * the override still applies to it.
     */
    public static String REGISTERURL = host("http://www.gemtrade.example/toRegister.html?");

    public static String REGISTERMOBILE = HTTP
            + "iphone/registerMobile.jhtml";

    public static String USERCENTERMSG = HTTP
            + "iphone/getUserCenterMsg.htm?";

    public static String UPDATEUSERMSG = HTTP
            + "iphone/updateUserMsg.htm?";

    public static String UPDATESETTING = HTTP
            + "iphone/updateSetting.htm?";

    /**
     * This path sits directly under the HTTP root, without the "iphone/" prefix the other
     * endpoints use.
     */
    public static String PROBLEMURL = HTTP
            + "problem/getMap.htm";

    public static String QUESTION = host("http://www.gemtrade.example/question.htm");

    public static String UPDATEUSERICON = HTTP
            + "iphone/updateUserIcon.htm";

    public static String INTEGRAL = HTTP
            + "integral/getByUserId.htm";

    public static String INTEGRALLIST = HTTP
            + "integral/list.htm";

    /**
     * The describe/getByKey URLs already contain a key parameter, so any extra parameter must be
     * appended with "&", not "?".
     */
    public static String INTEGRALEXPLAIN = HTTP
            + "describe/getByKey.htm?key=integral";

    public static String TRADEREMARK = HTTP
            + "describe/getByKey.htm?key=trade_remark";

    public static String ORDERPRICEDESC = HTTP
            + "describe/getByKey.htm?key=order_price_desc";

    public static String PURCHASENOTICE = HTTP
            + "describe/getByKey.htm?key=purchase_notice";

    public static String GETSELLERMSG = HTTP
            + "iphone/getSellerMsg.htm";

    public static String PAYINSTRUCTIONS = HTTP
            + "describe/getByKey.htm?key=payment_instructions";

    public static String FORGETPASSWORDONE = HTTP
            + "iphone/getValidateCode4ChangePassword.htm";

    public static String FORGETPASSWORDTWO = HTTP
            + "iphone/changePassword4Forget.htm";

    public static String SIGHTHOLDERPRICE = HTTP
            + "iphone/orderPay/getSightholderPrice.htm";

    public static String SIGHTHOLDERBYWX = HTTP
            + "iphone/orderPay/paySightholderbyWX.htm";

    public static String OBTAINTOKEN = HTTP
            + "iphone/rongCloud/getToken.htm";

    public static String GOLDENEGGS = HTTP
            + "iphone/activity/getActivityItems.jhtml";

    public static String GOLDENEGGSSHARE = HTTP
            + "iphone/activity/2sharePage.ahtml";

    public static String SHAREDOWNLOAD = HTTP
            + "iphone/activity/2downloadPage.ahtml";

    public static String COUPON = HTTP
            + "iphone/activity//getActivityCoupon.ahtml";

}

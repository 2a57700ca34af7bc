/*
 * Shows one diamond's details, passed in as string extras, and gates prices and follow-up actions
 * on two stored preference values and the item's spot flag. onCreate runs initData, which copies
 * every extra into fields and fills the views bound in initView. It then masks or hides prices
 * depending on the stored "status" and "isSightholder" values and on spot. viewClick later builds
 * a Bundle from those same fields to open the share, supplier or order screens, or shows a dialog
 * instead when status is "2" or isSightholder is "0". The data fields are written only in initData
 * and only read afterwards.
 */
package com.torvavel.diamondprice.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.base.BaseActivity;
import com.torvavel.diamondprice.base.BaseFunction;
import com.torvavel.diamondprice.util.PreferenceUtil;
import com.torvavel.diamondprice.util.StringUtil;
import com.torvavel.diamondprice.util.TimeUtil;
import com.torvavel.diamondprice.wxapi.WXPayEntryActivity;

public class DiamonDetailActivity extends BaseActivity {

    private ImageButton backButton;
    private ImageButton shareButton;
    /**
     * Only ever hidden: when status is "2", or for a spot "0" item when isSightholder is "0"; this
     * class never makes it visible again.
     */
    private TextView moneyText;
    private Button supplierButton;
    private Button orderButton;
    /**
     * Clicking it opens PurchaseActivity with no extras and skips the status check that the other
     * action buttons make.
     */
    private RelativeLayout procurementRelative;

    /**
     * Hidden for a spot "0" item when isSightholder is "0", made visible for the other
     * price-showing cases, and left as the layout sets it when status is "2".
     */
    private LinearLayout priceLinear;
    /**
     * Made visible only for items whose spot is not "0"; otherwise its visibility is whatever the
     * layout declares.
     */
    private LinearLayout buttomLinear2;
    /**
     * Holds masking text instead of a formatted price when status is "2", or for a spot "0" item
     * when isSightholder is "0".
     */
    private TextView showPriceText;// 价格显示
    private TextView priceSign;
    private TextView priceHkSign;
    /**
     * The item's spot flag from the extras. "0" makes price display and ordering depend on
     * isSightholder; any other value shows prices and orders directly. It is compared with equals,
     * so it must be present whenever status is not "2".
     */
    private String spot;
    private TextView rateText;
    private TextView shapeText;
    private TextView priceText;
    private TextView priceHKText;
    private TextView weightText;
    private TextView colorNameText;
    private TextView clarityNameText;
    private TextView cutNameText;
    private TextView tabText;// 台宽
    private TextView depthText;// 台深
    private TextView tab2Text;
    private TextView depth2Text;
    private TextView certText;
    private TextView coffeeNameText;
    private TextView discountText;// 折扣
    private TextView certNoText;
    private TextView symmetryNameText;
    private TextView polishNameText;
    private TextView fluorNameText;
    private TextView longthText;
    private TextView widthText;
    private TextView heighthText;
    private TextView culetNameText;
    private TextView culetText;
    private TextView creamNameText;
    private TextView updateTimeText;
    private TextView productCodeText;
    private TextView countryText;
    private TextView companyNameText;

    private String price;
    /**
     * The HK price row is hidden when this is empty, or when it is textually equal to price.
     */
    private String priceHK;
    private String shapeName;
    private String weight;
    private String discount;
    private String colorName;
    private String clarityName;
    private String cutName;
    /**
     * Shown twice, in tabText and tab2Text; depth is likewise shown in both depthText and
     * depth2Text.
     */
    private String tab;
    private String depth;
    private String coffeeName;
    private String cert;
    /**
     * Shown in certText; the extras deliver it under the key "certName".
     */
    private String certNo;
    private String symmetryName;
    private String polishName;
    private String fluorName;
    /**
     * Never displayed here; it is only forwarded to the share screen.
     */
    private String measurements;
    private String rate;
    private String longth;
    private String width;
    private String heighth;
    /**
     * Fed to both culetNameText and culetText.
     */
    private String culetName;
    private String creamName;
    private String updateTime;
    private String productCode;
    private String country;
    private String companyName;// 供应商名称
    /**
     * Not displayed; it is only forwarded to the supplier screen.
     */
    private String locationName;
    /**
     * Not displayed; it is forwarded to the supplier and order screens, together with
     * supportMailingType and spot.
     */
    private String diamondId;
    private String supportMailingType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData writes into the view fields, so initView must have bound them before this call;
        // this class never calls initView itself.
        initData();
    }

    @Override
    public void initView() {
        // All view lookups are gathered here so initData can write into them. Only the back,
        // share, supplier and order buttons and the procurement row get this activity as their
        // click listener.
        setContentView(R.layout.activity_diamon_detail);

        backButton = (ImageButton) findViewById(R.id.back_ibutton);
        backButton.setOnClickListener(this);
        shareButton = (ImageButton) findViewById(R.id.share_ibutton);
        shareButton.setOnClickListener(this);
        moneyText = (TextView) findViewById(R.id.money_text);
        supplierButton = (Button) findViewById(R.id.suppiler_button);
        supplierButton.setOnClickListener(this);
        orderButton = (Button) findViewById(R.id.order_button);
        orderButton.setOnClickListener(this);
        procurementRelative = (RelativeLayout) findViewById(R.id.procurement_relative);
        procurementRelative.setOnClickListener(this);

        priceLinear = (LinearLayout) findViewById(R.id.price_linear);
        showPriceText = (TextView) findViewById(R.id.show_price_text);
        priceSign = (TextView) findViewById(R.id.price_sign);
        priceHkSign = (TextView) findViewById(R.id.price_hk_sign);
        rateText = (TextView) findViewById(R.id.rate_text);
        shapeText = (TextView) findViewById(R.id.shape_text);
        priceText = (TextView) findViewById(R.id.price_text);
        priceHKText = (TextView) findViewById(R.id.price_hk_text);
        weightText = (TextView) findViewById(R.id.weight_text);
        colorNameText = (TextView) findViewById(R.id.color_text);
        clarityNameText = (TextView) findViewById(R.id.clarity_text);
        cutNameText = (TextView) findViewById(R.id.cut_text);
        tabText = (TextView) findViewById(R.id.tab_text);
        depthText = (TextView) findViewById(R.id.depth_text);
        tab2Text = (TextView) findViewById(R.id.tab2_text);
        depth2Text = (TextView) findViewById(R.id.depth2_text);
        certText = (TextView) findViewById(R.id.cert_text);
        coffeeNameText = (TextView) findViewById(R.id.coffee_text);
        discountText = (TextView) findViewById(R.id.discount_text);
        certNoText = (TextView) findViewById(R.id.cert_no_text);
        symmetryNameText = (TextView) findViewById(R.id.symmetry_text);
        polishNameText = (TextView) findViewById(R.id.polish_text);
        fluorNameText = (TextView) findViewById(R.id.fluor_text);
        longthText = (TextView) findViewById(R.id.longth_text);
        widthText = (TextView) findViewById(R.id.width_text);
        heighthText = (TextView) findViewById(R.id.heighth_text);
        culetNameText = (TextView) findViewById(R.id.culet_name_text);
        culetText = (TextView) findViewById(R.id.culet_text);
        creamNameText = (TextView) findViewById(R.id.cream_text);
        updateTimeText = (TextView) findViewById(R.id.update_time_text);
        productCodeText = (TextView) findViewById(R.id.product_code_text);
        countryText = (TextView) findViewById(R.id.country_text);
        companyNameText = (TextView) findViewById(R.id.company_text);
        buttomLinear2 = (LinearLayout) findViewById(R.id.buttom_linear2);
    }

    @Override
    public void viewClick(View v) {
        // Except for back and procurement, every branch first checks the stored status. A value of
        // "2" shows the review dialog and blocks the action, whatever spot or isSightholder hold.
        switch (v.getId()) {
        case R.id.back_ibutton:
            finish();
            break;
        case R.id.share_ibutton:
            // The null check guards the equals call, so a missing status falls through to the
            // isSightholder check rather than to the review dialog.
            if (PreferenceUtil.getValue("status", DiamonDetailActivity.this) != null && PreferenceUtil.getValue("status", DiamonDetailActivity.this).equals("2")) {
                AlertDialog dialog = new AlertDialog.Builder(DiamonDetailActivity.this).setTitle("会员审核").setMessage(R.string.status_message).setPositiveButton("马上审核", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The positive button places a call through ACTION_CALL, which on Android
                        // needs the CALL_PHONE permission. The same dialog and number are repeated
                        // in each status branch below.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "5550100000"));
                        DiamonDetailActivity.this.startActivity(intent);
                    }
                }).setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        shareButton.setFocusable(false);
                    }
                }).create();
                dialog.show();
            } else {
                // Unlike status, isSightholder is compared without a null check, so the preference
                // must already hold a value when this branch runs.
                if (PreferenceUtil.getValue("isSightholder", DiamonDetailActivity.this).equals("0")) {
                    AlertDialog dialog = new AlertDialog.Builder(DiamonDetailActivity.this).setMessage(R.string.isSightholder_message).setPositiveButton("申请看货商", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Opens WXPayEntryActivity with no extras, then applies a slide
                            // transition for that launch.
                            BaseFunction.intentClass(DiamonDetailActivity.this, WXPayEntryActivity.class);
                            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
                        }
                    }).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            supplierButton.setFocusable(false);
                        }
                    }).create();
                    dialog.show();
                } else {
                    // The share bundle carries the dimensions and measurements but no priceHK. It
                    // also stores the certificate under "cert" instead of the "certName" key used
                    // for the other screens.
                    Bundle shareBundle = new Bundle();
                    shareBundle.putString("shapeName", shapeName);
                    shareBundle.putString("price", price);
                    shareBundle.putString("discount", discount);
                    shareBundle.putString("weight", weight);
                    shareBundle.putString("colorName", colorName);
                    shareBundle.putString("clarityName", clarityName);
                    shareBundle.putString("cutName", cutName);
                    shareBundle.putString("measurements", measurements);
                    shareBundle.putString("certNo", certNo);
                    shareBundle.putString("cert", cert);
                    shareBundle.putString("symmetryName", symmetryName);
                    shareBundle.putString("polishName", polishName);
                    shareBundle.putString("fluorName", fluorName);
                    shareBundle.putString("longth", longth);
                    shareBundle.putString("width", width);
                    shareBundle.putString("heighth", heighth);
                    BaseFunction.intentClass(DiamonDetailActivity.this, DiamondShareActivity.class, shareBundle);
                }
            }
            break;
        case R.id.procurement_relative:
            BaseFunction.intentClass(DiamonDetailActivity.this, PurchaseActivity.class);
            break;
        case R.id.suppiler_button:
            // This check is identical to the share branch, so the supplier screen can only be
            // reached once status is not "2" and isSightholder is not "0".
            if (PreferenceUtil.getValue("status", DiamonDetailActivity.this) != null && PreferenceUtil.getValue("status", DiamonDetailActivity.this).equals("2")) {
                AlertDialog dialog = new AlertDialog.Builder(DiamonDetailActivity.this).setTitle("会员审核").setMessage(R.string.status_message).setPositiveButton("申请审核", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "5550100000"));
                        DiamonDetailActivity.this.startActivity(intent);
                    }
                }).setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        supplierButton.setFocusable(false);
                    }
                }).create();
                dialog.show();
            } else {
                if (PreferenceUtil.getValue("isSightholder", DiamonDetailActivity.this).equals("0")) {
                    AlertDialog dialog = new AlertDialog.Builder(DiamonDetailActivity.this).setMessage(R.string.isSightholder_message).setPositiveButton("申请看货商", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            BaseFunction.intentClass(DiamonDetailActivity.this, WXPayEntryActivity.class);
                            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
                        }
                    }).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            supplierButton.setFocusable(false);
                        }
                    }).create();
                    dialog.show();
                } else {
                    // The supplier screen gets the widest bundle. Besides the grading it adds
                    // updateTime, productCode, companyName, locationName, diamondId,
                    // supportMailingType and spot.
                    Bundle bundle = new Bundle();
                    bundle.putString("shapeName", shapeName);
                    bundle.putString("price", price);
                    bundle.putString("priceHK", priceHK);
                    bundle.putString("discount", discount);
                    bundle.putString("weight", weight);
                    bundle.putString("colorName", colorName);
                    bundle.putString("clarityName", clarityName);
                    bundle.putString("cutName", cutName);
                    bundle.putString("certName", cert);
                    bundle.putString("certNo", certNo);
                    bundle.putString("symmetryName", symmetryName);
                    bundle.putString("polishName", polishName);
                    bundle.putString("fluorName", fluorName);
                    bundle.putString("updateTime", updateTime);
                    bundle.putString("productCode", productCode);
                    bundle.putString("companyName", companyName);
                    bundle.putString("locationName", locationName);
                    bundle.putString("diamondId", diamondId);
                    bundle.putString("supportMailingType", supportMailingType);
                    bundle.putString("spot", spot);
                    BaseFunction.intentClass(DiamonDetailActivity.this, SupplierActivity.class, bundle);
                }
            }
            break;
        case R.id.order_button:
            if (PreferenceUtil.getValue("status", DiamonDetailActivity.this) != null && PreferenceUtil.getValue("status", DiamonDetailActivity.this).equals("2")) {
                AlertDialog dialog = new AlertDialog.Builder(DiamonDetailActivity.this).setTitle("会员审核").setMessage(R.string.status_message).setPositiveButton("申请审核", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "5550100000"));
                        DiamonDetailActivity.this.startActivity(intent);
                    }
                }).setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        supplierButton.setFocusable(false);
                    }
                }).create();
                dialog.show();
            } else {
                // For spot "0" items, ordering depends on isSightholder: "0" shows the sightholder
                // dialog, "1" opens PlaceOrderActivity, and any other value does nothing. For
                // example, spot "0" with isSightholder "1" orders, while spot "1" skips the
                // isSightholder check entirely.
                if (spot.equals("0")) {
                    if (PreferenceUtil.getValue("isSightholder", DiamonDetailActivity.this).equals("0")) {
                        AlertDialog dialog = new AlertDialog.Builder(DiamonDetailActivity.this).setMessage(R.string.isSightholder_message).setPositiveButton("申请看货商", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                BaseFunction.intentClass(DiamonDetailActivity.this, WXPayEntryActivity.class);
                                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
                            }
                        }).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                supplierButton.setFocusable(false);
                            }
                        }).create();
                        dialog.show();
                    } else if (PreferenceUtil.getValue("isSightholder", DiamonDetailActivity.this).equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("shapeName", shapeName);
                        bundle.putString("price", price);
                        bundle.putString("priceHK", priceHK);
                        bundle.putString("discount", discount);
                        bundle.putString("weight", weight);
                        bundle.putString("colorName", colorName);
                        bundle.putString("clarityName", clarityName);
                        bundle.putString("cutName", cutName);
                        bundle.putString("certName", cert);
                        bundle.putString("certNo", certNo);
                        bundle.putString("symmetryName", symmetryName);
                        bundle.putString("polishName", polishName);
                        bundle.putString("fluorName", fluorName);
                        bundle.putString("diamondId", diamondId);
                        bundle.putString("supportMailingType", supportMailingType);
                        bundle.putString("spot", spot);
                        BaseFunction.intentClass(DiamonDetailActivity.this, PlaceOrderActivity.class, bundle);
                    }
                } else {
                    // Items whose spot is not "0" go straight to PlaceOrderActivity, with the same
                    // bundle as the isSightholder "1" path above.
                    Bundle bundle = new Bundle();
                    bundle.putString("shapeName", shapeName);
                    bundle.putString("price", price);
                    bundle.putString("priceHK", priceHK);
                    bundle.putString("discount", discount);
                    bundle.putString("weight", weight);
                    bundle.putString("colorName", colorName);
                    bundle.putString("clarityName", clarityName);
                    bundle.putString("cutName", cutName);
                    bundle.putString("certName", cert);
                    bundle.putString("certNo", certNo);
                    bundle.putString("symmetryName", symmetryName);
                    bundle.putString("polishName", polishName);
                    bundle.putString("fluorName", fluorName);
                    bundle.putString("diamondId", diamondId);
                    bundle.putString("supportMailingType", supportMailingType);
                    bundle.putString("spot", spot);
                    BaseFunction.intentClass(DiamonDetailActivity.this, PlaceOrderActivity.class, bundle);
                }
            }
            break;
        // Unlike order_button, this branch skips the spot and isSightholder checks and orders
        // directly once status is not "2".
        case R.id.order_now_button:
            if (PreferenceUtil.getValue("status", DiamonDetailActivity.this) != null && PreferenceUtil.getValue("status", DiamonDetailActivity.this).equals("2")) {
                AlertDialog dialog = new AlertDialog.Builder(DiamonDetailActivity.this).setTitle("会员审核").setMessage(R.string.status_message).setPositiveButton("申请审核", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "5550100000"));
                        DiamonDetailActivity.this.startActivity(intent);
                    }
                }).setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        supplierButton.setFocusable(false);
                    }
                }).create();
                dialog.show();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("shapeName", shapeName);
                bundle.putString("price", price);
                bundle.putString("priceHK", priceHK);
                bundle.putString("discount", discount);
                bundle.putString("weight", weight);
                bundle.putString("colorName", colorName);
                bundle.putString("clarityName", clarityName);
                bundle.putString("cutName", cutName);
                bundle.putString("certName", cert);
                bundle.putString("certNo", certNo);
                bundle.putString("symmetryName", symmetryName);
                bundle.putString("polishName", polishName);
                bundle.putString("fluorName", fluorName);
                bundle.putString("diamondId", diamondId);
                bundle.putString("supportMailingType", supportMailingType);
                bundle.putString("spot", spot);
                BaseFunction.intentClass(DiamonDetailActivity.this, PlaceOrderActivity.class, bundle);
            }
            break;
        }
    }

    private void initData() {
        // getExtras is used without a null check, so the launching screen must always pass a
        // Bundle of these string keys.
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        spot = bundle.getString("spot");
        price = bundle.getString("price");
        priceHK = bundle.getString("priceHK");
        shapeName = bundle.getString("shapeName");
        weight = bundle.getString("weight");
        discount = bundle.getString("discount");
        colorName = bundle.getString("colorName");
        clarityName = bundle.getString("clarityName");
        cutName = bundle.getString("cutName");
        tab = bundle.getString("tab");
        depth = bundle.getString("depth");
        coffeeName = bundle.getString("coffeeName");
        // The certificate arrives under "certName" but is kept in the field cert, which the share
        // bundle later sends as "cert".
        cert = bundle.getString("certName");
        certNo = bundle.getString("certNo");
        symmetryName = bundle.getString("symmetryName");
        polishName = bundle.getString("polishName");
        fluorName = bundle.getString("fluorName");
        measurements = bundle.getString("measurements");
        rate = bundle.getString("rate");
        longth = bundle.getString("longth");
        width = bundle.getString("width");
        heighth = bundle.getString("heighth");
        culetName = bundle.getString("culetName");
        creamName = bundle.getString("creamName");
        updateTime = bundle.getString("updateTime");
        productCode = bundle.getString("productCode");
        country = bundle.getString("country");
        companyName = bundle.getString("companyName");
        locationName = bundle.getString("locationName");
        diamondId = bundle.getString("diamondId");
        supportMailingType = bundle.getString("supportMailingType");

        shapeText.setText(shapeName);
        // With status "2" the price and discount are masked and moneyText is hidden. This path
        // leaves priceLinear untouched.
        if (PreferenceUtil.getValue("status", DiamonDetailActivity.this) != null && PreferenceUtil.getValue("status", DiamonDetailActivity.this).equals("2")) {
            moneyText.setVisibility(View.GONE);
            showPriceText.setText("未认证");
            discountText.setText("---");
        } else {
            // spot "0" with isSightholder "0" masks the price and hides priceLinear. isSightholder
            // "1" shows it, and any other value leaves every price view as the layout sets it.
            if (spot.equals("0")) {
                if (PreferenceUtil.getValue("isSightholder", DiamonDetailActivity.this).equals("0")) {
                    moneyText.setVisibility(View.GONE);
                    showPriceText.setText("仅限看货商");
                    discountText.setText("---");
                    priceLinear.setVisibility(View.GONE);
                } else if (PreferenceUtil.getValue("isSightholder", DiamonDetailActivity.this).equals("1")) {
                    // price must be empty, "-", or text that Float.valueOf accepts, since that
                    // call throws NumberFormatException otherwise. For example, "12500" is
                    // formatted through StringUtil.saveComma, while "-" is shown as is.
                    showPriceText.setText(StringUtil.isEmpty(price) || price.equals("-") ? "-" : StringUtil.saveComma(Float.valueOf(price)));
                    discountText.setText(discount);
                    priceLinear.setVisibility(View.VISIBLE);
                }
            } else {
                // For items whose spot is not "0", isSightholder is ignored, and the price,
                // discount and both price rows are shown.
                priceLinear.setVisibility(View.VISIBLE);
                buttomLinear2.setVisibility(View.VISIBLE);
                showPriceText.setText(StringUtil.isEmpty(price) || price.equals("-") ? "-" : StringUtil.saveComma(Float.valueOf(price)));
                discountText.setText(discount);
            }
        }

        // This row is filled regardless of status or isSightholder. Here "0.0" also counts as no
        // price, which the header above does not do. Price "0.0" therefore still gets a formatted
        // value in showPriceText, while priceText is hidden and priceSign's text is replaced.
        if (StringUtil.isEmpty(price) || price.equals("-") || price.equals("0.0")) {
            priceText.setVisibility(View.GONE);
            priceSign.setText("一");
            // setPadding takes pixels, so this pushes the replacement character 10 pixels down;
            // the HK sign below gets the same shift.
            priceSign.setPadding(0, 10, 0, 0);
        } else {
            priceText.setText(StringUtil.saveComma(Float.valueOf(price)));
        }
        if (StringUtil.isEmpty(priceHK)) {
            priceHKText.setVisibility(View.GONE);
            priceHkSign.setText("一");
            priceHkSign.setPadding(0, 10, 0, 0);
        } else {
            // Any non-empty priceHK must parse as a float, because this line runs before the
            // equality check below.
            priceHKText.setText(StringUtil.saveComma(Float.valueOf(priceHK)));
        }
        // The HK row is also hidden when priceHK equals price as a string, so "1200" and "1200.0"
        // count as different. Padding is not reapplied here, so a non-empty priceHK equal to price
        // keeps the sign's layout padding.
        if (StringUtil.isEmpty(priceHK) || priceHK.equals(price)) {
            priceHKText.setVisibility(View.GONE);
            priceHkSign.setText("一");
        }

        weightText.setText(weight);
        colorNameText.setText(colorName);
        clarityNameText.setText(clarityName);
        rateText.setText(rate);
        cutNameText.setText(cutName);
        // tab, depth and culetName each feed two views, so a change to one of these fields shows
        // up in both places on the screen.
        tabText.setText(tab);
        tab2Text.setText(tab);
        depthText.setText(depth);
        depth2Text.setText(depth);
        coffeeNameText.setText(coffeeName);
        certText.setText(cert);
        certNoText.setText(certNo);
        symmetryNameText.setText(symmetryName);
        polishNameText.setText(polishName);
        fluorNameText.setText(fluorName);
        longthText.setText(longth);
        widthText.setText(width);
        heighthText.setText(heighth);
        culetNameText.setText(culetName);
        culetText.setText(culetName);
        creamNameText.setText(creamName);
        // updateTime is not shown raw; it is passed through TimeUtil.strToDate first.
        updateTimeText.setText(TimeUtil.strToDate(updateTime));
        productCodeText.setText(productCode);
        countryText.setText(country);
        companyNameText.setText(companyName);

        // With status "2", the review dialog also pops up as soon as the screen opens, after every
        // view is filled. Its negative button only dismisses, while the click dialogs also clear a
        // button's focusability.
        if (PreferenceUtil.getValue("status", DiamonDetailActivity.this) != null && PreferenceUtil.getValue("status", DiamonDetailActivity.this).equals("2")) {
            AlertDialog dialog = new AlertDialog.Builder(DiamonDetailActivity.this).setTitle("会员审核").setMessage(R.string.status_message).setPositiveButton("申请审核", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "5550100000"));
                    DiamonDetailActivity.this.startActivity(intent);
                }
            }).setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            dialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event finishes the activity and is consumed. Repeats from a held
        // back key, and all other keys, go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

/*
 * Collects the first registration step: buyer or seller role, email, password and agreement to the
 * terms, then passes them on to the next screen. Tapping a role tab swaps the tab background and
 * text colours and records the role in tradeType. The next button checks the input and, only when
 * all checks pass, starts CompleteRegisterActivity with the values in a Bundle; the terms row
 * opens TermActivity.
 */
package com.torvavel.diamondprice.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.base.BaseActivity;
import com.torvavel.diamondprice.base.BaseFunction;
import com.torvavel.diamondprice.util.StringUtil;
import com.torvavel.diamondprice.util.ToastUtil;
import com.torvavel.diamondprice.view.ActivityTitle;
import com.torvavel.diamondprice.view.ClearEditText;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private ActivityTitle activityTitle;		//标题栏
    private Button nextButton;					//下一步
    private TextView buyerText,                 //买方
                     sellerText;                //卖方
    private ClearEditText emailEdit,            //邮箱
                          passEdit;             //密码
	
	private CheckBox agreeCheck;				//同意
	private LinearLayout registerTabLinear,     //注册类型
                         termLinear;            //用户须知
	
	/**
	 * Starts as "buyer", so a user who never taps a tab registers as a buyer.
	 */
	private String tradeType = "buyer";         //buyer买方  seller卖方
	
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {		
		setContentView(R.layout.activity_register);	
		activityTitle = (ActivityTitle) findViewById(R.id.avtivity_reoport_price_title);
		activityTitle.setTitle("注册");
		activityTitle.finishActivity(this);
		activityTitle.nextIsGone();
		
		nextButton = (Button) findViewById(R.id.next_button);
		nextButton.setOnClickListener(this);
		
		buyerText = (TextView) findViewById(R.id.buyer_text);
		buyerText.setOnClickListener(this);
		
		sellerText = (TextView) findViewById(R.id.seller_text);
		sellerText.setOnClickListener(this);
		
		emailEdit = (ClearEditText) findViewById(R.id.email_edit);
		passEdit = (ClearEditText) findViewById(R.id.pass_edit);
		
		registerTabLinear = (LinearLayout) findViewById(R.id.register_tab_linear);
		termLinear = (LinearLayout) findViewById(R.id.term_linear);
		termLinear.setOnClickListener(this);
		agreeCheck = (CheckBox) findViewById(R.id.agree_check);
	} 

	@Override
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.buyer_text:
			registerTabLinear.setBackgroundResource(R.drawable.image_register_tab_buyer);
			buyerText.setTextColor(Color.parseColor("#FFFFFF"));
			sellerText.setTextColor(Color.parseColor("#34b2e0"));
			tradeType = "buyer";
			break;			
		case R.id.seller_text:
			registerTabLinear.setBackgroundResource(R.drawable.image_register_tab_seller);
			buyerText.setTextColor(Color.parseColor("#34b2e0"));
			sellerText.setTextColor(Color.parseColor("#FFFFFF"));
			tradeType = "seller";
			break;
		case R.id.next_button:
			String email = emailEdit.getText().toString().replace("＠", "@");
			String password = passEdit.getText().toString();

			// Checks run in order (email, then password, then agreement) and only the first
			// failure is shown.
			if(!StringUtil.isEmail(email)){
			    ToastUtil.getNormalToast(this, "请输入正确邮箱地址!");
	        }else if(StringUtil.isEmpty(password)){
				ToastUtil.getNormalToast(this, "登录密码不能为空!");
			}else if(agreeCheck.isChecked()==false){
                ToastUtil.getNormalToast(this, "只有同意《用户服务协议》方可注册");
            }else{
                // CompleteRegisterActivity has to read these three keys; renaming one here breaks
                // the handoff.
                Bundle bundle = new Bundle();
                bundle.putString("email", email);
                bundle.putString("password", password);
                bundle.putString("tradeType", tradeType);
				BaseFunction.intentClass(this, CompleteRegisterActivity.class, bundle);
			}						
			break;
		case R.id.term_linear:
			// Opens the terms without a Bundle; the checkbox state is left unchanged.
			BaseFunction.intentClass(this, TermActivity.class);
			break;
		}
	}
}

/*
 * Builds a diamond search form from eight horizontal selection lists (shape, color, clarity, cut,
 * polish, symmetry, fluorescence, certificate), a carat range and a stock-type toggle, then turns
 * the choices into string extras for SearchResultActivity. Each list's click handler toggles the
 * adapter's highlight and, in step, adds or removes the matching code in a parallel List<String>
 * field, so the two must always change together. A search needs a stored userId; without one the
 * fragment starts LoginActivity for result and resumes the search in onActivityResult. A separate
 * popup searches by certificate number alone. When the view is first built it also posts a
 * background login with stored credentials and saves the returned user data, including that
 * userId, to preferences.
 */
package com.torvavel.diamondprice.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.adpter.SearchDiamonHListAdapter;
import com.torvavel.diamondprice.adpter.SearchShapeHListAdapter;
import com.torvavel.diamondprice.base.BaseFunction;
import com.torvavel.diamondprice.ui.LoginActivity;
import com.torvavel.diamondprice.ui.SearchResultActivity;
import com.torvavel.diamondprice.update.UpdateManager;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.MD5;
import com.torvavel.diamondprice.util.PreferenceUtil;
import com.torvavel.diamondprice.util.StringUtil;
import com.torvavel.diamondprice.util.ToastUtil;
import com.torvavel.diamondprice.view.CustomScrollView;
import com.torvavel.diamondprice.view.listivew.HorizontalListView;
import com.torvavel.diamondprice.volley.NormalPostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handed out as one shared instance, so the inflated view and every selection list persist across
 * re-displays; onCreateView reuses the cached view instead of inflating again.
 */
public class SearchDiamonFragment extends Fragment implements
		OnClickListener {

	/**
	 * Created lazily by getInstance and never reset here, so every caller gets the same object and
	 * its current form state.
	 */
	private static SearchDiamonFragment instance;
	private Context context;
	/**
	 * Cached root view. It is null only before the first onCreateView, and that null is what
	 * triggers initView, the request queue and the auto-login, so those run once per instance.
	 */
	private View view = null;
	private HorizontalListView shapList;
	/**
	 * One horizontal list per attribute; each gets its adapter and item-click toggle in initView.
	 */
	private HorizontalListView colorList;
	private HorizontalListView clarityList;
	private HorizontalListView certificateList;
	private HorizontalListView cutList;
	private HorizontalListView polishList;
	private HorizontalListView symmetryList;
	private HorizontalListView fluorescenceList;

	/**
	 * Carat range inputs, parsed as floats only when the search button is pressed.
	 */
	private EditText startWeightEdit;
	private EditText endWeightEdit;

	private Button searchButton;
	private Button resetButton;
	
	/**
	 * Shape codes sent as "shapes". It is seeded with "1" in initView and on reset, so a search
	 * with no shape tapped still sends one shape code.
	 */
	private List<String> shapes = new ArrayList<String>();
	
	/**
	 * Value sent for each color position: the click handler looks up colors_cn[position], so index
	 * i must match item i of Constants.colorButton, and the array must be at least as long as that
	 * list.
	 */
	private String[] colors_cn = { "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "<N" };
	
	/**
	 * Clarity values by list position, e.g. position 2 gives "VVS1".
	 */
	private String[] clarities_cn = { "FL", "IF", "VVS1", "VVS2", "VS1",
			"VS2", "SI1", "SI2", "<SI2" };

	/**
	 * Cut grades by position, e.g. position 0 gives "Ideal" and position 5 gives "Poor".
	 */
	private String[] cutes_cn = { "Ideal", "EX", "VG", "GD", "Fair", "Poor" };

	/**
	 * Polish uses the same six grades as cut, in its own array indexed by the polish list's
	 * position.
	 */
	private String[] polishes_cn = { "Ideal", "EX", "VG", "GD", "Fair", "Poor" };
	private String[] symmetries_cn = { "Ideal", "EX", "VG", "GD", "Fair", "Poor" };
	/**
	 * Fluorescence values by position; position 4 gives "Very Strong".
	 */
	private String[] fluors_cn = { "None", "Faint", "Medium", "Strong",
			"Very Strong" };
	/**
	 * Certificate labels by position; the last item sends "Other".
	 */
	private String[] certes_cn = { "GIA", "HRD", "IGI", "EGL", "NGTC", "Other" };

	/**
	 * Selected values per attribute in tap order, joined by StringUtil.listToString in intent(). A
	 * value is added only when its position was unselected and removed only when it was selected,
	 * so no duplicates arise while adapter and list stay in step.
	 */
	private List<String> colors = new ArrayList<String>();
	private List<String> clarities = new ArrayList<String>();
	private List<String> cutes = new ArrayList<String>();
	private List<String> polishes = new ArrayList<String>();
	private List<String> symmetries = new ArrayList<String>();
	private List<String> fluors = new ArrayList<String>();
	private List<String> certes = new ArrayList<String>();
	/**
	 * Stock filter sent as "spot": "" for all goods, "0" for spot goods, "1" for futures; set only
	 * by the three toggle buttons and by reset.
	 */
	private String spot = "";

	/**
	 * Reset builds new adapters instead of clearing these, discarding all their selections at
	 * once.
	 */
	private SearchShapeHListAdapter shapeAdapter;
	private SearchDiamonHListAdapter colorAdapter;
	private SearchDiamonHListAdapter clarityAdapter;
	private SearchDiamonHListAdapter certificateAdapter;
	private SearchDiamonHListAdapter cutAdapter;
	private SearchDiamonHListAdapter polishAdapter;
	private SearchDiamonHListAdapter symmetryAdapter;
	private SearchDiamonHListAdapter fluorescenceAdapter;

	/**
	 * Three buttons acting as one radio group for the spot value.
	 */
	private Button allGoodButton;
	private Button spotGoodButton;
	private Button futuresGoodButton;
	/**
	 * Reassigned on every popup opening; onActivityResult reads its text to rebuild a certificate
	 * search after login.
	 */
	private EditText certEdit;
	private ImageButton searchIButton;

	/**
	 * Anchor view the certificate popup drops down from.
	 */
	private RelativeLayout relative;
	/**
	 * A new popup is built on each tap of the search icon.
	 */
	private PopupWindow popWindow;
	/**
	 * Created once together with the view; onStop cancels every request in it.
	 */
	private RequestQueue rQueue;
	/**
	 * Touching it hides the soft keyboard, see the touch listener in initView.
	 */
	private CustomScrollView scrollview;

	/**
	 * Returns the cached instance, creating it on the first call only.
	 */
	public static SearchDiamonFragment getInstance() {

		if (instance == null) {

			instance = new SearchDiamonFragment();
		}
		return instance;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Also set in onAttach; both give the hosting activity.
		context = getActivity();
		// On a repeat call the cached view can still be attached to its old container. Detaching
		// it first avoids the IllegalStateException Android throws when a view that already has a
		// parent is added again.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {

			// attachToRoot is false because the framework attaches the returned view itself.
			view = inflater.inflate(R.layout.fragment_search_diamon, container,
					false);

			initView();
			// The queue must exist before automaticLogin, which adds its request to it.
			rQueue = Volley.newRequestQueue(context);

			automaticLogin();
		}
		return view;
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		context = activity;

	}

	@Override
	public void onStart() {

		super.onStart();

	}

	/**
	 * Binds every view, adapter and listener; runs once per cached view.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initView() {

		searchIButton = (ImageButton) view.findViewById(R.id.search_ibutton);
		searchIButton.setOnClickListener(this);

		resetButton = (Button) view.findViewById(R.id.reset_button);
		resetButton.setOnClickListener(this);

		searchButton = (Button) view.findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);

		startWeightEdit = (EditText) view.findViewById(R.id.start_weight_edit);
		startWeightEdit.setOnClickListener(this);
		// The weight fields start non-focusable so the form opens without a keyboard; a click goes
		// through onClick to editFocusable, which makes the field editable.
		startWeightEdit.setFocusable(false);

		endWeightEdit = (EditText) view.findViewById(R.id.end_weight_edit);
		endWeightEdit.setOnClickListener(this);
		endWeightEdit.setFocusable(false);

		relative = (RelativeLayout) view.findViewById(R.id.relative);

		scrollview = (CustomScrollView) view.findViewById(R.id.scrollview);

		shapList = (HorizontalListView) view.findViewById(R.id.shap_list);

		colorList = (HorizontalListView) view.findViewById(R.id.color_list);

		clarityList = (HorizontalListView) view.findViewById(R.id.clarity_list);

		cutList = (HorizontalListView) view.findViewById(R.id.cut_list);

		polishList = (HorizontalListView) view.findViewById(R.id.polish_list);

		symmetryList = (HorizontalListView) view
				.findViewById(R.id.symmetry_list);

		fluorescenceList = (HorizontalListView) view
				.findViewById(R.id.fluorescence_list);

		certificateList = (HorizontalListView) view
				.findViewById(R.id.certificate_list);

		allGoodButton = (Button) view.findViewById(R.id.all_good_button);
		allGoodButton.setOnClickListener(this);

		spotGoodButton = (Button) view.findViewById(R.id.spot_good_button);
		spotGoodButton.setOnClickListener(this);

		futuresGoodButton = (Button) view
				.findViewById(R.id.futures_good_button);
		futuresGoodButton.setOnClickListener(this);

		shapes.add("1");
		// Each adapter takes a Constants array, and that array's order fixes the positions the
		// matching click handler maps to values.
		shapeAdapter = new SearchShapeHListAdapter(context,
				Constants.shapesInteger);
		shapList.setAdapter(shapeAdapter);

		colorAdapter = new SearchDiamonHListAdapter(context,
				Constants.colorButton);
		colorList.setAdapter(colorAdapter);

		clarityAdapter = new SearchDiamonHListAdapter(context,
				Constants.claritiesButton);
		clarityList.setAdapter(clarityAdapter);

		cutAdapter = new SearchDiamonHListAdapter(context,
				Constants.cutesButton);
		cutList.setAdapter(cutAdapter);

		polishAdapter = new SearchDiamonHListAdapter(context,
				Constants.polishesButton);
		polishList.setAdapter(polishAdapter);

		symmetryAdapter = new SearchDiamonHListAdapter(context,
				Constants.symmetriesButton);
		symmetryList.setAdapter(symmetryAdapter);

		fluorescenceAdapter = new SearchDiamonHListAdapter(context,
				Constants.fluorsButton);
		fluorescenceList.setAdapter(fluorescenceAdapter);

		certificateAdapter = new SearchDiamonHListAdapter(context,
				Constants.certesButton);
		certificateList.setAdapter(certificateAdapter);

		// Any touch on the scroll view hides the soft keyboard. Returning false leaves the event
		// unconsumed, so the view still scrolls.
		scrollview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});

		// Example: tapping position 2 adds "3", tapping it again removes "3". List.remove(Object)
		// drops the first equal string, so removal must use the same code that was added.
		shapList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				// positions 5 and 8 map to shape ids 9 and 6; the rest use position + 1
				if (shapeAdapter.isItemSelected(position)) {

					shapeAdapter.removeSelected(position);
					if (position == 5) {

						shapes.remove("9");

					} else if (position == 8) {

						shapes.remove("6");

					} else {
						shapes.remove((position + 1) + "");
					}

				} else {
					shapeAdapter.addSelected(position);
					if (position == 5) {

						shapes.add("9");

					} else if (position == 8) {

						shapes.add("6");

					} else {
						shapes.add((position + 1) + "");
					}
				}

				shapeAdapter.notifyDataSetChanged();
			}
		});

		// Toggles highlight and color code together; e.g. position 3 adds or removes "G".
		// notifyDataSetChanged redraws the highlight.
		colorList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				if (colorAdapter.isItemSelected(position)) {

					colorAdapter.removeSelected(position);
					colors.remove(colors_cn[position]);

				} else {
					colorAdapter.addSelected(position);
					colors.add(colors_cn[position]);
				}
				colorAdapter.notifyDataSetChanged();
			}
		});

		// Same toggle for clarity; position 6 adds or removes "SI1".
		clarityList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				if (clarityAdapter.isItemSelected(position)) {
					clarityAdapter.removeSelected(position);
					clarities.remove(clarities_cn[position]);

				} else {
					clarityAdapter.addSelected(position);
					clarities.add(clarities_cn[position]);

				}
				clarityAdapter.notifyDataSetChanged();
			}
		});

		// Same toggle for cut, using cutes_cn.
		cutList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				if (cutAdapter.isItemSelected(position)) {

					cutAdapter.removeSelected(position);
					cutes.remove(cutes_cn[position]);

				} else {
					cutAdapter.addSelected(position);
					cutes.add(cutes_cn[position]);
				}
				cutAdapter.notifyDataSetChanged();
			}
		});

		// Same toggle for polish, using polishes_cn.
		polishList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				if (polishAdapter.isItemSelected(position)) {

					polishAdapter.removeSelected(position);
					polishes.remove(polishes_cn[position]);

				} else {
					polishAdapter.addSelected(position);
					polishes.add(polishes_cn[position]);
				}
				polishAdapter.notifyDataSetChanged();
			}
		});
		// Same toggle for symmetry, using symmetries_cn.
		symmetryList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				if (symmetryAdapter.isItemSelected(position)) {

					symmetryAdapter.removeSelected(position);
					symmetries.remove(symmetries_cn[position]);

				} else {
					symmetryAdapter.addSelected(position);
					symmetries.add(symmetries_cn[position]);
				}
				symmetryAdapter.notifyDataSetChanged();
			}
		});
		// Same toggle for fluorescence; position 0 adds or removes "None".
		fluorescenceList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				if (fluorescenceAdapter.isItemSelected(position)) {

					fluorescenceAdapter.removeSelected(position);
					fluors.remove(fluors_cn[position]);

				} else {
					fluorescenceAdapter.addSelected(position);
					fluors.add(fluors_cn[position]);
				}
				fluorescenceAdapter.notifyDataSetChanged();
			}
		});
		// Same toggle for certificate; position 0 adds or removes "GIA".
		certificateList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				if (certificateAdapter.isItemSelected(position)) {

					certificateAdapter.removeSelected(position);
					certes.remove(certes_cn[position]);

				} else {
					certificateAdapter.addSelected(position);
					certes.add(certes_cn[position]);
				}
				certificateAdapter.notifyDataSetChanged();
			}
		});

		// Empties the field and shows a toast whenever its text begins with "."; typing ".5"
		// leaves an empty field, so the user must enter "0.5". The setText("") call re-enters this
		// method, but empty text no longer starts with ".", so it does not loop.
		startWeightEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (startWeightEdit.getText().toString().startsWith(".")) {

					startWeightEdit.setText("");
					ToastUtil.getNormalToast(context, "输入正确的重量");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Same leading-dot rule for the end weight.
		endWeightEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (endWeightEdit.getText().toString().startsWith(".")) {

					endWeightEdit.setText("");
					ToastUtil.getNormalToast(context, "输入正确的重量");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Starts an app update check once, when the view is first built.
		UpdateManager.getUpdateManager().checkAppUpdate(context, false);
	}

	/**
	 * One handler for the form's buttons and weight fields, chosen by view id.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.search_button:

			String endWeight = endWeightEdit.getText().toString();
			String startWeight = startWeightEdit.getText().toString();

			// Both weights must be non-empty before parsing. Example: start "0.5" with end "0.3"
			// is refused with a toast, while "0.3" to "0.3" passes because only a smaller end is
			// rejected.
			if (!StringUtil.isEmpty(startWeight)
					&& !StringUtil.isEmpty(endWeight)) {
				if (Float.valueOf(endWeight) < Float.valueOf(startWeight)) {

					ToastUtil.getNormalToast(context, "结束重量不能小于开始重量!");

				} else {
					// A non-empty stored userId counts as logged in; automaticLogin's response
					// handler writes it.
					if (PreferenceUtil.getValue("userId", context) != null
							&& !StringUtil.isEmpty(PreferenceUtil.getValue(
									"userId", context))) {
						intent();
					} else {

						// The "fragment" extra names the search to resume; onActivityResult
						// expects the result intent to carry it back with request code 0.
						Intent intent = new Intent(context,
								LoginActivity.class);
						intent.putExtra("fragment", "searchDiamon");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, 0);
						((Activity) context).overridePendingTransition(
								R.anim.anim_left_in, R.anim.anim_right_out);
					}
				}

			} else {

				ToastUtil.getNormalToast(context, "开始重量或结束重量不能为空!");
			}

			break;
		case R.id.all_good_button:

			// cleanBackground resets all three stock buttons first, then only the chosen one is
			// highlighted and spot set.
			cleanBackground();
			allGoodButton
					.setBackgroundResource(R.drawable.image_search_button_choose);
			allGoodButton.setTextColor(Color.parseColor("#ffffff"));
			spot = "";
			break;
		case R.id.spot_good_button:

			cleanBackground();
			spotGoodButton
					.setBackgroundResource(R.drawable.image_search_button_choose);
			spotGoodButton.setTextColor(Color.parseColor("#ffffff"));
			spot = "0";
			break;
		case R.id.futures_good_button:

			cleanBackground();
			futuresGoodButton
					.setBackgroundResource(R.drawable.image_search_button_choose);
			futuresGoodButton.setTextColor(Color.parseColor("#ffffff"));
			spot = "1";
			break;

		case R.id.search_ibutton:

			popWindow();

			break;
		// Clicking a weight field makes it editable and brings up the keyboard.
		case R.id.start_weight_edit:

			editFocusable(startWeightEdit);

			break;
		case R.id.end_weight_edit:

			editFocusable(endWeightEdit);

			break;
		case R.id.reset_button:
			
			// Restores defaults: weights 0.3 to 0.5, only shape "1", every other list empty, new
			// adapters and "all goods". Each list is cleared beside its adapter's replacement so
			// the two stay in step.
			startWeightEdit.setText("0.3");
			endWeightEdit.setText("0.5");
			// Non-focusable again, so the next click once more goes through editFocusable.
			startWeightEdit.setFocusable(false);
			endWeightEdit.setFocusable(false);
			
			shapes.clear();
			shapes.add("1");
			shapeAdapter = new SearchShapeHListAdapter(context,
					Constants.shapesInteger);
			shapList.setAdapter(shapeAdapter);

			colors.clear();
			colorAdapter = new SearchDiamonHListAdapter(context,
					Constants.colorButton);
			colorList.setAdapter(colorAdapter);

			clarities.clear();
			clarityAdapter = new SearchDiamonHListAdapter(context,
					Constants.claritiesButton);
			clarityList.setAdapter(clarityAdapter);

			cutes.clear();
			cutAdapter = new SearchDiamonHListAdapter(context,
					Constants.cutesButton);
			cutList.setAdapter(cutAdapter);

			polishes.clear();
			polishAdapter = new SearchDiamonHListAdapter(context,
					Constants.polishesButton);
			polishList.setAdapter(polishAdapter);

			symmetries.clear();
			symmetryAdapter = new SearchDiamonHListAdapter(context,
					Constants.symmetriesButton);
			symmetryList.setAdapter(symmetryAdapter);

			fluors.clear();
			fluorescenceAdapter = new SearchDiamonHListAdapter(context,
					Constants.fluorsButton);
			fluorescenceList.setAdapter(fluorescenceAdapter);

			certes.clear();
			certificateAdapter = new SearchDiamonHListAdapter(context,
					Constants.certesButton);
			certificateList.setAdapter(certificateAdapter);

			cleanBackground();
			allGoodButton
					.setBackgroundResource(R.drawable.image_search_button_choose);
			allGoodButton.setTextColor(Color.parseColor("#ffffff"));
			spot = "";

			break;
		default:
			break;
		}

	}

	/**
	 * Makes a weight field focusable in both modes, focuses it and toggles the soft keyboard,
	 * which shows it when hidden.
	 */
	private void editFocusable(EditText editText) {

		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) editText
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * Packs the form state into string extras for SearchResultActivity, lists joined by
	 * StringUtil.listToString. certNo stays empty here, the reverse of the certificate search,
	 * which leaves every attribute empty and fills only certNo.
	 */
	private void intent() {

		Bundle bundle = new Bundle();
		bundle.putString("shapes", StringUtil.listToString(shapes));
		bundle.putString("colors", StringUtil.listToString(colors));
		bundle.putString("clarities", StringUtil.listToString(clarities));
		bundle.putString("cutes", StringUtil.listToString(cutes));
		bundle.putString("polishes", StringUtil.listToString(polishes));
		bundle.putString("symmetries", StringUtil.listToString(symmetries));
		bundle.putString("fluors", StringUtil.listToString(fluors));
		bundle.putString("certes", StringUtil.listToString(certes));
		bundle.putString("weightStart", startWeightEdit.getText().toString());
		bundle.putString("weightEnd", endWeightEdit.getText().toString());
		bundle.putString("certNo", "");
		bundle.putString("spot", spot);

		// The animation override follows the start call so it applies to this transition.
		BaseFunction.intentClass(context, SearchResultActivity.class, bundle);
		((Activity) context).overridePendingTransition(R.anim.anim_left_in,
				R.anim.anim_right_out);

	}

	/**
	 * Shows a full-screen translucent popup below the relative header for a certificate-number
	 * search; setFocusable(true) lets its EditText take keyboard input.
	 */
	@SuppressLint("InflateParams")
	private void popWindow() {

		popWindow = new PopupWindow(context);
		View mView = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.certes_pop, null);

		Button certesCancelButton = (Button) mView
				.findViewById(R.id.certes_cancel_button);
		Button certesSearchButton = (Button) mView
				.findViewById(R.id.certes_search_button);
		certEdit = (EditText) mView.findViewById(R.id.cert_edit);

		popWindow.setContentView(mView);
		popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popWindow.setFocusable(true);
		// A semi-transparent black backdrop; setAlpha(150) then sets the drawable's opacity on the
		// 0 to 255 scale.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		popWindow.setBackgroundDrawable(dw);// 设置背景颜色
		popWindow.getBackground().setAlpha(150);
		popWindow.setAnimationStyle(R.style.PopupAnimation);
		// Anchored below the relative view; the listeners are attached after showing, before any
		// tap can arrive.
		popWindow.showAsDropDown(relative);
		popWindow.update();

		certesCancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				popWindow.dismiss();
			}
		});

		// An empty certificate number only shows a toast. Otherwise the same userId check as the
		// form search applies, tagged "searchCertDiamon" so onActivityResult can rebuild this
		// search after login.
		certesSearchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String cert = certEdit.getText().toString();
				if (StringUtil.isEmpty(cert)) {
					ToastUtil.getNormalToast(context, "证书编号不能为空!");
				} else {
					if (PreferenceUtil.getValue("userId", context) != null
							&& !StringUtil.isEmpty(PreferenceUtil.getValue(
									"userId", context))) {

						// Every attribute key is present but empty, giving the result screen the
						// same key set as intent() with only certNo filled.
						Bundle bundle = new Bundle();
						bundle.putString("shapes", "");
						bundle.putString("colors", "");
						bundle.putString("clarities", "");
						bundle.putString("cutes", "");
						bundle.putString("polishes", "");
						bundle.putString("symmetries", "");
						bundle.putString("fluors", "");
						bundle.putString("certes", "");
						bundle.putString("weightStart", "");
						bundle.putString("weightEnd", "");
						bundle.putString("spot", "");
						bundle.putString("certNo", certEdit.getText().toString());

						BaseFunction.intentClass(context,
								SearchResultActivity.class, bundle);
						((Activity) context).overridePendingTransition(
								R.anim.anim_left_in, R.anim.anim_right_out);
					} else {
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("fragment", "searchCertDiamon");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, 0);
						((Activity) context).overridePendingTransition(
								R.anim.anim_left_in, R.anim.anim_right_out);
					}
				}
			}
		});

	}

	/**
	 * Posts the stored username and password to Constants.LOGINSERVICE and copies the returned
	 * user data into preferences. Does nothing unless both values are non-empty.
	 */
	private void automaticLogin() {

		String username = PreferenceUtil.getValue("username", context);
		String password = PreferenceUtil.getValue("password", context);

		if (!StringUtil.isEmpty(username) && !StringUtil.isEmpty(password)) {

			Map<String, String> params = new HashMap<String, String>();
			params.put("username", username);
			params.put("password", password); // 存的已是摘要
			Request<JSONObject> request = new NormalPostRequest(Constants.LOGINSERVICE,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {

							try {
								String _code = jsonObject.optString("_code");
								String error = jsonObject.optString("error");
								// A _code of "202" is handled as a failed login: its error text is
								// shown and no preference changes, so any userId stored earlier
								// remains.
								if (_code.equals("202")) {
									ToastUtil.getNormalToast(context, error);
								} else {

									// getString throws JSONException for a missing key, and a
									// missing "data" gives null here. All reads come before any
									// write, so the catch below leaves every preference unchanged
									// if a read fails.
									JSONObject data = jsonObject
											.optJSONObject("data");
									@SuppressWarnings("unused")
									String totalCount = data
											.getString("totalCount");
									String isSightholder = data
											.getString("isSightholder");
									String idUser = data.getString("idUser");
									String status = data.getString("status");

									JSONObject setting = data
											.optJSONObject("setting");
									String address = "";
									String mobilePhone = "";
									String consigneeName = "";
									String zipCode = "";
									// setting is optional; without it the four contact fields are
									// saved as empty strings, replacing earlier values.
									if (setting != null) {

										address = setting.getString("address");
										mobilePhone = setting
												.getString("mobilePhone");
										consigneeName = setting
												.getString("consigneeName");
										zipCode = setting.getString("zipCode");
									}

									PreferenceUtil.setEdit("address", address,
											context);
									PreferenceUtil.setEdit("consigneeName",
											consigneeName, context);
									PreferenceUtil.setEdit("mobilePhone",
											mobilePhone, context);
									PreferenceUtil.setEdit("zipCode", zipCode,
											context);
									PreferenceUtil.setEdit("isSightholder",
											isSightholder, context);
									PreferenceUtil.setEdit("status", status,
											context);
									// Written last; this is the value the search buttons test.
									PreferenceUtil.setEdit("userId", idUser,
											context);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}, new Response.ErrorListener() {

						// Network errors show nothing and leave stored preferences as they were.
						@Override
						public void onErrorResponse(VolleyError arg0) {

						}
					}, params);
			// Zero retries and a backoff multiplier of 0: one attempt, timed out after
			// Constants.OUTTIME milliseconds.
			request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME, 0, 0f));
			rQueue.add(request);
		}
	}

	/**
	 * Resumes a search after LoginActivity returns with request code 0. Only when "loginStatus" is
	 * "0" does the "fragment" extra pick intent() for the form search or a certificate search
	 * built from certEdit, which still holds the number typed in the popup.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		case 0:

			if (requestCode == 0) {
				if (data.getStringExtra("loginStatus").equals("0")) {

					if (data.getStringExtra("fragment").equals("searchDiamon")) {

						intent();
					} else if (data.getStringExtra("fragment").equals(
							"searchCertDiamon")) {

						Bundle bundle = new Bundle();
						bundle.putString("shapes", "");
						bundle.putString("colors", "");
						bundle.putString("clarities", "");
						bundle.putString("cutes", "");
						bundle.putString("polishes", "");
						bundle.putString("symmetries", "");
						bundle.putString("fluors", "");
						bundle.putString("certes", "");
						bundle.putString("weightStart", "");
						bundle.putString("weightEnd", "");
						bundle.putString("spot", "");
						bundle.putString("certNo", certEdit.getText()
								.toString());

						BaseFunction.intentClass(context,
								SearchResultActivity.class, bundle);
						((Activity) context).overridePendingTransition(
								R.anim.anim_left_in, R.anim.anim_right_out);
					}
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Puts all three stock buttons in their unselected look, plain background and grey text; each
	 * caller then highlights one.
	 */
	private void cleanBackground() {

		allGoodButton
				.setBackgroundResource(R.drawable.image_search_button);
		allGoodButton.setTextColor(Color.parseColor("#a6a6a6"));
		spotGoodButton
				.setBackgroundResource(R.drawable.image_search_button);
		spotGoodButton.setTextColor(Color.parseColor("#a6a6a6"));
		futuresGoodButton
				.setBackgroundResource(R.drawable.image_search_button);
		futuresGoodButton.setTextColor(Color.parseColor("#a6a6a6"));
	}

	/**
	 * The filter accepts every request, so all queued and in-flight calls are cancelled; a
	 * cancelled login delivers no response and writes no preferences.
	 */
	@Override
	public void onStop() {

		super.onStop();
		rQueue.cancelAll(new RequestQueue.RequestFilter() {

			@Override
			public boolean apply(Request<?> arg0) {

				return true;
			}
		});

	}

	/**
	 * Pairs with onPageEnd in onPause so the analytics library can time this page under
	 * "SearchDiamonFragment".
	 */
	@Override
	public void onResume() {

		super.onResume();
		MobclickAgent.onPageStart("SearchDiamonFragment");
	}

	/**
	 * Closes the page timing started in onResume.
	 */
	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd("SearchDiamonFragment");
	}

}

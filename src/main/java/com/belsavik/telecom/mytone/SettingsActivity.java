/*
 * Shows a settings screen where a user changes country, operator, gender and language, and turns a
 * subscription service on or off. On start, stored profile values are loaded from
 * SharedPreferencesHelper, and a POST fetches the countries with their operators. The reply fills
 * a static CountryAndOperatorHolder that the country spinner reads, and choosing a country refills
 * the operator spinner from that country's list. Update validates the spinners and posts the
 * settings, and the reply for each request is routed by its tag string in onVolleyResponse.
 * Activation and deactivation go through a confirm dialog, a service update request and then an
 * SMS to a stored short code.
 */
package com.belsavik.telecom.mytone;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlog.ExceptionHandler;
import com.belsavik.telecom.commonclasses.AppConstants;
import com.belsavik.telecom.adapter.SpinnerAdapter;
import com.belsavik.telecom.commonclasses.BaseFragmentActivity;
import com.belsavik.telecom.mytone.holder.CountryAndOperatorHolder;
import com.belsavik.telecom.mytone.model.Country;
import com.belsavik.telecom.mytone.model.Operator;
import com.welleza.intf.VolleyResposeIntf;
import com.welleza.utils.AppController;
import com.welleza.utils.SharedPreferencesHelper;
import com.welleza.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own network replies, country spinner selections and share clicks, so all three
 * callbacks land on this activity.
 */
public class SettingsActivity extends BaseFragmentActivity implements
		VolleyResposeIntf, AdapterView.OnItemSelectedListener, View.OnClickListener {
	private Context context;
	/**
	 * Profile values read from preferences in setUserData; language is "1" or "2" and decides
	 * which font helper and which name field each view uses.
	 */
	String userId, deviceToken, countryId, operatorId, gender, email, mobile,
			language;
	/**
	 * Last requested service state, "1" or "0", stored in preferences only once the server
	 * confirms the change.
	 */
	String service = "";
	/**
	 * Localised placeholder labels, loaded in onCreate before any network reply, used for the "0"
	 * id country and operator entries.
	 */
	String operatorString = "", countryString = "";
	private TextView settingsTv, activateServiceTvSettings,
			deactivateServiceTvSettings, updateTvSettings;
	private RadioButton radioEnglish, radioArabic;
	private Spinner countrySpinner, operatorSpinner, genderSpinner;
	private ImageView shareIvSetting;
	private String[] arraySpinnerGender;
	private RadioGroup radioGroupLan;
	CountryAndOperatorHolder countryAndOperatorHolder;
	/**
	 * Record which dialog started the current service request; at most one is true after a dialog
	 * button, and the SMS step reads them to pick the text and short code.
	 */
	private boolean activate = false;
	private boolean deActivate = false;
	/**
	 * Set in getAllCountryOperator from the secure Android id and sent again with the settings
	 * update.
	 */
	private String deviceId;

	/**
	 * Builds the views, loads the stored profile, starts the country request and applies fonts for
	 * the stored language.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_activity);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		context = this;
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		settingsTv = (TextView) findViewById(R.id.settingsTv);
		Tools.textColorGradient(Color.WHITE, Color.YELLOW, settingsTv);
		activateServiceTvSettings = (TextView) findViewById(R.id.activateServiceTvSettings);
		deactivateServiceTvSettings = (TextView) findViewById(R.id.deactivateServiceTvSettings);
		updateTvSettings = (TextView) findViewById(R.id.updateTvSettings);

		shareIvSetting = (ImageView) findViewById(R.id.shareIvSetting);
		shareIvSetting.setOnClickListener(this);
		operatorSpinner = (Spinner) findViewById(R.id.operatorSpinner);
		countrySpinner = (Spinner) findViewById(R.id.countrySpinner);
		operatorString = getResources().getString(R.string.operator_promt);
		countryString = getResources().getString(R.string.country_promt);
		radioGroupLan = (RadioGroup) findViewById(R.id.radioGroupLan);
		radioArabic = (RadioButton) findViewById(R.id.radioArabic);
		radioEnglish = (RadioButton) findViewById(R.id.radioEnglish);
		arraySpinnerGender = getResources().getStringArray(R.array.gender);
		genderSpinner = (Spinner) findViewById(R.id.genderSpinner);
		SpinnerAdapter adapter = new SpinnerAdapter(SettingsActivity.this,
				arraySpinnerGender);
		genderSpinner.setAdapter(adapter);

		// Runs before the language listener is attached below, so checking the stored language
		// button here does not fire that listener and restart the activity.
		setUserData();
		// This also stores the device id in deviceId. setUserUpdate sends that value later.
		getAllCountryOperator();
		// English gets the regular font helper and Arabic the Arabic one; any other stored value
		// leaves the default fonts.
		if (language.equalsIgnoreCase("1")) {
			Tools.setTypeface(Typeface.BOLD, context, settingsTv);
			Tools.setTypeface(Typeface.NORMAL, context, radioArabic);
			Tools.setTypeface(Typeface.NORMAL, context, radioEnglish);
			Tools.setTypeface(Typeface.NORMAL, context,
					activateServiceTvSettings);
			Tools.setTypeface(Typeface.NORMAL, context,
					deactivateServiceTvSettings);
			Tools.setTypeface(Typeface.BOLD, context, updateTvSettings);
		} else if (language.equalsIgnoreCase("2")) {
			Tools.setTypefaceArabic(Typeface.BOLD, context, settingsTv);
			Tools.setTypefaceArabic(Typeface.NORMAL, context, radioArabic);
			Tools.setTypefaceArabic(Typeface.NORMAL, context, radioEnglish);
			Tools.setTypefaceArabic(Typeface.NORMAL, context,
					activateServiceTvSettings);
			Tools.setTypefaceArabic(Typeface.NORMAL, context,
					deactivateServiceTvSettings);
			Tools.setTypefaceArabic(Typeface.BOLD, context, updateTvSettings);
		}
		// Each change sets the app locale, saves the new language and restarts this activity so
		// the layout and strings load in that language.
		radioGroupLan
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(final RadioGroup group,
							final int checkedId) {
						switch (checkedId) {
						case R.id.radioEnglish:
							AppController.setLocaleEn(context);
							SharedPreferencesHelper.setLanguage(context, "1");
							reload();
							radioGroupLan.check(R.id.radioEnglish);
							break;
						case R.id.radioArabic:
							AppController.setLocaleAr(context);
							SharedPreferencesHelper.setLanguage(context, "2");
							reload();
							radioGroupLan.check(R.id.radioArabic);
							break;

						default:
							break;
						}
					}
				});

	}

	/**
	 * Copies the saved profile into fields and sets the gender spinner and language radio to
	 * match.
	 */
	private void setUserData() {

		userId = SharedPreferencesHelper.getUserID(context);
		countryId = SharedPreferencesHelper.getCountryId(context);
		operatorId = SharedPreferencesHelper.getOperatorId(context);
		mobile = SharedPreferencesHelper.getMobile(context);
		email = SharedPreferencesHelper.getEmail(context);
		gender = SharedPreferencesHelper.getGender(context);
		language = SharedPreferencesHelper.getLanguage(context);
		deviceToken = SharedPreferencesHelper.getDeviceToken(context);
		// The stored gender is used as a spinner position, so it must be a numeric string within
		// the gender array, such as "0" for the first entry.
		genderSpinner.setSelection(Integer.parseInt(gender));
		if (language.equalsIgnoreCase("1")) {
			radioGroupLan.check(R.id.radioEnglish);
		} else if (language.equalsIgnoreCase("2")) {
			radioGroupLan.check(R.id.radioArabic);
		}

	}

	/**
	 * Posts the device id and security code under the tag "getcountrywithoperators"; the reply
	 * reaches onVolleyResponse and then setCountryOperatordataToAdapter.
	 */
	public void getAllCountryOperator() {

		deviceId = Settings.Secure.getString(getApplicationContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		HashMap<String, String> hashParameters = new HashMap<String, String>();
		hashParameters.put("deviceID", deviceId);
		hashParameters.put("securityCode", "YOUR_SECURITY_CODE");
		callVolley(SettingsActivity.this, "POST",
				"getcountrywithoperators",
				AppConstants.BASE_URL + AppConstants.GET_COUNTRY_WITH_OPERATORS,
				hashParameters, AppConstants.CALL_TIME_OUT_LONG, false,
				AppConstants.VOLLEY_RETRY_COUNT, true, false,
				SettingsActivity.this);
	}

	/**
	 * Click handler for the update control, which passes straight through to setUserUpdate.
	 */
	public void Update(View view) {
		setUserUpdate();

	}

	/**
	 * Checks the country, then the operator, and only if both have a non-"0" id posts the full
	 * settings under the tag "seetings". A failed check shows a toast, focuses the spinner at
	 * fault and swaps the two spinner backgrounds, with the selected one marking the spinner to
	 * fix.
	 */
	public void setUserUpdate() {

		// Position -1, before the country list fills the spinner, counts as the placeholder.
		String country = countrySpinner.getSelectedItemPosition() < 0 ? "0" : CountryAndOperatorHolder.getCountry(
				countrySpinner.getSelectedItemPosition()).getCountryID();
		// The "0" id belongs to the placeholder at position 0 that setCountryOperatordataToAdapter
		// puts first.
		if (country.equalsIgnoreCase("0")) {
			Tools.showToast(SettingsActivity.this, context, getResources()
					.getString(R.string.country_required),
					Toast.LENGTH_SHORT);
			countrySpinner.setFocusable(true);
			countrySpinner.setFocusableInTouchMode(true);
			countrySpinner.requestFocus();

			if (language.equalsIgnoreCase("1")) {
				countrySpinner.setBackgroundResource(R.drawable.dropdown_selected);
				operatorSpinner.setBackgroundResource(R.drawable.dropdown_deselected);

			} else if (language.equalsIgnoreCase("2")) {
				countrySpinner.setBackgroundResource(R.drawable.dropdown_selected_ar);
				operatorSpinner.setBackgroundResource(R.drawable.dropdown_deselected_ar);

			}
		} else {
			// The operator spinner holds the list of the selected country, so its position indexes
			// that country's operator list, whose position 0 is the "0" placeholder.
			String operator = CountryAndOperatorHolder.getCountry(
					countrySpinner.getSelectedItemPosition()).getOperators()
					.get(operatorSpinner.getSelectedItemPosition())
					.getOperatorID();

			if (operator.equalsIgnoreCase("0")) {
				Tools.showToast(SettingsActivity.this, context, getResources()
						.getString(R.string.operator_required),
						Toast.LENGTH_SHORT);
				operatorSpinner.setFocusable(true);
				operatorSpinner.setFocusableInTouchMode(true);
				operatorSpinner.requestFocus();
				if (language.equalsIgnoreCase("1")) {
					operatorSpinner.setBackgroundResource(R.drawable.dropdown_selected);
					countrySpinner.setBackgroundResource(R.drawable.dropdown_deselected);
				} else if (language.equalsIgnoreCase("2")) {
					operatorSpinner.setBackgroundResource(R.drawable.dropdown_selected_ar);
					countrySpinner.setBackgroundResource(R.drawable.dropdown_deselected_ar);
				}
			} else {
				String gender = genderSpinner.getSelectedItem().toString();
				// Gender is sent as an id taken from the shown label, not from the spinner
				// position.
				String genderId = getGenderId(gender);
				// index 0 in the radio group is the Arabic option
				String languageId = String
						.valueOf(radioGroupLan.indexOfChild(findViewById(radioGroupLan
								.getCheckedRadioButtonId())));
				// Any index other than 0 becomes "1"; with no checked button the lookup finds no
				// child, the index is -1, and the result is also "1".
				if (languageId.equalsIgnoreCase("0")) {
					languageId = "2";
				} else {
					languageId = "1";
				}

				// Sends the device id and token as well, so the server gets the current device
				// with the new profile.
				HashMap<String, String> hashParameters = new HashMap<String, String>();
				hashParameters.put("userID", userId);
				hashParameters.put("deviceID", deviceId);
				hashParameters.put("device_token", deviceToken);
				hashParameters.put("countryID", country);
				hashParameters.put("operatorID", operator);
				hashParameters.put("gender", genderId);
				hashParameters.put("language", languageId);
				hashParameters.put("securityCode", "YOUR_SECURITY_CODE");

				callVolley(SettingsActivity.this,
						"POST", "seetings",
						AppConstants.BASE_URL + AppConstants.SETTINGS, hashParameters,
						AppConstants.CALL_TIME_OUT_LONG, false,
						AppConstants.VOLLEY_RETRY_COUNT, true, false,
						SettingsActivity.this);
			}
		}

	}

	/**
	 * Returns false for null, otherwise whether the whole string matches the platform phone
	 * pattern.
	 */
	private boolean checkMobileNo(String mob) {
		if (mob == null) {
			return false;
		} else {
			return Patterns.PHONE.matcher(mob).matches();
		}
	}

	/**
	 * Returns false for null, otherwise whether the whole string matches the platform email
	 * pattern.
	 */
	private boolean checkEmail(String email) {
		if (email == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(email).matches();
		}
	}

	/**
	 * Maps the English or Arabic gender label to "1" or "2"; the optional label and any unmatched
	 * text give "0".
	 */
	private String getGenderId(String gender) {
		String id = "0";
		switch (gender) {
		case "Male":
		case "ذكر":
			id = "1";
			break;
		case "Female":
		case "أنثى":
			id = "2";
			break;
		case "Gender (optional)":
		case "الجنس (اختياري)":
			id = "0";
			break;
		}
		return id;

	}

	/**
	 * Dispatches each reply by its tag: the country list, the settings update or the service
	 * update. A null response is ignored, and any parse error or missing key is caught and
	 * printed, so no branch runs its later steps.
	 */
	@Override
	public void onVolleyResponse(int requestCode, String response,
			String flag_Tag) {

		if (response != null) {
			try {
				JSONObject jsonObject;

				jsonObject = new JSONObject(response);
				// Success "1" fills the spinners; "2" shows the server message; any other code
				// does nothing.
				if (flag_Tag.equals("getcountrywithoperators")) {
					if (jsonObject.getString("success")
							.equals("1")) {
						setCountryOperatordataToAdapter(jsonObject);
					} else if (jsonObject.getString("success")
							.equals("2")) {
						String msg = jsonObject
								.getString("msg");
						Tools.showToast(SettingsActivity.this, context, msg,
								3000);
					}
				} else if (flag_Tag.equals("seetings")) {
					if (jsonObject.getString("success")
							.equals("1")) {
						// On success the first entry of "results" holds the updated user, which
						// setDefaultData receives with this context.
						JSONArray jArrayUserDetails;
						jArrayUserDetails = jsonObject.getJSONArray("results");
						JSONObject jUserDetails;
						jUserDetails = jArrayUserDetails.getJSONObject(0);
						setDefaultData(jUserDetails, context);
						// The language is read back from preferences after setDefaultData, and the
						// locale follows that stored value before going home.
						language = SharedPreferencesHelper
								.getLanguage(context);
						if (language.equalsIgnoreCase("1")) {
							AppController.setLocaleEn(context);

						} else if (language
								.equalsIgnoreCase("2")) {
							AppController.setLocaleAr(context);
						}
						// Going to HomeActivity and finishing means Back cannot return to this
						// screen after a successful update.
						startActivity(new Intent(this, HomeActivity.class));
						finish();
						overridePendingTransition(0, 0);

					} else if (jsonObject.getString("success")
							.equals("0")) {
						String msg = jsonObject
								.getString("msg");
						Tools.showToast(SettingsActivity.this, context, msg,
								3000);
					} else if (jsonObject.getString("success")
							.equals("400")) {
						String msg = jsonObject
								.getString("error");
						Tools.showToast(SettingsActivity.this, context, msg,
								Toast.LENGTH_SHORT);
					}
				} else if (flag_Tag.equals("serviceupdate")) {
					if (jsonObject.getString("success")
							.equals("0")) {

						String msg = jsonObject
								.getString("msg");
						Tools.showToast(SettingsActivity.this, context, msg,
								3000);
					} else if (jsonObject.getString("success")
							.equals("1")) {
						String msg = jsonObject
								.getString("msg");
						Tools.showToast(SettingsActivity.this, context, msg,
								3000);
						// Only a success reply stores the new service state and then sends the SMS
						// picked by the activate and deActivate flags.
						SharedPreferencesHelper.setService(context, service);
						sendActivateDeactivateSms();

					}

				}
			} catch (Exception e) {
				// A failure here is only printed; the user sees no message for a malformed reply.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the stored SMS texts and short codes and sends the pair that matches whichever flag
	 * the dialog set; with both flags false nothing is sent.
	 */
	private void sendActivateDeactivateSms() {

		String activateServiceText = SharedPreferencesHelper
				.getActivateService(context);
		String deActivateServiceText = SharedPreferencesHelper
				.getDeActivateService(context);
		SharedPreferencesHelper.getMobile(context);
		String activateServiceShortCode = SharedPreferencesHelper
				.getActivateServiceShortCode(context);
		String deActivateServiceShortCode = SharedPreferencesHelper
				.getDeActivateServiceShortCode(context);
		if (activate == true) {
			sendSmsDefaultSim(activateServiceShortCode, activateServiceText);
		} else if (deActivate == true) {
			sendSmsDefaultSim(deActivateServiceShortCode, deActivateServiceText);
		}
	}

	/**
	 * Sends one SMS and listens for its sent and delivered broadcasts. Sent failures show a toast
	 * per error code. A delivered result of OK calls the service request again for the set flag,
	 * and a cancel clears both flags.
	 */
	private void sendSMS(String phoneNumber, String message) {
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";
		PendingIntent sentPI, deliveredPI;

		// Both intents use request code 0 and fixed actions, so repeated sends share these pending
		// intents.
		sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);
		deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED),
				0);
		// ---when the SMS has been sent---
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:

					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(getBaseContext(),
							getResources().getString(R.string.generic_failure),
							Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(getBaseContext(),
							getResources().getString(R.string.no_service),
							Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(getBaseContext(),
							getResources().getString(R.string.null_pdu),
							Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(getBaseContext(),
							getResources().getString(R.string.radio_off),
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}, new IntentFilter(SENT));
		// ---when the SMS has been delivered---
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				switch (getResultCode()) {
				// Activate is checked first, so if both flags were true only the activate request
				// would run.
				case Activity.RESULT_OK:
					if (activate == true) {
						serviceActivate();
					} else if (deActivate == true) {
						serviceDeActivate();
					}
					break;
				case Activity.RESULT_CANCELED:
					activate = false;
					deActivate = false;
					break;
				}
			}
		}, new IntentFilter(DELIVERED));

		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
	}

	/**
	 * Rebuilds the holder from the "results" array. Index 0 is a placeholder country with id "0"
	 * and a single placeholder operator, and each real country's operator list likewise starts
	 * with an id "0" placeholder. For example, two countries with three operators each give a
	 * holder of three countries, and each real country has four operators.
	 */
	private void setCountryOperatordataToAdapter(JSONObject jsonObject) {
		JSONArray jCountryArr;
		try {
			// Clears the static list first so a repeated reply does not append to the old
			// countries.
			CountryAndOperatorHolder.removeCountryList();
			jCountryArr = jsonObject.getJSONArray("results");
			Country country;
			countryAndOperatorHolder = new CountryAndOperatorHolder();
			List<Operator> lOperatorItems = new ArrayList<Operator>();
			lOperatorItems.add(new Operator("0", operatorString, operatorString));
			CountryAndOperatorHolder.setCountry(new Country("0", "",
					countryString, countryString, lOperatorItems));
			List<Operator> operators;
			JSONObject jcountry;
			JSONObject joperator;
			JSONArray jOperatorArr;
			Operator operator;
			for (int i = 0; i < jCountryArr.length(); i++) {
				jcountry = jCountryArr.getJSONObject(i);
				country = new Country();
				country.setCountryID(jcountry
						.getString("countryID"));
				country.setCountryCode(jcountry
						.getString("countryCode"));
				country.setEnglishName(jcountry
						.getString("englishName"));
				country.setArabicName(jcountry
						.getString("arabicName"));

				jOperatorArr = jcountry
						.getJSONArray("operator");
				operators = new ArrayList<Operator>();
				// Each list is created fresh, so countries never share an operator list.
				operators.add(new Operator("0", operatorString, operatorString));
				for (int j = 0; j < jOperatorArr.length(); j++) {
					joperator = jOperatorArr.getJSONObject(j);
					operator = new Operator();
					operator.setOperatorID(joperator
							.getString("operatorID"));
					operator.setEnglishName(joperator
							.getString("englishName"));
					operator.setArabicName(joperator
							.getString("arabicName"));
					operators.add(operator);
				}
				country.setOperators(operators);
				CountryAndOperatorHolder.setCountry(country);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a JSON error, so the spinner shows whatever countries were added before
		// the failure.
		CountryAdapter countryAdapter = new CountryAdapter(context);
		countrySpinner.setAdapter(countryAdapter);
		countryAdapter.notifyDataSetChanged();
		countrySpinner.setOnItemSelectedListener(this);
		// Selecting the saved country triggers onItemSelected, which builds the operator spinner;
		// an unknown id selects the placeholder at 0.
		countrySpinner.setSelection(getConutryListparser(countryId));

	}

	/**
	 * Linear search by country id, case-insensitive; returns the first match or 0, the
	 * placeholder, when none matches or the list is empty.
	 */
	public int getConutryListparser(String id) {
		int pos = 0;
		for (int i = 0; i < CountryAndOperatorHolder.getAllCountry().size(); i++) {

			if (id.equalsIgnoreCase(CountryAndOperatorHolder.getAllCountry()
					.get(i).getCountryID())) {
				return pos = i;

			}
		}
		return pos;
	}

	/**
	 * Replaces the operator adapter with the given list and selects the saved operator; an empty
	 * list gets no selection.
	 */
	public void setOperatorSpinner(List<Operator> operators) {
		OperatorAdapter operatorAdapter = new OperatorAdapter(context, operators);
		operatorSpinner.setAdapter(operatorAdapter);
		operatorAdapter.notifyDataSetChanged();
		if (operators.size() > 0) {

			operatorSpinner.setSelection(getOperatorListparser(operators,
					operatorId));
		}

	}

	/**
	 * Same search as for countries: returns the first matching operator position or 0 when the id
	 * is absent.
	 */
	public int getOperatorListparser(List<Operator> operators, String id) {
		int pos = 0;
		for (int i = 0; i < operators.size(); i++) {

			if (id.equalsIgnoreCase(operators.get(i).getOperatorID())) {
				return pos = i;

			}
		}
		return pos;
	}

	/**
	 * Country spinner adapter that holds the list taken from CountryAndOperatorHolder when built,
	 * so the adapter is recreated after each reload of the holder.
	 */
	public class CountryAdapter extends BaseAdapter {

		private Vector<Country> countryItems;
		private Context context;

		public CountryAdapter(Context context) {
			super();
			this.context = context;

			this.countryItems = CountryAndOperatorHolder.getAllCountry();
		}

		@Override
		public int getCount() {
			return countryItems.size();
		}

		@Override
		public Object getItem(int position) {
			return countryItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through a ViewHolder tag and shows the English or Arabic name according
		 * to the activity's current language field.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.spinner_item, parent,
						false);
				viewHolder = new ViewHolder();
				// widget
				viewHolder.spinnerItemName = (TextView) convertView
						.findViewById(R.id.spinnerItemName);
				viewHolder.spinnerLi = (LinearLayout) convertView
						.findViewById(R.id.spinnerLi);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Any language value other than "1" or "2" sets neither text nor font, so a recycled
			// row keeps its old label.
			if (language.equalsIgnoreCase("1")) {

				viewHolder.spinnerItemName.setText(countryItems.get(position)
						.getEnglishName());
				Tools.setTypeface(Typeface.NORMAL, context,
						viewHolder.spinnerItemName);
			} else if (language.equalsIgnoreCase("2")) {

				viewHolder.spinnerItemName.setText(countryItems.get(position)
						.getArabicName());
				Tools.setTypefaceArabic(Typeface.NORMAL, context,
						viewHolder.spinnerItemName);
			}

			return convertView;
		}

		private class ViewHolder {
			public TextView spinnerItemName;
			public LinearLayout spinnerLi;

		}

	}

	/**
	 * Operator spinner adapter over the list passed in, which is the selected country's operators
	 * with the placeholder first.
	 */
	public class OperatorAdapter extends BaseAdapter {

		private List<Operator> OperatorItems;
		private Context context;

		public OperatorAdapter(Context context, List<Operator> operatorItems) {
			super();
			this.context = context;
			this.OperatorItems = operatorItems;

		}

		@Override
		public int getCount() {
			return OperatorItems.size();
		}

		@Override
		public Object getItem(int position) {
			return OperatorItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates or reuses a row and picks the English or Arabic name with the matching font,
		 * the same way as the country rows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.spinner_item, parent,
						false);
				viewHolder = new ViewHolder();
				viewHolder.spinnerItemName = (TextView) convertView
						.findViewById(R.id.spinnerItemName);
				viewHolder.spinnerLi = (LinearLayout) convertView
						.findViewById(R.id.spinnerLi);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (language.equalsIgnoreCase("1")) {

				viewHolder.spinnerItemName.setText(OperatorItems.get(position)
						.getEnglishName());

				Tools.setTypeface(Typeface.NORMAL, context,
						viewHolder.spinnerItemName);
			} else if (language.equalsIgnoreCase("2")) {

				viewHolder.spinnerItemName.setText(OperatorItems.get(position)
						.getArabicName());

				Tools.setTypefaceArabic(Typeface.NORMAL, context,
						viewHolder.spinnerItemName);

			}

			return convertView;
		}

		private class ViewHolder {
			public TextView spinnerItemName;
			public LinearLayout spinnerLi;

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Spinner positions match holder indices one to one, because the adapter shows the holder list
	 * in order.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		setOperatorSpinner(CountryAndOperatorHolder.getCountry(position)
				.getOperators());
	}

	/**
	 * Network errors are not shown to the user; the request simply has no effect.
	 */
	@Override
	public void onVolleyError(int requestCode, String volleyError,
			String flagError) {

	}

	/**
	 * Click handler that only opens the confirm dialog; nothing is sent until its button is
	 * pressed.
	 */
	public void activate(View view) {
		showCustomDialogActivate();

	}

	public void deActivate(View view) {
		showCustomDialogDeActivate();

	}

	/**
	 * Posts service "1" for this user under the tag "serviceupdate"; the SMS follows only after a
	 * success reply.
	 */
	private void serviceActivate() {
		service = "1";
		HashMap<String, String> hashParameters = new HashMap<String, String>();
		hashParameters.put("userID", userId);
		hashParameters.put("service", service);
		hashParameters.put("securityCode", "YOUR_SECURITY_CODE");
		callVolley(SettingsActivity.this, "POST",
				"serviceupdate", AppConstants.BASE_URL + AppConstants.SERVICE_ACTIVE_INACTIVE,
				hashParameters, AppConstants.CALL_TIME_OUT_LONG, false,
				AppConstants.VOLLEY_RETRY_COUNT, true, false,
				SettingsActivity.this);

	}

	/**
	 * Confirm dialog for activation with a transparent window so the custom layout draws its own
	 * frame; touches outside do not close it.
	 */
	private void showCustomDialogActivate() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.custom_dialog, null, false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		TextView dailogTitle = (TextView) dialog
				.findViewById(R.id.txt_dialog_title);
		dailogTitle.setText(getResources().getString(
				R.string.activate_service_title));
		TextView dailogMsg = (TextView) dialog
				.findViewById(R.id.txt_dialog_message);
		dailogMsg.setText(getResources().getString(
				R.string.activate_service_message));
		Button btnOk = (Button) dialog.findViewById(R.id.btn_activate);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flags are set before the request so the reply handler knows to send the activate
				// SMS.
				activate = true;
				deActivate = false;
				serviceActivate();
				dialog.dismiss();
			}
		});

		Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Posts service "0" under the same tag as activation; the flags, not the reply, decide which
	 * SMS follows.
	 */
	private void serviceDeActivate() {
		service = "0";
		HashMap<String, String> hashParameters = new HashMap<String, String>();
		hashParameters.put("userID", userId);
		hashParameters.put("service", service);
		hashParameters.put("securityCode", "YOUR_SECURITY_CODE");
		callVolley(SettingsActivity.this, "POST",
				"serviceupdate", AppConstants.BASE_URL + AppConstants.SERVICE_ACTIVE_INACTIVE,
				hashParameters, AppConstants.CALL_TIME_OUT_LONG, false,
				AppConstants.VOLLEY_RETRY_COUNT, true, false,
				SettingsActivity.this);

	}

	/**
	 * Same dialog layout as activation, with deactivation texts and a relabelled confirm button.
	 */
	private void showCustomDialogDeActivate() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.custom_dialog, null, false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		TextView dailogTitle = (TextView) dialog
				.findViewById(R.id.txt_dialog_title);
		dailogTitle.setText(getResources().getString(
				R.string.deactivate_service_title));
		TextView dailogMsg = (TextView) dialog
				.findViewById(R.id.txt_dialog_message);
		dailogMsg.setText(getResources().getString(
				R.string.deactivate_service_message));
		Button btnOk = (Button) dialog.findViewById(R.id.btn_activate);
		// The shared layout's confirm button is relabelled here, because the activation text is
		// the layout default.
		btnOk.setText(getResources().getString(R.string.deactivate_btn));
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				activate = false;
				deActivate = true;
				serviceDeActivate();
				dialog.dismiss();
			}
		});

		Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	public void onVolleyErrorFcm(int requestCode, String volleyError,
			String flagError) {

	}

	@Override
	public void onVolleyResponseFcm(int requestCode, String response,
			String flag_Tag) {

	}

	/**
	 * Only the share icon is handled: it opens a chooser with a plain text share message and link.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.shareIvSetting:
			String shareText = getResources().getString(R.string.share_app)
					+ "\n http://www.app.example/mt.html";
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
			startActivity(Intent.createChooser(intent,
					getResources().getString(R.string.share)));

			break;
		}

	}

	/**
	 * Restarts this activity with its own intent and no animation, so the screen is rebuilt under
	 * the newly set locale.
	 */
	public void reload() {

		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();

		overridePendingTransition(0, 0);
		startActivity(intent);
	}

	/**
	 * Leaving by Back restores the language held in AppController.LANGUAGE, undoing a radio choice
	 * that was never saved with Update, then goes to HomeActivity.
	 */
	@Override
	public void onBackPressed() {
		// Runs before the locale is set so preferences and locale agree on the restored language.
		SharedPreferencesHelper.setLanguage(context, AppController.LANGUAGE);
		if (AppController.LANGUAGE.equalsIgnoreCase("1")) {
			AppController.setLocaleEn(context);
		} else if (AppController.LANGUAGE
				.equalsIgnoreCase("2")) {
			AppController.setLocaleAr(context);
		}
		startActivity(new Intent(this, HomeActivity.class));
		finish();
		overridePendingTransition(0, 0);
		super.onBackPressed();
	}

	/**
	 * Turns off the transition animation when returning to this screen.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		overridePendingTransition(0, 0);

	}

	/**
	 * On-screen back handler with the same language restore and move to HomeActivity as
	 * onBackPressed.
	 */
	public void Back(View view) {

		SharedPreferencesHelper.setLanguage(context, AppController.LANGUAGE);
		if (AppController.LANGUAGE.equalsIgnoreCase("1")) {
			AppController.setLocaleEn(context);
		} else if (AppController.LANGUAGE
				.equalsIgnoreCase("2")) {
			AppController.setLocaleAr(context);
		}
		startActivity(new Intent(this, HomeActivity.class));
		finish();
		overridePendingTransition(0, 0);

	}

}

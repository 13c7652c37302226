/*
 * Collects a new user's country, mobile operator, gender and app language, and registers the
 * device with a server. onCreate works out the language, applies fonts and the radio choice, then
 * requests the country/operator list. The reply is parsed into a CountryAndOperatorHolder, which
 * backs the country spinner; each country selection rebuilds the operator spinner from that
 * country's operators. register validates the choices and posts them with the deviceId kept from
 * the first request and the Firebase token. On success it stores the user data, marks the token as
 * sent and opens HomeActivity; changing language persists the code and restarts the activity.
 */
package com.belsavik.telecom.mytone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlog.ExceptionHandler;
import com.google.firebase.iid.FirebaseInstanceId;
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
import java.util.Locale;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends BaseFragmentActivity implements VolleyResposeIntf, AdapterView.OnItemSelectedListener {
    /**
     * The activity itself, set in onCreate and passed to the helpers and both adapters.
     */
    private Context context;
    /**
     * Prompt labels shown as the placeholder entry at index 0 of the country list and of every
     * operator list.
     */
    String operatorString = "";
    String countryString = "";
    private Spinner operatorSpinner;
    private Spinner countrySpinner;
    private RadioGroup radioGroupLan;
    private RadioButton radioArabic, radioEnglish;
    private Spinner genderSpinner;
    /**
     * Localised gender labels from R.array.gender; getGenderId turns the chosen label back into an
     * ID.
     */
    private String[] arraySpinnerGender;
    private TextView regTv, regButtonTvReg;

    /**
     * Stays null until a successful country list reply is parsed; setUserRegistration and
     * onItemSelected read from it.
     */
    CountryAndOperatorHolder countryAndOperatorHolder;
    /**
     * Language code used throughout: "1" English, "2" Arabic, "" not chosen yet. It picks fonts,
     * dropdown drawables and which name the adapters show.
     */
    String language = "";
    private String deviceId = "";
    String fcmtoken;
    /**
     * System locale language code, filled only when setDefaultLanguage runs in this instance;
     * onBackPressed hands it back to AppController.
     */
    String localLanguage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.registration_activity);
        context = this;

        // Replaces the process-wide default uncaught exception handler with one bound to this
        // activity.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        language = SharedPreferencesHelper.getLanguage(context);
        regTv = (TextView) findViewById(R.id.regTv);
        Tools.textColorGradient(Color.WHITE, Color.YELLOW, regTv);

        regButtonTvReg = (TextView) findViewById(R.id.regButtonTvReg);

        operatorSpinner = (Spinner) findViewById(R.id.operatorSpinner);
        countrySpinner = (Spinner) findViewById(R.id.countrySpinner);
        radioGroupLan = (RadioGroup) findViewById(R.id.radioGroupLan);
        radioArabic = (RadioButton) findViewById(R.id.radioArabic);
        radioEnglish = (RadioButton) findViewById(R.id.radioEnglish);

        // An empty stored code means no language was chosen yet. setDefaultLanguage may switch to
        // Arabic and restart; for other locales language stays "", so neither radio is checked and
        // no fonts are set below.
        if (language.equalsIgnoreCase("")) {
            setDefaultLanguage();
        }
        // Read from the resources of the current locale before the list request, so the
        // placeholder entries built from the reply use them.
        operatorString = getResources().getString(R.string.operator_promt);
        countryString = getResources().getString(R.string.country_promt);

        if (language.equalsIgnoreCase("1")) {
            operatorString = getResources().getString(R.string.operator_promt);
            countryString = getResources().getString(R.string.country_promt);

            // The checked-change listener is attached only further down, so this initial check
            // does not trigger a locale change or restart.
            radioGroupLan.check(R.id.radioEnglish);
        } else if (language.equalsIgnoreCase("2")) {
            operatorString = getResources().getString(R.string.operator_promt);
            countryString = getResources().getString(R.string.country_promt);

            radioGroupLan.check(R.id.radioArabic);

        }


        // Asynchronous; the country spinner stays empty until onVolleyResponse handles the
        // "getcountrywithoperators" reply.
        getAllCountryOperator();
        arraySpinnerGender = this.getResources().getStringArray(R.array.gender);
        genderSpinner = (Spinner) findViewById(R.id.genderSpinner);

        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(context, arraySpinnerGender);
        genderSpinner.setAdapter(spinnerAdapter);

        // English uses Tools.setTypeface and Arabic uses setTypefaceArabic; with no language code
        // neither runs.
        if (language.equalsIgnoreCase("1")) {

            Tools.setTypeface(1, context, regTv);
            Tools.setTypeface(0, context, radioArabic);
            Tools.setTypeface(0, context, radioEnglish);
            Tools.setTypeface(1, context, regButtonTvReg);
        } else if (language.equalsIgnoreCase("2")) {
            Tools.setTypefaceArabic(1, context, regTv);
            Tools.setTypefaceArabic(0, context, radioArabic);
            Tools.setTypefaceArabic(0, context, radioEnglish);
            Tools.setTypefaceArabic(1, context, regButtonTvReg);
        }

        // Each user change sets the locale, persists the code and restarts via reload. The new
        // instance picks up the stored code in onCreate and checks the matching radio before this
        // listener exists, so no restart loop follows.
        radioGroupLan.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioArabic:
                        AppController.setLocaleAr(context);
                        SharedPreferencesHelper.setLanguage(context, "2");
                        reload();
                        break;
                    case R.id.radioEnglish:
                        AppController.setLocaleEn(context);
                        SharedPreferencesHelper.setLanguage(context, "1");
                        reload();
                        break;

                }
            }
        });
    }

    /**
     * Acts only when the system language is "ar": it sets the Arabic locale, stores "2", restarts,
     * and re-reads language so the rest of this onCreate runs as Arabic. finish inside reload does
     * not stop onCreate, which still runs to its end. For any other locale nothing is stored.
     */
    public void setDefaultLanguage() {
        localLanguage = Locale.getDefault().getLanguage();
        Log.w("MY_TONE", "local = " + localLanguage);
        if (localLanguage.equalsIgnoreCase("ar")) {
            AppController.setLocaleAr(context);
            SharedPreferencesHelper.setLanguage(context, "2");
            reload();
            language = SharedPreferencesHelper.getLanguage(context);

        }
    }

    /**
     * Restarts the activity with its own launch intent. Both pending transitions and the intent
     * flag suppress animation, so the language switch looks like a redraw.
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
     * Posts deviceID and securityCode. The tag string is how onVolleyResponse tells this reply
     * from the registration reply.
     */
    public void getAllCountryOperator() {
        // ANDROID_ID is kept in deviceId and sent again as deviceID at registration, so that call
        // depends on this one having run.
        deviceId = Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        HashMap<String, String> mparam = new HashMap<>();
        mparam.put("deviceID", deviceId);
        mparam.put("securityCode", "YOUR_SECURITY_CODE");

        callVolley(
                this,
                "POST",
                "getcountrywithoperators",
                AppConstants.BASE_URL + AppConstants.GET_COUNTRY_WITH_OPERATORS,
                mparam,
                AppConstants.CALL_TIME_OUT_LONG,
                false,
                AppConstants.VOLLEY_RETRY_COUNT,
                true,
                false,
                RegistrationActivity.this);

    }

    /**
     * The View argument is ignored; all the work is in setUserRegistration.
     */
    public void register(View v) {
        setUserRegistration();
    }

    /**
     * Until the country list response fills the spinner, its position is -1 and counts as no
     * country chosen.
     */
    public void setUserRegistration() {

        // Position 0 is the placeholder country with ID "0", so leaving the prompt selected fails
        // here too. For example, position 0 gives "0", and a toast is shown.
        String strCountryId = countrySpinner.getSelectedItemPosition() < 0 ? "0" : countryAndOperatorHolder.getCountry(countrySpinner.getSelectedItemPosition()).getCountryID();
        if (strCountryId.equalsIgnoreCase("0")) {
            Tools.showToast(this, context, getResources().getString(R.string.country_required), Toast.LENGTH_SHORT);
            // Focuses the country dropdown and marks it with the selected background while
            // resetting the operator one. Arabic uses the _ar drawables, and an unset language
            // falls back to the English ones.
            countrySpinner.setFocusable(true);
            countrySpinner.setFocusableInTouchMode(true);
            countrySpinner.requestFocus();
            if (language.equalsIgnoreCase("1")) {
                countrySpinner.setBackgroundResource(R.drawable.dropdown_selected);
                operatorSpinner.setBackgroundResource(R.drawable.dropdown_deselected);
            } else if (language.equalsIgnoreCase("2")) {
                countrySpinner.setBackgroundResource(R.drawable.dropdown_selected_ar);
                operatorSpinner.setBackgroundResource(R.drawable.dropdown_deselected_ar);
            } else {
                countrySpinner.setBackgroundResource(R.drawable.dropdown_selected);
                operatorSpinner.setBackgroundResource(R.drawable.dropdown_deselected);
            }
            return;
        }
        // The operator position indexes the operator list of the selected country, whose index 0
        // is the placeholder with ID "0".
        String strOperatorId = countryAndOperatorHolder.getCountry(countrySpinner.getSelectedItemPosition()).getOperators().get(operatorSpinner.getSelectedItemPosition()).getOperatorID();

        if (strOperatorId.equalsIgnoreCase("0")) {
            Tools.showToast(this, context, getResources().getString(R.string.operator_required), Toast.LENGTH_SHORT);
            operatorSpinner.setFocusable(true);
            operatorSpinner.setFocusableInTouchMode(true);
            operatorSpinner.requestFocus();
            if (language.equalsIgnoreCase("1")) {
                operatorSpinner.setBackgroundResource(R.drawable.dropdown_selected);
                countrySpinner.setBackgroundResource(R.drawable.dropdown_deselected);
            } else if (language.equalsIgnoreCase("2")) {
                operatorSpinner.setBackgroundResource(R.drawable.dropdown_selected_ar);
                countrySpinner.setBackgroundResource(R.drawable.dropdown_deselected_ar);
            } else {
                // Same result as the English branch, with the two calls in the other order.
                countrySpinner.setBackgroundResource(R.drawable.dropdown_deselected);
                operatorSpinner.setBackgroundResource(R.drawable.dropdown_selected);
            }
            return;
        }
        // The displayed label, not its position, is mapped, so it must match a case in getGenderId
        // exactly or it becomes "0".
        String gender = genderSpinner.getSelectedItem().toString();
        gender = getGenderId(gender);

        // Index of the checked radio within the group. With none checked, getCheckedRadioButtonId
        // returns -1, findViewById(-1) returns null and indexOfChild gives -1, which the mapping
        // below turns into "1".
        String languageId = "" + radioGroupLan.indexOfChild(findViewById(radioGroupLan.getCheckedRadioButtonId()));

        String token = FirebaseInstanceId.getInstance().getToken().toString();
        // Appending an empty string keeps the value a String for the parameter map.
        token = token + "";

        HashMap<String, String> mparam = new HashMap<>();
        mparam.put("deviceID", deviceId);
        mparam.put("device_token", token);
        mparam.put("countryID", strCountryId);
        mparam.put("operatorID", strOperatorId);
        mparam.put("gender", gender);
        // the first radio button is Arabic
        if (languageId.equalsIgnoreCase("0")) {
            // Index 0 maps to Arabic "2"; every other index, including -1, maps to English "1".
            languageId = "2";
        } else {
            languageId = "1";
        }
        mparam.put("language", languageId);
        mparam.put("securityCode", "YOUR_SECURITY_CODE");
        // The tag "regsistration" must stay spelled exactly as in the matching branch of
        // onVolleyResponse, or the reply is ignored.
        callVolley(
                this,
                "POST",
                "regsistration",
                AppConstants.BASE_URL + AppConstants.REGISTRATION,
                mparam,
                AppConstants.CALL_TIME_OUT_LONG,
                false,
                AppConstants.VOLLEY_RETRY_COUNT,
                true,
                false,
                RegistrationActivity.this);

    }

    /**
     * Null gives false; otherwise the whole string must match Android's PHONE pattern.
     */
    private boolean checkMobileNo(String phoneno) {

        if (phoneno == null)
            return false;
        else
            return android.util.Patterns.PHONE.matcher(phoneno).matches();
    }

    /**
     * Null gives false; otherwise the whole string must match Android's EMAIL_ADDRESS pattern.
     */
    private boolean checkEmail(String email) {
        if (email == null)
            return false;
        else
            return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The English and the three Arabic labels map to "0", "1" and "2" in the same order (optional
     * prompt, male, female). Any other text falls to "0".
     */
    private String getGenderId(String gender) {

        switch (gender) {
            case "Gender (optional)":
                gender = "0";
                break;
            case "Male":
                gender = "1";
                break;
            case "Female":
                gender = "2";
                break;
            //-------------------Arabic-----
            case "الجنس (اختياري)":
                gender = "0";
                break;
            case "ذكر":
                gender = "1";
                break;
            case "أنثى":
                gender = "2";
                break;
            default:
                gender = "0";
                break;
        }
        return gender;
    }

    @Override
    public void onVolleyResponse(int requestCode, String response, String tag) {
        Log.d("responseCode", "are" + requestCode);
        Log.d("mRes", "are" + response);
        try {
            if (response != null) {
                JSONObject jobjResult = new JSONObject(response);
                if (tag.equals("getcountrywithoperators")) {

                    if (jobjResult.getString("success").equals("1")) {
                        setCountryOperatordataToAdapter(jobjResult);
                    } else if (jobjResult.getString("success").equals("2")) {
                        String msgString = jobjResult.getString("msg");
                        Tools.showToast(this, context, msgString, 3000);
                    }
                } else if (tag.equals("regsistration")) {

                    if (jobjResult.getString("success").equals("1")) {
                        JSONArray jArrayUserDetails = jobjResult.getJSONArray("results");
                        JSONObject jUserDetails = jArrayUserDetails.getJSONObject(0);
                        setDefaultData(jUserDetails, context);

                        // The locale matching the chosen language is applied again before leaving;
                        // with no code set, neither call runs.
                        if (language.equalsIgnoreCase("1")) {
                            AppController.setLocaleEn(context);
                        } else if (language.equalsIgnoreCase("2")) {
                            AppController.setLocaleAr(context);
                        }
                        SharedPreferences pref;
                        SharedPreferences.Editor editor;
                        pref = context.getSharedPreferences("fcmupdated", Context.MODE_PRIVATE);
                        editor = pref.edit();
                        editor.putBoolean("tokenupdated", true);
                        // commit writes synchronously, so the flag is saved before HomeActivity
                        // starts.
                        editor.commit();

                        startActivity(new Intent(RegistrationActivity.this, HomeActivity.class));
                        finish();
                        overridePendingTransition(0, 0);

                    } else if (jobjResult.getString("success").equals("0")) {
                        String msgString = jobjResult.getString("msg");
                        Tools.showToast(RegistrationActivity.this, context, msgString, 3000);
                    } else if (jobjResult.getString("success").equals("400")) {
                        String msgString = jobjResult.getString("error");
                        Tools.showToast(RegistrationActivity.this, context, msgString, Toast.LENGTH_SHORT);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVolleyError(int requestCode, String error, String tag) {
        Log.d("onVolleyError", "are" + tag);
        Log.d("onVolleyError", "are" + error);

    }

    /**
     * Builds the holder in display order. Index 0 is a placeholder country "0" whose only operator
     * is the placeholder. Each server country follows, with a placeholder operator "0" ahead of
     * its real ones. For example, two countries where the first has three operators give three
     * country entries, and four operators for the first real one. A JSONException midway keeps the
     * entries already added, and the adapter is still built from them.
     */
    private void setCountryOperatordataToAdapter(JSONObject jobj) {

        try {
            CountryAndOperatorHolder.removeCountryList();

            JSONArray jCountryArr = jobj.getJSONArray("results");
            countryAndOperatorHolder = new CountryAndOperatorHolder();
            List<Operator> listDefOperator = new ArrayList<>();
            listDefOperator.add(new Operator("0", operatorString, operatorString));
            countryAndOperatorHolder.setCountry(new Country("0", "", countryString, countryString, listDefOperator));
            for (int i = 0; i < jCountryArr.length(); i++) {
                JSONObject jcountry = jCountryArr.getJSONObject(i);
                Country country = new Country();
                country.setCountryID(jcountry.getString("countryID"));
                country.setCountryCode(jcountry.getString("countryCode"));
                country.setEnglishName(jcountry.getString("englishName"));
                country.setArabicName(jcountry.getString("arabicName"));
                JSONArray jOperatorArr = jcountry.getJSONArray("operator");
                List<Operator> operatorList = new ArrayList<>();
                operatorList.add(new Operator("0", operatorString, operatorString));


                for (int j = 0; j < jOperatorArr.length(); j++) {
                    JSONObject joperator = jOperatorArr.getJSONObject(j);
                    Operator operator = new Operator();
                    operator.setOperatorID(joperator.getString("operatorID"));
                    operator.setEnglishName(joperator.getString("englishName"));
                    operator.setArabicName(joperator.getString("arabicName"));
                    operatorList.add(operator);
                }
                country.setOperators(operatorList);
                countryAndOperatorHolder.setCountry(country);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter takes the holder's country vector once, at construction, so a new holder
        // needs a new adapter.
        CountryAdapter countryAdapter = new CountryAdapter(context);
        countrySpinner.setAdapter(countryAdapter);
        countryAdapter.notifyDataSetChanged();
        // Set after the adapter. The spinner reports its initial position 0 on layout, and
        // onItemSelected then shows the placeholder operator list.
        countrySpinner.setOnItemSelectedListener(this);


    }

    /**
     * Case-insensitive linear search by country code that returns the first matching index. With
     * no match it returns 0, the placeholder.
     */
    public int getConutryListparser(String countryCode) {
        int pos = 0;
        for (int i = 0; i < countryAndOperatorHolder.getAllCountry().size(); i++) {
            if (countryCode.equalsIgnoreCase(countryAndOperatorHolder.getAllCountry().get(i).getCountryCode())) {

                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * A fresh adapter per call resets the operator selection to position 0, the placeholder, each
     * time the country changes.
     */
    public void setOperatorSpinner(List<Operator> operators) {
        OperatorAdapter operatorAdapter = new OperatorAdapter(context, operators);
        operatorSpinner.setAdapter(operatorAdapter);
        operatorAdapter.notifyDataSetChanged();
    }

    /**
     * Case-insensitive match on the English name only; the first match wins, and with no match it
     * returns 0, the placeholder.
     */
    public int getOperatorListparser(List<Operator> operators, String operator) {
        int pos = 0;
        for (int i = 0; i < operators.size(); i++) {
            if (operator.equalsIgnoreCase(operators.get(i).getEnglishName())) {

                pos = i;
                break;
            }
        }
        return pos;
    }


    @Override
    public void onVolleyErrorFcm(int requestCode, String error, String tag) {

    }

    @Override
    public void onVolleyResponseFcm(int requestCode, String response, String tag) {

    }

    /**
     * The position maps straight into the holder, because CountryAdapter lists the holder's
     * countries in the same order.
     */
    @Override
    public void onItemSelected(AdapterView<?> parentView, View view,
                               int position, long id) {

        setOperatorSpinner(countryAndOperatorHolder.getCountry(position).getOperators());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {

    }

    /**
     * Spinner adapter over the holder's country vector, showing the English or Arabic name by
     * language. BaseAdapter's getDropDownView delegates to getView, so the open list uses the same
     * rows.
     */
    public class CountryAdapter extends BaseAdapter {
        private Context context;
        private Vector<Country> countryItems;

        public CountryAdapter(Context context) {
            this.context = context;
            this.countryItems = countryAndOperatorHolder.getAllCountry();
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
         * Reuses a recycled row through the ViewHolder kept in its tag and inflates a new one only
         * when none is given. The text and font are set on every call because recycled rows carry
         * an earlier position's values.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.spinner_item, parent,
                        false);
                viewHolder = new ViewHolder();
                viewHolder.spinnerItemName = (TextView) convertView.findViewById(R.id.spinnerItemName);
                viewHolder.spinnerLi = (LinearLayout) convertView.findViewById(R.id.spinnerLi);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (language.equalsIgnoreCase("1")) {
                viewHolder.spinnerItemName.setText(countryItems.get(position).getEnglishName());
                Tools.setTypeface(0, context, viewHolder.spinnerItemName);
            } else if (language.equalsIgnoreCase("2")) {
                viewHolder.spinnerItemName.setText(countryItems.get(position).getArabicName());
                Tools.setTypefaceArabic(0, context, viewHolder.spinnerItemName);

            } else {
                viewHolder.spinnerItemName.setText(countryItems.get(position).getEnglishName());
                Tools.setTypeface(0, context, viewHolder.spinnerItemName);

            }

            return convertView;
        }

        private class ViewHolder {
            public TextView spinnerItemName;
            public LinearLayout spinnerLi;
        }
    }

    /**
     * Spinner adapter over the operator list handed in by setOperatorSpinner, showing names the
     * same way CountryAdapter does.
     */
    public class OperatorAdapter extends BaseAdapter {
        private Context context;
        private List<Operator> OperatorItems;

        public OperatorAdapter(Context context, List<Operator> operators) {
            this.context = context;
            this.OperatorItems = operators;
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
         * Same recycling pattern as CountryAdapter.getView, reading the name from the operator
         * list instead.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.spinner_item, parent,
                        false);
                viewHolder = new ViewHolder();
                viewHolder.spinnerItemName = (TextView) convertView.findViewById(R.id.spinnerItemName);
                viewHolder.spinnerLi = (LinearLayout) convertView.findViewById(R.id.spinnerLi);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (language.equalsIgnoreCase("1")) {
                viewHolder.spinnerItemName.setText(OperatorItems.get(position).getEnglishName());
                Tools.setTypeface(0, context, viewHolder.spinnerItemName);
            } else if (language.equalsIgnoreCase("2")) {
                viewHolder.spinnerItemName.setText(OperatorItems.get(position).getArabicName());
                Tools.setTypefaceArabic(0, context, viewHolder.spinnerItemName);

            } else {
                viewHolder.spinnerItemName.setText(OperatorItems.get(position).getEnglishName());
                Tools.setTypeface(0, context, viewHolder.spinnerItemName);
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView spinnerItemName;
            public LinearLayout spinnerLi;

        }
    }

    @Override
    public void onBackPressed() {
        SharedPreferencesHelper.setLanguage(context, "");
        AppController.setLocaleDefault(context, localLanguage);

        super.onBackPressed();
    }
}

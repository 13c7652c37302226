/*
 * Shows a help screen whose title gets a white-to-yellow gradient and whose two detail text views
 * are filled with dashed feature and how-to lists, in English or Arabic according to the stored
 * language preference. onCreate prepares the window, installs a crash handler, reads the language
 * and context into fields, and only then calls initUi, because initUi branches on the language and
 * passes the context to the typeface helpers. Back closes the screen with no exit animation.
 */
package com.belsavik.telecom.mytone;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.crashlog.ExceptionHandler;
import com.belsavik.telecom.commonclasses.BaseActivity;
import com.welleza.utils.SharedPreferencesHelper;
import com.welleza.utils.Tools;

public class HelpActivity extends BaseActivity {

	/**
	 * View references looked up once in initUi; they stay null until onCreate has set the content
	 * view.
	 */
	private TextView helpTitle, helpSummary, helpFunctionTitle, helpFunctionDetails, helpHowToTitle, helpHowToDetails;

	/**
	 * Holds the preference value read in onCreate; "1" selects English text and "2" Arabic text in
	 * initUi.
	 */
	String language = "";
	/**
	 * Set to the activity itself in onCreate so the helper calls in initUi have a Context.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_activity);
		// Keeps the display awake for as long as this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		context = this;
		// Replaces the process-wide default handler for uncaught exceptions, so it affects every
		// thread, not only this screen.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

		// Must run before initUi, which reads this field to choose the text and typefaces.
		language = SharedPreferencesHelper.getLanguage(context);

		initUi();

	}

	private void initUi() {
		// findViewById only finds these views because setContentView has already run in onCreate.
		helpTitle = (TextView) findViewById(R.id.helpTitle);
		Tools.textColorGradient(Color.WHITE, Color.YELLOW, helpTitle);
		helpSummary = (TextView) findViewById(R.id.helpSummary);
		helpFunctionTitle = (TextView) findViewById(R.id.helpFunctionTitle);
		helpFunctionDetails = (TextView) findViewById(R.id.helpFunctionDetails);
		helpHowToTitle = (TextView) findViewById(R.id.helpHowToTitle);
		helpHowToDetails = (TextView) findViewById(R.id.helpHowToDetails);
		
		//add extra spacing between lines
		helpSummary.setLineSpacing(3, 1);
		// The arguments add 3 extra pixels per line with a multiplier of 1, so line height grows
		// by a fixed amount instead of scaling.
		helpFunctionDetails.setLineSpacing(3, 1);
		helpHowToDetails.setLineSpacing(3, 1);

		// Only "1" and "2" are handled; any other value skips both branches and leaves whatever
		// text and typeface the layout defines.
		if (language.equalsIgnoreCase("1")) {

			// The title gets style argument 1 and every other view gets 0, keeping the title
			// distinct from the body text.
			Tools.setTypeface(1, context, helpTitle);
			Tools.setTypeface(0, context, helpSummary);
			Tools.setTypeface(0, context, helpFunctionTitle);
			Tools.setTypeface(0, context, helpFunctionDetails);
			
			//presented as a dashed list
			helpFunctionDetails.setText("-\tActivate and De-activate the waiting tone service by a single button click without the need to memories the SMS commands or calling the customer care center.\n" +
					"-\tListen to the tone before attempting to buy.\n"+
					"-\tAbility to buy the tone, set it as default, or customizes it to a specific friend.\n"+
					"-\tSearch for a tone based on the performer name or tone name.\n"+
					"-\tSort the tones based on several criteria including the download counts, ratings, performer, and tone category or name.\n"+
					"-\tCreate a favorites list for the tones you might need to purchase in the future.\n"+
					"-\tRate tone and share its information with your friends.\n"+
					"-\tThe application is multi-language and can change from the application settings.");
			
			// The how-to typefaces are set after the function list is filled; the two sections are
			// styled independently.
			Tools.setTypeface(0, context, helpHowToTitle);
			Tools.setTypeface(0, context, helpHowToDetails);
			
			//presented as a dashed list

			helpHowToDetails.setText("-The waiting tone service should be activated at the begging.\n" +
					"-\tThe selected tone has to be purchased first then it can be assigned as default tone or can be set to a specific number.\n" +
					"-\tIn tone page, you can click on the performer name to get the list of all performer tones.\n" +
					"-\tIn tone page, you can click on the category name to get the list of all tones of the same category.\n" +
					"-\tThe SIM card has to be installed on the mobile to be able to use the service.\n" +
					"-\tThe operator is automatically selected, and it can be changed from the settings page.\n" +
					"-\tWhen you click on Buy, an SMS message will open containing the tone code, just click send.\n" +
					"-\tThe price of any tone is five Saudi Riyals, which is valid for one month.");
		} else if (language.equalsIgnoreCase("2")) {
			// Mirrors the English branch with the Arabic typeface helper, using the same
			// 1-for-title, 0-for-body arguments.
			Tools.setTypefaceArabic(1, context, helpTitle);
			Tools.setTypefaceArabic(0, context, helpSummary);
			Tools.setTypefaceArabic(0, context, helpFunctionTitle);
			Tools.setTypefaceArabic(0, context, helpFunctionDetails);
			
			//presented as a dashed list
			helpFunctionDetails.setText("تطبيق \"نغمتي\" يمكنك من إختيار وتخصيص نغمة الإنتظار للمتصلين بك بأسهل الطرق وأقل وقت.\n" +
					"-\tالوظائف و الميزات:\n" +
					"-\tتفعيل وإيقاف خدمة نغمة الإنتظار.\n"+
					"-\tسماع النغمة قبل شرائها.\n"+
					"-\tيمكن شراء النغمة لإضافتها لقائمة النغمات، كذلك تحديدها كنغمة إفتراضية، أوتحديدها لمتصل معين.\n"+
					"-\tالبحث في النغمات بناءً على إسم المؤدي أو إسم النغمة.\n"+
					"-\tترتيب النغمات بناءً على عدة معايير منها عدد التحميلات، إجمالي التقييمات، إسم المؤدي، الفئة أو إسم النغمة.\n"+
					"-\tإضافة نغمة لقائمة المفضلة للرجوع إليها فيما بعد.\n"+
					"-\tيمكنك إضافة تقييمك الخاص بالنغمة ومشاركة معلوماتها مع أصدقائك.\n"+
					"-\tالتطبيق متوفر باللغتين العربية والإنجليزية ويمكنك اختيار اللغة المفضلة في أي وقت.");
			// In this branch the function details also begin with an intro line before the dashed
			// items, so the text does not start with a dash.
			Tools.setTypefaceArabic(0, context, helpHowToTitle);
			Tools.setTypefaceArabic(0, context, helpHowToDetails);
			
			//presented as a dashed list

			helpHowToDetails.setText("-\tقد تحتاج لتفعيل خدمة نغمة الإنتظار مجاناً من خلال التطبيق.\n" +
					"-\tفي حال لم يتم تفعيل الخدمة في البداية، يمكنك تفعيلها في أي وقت من خلال الإعدادات.\n" +
					"-\tيجب أن يتم شراء النغمة قبل تخصيصها كنغمة إفتراضية او تخصيصها لصديق.\n" +
					"-\tفي شاشة تفاصيل النغمة، يمكنك أن تضغط على إسم المؤدي لتحصل على جميع النغمات الخاصة به فقط.\n" +
					"-\tفي شاشة تفاصيل النغمة يمكنك الضغط على اسم الفئة لتحصل على جميع النغمات لنفس الفئة.\n" +
					"-\tيجب أن يكون هناك بطاقة SIM مفعلة داخل الهاتف النقال.\n" +
					"-\tيتم اختيار المشغل تلقائياً اثناء التسجيل، ويمكن تغييره من خلال صفحة الإعدادات.\n" +
					"-\tعند الضغط على شراء، سيقوم التطبيق بإنشاء رسالة جديدة تحتوي على رمز خاص يسمح لك بإتمام عملية الشراء.\n" +
					"-\tسعر نغمة الإنتظار هو خمسة ريال سعودي وقد تختلف من دولة لأخرى، صالحة لمدة شهر.\n" +
					"-\tيتم توفير جميع النغمات في التطبيق بالتعاون مع مشغل الشبكة في بلدك وبعد الحصول على موافقته، لا تقلق في حال طلب منك التطبيق إرسال رسالة نصية، فهذه الأوامر خاصة بشبكة الاتصالات وقد تكون مجانية أو مدفوعة. (يمكنك الإستفسار عن ذلك بالإتصال بخدمة العملاء لديك).");
		}
	}

	/**
	 * A public void method taking a View is the form Android needs for a click handler named in a
	 * layout's onClick attribute.
	 */
	public void Back(View v) {
		finish();
		// Passing 0 for both animations right after finish suppresses the exit transition.
		overridePendingTransition(0, 0);
	}

}

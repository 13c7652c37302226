/*
 * Shows one tone's details and lets the user favourite it, set it as default, rate it, buy it and
 * stream a preview. Start-up reads the user ID from shared preferences and the map ID from the
 * launching intent, then posts a details request. Every request passes a purpose string, and
 * onVolleyResponse dispatches on that string to update the matching views. The tone field stays
 * null until the details reply is parsed, and both play and the dedicate action read from it.
 * Playback state lives in player and isPlaying, which stop() resets on pause, back and destroy.
 */
package com.belsavik.telecom.mytone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.crashlog.ExceptionHandler;
import com.squareup.picasso.Picasso;
import com.belsavik.telecom.commonclasses.AppConstants;
import com.belsavik.telecom.commonclasses.BaseActivity;
import com.belsavik.telecom.mytone.model.MyTone;
import com.welleza.googleanalytics.MyApplication;
import com.welleza.intf.VolleyResposeIntf;
import com.welleza.utils.CircularImageView;
import com.welleza.utils.RoundTransform;
import com.welleza.utils.SharedPreferencesHelper;
import com.welleza.utils.Tools;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the Volley callback for every request it sends and as the click listener for the
 * favourite row, the default button, the buy button and the play button.
 */
public class MyTonePlayActivity extends BaseActivity implements VolleyResposeIntf, View.OnClickListener{

	private Context context;
	private TextView myTonePlayerTv;
	private ImageView favouriteIv,defaultIv,buyToneIv,btnPlay,defaultBtnIv;
	private String userId,toneId,categoryToneMapID;
	private TextView songCurrentDurationLabel,songTotalDurationLabel;
	private TextView toneNameToneDetails, tonePerformerToneDetails, toneCategoryToneDetails,
			toneDownloadToneDetails, tonePriceToneDetails;
	private CircularImageView imgPerformerTonePlay;
	/**
	 * Null until a successful details reply is parsed in setToneDetails, which fills it from the
	 * first element of results.
	 */
	private MyTone tone;
	private RatingBar toneDetailsRating, toneRatingToneDetails;
	private SeekBar songProgressBar;
	private TableRow favouriteTr,defaultTr;
	/**
	 * Created while the activity is constructed on the main thread, so the progress task posted to
	 * it runs where views may be touched.
	 */
	private Handler mHandler = new Handler();
	MediaPlayer player = null;
	/**
	 * True from the play tap until stop(). It is set before the player is prepared, so it means a
	 * start was requested, not that audio is sounding.
	 */
	private boolean isPlaying = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_tone_player);
		// Keeps the display awake, since a sleeping screen pauses the activity and onPause stops
		// the preview.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		context = this;

		// Replaces the process-wide handler for uncaught exceptions on every thread, not just for
		// this screen.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		initUi();
	}
	
	private void initUi(){
		
		myTonePlayerTv = (TextView)findViewById(R.id.myTonePlayerTv);
		Tools.textColorGradient(Color.WHITE, Color.YELLOW, myTonePlayerTv);
		
		Tools.setTypeface(1, context, myTonePlayerTv);
		
		favouriteIv = (ImageView)findViewById(R.id.favouriteIv);
		favouriteTr = (TableRow)findViewById(R.id.favouriteTr);
		favouriteTr.setOnClickListener(this);
		defaultIv = (ImageView)findViewById(R.id.defaultIv);
		defaultBtnIv = (ImageView)findViewById(R.id.defaultBtnIv);
		defaultTr = (TableRow)findViewById(R.id.defaultTr);
		// The default action listens on its button image, while the favourite action listens on
		// its whole row.
		defaultBtnIv.setOnClickListener(this);
		buyToneIv = (ImageView)findViewById(R.id.buyToneIv);
		buyToneIv.setOnClickListener(this);
		
		btnPlay = (ImageView)findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(this);

		// Media Player
		songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
		songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);

		toneDetailsRating = (RatingBar) findViewById(R.id.toneDetailsRating);
		// Fires on every change, whether from the user or from code, and each change sends a
		// rating request with the bar's current value.
		toneDetailsRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				setToneRating();
			}
		});

		toneNameToneDetails = (TextView) findViewById(R.id.toneNameToneDetails);
		tonePerformerToneDetails = (TextView) findViewById(R.id.tonePerformerToneDetails);
		toneCategoryToneDetails = (TextView) findViewById(R.id.toneCategoryToneDetails);
		toneDownloadToneDetails = (TextView) findViewById(R.id.toneDownloadToneDetails);
		tonePriceToneDetails = (TextView) findViewById(R.id.tonePriceToneDetails);
		toneRatingToneDetails = (RatingBar) findViewById(R.id.toneRatingToneDetails);
		imgPerformerTonePlay = (CircularImageView) findViewById(R.id.imgPerformerTonePlay);

		userId = SharedPreferencesHelper.getUserID(context);
		// A missing extra yields null, which is then put into the request maps as is.
		toneId = getIntent().getStringExtra("toneId");
		categoryToneMapID = getIntent().getStringExtra("categoryToneMapID");
		getToneDetails();
	}

	/**
	 * Requests the tone record; the reply comes back to onVolleyResponse under the purpose
	 * tonedetails and fills tone and the detail views.
	 */
	public void getToneDetails(){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userID", userId);
		param.put("categoryToneMapID", categoryToneMapID);
		
		// The parameters are logged before the security code is added, so the log line holds only
		// the user and map IDs.
		Log.w("MY_TONE", param.toString());
		param.put("securityCode","YOUR_SECURITY_CODE");
		
		callVolley(context, "POST", "tonedetails", AppConstants.BASE_URL + AppConstants.TONE_DETAILS, 
				param, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
	}
	
	/**
	 * Marks the tone as a favourite; the reply under tonefavorite only ever switches the icon to
	 * active.
	 */
	public void setTonefavourite(){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userID", userId);
		param.put("categoryToneMapID", categoryToneMapID);
		
		Log.w("MY_TONE", param.toString());
		param.put("securityCode","YOUR_SECURITY_CODE");
		
		callVolley(context, "POST", "tonefavorite", AppConstants.BASE_URL + AppConstants.TONE_FAVOURITE, 
				param, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
	}
	
	/**
	 * Sets the tone as the user's default; the reply under tonesetdefault switches the default
	 * icon to active.
	 */
	public void setToneDefault(){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userID", userId);
		param.put("categoryToneMapID", categoryToneMapID);
		
		Log.w("MY_TONE", param.toString());
		param.put("securityCode","YOUR_SECURITY_CODE");
		
		callVolley(context, "POST", "tonesetdefault", AppConstants.BASE_URL + AppConstants.TONE_SET_DEFAULT, 
				param, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
	}
	
	/**
	 * The rating is sent as float text, so 3.5 stars becomes "3.5" and 4 stars becomes "4.0".
	 */
	public void setToneRating(){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userID", userId);
		param.put("rating", toneDetailsRating.getRating()+"");
		param.put("categoryToneMapID", categoryToneMapID);
		
		Log.w("MY_TONE", param.toString());
		param.put("securityCode","YOUR_SECURITY_CODE");
		callVolley(context, "POST", "addtonerating", AppConstants.BASE_URL + AppConstants.ADD_TONE_RATING, 
				param, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
	}
	
	
	/**
	 * Sends a purchase request; the reply under tonebuy only shows the server's message and
	 * changes no view.
	 */
	public void buyTone(){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userID", userId);
		param.put("categoryToneMapID", categoryToneMapID);
		
		Log.w("MY_TONE", param.toString());
		param.put("securityCode","YOUR_SECURITY_CODE");
	
		callVolley(context, "POST", "tonebuy", AppConstants.BASE_URL + AppConstants.TONE_BUY, 
				param, AppConstants.CALL_TIME_OUT_LONG, false, AppConstants.VOLLEY_RETRY_COUNT, true, false, this);
	}

	/**
	 * Calling overridePendingTransition(0, 0) right after finish turns off the exit animation.
	 */
	public void Back(View view){
		
		this.finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * Reads tone.getToneCode(), so it needs a successful details reply first; while tone is still
	 * null the call throws NullPointerException.
	 */
	public void DedicatedFriends(View view){
		
		startActivity(new Intent(this, DedicatedNoActivity.class).putExtra("toneCode", tone.getToneCode())
				.putExtra("categoryToneMapID", categoryToneMapID));
		overridePendingTransition(0, 0);
	}

	@Override
	public void onVolleyResponse(int requestCode, String response, String purpose) {
		
		// A null response is ignored. For each purpose, success "0" shows the server's msg, while
		// "1" applies the change and, for every purpose but details, also shows msg. Any other
		// success value does nothing, and any parse error is swallowed.
		if(null!=response){
			try {
				JSONObject object = new JSONObject(response);
				String msg = "";
				
				if (purpose.equals("tonedetails")) {
					if(object.getString("success").equals("0")){
						msg = object.getString("msg");
						Tools.showToast(this, context, msg, 3000);
					}else if(object.getString("success").equals("1")){
						setToneDetails(object);
					}
				}else if (purpose.equals("tonefavorite")) {
					if(object.getString("success").equals("0")){
						msg = object.getString("msg");
						Tools.showToast(this, context, msg, 3000);
					}else if(object.getString("success").equals("1")){
						msg = object.getString("msg");
						// Only sets the icon to active; nothing here switches it back on a second
						// tap.
						favouriteIv.setBackgroundResource(R.drawable.favourite_icon);
						Tools.showToast(this, context, msg, 3000);
					}
				}else if (purpose.equals("addtonerating")) {
					if(object.getString("success").equals("0")){
						msg = object.getString("msg");
						Tools.showToast(this, context, msg, 3000);
					}else if(object.getString("success").equals("1")){
						msg = object.getString("msg");
						// Copies the user's rating into the display bar only once the server
						// accepts it.
						toneRatingToneDetails.setRating(toneDetailsRating.getRating());
						Tools.showToast(this, context, msg, 3000);
					}
				}else if (purpose.equals("tonesetdefault")) {
					if(object.getString("success").equals("0")){
						msg = object.getString("msg");
						Tools.showToast(this, context, msg, 3000);
					}else if(object.getString("success").equals("1")){
						msg = object.getString("msg");
						defaultIv.setBackgroundResource(R.drawable.default_icon);
						Tools.showToast(this, context, msg, 3000);
					}
				}else if (purpose.equals("tonebuy")) {
					if(object.getString("success").equals("0")){
						msg = object.getString("msg");
						Tools.showToast(this, context, msg, 3000);
					}else if(object.getString("success").equals("1")){
						msg = object.getString("msg");
						Tools.showToast(this, context, msg, 3000);
					}
				}
		
			}catch (Exception e) {
			}
		}
	}

	/**
	 * Uses only the first element of results. getString throws if a key is absent, and tone is
	 * assigned before its fields, so a missing key leaves a partly filled tone with the views
	 * unchanged.
	 */
	private void setToneDetails(JSONObject object){
		JSONObject jObj = null;
		try {
			JSONArray arr = object.getJSONArray("results");
			jObj = arr.getJSONObject(0);
			tone = new MyTone();
			tone.setToneID(jObj.getString("toneID"));
			tone.setCategoryID(jObj.getString("categoryID"));
			tone.setCategoryEnglishName(jObj.getString("categoryEnglishName"));
			tone.setCategoryArabicName(jObj.getString("categoryArabicName"));
			tone.setPurchase(jObj.getString("purchase"));
			tone.setFavorite(jObj.getString("favorite"));
			tone.setIsdefault(jObj.getString("isdefault"));
			tone.setEnglishName(jObj.getString("englishName"));
			tone.setArabicName(jObj.getString("arabicName"));
			tone.setPerformerEnglishName(jObj.getString("performerEnglishName"));
			tone.setPerformerArabicName(jObj.getString("performerArabicName"));
			tone.setImage(jObj.getString("image"));
			tone.setTone(jObj.getString("tone"));
			tone.setDownloads(jObj.getString("downloads"));
			tone.setRatings(jObj.getString("ratings"));
			tone.setCategoryToneMapID(jObj.getString("categoryToneMapID"));
			tone.setToneCode(jObj.getString("toneCode"));
			
			toneNameToneDetails.setText(tone.getEnglishName());
			tonePerformerToneDetails.setText(tone.getPerformerEnglishName());
			toneCategoryToneDetails.setText(tone.getCategoryEnglishName());
			toneDownloadToneDetails.setText(tone.getDownloads() + " Downloads");
			
			// ratings must parse as a float, such as "3.5"; anything else throws and skips the
			// image and icon updates below.
			toneRatingToneDetails.setRating(Float.parseFloat(tone.getRatings()));
			// Picasso loads the image asynchronously, shows default_image while loading or on
			// failure, and rounds it with RoundTransform.
			Picasso.with(this).load(tone.getImage())
	        .placeholder(R.drawable.default_image)
	        .error(R.drawable.default_image)
	        .transform(new RoundTransform())
	        .into(imgPerformerTonePlay);
			
			// Flags are compared as text: only "1" shows the active icon, and any other value, "0"
			// included, shows the inactive one.
			if(tone.getFavorite().equalsIgnoreCase("1")){
				favouriteIv.setBackgroundResource(R.drawable.favourite_icon);
			}else{
				favouriteIv.setBackgroundResource(R.drawable.favourite_inactive);
			}
			if(tone.getIsdefault().equalsIgnoreCase("1")){
				defaultIv.setBackgroundResource(R.drawable.default_icon);
			}else{
				defaultIv.setBackgroundResource(R.drawable.default_inactive);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.favouriteTr:
			setTonefavourite();
			break;
		case R.id.defaultBtnIv:
			setToneDefault();
			break;
		case R.id.buyToneIv:
			buyTone();
			break;
		case R.id.btnPlay:
			try {
				// A tap while isPlaying stops playback. Otherwise a fresh MediaPlayer is built,
				// since stop() releases the old one and drops it.
				if(isPlaying){
					stop();
				}else{
					// The flag is set before setup. If any step below throws, for example because
					// tone is still null, stop() returns the screen to idle.
					isPlaying = true;
					player = new MediaPlayer();
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					// The tone's value is passed to setDataSource as a path or URL string.
					player.setDataSource(tone.getTone());
					// The source is prepared off the UI thread; playback starts once it is ready.
					player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
							// The 100 ms refresh loop starts only once playback has begun, because
							// the task reads the duration from the player.
							updateProgressBar();
						}
					});
					player.prepareAsync();
				}
			} catch (Exception e) {
				stop();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Playback is released before the activity finishes.
		stop();
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		stop();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Pausing ends playback outright; coming back does not resume it, so the user must tap
		// play again.
		stop();
		super.onPause();
	}

	public void updateProgressBar() {
		// Removing the task first keeps a single copy queued, so repeated calls never stack
		// parallel loops.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * The last values read by the progress task, kept as fields between ticks.
	 */
	long currentDuration, totalDuration;
	/**
	 * Refreshes the playback times, progress bar and play button every 100 ms
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// Reads the live player on every tick; the loop ends only when stop() removes the
			// task.
			totalDuration = player.getDuration();
			currentDuration = player.getCurrentPosition();
			// Displaying Total Duration time
			String totalDurationStr = "" + Tools.milliSecondsToTimer(totalDuration);
			songTotalDurationLabel.setText(totalDurationStr);
			// Displaying time completed playing
			songCurrentDurationLabel.setText("" + Tools.milliSecondsToTimer(currentDuration));

			// Updating progress bar
			int progress = Tools.getProgressPercentage(currentDuration, totalDuration);
			songProgressBar.setProgress(progress);

			// When the preview ends, player.isPlaying() turns false and the button shows play, but
			// the isPlaying field stays true and the loop keeps running, so the next tap runs
			// stop().
			if (player.isPlaying()) {
				btnPlay.setBackgroundResource(R.drawable.stop);
			} else {
				btnPlay.setBackgroundResource(R.drawable.play_icon);
			}

			// Running this task again after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	};

	/**
	 * This can be called any number of times. Only the first call after playback starts releases the
	 * player. Every call cancels the progress updates.
	 */
	private void stop() {
		if (isPlaying) {
			isPlaying = false;
			if (player != null) {
				player.release();
				player = null;
				// The button image is reset only when a player existed to release.
				btnPlay.setBackgroundResource(R.drawable.play_icon);
			}
		}
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen's name to the app's analytics on every resume.
		MyApplication.getInstance().trackScreenView("My Tone Play Screen");
	}

	@Override
	public void onVolleyErrorFcm(int requestCode, String response, String purpose) {
		
	}
	/**
	 * The error callbacks are empty, so a failed request shows nothing and leaves the screen as it
	 * was.
	 */
	@Override
	public void onVolleyError(int requestCode, String response, String purpose) {
		
	}
	
	@Override
	public void onVolleyResponseFcm(int requestCode, String response, String purpose) {
		
	}
}

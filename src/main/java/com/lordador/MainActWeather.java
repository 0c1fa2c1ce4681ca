/*
 * Main screen. onCreate loads the saved server base, network state, city and voice names into
 * public statics that other classes read, fills the area table, wires every button to open, and
 * either asks for an area through SetupArea or starts GetWeatherAreaCode. That fetch reports back
 * through handler: message 1 carries a WeatherAll to show, -100 a failure, and 2 and 3 carry text
 * to speak. When the activity was started with a "slot" extra, the first weather shown is spoken
 * or, with the voice off, posted as a notification.
 */
package com.lordador;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * The launcher: shows the saved area's today and tomorrow, speaks them, and opens every other
 * screen. Its statics are the settings the other classes read.
 */
public class MainActWeather extends Activity {
	/** Server base; the "weather_pref" setting in the "preferences" file replaces it at start. */
	public static String pref = "http://www.weather-app.example:8080";
	/**
	 * Built from the default pref when the class loads; onCreate rebuilds all three after reading
	 * the saved base, so they must be changed together with pref.
	 */
	public static String video_pref = pref;
	public static String weather24Url = pref + "/weather/24/";
	public static String weather48url = pref + "/weather/48/";
	public static String netType = "net";
	public static String provider = "";
	public static boolean netStatus = false;
	/** Distribution channel number. */
	public static int type = 0;
	/** yyyyMMddHHmmss from which DisplayAnzhi may show ads. */
	public static long dateFlag = 20200101000000L;
	/**
	 * Name of the saved area from the "city" setting; reread after SetupArea reports success.
	 */
	public static String city = "";
	public static String cityByIp = "";
	/** Area name to the "<code>.shtml" value that SetupArea stores as "url". */
	public static HashMap<String, String> areas = new HashMap<String, String>();
	/**
	 * Number of starts of the current version, as counted by countRun.
	 */
	public static long runCountInt = 0;
	public static String pm25JS = "";
	/**
	 * Empty until onCreate loads R.array.voiceFlag, so transVoiceName and message 3 only work
	 * after that.
	 */
	static String[] voiceNames = new String[0];
	/** The TextToSpeech locale of each voice, in R.array.voiceFlag's order. */
	static final Locale[] VOICE_LOCALES = { Locale.CHINA, new Locale("zh", "HK"), Locale.TAIWAN };

	TextToSpeech tts;
	WeatherAll weatherAll;
	String weatherText = "";

	/**
	 * which is a position in R.array.voiceFlag; a value outside it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String transVoiceName(int which) {
		return voiceNames[which];
	}

	/**
	 * Created on the main thread, so messages sent from fetch threads are handled on the UI
	 * thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showWeather((WeatherAll) msg.obj);
			} else if (msg.what == -100) {
				Toast.makeText(MainActWeather.this, "获取天气失败,请检查网络或重新设置地区", Toast.LENGTH_LONG).show();
			} else if (msg.what == 2) {
				// voiceFlag is a saved index into VOICE_LOCALES; a missing or non-numeric setting
				// falls back to voice 0.
				int voice = 0;
				try {
					voice = Integer.parseInt(Util.getPreferences(MainActWeather.this, "voiceFlag"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				speak((String) msg.obj, voice);
			} else if (msg.what == 3) {
				String text = (String) msg.obj;
				// The first comma-separated field names the voice: with voice names {A, B, C},
				// "B,sunny" speaks with voice 1, while an unknown name gives indexOf -1, which max
				// turns into 0.
				speak(text, Math.max(0, Arrays.asList(voiceNames).indexOf(text.split(",")[0])));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_weather);
		// The saved base replaces the default, and the derived URLs below are rebuilt from it.
		pref = getSharedPreferences("preferences", MODE_PRIVATE).getString("weather_pref", pref);
		video_pref = pref;
		weather24Url = pref + "/weather/24/";
		weather48url = pref + "/weather/48/";
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		netStatus = info != null && info.isAvailable();
		// "wap" when the active network's extra info contains wap in any case, otherwise "net",
		// including when there is no network.
		netType = info != null && info.getExtraInfo() != null
				&& info.getExtraInfo().toLowerCase().contains("wap") ? "wap" : "net";
		provider = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getNetworkOperatorName();
		city = Util.getPreferences(this, "city");
		cityByIp = Util.getPreferences(this, "cityByIp");
		// Util.getPreferences can give null, as the url check below relies on; cityByIp is kept
		// non-null.
		if (cityByIp == null)
			cityByIp = "";
		voiceNames = getResources().getStringArray(R.array.voiceFlag);
		loadAreas();
		countRun();

		SetupActivity.setDefaultValue(this);
		// registers the alarms and starts MyService, as at boot
		new MyReceiverWeather().onReceive(this, getIntent());
		// These screens keep this activity's handler so their messages reach speak and showWeather
		// here; each new MainActWeather replaces the reference.
		Day7Activity.fromHandle = handler;
		HelpPage.fromHandle = handler;
		SetupActivity.fromHandle = handler;
		tts = new TextToSpeech(this, null);

		View.OnClickListener open = new View.OnClickListener() {
			public void onClick(View v) {
				open(v.getId());
			}
		};
		// Every listed button goes through open, which branches on the view id.
		for (int id : new int[] { R.id.btn_setup_area, R.id.btn_setup, R.id.btn_day7, R.id.btn_day15,
				R.id.btn_24h, R.id.btn_24h_line, R.id.btn_index, R.id.btn_aqi, R.id.btn_video,
				R.id.btn_help, R.id.btn_more, R.id.btn_my_apps, R.id.btn_speak }) {
			findViewById(id).setOnClickListener(open);
		}
		((TextView) findViewById(R.id.area)).setText(city);
		new DisplayAnzhi(this);

		// With no saved area code the area picker runs first and the fetch waits for
		// onActivityResult; otherwise the weather is fetched at once.
		if (Util.getPreferences(this, "url") == null) {
			startActivityForResult(new Intent(this, SetupArea.class), 1);
		} else {
			new GetWeatherAreaCode(this, handler).start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tts.shutdown();
	}

	private void loadAreas() {
		if (areas.size() > 0)
			return;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.areas), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] nameCode = line.split(",");
				if (nameCode.length == 2)
					areas.put(nameCode[0].trim(), nameCode[1].trim() + ".shtml");
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Counts this start under "runCount" + versionName, the key DisplayAnzhi.canGetAd reads. */
	private void countRun() {
		try {
			// The key includes versionName, so every version counts from zero; a stored "4"
			// becomes 5.
			String key = "runCount" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			SharedPreferences preferences = getSharedPreferences("preferences", MODE_PRIVATE);
			// A non-numeric stored count throws, and that start goes uncounted.
			runCountInt = Long.parseLong(preferences.getString(key, "0")) + 1;
			preferences.edit().putString(key, "" + runCountInt).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * weatherMap entries "1" and "2" are today and tomorrow; weatherText joins city, today and
	 * tomorrow with commas and is what speech, the notification and HelpPage use.
	 */
	private void showWeather(WeatherAll all) {
		weatherAll = all;
		Weather today = (Weather) all.weatherMap.get("1");
		Weather tomorrow = (Weather) all.weatherMap.get("2");
		weatherText = city + "," + Day7Activity.dayText(today) + "," + Day7Activity.dayText(tomorrow);
		((TextView) findViewById(R.id.area)).setText(city);
		((TextView) findViewById(R.id.toDayWeather)).setText("今天:" + Day7Activity.dayText(today));
		((TextView) findViewById(R.id.tomorrowWeather)).setText("明天:" + Day7Activity.dayText(tomorrow));
		((ImageView) findViewById(R.id.toDayWeatherLogo)).setImageResource(Util.getImageInt(
				today.dayWeather.length() > 0 ? today.dayWeather : today.nightWeather, 2));
		((ImageView) findViewById(R.id.tomorrowWeatherLogo)).setImageResource(Util.getImageInt(tomorrow.dayWeather, 0));
		// started by TimeTickReceiver for a broadcast slot
		if (getIntent().getStringExtra("slot") != null) {
			// Removing the extra means later fetches in this activity, such as after a new area is
			// picked, show the weather without broadcasting it again.
			getIntent().removeExtra("slot");
			// voiceOnOff "0" turns speech into a notification that reopens this screen.
			if ("0".equals(Util.getPreferences(this, "voiceOnOff"))) {
				Util.showNotification(weatherText, this, new Intent(this, MainActWeather.class));
			} else {
				// Speech goes through message 2 so that the saved voiceFlag picks the locale.
				handler.obtainMessage(2, weatherText).sendToTarget();
			}
		}
	}

	/**
	 * voice indexes VOICE_LOCALES; QUEUE_FLUSH drops whatever is still being spoken.
	 */
	private void speak(String text, int voice) {
		tts.setLanguage(VOICE_LOCALES[voice]);
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "weather");
	}

	/**
	 * Most buttons fall through to the startActivity at the end. The area and speak buttons return
	 * early, and day7 and index, handled under default, need weatherAll to be loaded.
	 */
	private void open(int id) {
		Intent intent;
		switch (id) {
		case R.id.btn_setup_area:
			startActivityForResult(new Intent(this, SetupArea.class), 1);
			return;
		case R.id.btn_speak:
			if ("0".equals(Util.getPreferences(this, "voiceOnOff")))
				Toast.makeText(this, "您在本软件的播报设定里面关闭了声音播放，若您要播放声音，请打开此开关", Toast.LENGTH_LONG).show();
			else
				handler.obtainMessage(2, weatherText).sendToTarget();
			return;
		case R.id.btn_setup:
			intent = new Intent(this, SetupActivity.class);
			break;
		case R.id.btn_day15:
			intent = new Intent(this, Day15Activity.class);
			break;
		case R.id.btn_24h:
			intent = new Intent(this, Weather24Act.class);
			break;
		case R.id.btn_24h_line:
			intent = new Intent(this, Weather24ActLine.class);
			break;
		case R.id.btn_aqi:
			intent = new Intent(this, AqiActivity.class);
			break;
		case R.id.btn_video:
			intent = new Intent(this, VideoMain.class);
			break;
		case R.id.btn_help:
			intent = new Intent(this, HelpPage.class).putExtra("content", weatherText);
			break;
		case R.id.btn_more:
			intent = new Intent(this, MorePage.class).putExtra("pref", pref);
			break;
		case R.id.btn_my_apps:
			intent = new Intent(this, MyAppsPage.class);
			break;
		default:
			// Before the first successful fetch there is no data to pass, so a toast is shown
			// instead.
			if (weatherAll == null) {
				Toast.makeText(this, "正在获取天气,请稍候", Toast.LENGTH_SHORT).show();
				return;
			}
			// The map is copied into a HashMap so that the Serializable overload of putExtra takes
			// it.
			if (id == R.id.btn_day7)
				intent = new Intent(this, Day7Activity.class).putExtra("data", new HashMap(weatherAll.weatherMap));
			else
				intent = new Intent(this, WeatherIndexActivity.class).putExtra("data", weatherAll.weatherIndex);
		}
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is SetupArea from either path; only setupOkFlag "1" means a new area was
		// saved, so a cancelled picker changes nothing.
		if (requestCode == 1 && data != null && "1".equals(data.getStringExtra("setupOkFlag"))) {
			city = Util.getPreferences(this, "city");
			((TextView) findViewById(R.id.area)).setText(city);
			new GetWeatherAreaCode(this, handler).start();
		}
	}
}

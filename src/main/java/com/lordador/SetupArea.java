/*
 * Lets the user set a city by typing or by picking from a selection screen. It resolves the name
 * through the shared area map, stores the result under "url" and the name under "city", and
 * returns result code 1 with setupOkFlag "1". A handler also accepts network replies from
 * SendDataThread, retries on error replies and parses an area code from successful ones. The
 * selection screen returns its choice only into the text field; a query button press still has to
 * resolve it.
 */
package com.lordador;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.sortlistview.SelectMainActivity;

public class SetupArea extends Activity {
	Button btQuery = null;
	Button btBack = null;
	EditText startEditText;
	String resultUrl = "";
	String city = "";
	ProgressBar progressBar;
	public  String addrGet = "";
	Intent intent;
	String host = "toy.weather.com.cn";
	int port = 80;
	/**
	 * Static, so the count is shared by every instance of this screen.
	 */
	public static int retryCount = 0;
	private Handler mHandler = new Handler() {
		EditText authEditText = null;

		// Only what==1 is handled. A reply containing the error marker starts a new request after
		// one second, or shows a network toast once the count passes 10; every error reply
		// increments the count.
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 1) {
					if (   ((String) msg.obj).indexOf("错误") >= 0) {
						if (retryCount > 10) {
							Toast.makeText(SetupArea.this,
									"网络错误，请检查网络，或者重试一遍。",
									Toast.LENGTH_LONG).show();
							progressBar.setVisibility(View.GONE);
						} else {
							Thread.sleep(1000);
							SendDataThread sdt = new SendDataThread(host, port,
									addrGet, mHandler);
							sdt.start();
							progressBar.setVisibility(View.VISIBLE);
							Util.debug("retryCount:"+retryCount);
						}
						retryCount++;
						return;
					}
					String result = (String) msg.obj;
					// Takes the text between "i":" and ","t" after the first entry marker and
					// appends ".shtml". A code shorter than 2 characters gives under 8 characters
					// and counts as not found, e.g. "ab" becomes "ab.shtml", 8 characters, and is
					// accepted.
					if (result.length()>20){
						try{
							int idx=result.indexOf("\"i\":[{\"n\"");
							result=Util.getMiddleContent(result, idx,"\"i\":\"", "\",\"t\"")[0];
							resultUrl = result+".shtml";
							if (resultUrl.length()<8){
								Toast.makeText(SetupArea.this, "未找对对应的地名，输入的地区名后面不需要带市或县!", Toast.LENGTH_LONG).show();
								progressBar.setVisibility(View.GONE);
								return;
							}
							System.out.println("result:"+resultUrl);
							Util.setPreferences(SetupArea.this, "url", resultUrl);
							Util.setPreferences(SetupArea.this, "city", city);
							intent.putExtra("setupOkFlag", "1");
							// Result code 1 together with setupOkFlag "1" tells the caller that
							// url and city were saved.
							setResult(1, intent);
							Toast.makeText(SetupArea.this, "成功设置地区为："+city+" ", Toast.LENGTH_LONG).show();
						}catch (Exception e){
							intent.putExtra("setupOkFlag", "0");
							resultUrl="";
						}
					}
					progressBar.setVisibility(View.GONE);
					finish();
				}
			} catch (Exception e) {

			}
		}
	};

	public String getAreaCode(String areaName){
		// Exact-name lookup; a name not in the map returns null, which the query handler reports
		// as not found.
		return MainActWeather.areas.get(areaName);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_area);
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			bundle.getString("from_activity");
		}
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		
		// Prefills the stored city, otherwise the city derived from the IP address.
		city=Util.getPreferences(this, "city");
		if (city!=null) {
			startEditText = (EditText) findViewById(R.id.start_edit_text);
			startEditText.setText(city);
		}else {
			startEditText = (EditText) findViewById(R.id.start_edit_text);
			startEditText.setText(MainActWeather.cityByIp);
		}
		
		Button select_area_btn=(Button) findViewById(R.id.select_area_btn);
		select_area_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SetupArea.this, SelectMainActivity.class);
				// Request code 10 is the code that onActivityResult matches.
				startActivityForResult(intent,10);
			}
		});
		
		btBack = (Button) findViewById(R.id.back_to_last);
		btBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		btQuery = (Button) findViewById(R.id.query_btn);
		btQuery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				EditText _edtx = (EditText) findViewById(R.id.start_edit_text);
				String tmp = _edtx.getText().toString();
				if (tmp == null) {
					Toast.makeText(SetupArea.this, "请输入所在城市名或县名!", Toast.LENGTH_SHORT).show();
					return;
				}
				// The length check runs before full stops are removed and before trimming.
				if (tmp.length() <= 1) {
					Toast.makeText(SetupArea.this, "请输入所在城市名或县名!", Toast.LENGTH_SHORT).show();
					return;
				}
				tmp=tmp.replace("。", "");
				tmp=tmp.trim();
				city=tmp;
				setProgressBarIndeterminateVisibility(true);
				
				// A found code is saved together with the name and the screen closes; otherwise
				// the user stays here to retry.
				resultUrl=getAreaCode(city);
				if (resultUrl!=null) {
					intent.putExtra("setupOkFlag", "1");
					Util.setPreferences(SetupArea.this, "url", resultUrl);
					Util.setPreferences(SetupArea.this, "city", city);
					setResult(1, intent);
					
					Toast.makeText(SetupArea.this, "成功设置地区为："+city+" ", Toast.LENGTH_LONG).show();
					finish();
				}else {
					Toast.makeText(SetupArea.this, "请检查输入地区是否正确，无需带县或市字："+city+" ", Toast.LENGTH_LONG).show();
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		
		overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
	}

	/**
	 * A cancel or a null intent is ignored; a chosen name only replaces the text, and saving still
	 * needs the query button.
	 */
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		if (resultCode == RESULT_CANCELED)
			return;
		if (data == null)
			return;
		if (requestCode == 10 && data.getStringExtra("result")!=null) {
			startEditText.setText(data.getStringExtra("result"));
			return;
		}
	}
	
}

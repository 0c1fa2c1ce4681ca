/*
 * Shows up to seven download buttons built from text lines in the form "title,relative path",
 * separated by CRLF. onCreate first shows the text cached in preferences, or a built-in list of
 * three entries, and then asks the server for fresh text in the background. mHandler passes the
 * reply, tagged 102, back to displayMore. displayMore parses the text, caches it, rebuilds the
 * buttons and wires each one to start an UpdateManager download.
 */
package com.lordador;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MorePage extends Activity {
    /**
     * Holds the SPUrl items from the last text that parsed without error. Click handlers read it
     * when clicked.
     */
    ArrayList urls = new ArrayList();
    /**
     * This is the base address put in front of each relative path. It is replaced by the "pref"
     * extra whenever the Intent has extras.
     */
    String pref = "http://www.weather-app.example:8080/";

    public void displayMore(String info) {
        try {
            // String.split drops trailing empty strings, so a final "\r\n" adds no empty item. A
            // line break of "\n" alone keeps the lines joined.
            String[] lines = info.split("\r\n");
            if (lines != null) {
                ArrayList parsed = new ArrayList();
                // 每行格式: 标题,相对路径；最多显示7项
                for (int i = 0; i < lines.length; i++) {
                    // A line with no comma makes parts[1] throw. The outer catch then skips the
                    // caching, the list swap and the button rebuild, so the previous buttons stay.
                    String[] parts = lines[i].split(",");
                    SPUrl spUrl = new SPUrl(parts[0], this.pref + parts[1]);
                    parsed.add(spUrl);
                    // The loop stops after index 6, so at most seven items are parsed, one for
                    // each button slot.
                    if (i >= 6) {
                        break;
                    }
                }
                // The raw text is cached only after every line parsed, and onCreate shows it the
                // next time.
                Util.setPreferences(this, "more_info", info);
                this.urls = parsed;
            }
            for (int index = 0; index < 7; index++) {
                TextView textView = null;
                Button button = null;
                switch (index) {
                    case 0:
                        textView = (TextView) findViewById(R.id.more_text_view0);
                        button = (Button) findViewById(R.id.down_btn0);
                        break;
                    case 1:
                        textView = (TextView) findViewById(R.id.more_text_view1);
                        button = (Button) findViewById(R.id.down_btn1);
                        break;
                    case 2:
                        textView = (TextView) findViewById(R.id.more_text_view2);
                        button = (Button) findViewById(R.id.down_btn2);
                        break;
                    case 3:
                        textView = (TextView) findViewById(R.id.more_text_view3);
                        button = (Button) findViewById(R.id.down_btn3);
                        break;
                    case 4:
                        textView = (TextView) findViewById(R.id.more_text_view4);
                        button = (Button) findViewById(R.id.down_btn4);
                        break;
                    case 5:
                        textView = (TextView) findViewById(R.id.more_text_view5);
                        button = (Button) findViewById(R.id.down_btn5);
                        break;
                    case 6:
                        textView = (TextView) findViewById(R.id.more_text_view6);
                        button = (Button) findViewById(R.id.down_btn6);
                        break;
                }
                // Slots beyond the parsed count hide their button, and their text view is left
                // unchanged.
                if (index >= this.urls.size()) {
                    button.setVisibility(View.GONE);
                    continue;
                }
                button.setVisibility(View.VISIBLE);
                final SPUrl itemUrl = (SPUrl) this.urls.get(index);
                textView.setText("");
                button.setText(itemUrl.title);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The index comes from the clicked view's id rather than the loop
                        // variable, and the item is read from the current list when the click
                        // happens.
                        int i;
                        switch (view.getId()) {
                            case R.id.down_btn1:
                                i = 1;
                                break;
                            case R.id.down_btn2:
                                i = 2;
                                break;
                            case R.id.down_btn3:
                                i = 3;
                                break;
                            case R.id.down_btn4:
                                i = 4;
                                break;
                            case R.id.down_btn5:
                                i = 5;
                                break;
                            case R.id.down_btn6:
                                i = 6;
                                break;
                            default:
                                i = 0;
                                break;
                        }
                        SPUrl spUrl = (SPUrl) MorePage.this.urls.get(i);
                        String downloadUrl = spUrl.url;
                        try {
                            String[] segments = downloadUrl.split("/");
                            // The file name is the last URL segment, so ".../trace/Trace.apk"
                            // gives "Trace.apk".
                            new UpdateManager(MorePage.this, "mydownload", segments[segments.length - 1], downloadUrl, "").showDownloadDialog(spUrl.title + "下载中,请稍候...");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        String info;
        super.onCreate(bundle);
        setContentView(R.layout.more_start);
        ((LinearLayout) findViewById(R.id.moreContentView)).addView(getLayoutInflater().inflate(R.layout.more_main, null));
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.pref = extras.getString("pref");
        }
        ((Button) findViewById(R.id.help_return)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MorePage.this.finish();
            }
        });
        String defaultInfo = "全国火车票实时查询,/TrainQuery/TrainQuery.apk\r\n" + "发短信跟踪位置,/trace/Trace.apk\r\n" + "口吹风车、抖空竹,/windmill/Windmill.apk\r\n";
        String preferences = Util.getPreferences(this, "more_info");
        // Cached text takes priority over the three built-in entries.
        if (preferences != null) {
            info = preferences;
        } else {
            info = defaultInfo;
        }
        // The cached or default list is shown at once. The server reply, if it comes, redraws the
        // buttons through mHandler.
        displayMore(info);
        getMoreInfo();
    }

    public String getMoreInfo() {
        try {
            String appName = getString(R.string.app_name);
            // The app name is sent as the query. The reply is expected on mHandler with what set
            // to 102.
            new Version.SendDataThread2(this.pref + "/gps/more/more.jsp", "GET", "app_name=" + appName, this.mHandler, 102).start();
            Log.d("myfile", "getMoreInfo");
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there, where
     * displayMore can change views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            try {
                // Other message codes are ignored, and any exception while displaying is
                // swallowed.
                if (message.what == 102) {
                    String info = (String) message.obj;
                    MorePage.this.displayMore(info);
                }
            } catch (Exception e) {
            }
        }
    };
}

/*
 * Shows text passed in the "content" extra inside the help layout and offers three actions on it.
 * The screen can be closed, or the SMS composer opened with the text as its body. When the
 * voiceOnOff preference is not "0", the text can also be sent as a what = 2 message to the static
 * fromHandle. Other code must set fromHandle before the read button can deliver anything.
 */
package com.lordador;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class HelpPage extends Activity {
	/**
	 * Static, so it outlives any single HelpPage; while null, read requests are only logged.
	 */
	public static Handler fromHandle =null;
	String content ="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_start);
        
        LinearLayout mainContent = (LinearLayout) this.findViewById(R.id.helpContentView);           
        LayoutInflater inflater = this.getLayoutInflater();
        View myView = inflater.inflate(R.layout.help_main, null);
        mainContent.addView(myView);

        Bundle bundle = getIntent().getExtras(); 
		if (bundle != null)
			content = bundle.getString("content");
		TextView tv = (TextView) findViewById(R.id.help_text_view);
		tv .setText(content);


        final Button readButton = (Button) findViewById(R.id.help_return);
        readButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	HelpPage.this.finish(); 
            }
        });
         
        //发送短信事件处理  
        final Button sendButton = (Button) findViewById(R.id.send_button);
        sendButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) { 
            	try{
					// No recipient is given, only the body through sms_body.
					Uri smsToUri = Uri.parse("smsto:");  
					Intent sendIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);  
					sendIntent.putExtra("sms_body", content);      
					startActivity(sendIntent);      
				}catch(RuntimeException e){
					e.printStackTrace();	
				}
            }
        });
        //语音播放事件处理  
        final Button	readButton1 = (Button)findViewById(R.id.read_button);
        readButton1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	String voiceOnOff = Util.getPreferences(HelpPage.this, "voiceOnOff");
            	// A missing preference counts as "1", so sound is on by default.
            	if (voiceOnOff == null) voiceOnOff = "1";
    			if (voiceOnOff.equals("0"))
    			{
    				Toast.makeText(HelpPage.this, "您在本软件的播报设定里面关闭了声音播放，若您要播放声音，请打开此开关", Toast.LENGTH_LONG).show(); 
    			}
    			else
				{
					Message msg = new Message();
					msg.what = 2;              
					msg.obj = content;
					if (fromHandle != null)
						fromHandle.sendMessage(msg);
					else
					{
						Log.d("myself22","fromHandle is null ");
					}
				}
            } 
            });  
	 
    }
}

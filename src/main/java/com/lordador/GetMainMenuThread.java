/*
 * Performs one HTTP request on its own thread and hands the response body to a Handler as a
 * GBK-decoded string under the caller's what code. A non-empty postStr is sent as a GBK-encoded
 * body, and isShifted selects a loop that transforms each byte as it is read. Any failure instead
 * sends what -100 with a diagnostic string. Callers construct the thread and then start it.
 */
package com.lordador;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetMainMenuThread extends Thread {
	String url;
	String method;
	String postStr; 
	Handler mHandler;
	int what;
	/**
	 * The five-argument constructor leaves this false, so the body is read unchanged.
	 */
	boolean isShifted=false;
	HttpURLConnection con = null;
	public GetMainMenuThread(String url,String method,String postStr,Handler mHandler,int what){
		this.url=url;
		this.postStr=postStr;
		this.method=method;
		this.mHandler=mHandler;
		this.what=what;
	}
	public GetMainMenuThread(String url,String method,String postStr,Handler mHandler,int what,boolean isShifted){
		this.url=url;
		this.postStr=postStr;
		this.method=method;
		this.mHandler=mHandler;
		this.what=what;
		this.isShifted=isShifted;
	}	
	@Override
	public void run(){		
		// step is 1 until the request body is flushed and 2 afterwards, and count is the number of
		// bytes read; both appear in the failure text, such as "-100 2 e:...512".
		int step=1;
		int count=0;
		try{
			URL urlobj = new URL(url);
			 con= (HttpURLConnection) urlobj.openConnection();  
			 con.setRequestProperty("Connection", "close");
			 con.setConnectTimeout(40000);
			 // postStr must not be null: a null here throws, and that exception is reported
			 // through the -100 message.
			 con.setDoOutput(postStr.length()>0);
			 con.setRequestMethod(method);   
			 con.setUseCaches(false);  
			 if(postStr.length()>0){
				 OutputStream outs=con.getOutputStream();
				 outs.write(postStr.getBytes("GBK")); 
				 outs.flush(); 
				 step=2;
			 } 
			InputStream in=con.getInputStream();	 
			byte[] buffer=new byte[100];  
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			try{ 
				if(isShifted){
					// shift every received byte by 12 to decode the payload
					while(true){
						int n=in.read(buffer);
						// Reading stops when read returns -1 at end of stream, or 0.
						if(n<=0){break;}
						byte[] shifted=new byte[n];
						for(int i=0;i<n;i++){
							int b=buffer[i];
							// The sum is cast to a byte, so it wraps: 120 becomes 132, stored as
							// -124.
							shifted[i]=(byte) (b+12);
						}
						baos.write(shifted, 0,n); 
						count+=n;
					}
					Util.debug("data isShifted:"+isShifted);
				}
				else{
					while(true){
						int n=in.read(buffer);
						if(n<=0){break;}
						baos.write(buffer, 0,n); 
						count+=n;
					}
				}
			} 
			catch (IOException e){
				e.printStackTrace();
				// Rethrown so the outer handler sends the -100 message instead of a partial body.
				throw e;
			}
			Message msg=new Message();
			msg.what=what;
			msg.obj=new String(baos.toByteArray(),"GBK");
			mHandler.sendMessage(msg);
		}
		catch (Exception e) {
			Message msg=new Message();
			msg.what=-100;
			msg.obj="-100 "+step+" e:"+e+count;
			mHandler.sendMessage(msg);
		    e.printStackTrace();
		}
		finally{
			try{
				// If the URL could not be built or opened, con is still null and the resulting
				// exception is swallowed.
				con.disconnect();
			}
			catch (Exception e) {
				
			}
		}
	}
	
}

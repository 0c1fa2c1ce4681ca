/*
 * Fetches a text reply with one hand-written HTTP/1.1 GET over a plain socket and passes it to a
 * Handler. run calls getData up to four times until a reply longer than 50 characters arrives. It
 * then sends a Message with what 1, whose obj is that reply or a fixed error text.
 */
package com.lordador;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class SendDataThread extends Thread {
    String host = "";
    int port = 0;
    String addrGet = "-- -- --";
    Handler mHandler;
 
  public SendDataThread(String host,int port,String addrGet,Handler mHandler){
        this.host = host;
        this.port = port;
        this.addrGet = addrGet;
        this.mHandler = mHandler;

    }
    public String getData() {
      String head="";
      // addrGet is sent as the request path unchanged, and the Host header below is fixed rather
      // than taken from the host field.
      head += "GET " + addrGet + " HTTP/1.1\r\n";
      head += "Host: toy.weather.com.cn\r\n";
      head += "User-Agent: User-Agent: Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Trident/4.0; QQDownload 687; .NET CLR 2.0.50727; .NET CLR 1.1.4322; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)\r\n";
      head += "Content-Type: text/xml; charset=utf-8\r\n";
      head += "Accept: */*\r\n";
      head += "Connection: close\r\n\r\n";
      Socket sock = null;
      try{
        sock = new Socket(host, port);
        // The server closes the connection after its reply, which ends the read. A read that
        // waits longer than this timeout throws, and that returns "".
        sock.setSoTimeout(30000);//设置30秒接收超时
        InputStream in = sock.getInputStream();//接收
        BufferedInputStream bin = new BufferedInputStream(in);
        OutputStream out = sock.getOutputStream();//发送
        BufferedOutputStream bout = new BufferedOutputStream(out);
        bout.write(head.getBytes());
        bout.flush();



        byte[] chunk=new byte[512];
        // 7*1024*50 is 358400 bytes; a longer reply makes arraycopy throw, and the catch turns
        // that into an empty result.
        byte[] received=new byte[7*1024*50];
        int total = 0;
        int len=0;

        for(;(len=bin.read(chunk))!=-1;){
          if(len>0){
            System.arraycopy(chunk,0,received,total,len);
            total+=len;
          }

        }
        String revStr = "";
        if(total>0){
          byte[] body = new byte[total];
          System.arraycopy(received,0,body,0,total);
          // The whole reply is decoded as UTF-8, status line and headers included.
          revStr = new String(body,"utf8");
        }
        Util.debug("result:"+revStr);

        bin.close();
        in.close();
        sock.close();
        return revStr;
      }catch (Exception e){
        Util.debug(e+"");
        try{
          // sock is still null if the constructor threw; the exception that follows is swallowed.
          sock.close();
        }catch (Exception e2){
        }
      }

      return "";
    }
    public void run() {
      //请求失败时最多尝试4次，每次间隔1秒
      String revStr="";
      int tryCount = 4;
      while(tryCount>0){
        revStr =   getData();
        // A reply of 50 characters or fewer counts as a failure, and every failed attempt, the
        // fourth included, is followed by a 1-second pause.
        if(revStr.length()>50){
          break;
        }else{
          tryCount--;
          try {
            Thread.sleep(1000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }

        }

      }

      Message newMsg = new Message();
      newMsg.what = 1;
      if (revStr.length()>50) {
        newMsg.obj = revStr;
      } else {
        newMsg.obj = "请求数据失败，错误信息";

      }
      // The Handler processes this on the thread of its own looper, not on this worker thread.
      mHandler.sendMessage(newMsg);
    }
  }

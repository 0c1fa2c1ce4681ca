/*
 * Shows a web page in a WebView, taking its address from the "url" Intent extra, with buttons to
 * close, go back, go forward and refresh. Link clicks and load errors go through
 * HelloWebViewClient. It keeps http and https links in the view, hands other schemes to other
 * apps, and sets net_error on a host lookup failure so that refresh reloads the stored url. With
 * the "isPM25" extra, the view stays hidden until a page finishes and MainActWeather.pm25JS has
 * been run. Downloads started by a page run in DownloaderTask, which saves the file in the
 * external storage root and then opens it through an ACTION_VIEW Intent.
 */
package com.lordador;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HotelFlightInfo extends Activity {

    /**
     * Made visible whenever a load starts, from the buttons, onCreate and
     * shouldOverrideUrlLoading, and hidden in onPageFinished.
     */
    ProgressBar progressBar;
    WebView webview;
    Button btBack = null;
    Button btPageBack = null;
    Button btPageForward = null;
    Button btPageRefresh = null;
    /**
     * Set to true only by a host lookup error in onReceivedError, and reset on every link handled
     * by shouldOverrideUrlLoading. Refresh reads it to choose between loadUrl(url) and reload().
     */
    boolean net_error = false;
    /**
     * Holds the starting address from the "url" extra, so refresh can load it again after a
     * failure.
     */
    String url = "";

    /**
     * Non-null only while a download dialog is on screen. Both closeProgressDialog and the dismiss
     * listener set it back to null, so a later download can show a fresh dialog.
     */
    private ProgressDialog mDialog;
    private long mkeyTime = 0;

    /**
     * True when the "isPM25" extra is present. It keeps the WebView hidden until onPageFinished
     * has injected the script.
     */
    private boolean isPM25 = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hotel_info);

        //返回按钮
        btBack = (Button) findViewById(R.id.back_btn);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //后退按钮
        btPageBack = (Button) findViewById(R.id.back_page_btn);
        btPageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview.canGoBack()) {
                    progressBar.setVisibility(View.VISIBLE);
                    webview.goBack();
                }
            }
        });

        //前进按钮
        btPageForward = (Button) findViewById(R.id.forward_page_btn);
        btPageForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview.canGoForward()) {
                    progressBar.setVisibility(View.VISIBLE);
                    webview.goForward();
                }
            }
        });

        //刷新按钮
        btPageRefresh = (Button) findViewById(R.id.refresh_page_btn);
        btPageRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);

                // MainActWeather.netStatus is read on each tap. The page stays hidden while it is
                // false and is shown once it is true.
                if (MainActWeather.netStatus == false) {
                    webview.setVisibility(View.INVISIBLE);
                } else {
                    webview.setVisibility(View.VISIBLE);
                }

                // 之前加载失败时重新加载原地址
                if (net_error) {
                    // After a host lookup error the WebView is showing the local error page, so
                    // reload() would only reload that page. Loading the saved url tries the real
                    // address again.
                    webview.loadUrl(url);
                } else {
                    webview.reload();
                }
            }
        });

        webview = (WebView) findViewById(R.id.webview);
        //启用JS功能
        webview.getSettings().setJavaScriptEnabled(true);
        //开启对数据库的访问权限
        webview.getSettings().setDatabaseEnabled(true);

        // This is the same settings object that the two getSettings() calls above and below
        // change.
        WebSettings webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);

        //适应分辨率
        webSettings.setLoadWithOverviewMode(true);

        //保存密码
        webSettings.setSavePassword(true);

        //支持多窗口效果
        webSettings.setSupportMultipleWindows(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //支持缩放
        webSettings.setSupportZoom(true);

        //不显示webview缩放按钮
        webSettings.setBuiltInZoomControls(false);

        // 启用DOM存储
        webSettings.setDomStorageEnabled(true);

        // 启用定位
        webview.getSettings().setGeolocationEnabled(true);

        // The client is installed before the loadUrl at the end of onCreate, so the first load
        // already gets its link handling and error page.
        webview.setWebViewClient(new HotelFlightInfo.HelloWebViewClient());

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // Download links are passed to MyWebViewDownLoadListener rather than being shown in the
        // WebView.
        webview.setDownloadListener(new MyWebViewDownLoadListener());

        // The starting Intent must carry extras; if there are none, the getString call below
        // throws.
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        String first = bundle.getString("first");
        String isPM25Value = bundle.getString("isPM25");
        // Only the presence of the extra is checked, so any value, even "false", turns on PM25
        // mode.
        if (isPM25Value != null) {
            isPM25 = true;
            webview.setVisibility(View.INVISIBLE);
        }

        // The "first" extra keeps the view visible while offline. Without it, an offline start
        // hides the WebView until a later navigation or refresh shows it.
        if (MainActWeather.netStatus == false && first == null) {
            webview.setVisibility(View.INVISIBLE);
        }

        Util.debug(url);
        webview.loadUrl(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清理WebView，防止资源泄露
        if (webview != null) {
            try {
                webview.destroy();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the Activity instead of stepping back in page history; the page-back
        // button does that. Returning false leaves every key event unconsumed.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return false;
    }

    private void showProgressDialog() {
        // A new dialog is built only when none is showing, so overlapping downloads share one
        // spinner. The back key can cancel it, but a touch outside cannot.
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setMessage("正在加载 ，请等待...");
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Cancelling with back dismisses the dialog without closeProgressDialog, so
                    // the reference is also cleared here.
                    mDialog = null;
                }
            });
            mDialog.show();
        }
    }

    private void closeProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Only the URL is used; the user agent, content disposition, MIME type and length are ignored.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            // The download starts only when external storage reports MEDIA_MOUNTED; otherwise a
            // centred toast is shown.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Toast toast = Toast.makeText(HotelFlightInfo.this,
                        "需要SD卡。", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            new DownloaderTask().execute(url);
        }
    }

    public Intent getFileIntent(File file) {
        Uri uri = Uri.fromFile(file);
        String type = getMIMEType(file);
        Log.i("tag", "type=" + type);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 设置intent的data和Type属性。
        intent.setDataAndType(uri, type);
        return intent;
    }

    /**
     * onPreExecute shows the dialog on the UI thread. doInBackground returns the saved file name,
     * or null on any failure. onPostExecute closes the dialog, reports the result and opens the
     * file.
     */
    private class DownloaderTask extends AsyncTask<String, Void, String> {
        public DownloaderTask() {
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            // The file name is the last URL path segment, URL-decoded: ".../docs/My%20File.pdf"
            // becomes "My File.pdf". A query string stays in the name, so ".../a.apk?v=2" becomes
            // "a.apk?v=2".
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            fileName = URLDecoder.decode(fileName);
            Log.i("tag", "fileName=" + fileName);
            File sdcardDir = Environment.getExternalStorageDirectory();
            File file = new File(sdcardDir, fileName);
            // A decoded name such as "..%2Fx" becomes "../x", which resolves outside the storage
            // root and is refused. The null result then shows the connection error toast.
            if (!isInDirectory(sdcardDir, file)) {
                Log.i("tag", "Invalid fileName=" + fileName);
                return null;
            }
            // An existing file with the same name is not downloaded again. Its name is returned,
            // so onPostExecute opens the copy already on disk.
            if (file.exists()) {
                Log.i("tag", "The file has already exists.");
                return fileName;
            }
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response = client.execute(get);
                StatusLine sl = response.getStatusLine();
                // 连接成功
                if (HttpStatus.SC_OK == sl.getStatusCode()) {
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();
                    // An IOException from the copy is caught below and gives null, so the stream
                    // is closed here only after a complete copy.
                    writeToSDCard(fileName, is);
                    is.close();
                    return fileName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                closeProgressDialog();
                // Null covers a refused name, a non-200 status and any exception, and all three
                // show the same toast.
                if (result == null) {
                    Toast toast = Toast.makeText(HotelFlightInfo.this,
                            "连接错误！请稍后再试！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                Toast toast = Toast.makeText(HotelFlightInfo.this, "已保存到SD卡。",
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // The path is rebuilt from the same root and name that doInBackground used.
                File sdcardDir = Environment.getExternalStorageDirectory();
                File file = new File(sdcardDir, result);
                Log.i("tag", "Path=" + file.getAbsolutePath());
                Intent intent = getFileIntent(file);
                // If no installed app handles the Intent, startActivity throws and the exception
                // is printed by the catch below.
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Copies the stream to the storage root in 2048-byte chunks. It returns without writing when
     * storage is not mounted or the name resolves outside the root. A failure to open the file is
     * rethrown as it is.
     */
    public void writeToSDCard(String fileName, InputStream is) throws IOException {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            File file = new File(sdcardDir, fileName);
            if (!isInDirectory(sdcardDir, file)) {
                Log.i("tag", "Invalid fileName=" + fileName);
                return;
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[2048];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw e;
            } catch (IOException e) {
                e.printStackTrace();
                // fos is open here, because a failure to open it is caught as
                // FileNotFoundException above. The partial file is deleted so that the exists()
                // check in doInBackground does not later treat it as complete.
                fos.close();
                file.delete();
                throw e;
            }
        } else {
            Log.i("tag", "NO SDCard.");
        }
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. The added separator
     * stops a root of "/sdcard" from accepting "/sdcard2/x". Any failure to canonicalise returns
     * false.
     */
    private static boolean isInDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private String getMIMEType(File file) {
        // 取得扩展名
        String end = file.getName()
                .substring(file.getName().lastIndexOf(".") + 1,
                        file.getName().length()).toLowerCase();

        // 按扩展名的类型决定MimeType
        if (end.equals("pdf")) {
            return "application/pdf";
        } else if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
                || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            return "audio/*";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            return "video/*";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                || end.equals("jpeg") || end.equals("bmp")) {
            return "image/*";
        } else if (end.equals("apk")) {
            return "application/vnd.android.package-archive";
        } else {
            return "*/*";
        }
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // "http" matches both http and https. These load in this WebView, and any other
            // scheme, such as tel: or mailto:, is sent to other apps with ACTION_VIEW. If no app
            // handles it, the exception is only printed.
            if (url.startsWith("http")) {
                view.loadUrl(url);

                progressBar.setVisibility(View.VISIBLE);

                Util.debug("shouldOverrideUrlLoading:" + url);
            } else {
                // 非http链接交给其他应用处理
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Any handled navigation clears the error flag, so a later refresh reloads the current
            // page instead of the saved url.
            net_error = false;
            if (MainActWeather.netStatus == false) {
                webview.setVisibility(View.INVISIBLE);
            } else {
                webview.setVisibility(View.VISIBLE);
            }
            // Returning true for every URL means this client, not the WebView, decides each
            // navigation.
            return true;
        }

        //WebView开始加载网页时回调
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (isPM25) {

            }
        }

        //WebView加载结束的时候回调
        @Override
        public void onPageFinished(WebView view, String url) {
            // The bar is hidden for every finished page, including the local error page.
            progressBar.setVisibility(View.GONE);
            if (isPM25) {
                try {
                    // In PM25 mode the script runs after every finished page, and only then is the
                    // view made visible. If loadUrl throws, the view stays hidden.
                    view.loadUrl(MainActWeather.pm25JS);

                    webview.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void filter(WebView view, String ori, String rep) {
            String procedure = "javascript:(function() { document.body.innerHTML = document.body.innerHTML.replace(/" + ori + "/g,'" + rep + "');})()";
            view.loadUrl(procedure);
        }

        private void filter2(WebView view, String rep) {
            String procedure = "javascript:(function() { seajs.use('$', function($){ $('.footer').html('');});})()";
            view.loadUrl(procedure);
        }

        // 用自己服务器上的图片替换页面中的sprite.png
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            try {
                // A request containing this exact image address gets its body streamed from
                // MainActWeather.pref plus "/weather/sprite2.png". The MIME type and encoding are
                // passed as null.
                if (url.contains("http://m.pm25.com/source/template/default/wap/images/sprite.png")) {
                    String localUrl = MainActWeather.pref + "/weather/sprite2.png";
                    URL resourceUrl = new URL(localUrl);
                    HttpURLConnection con = (HttpURLConnection) resourceUrl.openConnection();
                    InputStream bis = con.getInputStream();
                    WebResourceResponse resp = new WebResourceResponse(null, null, bis);
                    return resp;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The default returns null, so the WebView loads the request itself. A failed
            // substitution above also ends here, and the original image loads.
            return super.shouldInterceptRequest(view, url);
        }

        //加载错误的时候回调，显示自己的错误提示页面
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // A file-not-found error shows the bundled error page without setting net_error. A
            // host lookup failure also shows a toast and sets net_error. Any other code is only
            // logged, and the page is left as it is.
            switch (errorCode) {
                case ERROR_FILE_NOT_FOUND: {
                    webview.loadUrl("file:///android_asset/no_internet/error_handle.html");
                    break;
                }
                case ERROR_HOST_LOOKUP: {
                    Toast toast = Toast.makeText(HotelFlightInfo.this,
                            "请联网后再刷新一下,errorCode:" + errorCode, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    net_error = true;
                    webview.loadUrl("file:///android_asset/no_internet/error_handle.html");
                    break;
                }
                default:
                    Util.debug(errorCode + " errorCode:" + errorCode + " " + failingUrl);
            }
        }
    }
}

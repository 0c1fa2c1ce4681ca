/*
 * Covers the help page's text, SMS intent and reading aloud, the more-apps and my-apps pages, the
 * web page's navigation and downloads, and the ad banner's no-ad path. The app pages list apps
 * served by the test server and download them. A download is checked by comparing the saved file's
 * bytes with the served body fetched as ISO-8859-1. That charset maps each byte to one char and
 * back unchanged. The help test uses MainActWeatherTest.startWithWeather for the main screen's
 * weatherText and its speech engine.
 */
package com.lordador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.e.ads.banner2.UnifiedBannerView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The help, more-apps and web pages, and the ad banner. */
public class PagesTest extends AppTestBase {

	@Test
	public void helpShowsTheWeatherSendsItBySmsAndReadsItAloud() throws Exception {
		saveArea("福州", "101230101");
		final MainActWeather main = MainActWeatherTest.startWithWeather();
		main.findViewById(R.id.btn_help).performClick();
		HelpPage help = (HelpPage) next(main);
		assertEquals(main.weatherText, ((TextView) help.findViewById(R.id.help_text_view)).getText().toString());

		help.findViewById(R.id.send_button).performClick();
		// The SMS intent uses ACTION_SENDTO, with sms_body set to the same text the page shows.
		Intent sms = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(main.weatherText, sms.getStringExtra("sms_body"));

		help.findViewById(R.id.read_button).performClick();
		waitUntil(() -> MainActWeatherTest.spoken(main) != null);
		assertEquals(main.weatherText, MainActWeatherTest.spoken(main));
	}

	@Test
	public void moreAppsAreListedAndDownloaded() throws Exception {
		MorePage more = start(MorePage.class, new Intent().putExtra("pref", server));
		final Button first = more.findViewById(R.id.down_btn0);
		// The served list is one app per CRLF-separated line in "name,path" form. The first
		// button's label becomes the first app's name once the list has loaded.
		String[] apps = fetch("/gps/more/more.jsp", "GB2312").trim().split("\r\n");
		waitUntil(() -> first.getText().toString().equals(apps[0].split(",")[0]));
		first.performClick();
		String path = apps[0].split(",")[1];
		// The downloaded file is saved under mydownload/ in external storage, named after the last
		// segment of the served path.
		File file = new File(Environment.getExternalStorageDirectory(), "mydownload/" + path.substring(path.lastIndexOf('/') + 1));
		// The install intent is started only after the download finishes, so the test waits for it
		// before comparing bytes.
		waitUntil(() -> shadowOf(more).peekNextStartedActivity() != null);
		Intent install = shadowOf(more).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(fetch(path, "ISO-8859-1").getBytes("ISO-8859-1"), Files.readAllBytes(file.toPath()));

		MyAppsPage mine = start(MyAppsPage.class, null);
		final ListView list = mine.getListView();
		// The page lists one row per served line, so a count equal to apps.length means the whole
		// list is in.
		waitUntil(() -> list.getAdapter().getCount() == apps.length);
		View second = row(list, 1);
		assertEquals(apps[1].split(",")[0], ForecastScreensTest.text(second, R.id.timeTextName));
		second.findViewById(R.id.down_btn).performClick();
		waitUntil(() -> shadowOf(mine).peekNextStartedActivity() != null);
		assertEquals("application/vnd.android.package-archive", shadowOf(mine).getNextStartedActivity().getType());
		path = apps[1].split(",")[1];
		assertTrue(new File(Environment.getExternalStorageDirectory(), "mydownload/" + path.substring(path.lastIndexOf('/') + 1)).isFile());
	}

	@Test
	public void moreAppsHideTheButtonsOfEntriesNoLongerServed() throws Exception {
		String served = fetch("/gps/more/more.jsp", "GB2312").trim();
		// The saved list holds the served text plus one extra entry. After loading, the page keeps
		// 4 urls, hides down_btn4 for the extra entry, and rewrites the saved list to exactly the
		// served text.
		Util.setPreferences(app, "more_info", served + "\r\n多余,/extra/Extra.apk");
		final MorePage more = start(MorePage.class, new Intent().putExtra("pref", server));
		waitUntil(() -> more.urls.size() == 4);
		assertEquals(View.GONE, more.findViewById(R.id.down_btn4).getVisibility());
		assertEquals(served, Util.getPreferences(app, "more_info"));
	}

	/** The list request gives up on a server that stops sending, after its 40-second read timeout. */
	@Test
	public void moreAppsRequestGivesUpOnAServerThatStopsSending() throws Exception {
		// Port 0 picks a free local port. The helper server reads the request, then sends headers
		// promising 100 body bytes but writes only a few, without closing the connection. The
		// client is left waiting on a read that never completes.
		try (ServerSocket socket = new ServerSocket(0)) {
			new Thread(() -> {
				try {
					Socket client = socket.accept();
					client.getInputStream().read(new byte[1024]);
					client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n标题".getBytes("GB2312"));
				} catch (IOException e) {
				}
			}).start();
			Thread request = new Version.SendDataThread2("http://127.0.0.1:" + socket.getLocalPort() + "/gps/more/more.jsp", "GET",
					"app_name=x", new Handler(Looper.getMainLooper()), 102);
			request.start();
			// The 60-second join leaves a margin over the 40-second read timeout, so a thread
			// still alive here means the request did not give up.
			request.join(60000);
			assertFalse(request.isAlive());
		}
	}

	@Test
	public void webPageNavigatesAndDownloadsFiles() throws Exception {
		String url = server + "/weather/background/huawei/";
		HotelFlightInfo page = start(HotelFlightInfo.class, new Intent().putExtra("url", url));
		ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
		assertEquals(url, web.getLastLoadedUrl());
		// The shadow is told the page has history, so the back button's click counts as one goBack
		// call.
		web.setCanGoBack(true);
		page.findViewById(R.id.back_page_btn).performClick();
		assertEquals(1, web.getGoBackInvocations());
		page.findViewById(R.id.refresh_page_btn).performClick();
		assertEquals(1, web.getReloadInvocations());

		// External storage is marked mounted before the download listener is called.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// This download is saved in the root of external storage, named after the URL's last
		// segment.
		web.getDownloadListener().onDownloadStart(server + "/windmill/Windmill.apk", "", "", "", 0);
		File file = new File(Environment.getExternalStorageDirectory(), "Windmill.apk");
		waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		assertEquals("application/vnd.android.package-archive", shadowOf(page).getNextStartedActivity().getType());
		assertArrayEquals(fetch("/windmill/Windmill.apk", "ISO-8859-1").getBytes("ISO-8859-1"), Files.readAllBytes(file.toPath()));

		// a download broken off midway is reported as failed and leaves no file behind
		InputStream broken = new SequenceInputStream(new ByteArrayInputStream(new byte[3000]), new InputStream() {
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		});
		// writeToSDCard must pass the IOException on and remove the partial file.
		assertThrows(IOException.class, () -> page.writeToSDCard("Trace.apk", broken));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Trace.apk").exists());
	}

	@Test
	public void bannerTakesTheNoAdPath() {
		Day15Activity screen = start(Day15Activity.class, null);
		FrameLayout container = screen.findViewById(R.id.anzhiAD);
		UnifiedBannerView banner = (UnifiedBannerView) container.getChildAt(0);
		// idle lets the banner's no-ad callback run before its state is read.
		idle();
		// onNoAD destroys the banner
		assertTrue(ReflectionHelpers.<Boolean>getField(banner, "destroyed"));
		assertFalse(DisplayAnzhi.adOK);
		// DisplayAnzhi.destory keeps the banner while its screen is on top
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, Day15Activity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		assertTrue(Util.isTopActivity(screen, Day15Activity.class.getName()));
		assertFalse(Util.isTopActivity(screen, HelpPage.class.getName()));

		// With cityByIp set to this city, canGetAd is false and a newly started screen adds no
		// banner to its container.
		Util.setPreferences(app, "cityByIp", "东莞");
		assertFalse(DisplayAnzhi.canGetAd(app));
		FrameLayout none = start(Day15Activity.class, null).findViewById(R.id.anzhiAD);
		assertEquals(0, none.getChildCount());
	}
}

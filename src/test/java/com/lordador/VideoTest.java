package com.lordador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.norrevan.PlayVideoActivity;
import com.norrevan.ShowImgActivity;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class VideoTest extends AppTestBase {

	/** The served list, decoded as GetMainMenuThread does: every byte plus 12. */
	static String[] servedRows() throws Exception {
		byte[] bytes = fetch("/camera/l23.jsp?from=weather", "ISO-8859-1").getBytes("ISO-8859-1");
		for (int i = 0; i < bytes.length; i++)
			bytes[i] += 12;
		return new String(bytes, "GBK").split("<br/>");
	}

	@Test
	public void listPlaysATappedVideoAndShowsARandomOne() throws Exception {
		VideoMain videos = start(VideoMain.class, null);
		final ListView list = videos.getListView();
		waitUntil(() -> list.getAdapter() != null);
		String[] rows = servedRows();
		assertEquals(rows.length, list.getAdapter().getCount());
		String[] first = rows[0].split("~`");
		assertEquals("1. " + first[2], ForecastScreensTest.text(row(list, 0), R.id.textName));

		shadowOf(list).performItemClick(0);
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals(first[1], play.getStringExtra("videoUrl"));
		PlayVideoActivity player = (PlayVideoActivity) start(PlayVideoActivity.class, play);
		assertEquals(first[2], ((EditText) player.findViewById(R.id.descView)).getText().toString());

		videos.findViewById(R.id.more_video).performClick();
		final ShowImgActivity one = (ShowImgActivity) next(videos);
		final EditText desc = one.findViewById(R.id.descView);
		waitUntil(() -> desc.getText().length() > 0);
		assertTrue(fetch("/camera/getOne.jsp?from=weather", "GBK").endsWith("~`" + desc.getText()));
	}

	@Test
	public void previewBrokenOffMidwayIsNotCached() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket client = socket.accept()) {
					client.getInputStream().read(new byte[1024]);
					client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\n".getBytes());
					client.getOutputStream().write(new byte[1000]);
				} catch (Exception e) {
				}
			}).start();
			String url = "http://127.0.0.1:" + socket.getLocalPort() + "/camera/capture//a.jpg";
			File cache = app.getCacheDir();
			assertNull(new AsyncImageLoader2(cache, app).getImageURI(url, cache));
			assertFalse(new File(cache, MD5.getMD5(url) + ".jpg").exists());
		}
	}
}

/*
 * Robolectric tests for the video screens: the VideoMain list, the PlayVideoActivity player and
 * the ShowImgActivity random video, plus cache and failure handling when a download breaks off.
 * Expected values are not hard-coded. They come from servedRows, whose rows split on "~`" into
 * fields, with field 1 as the video URL and field 2 as the title. The helpers stand in for what
 * Robolectric does not do by itself: a media duration (videosLast), surface creation (surface), a
 * swipe (fling), and a count of live WatchProgress threads (progressWatches).
 */
package com.lordador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;

import com.norrevan.PlayVideoActivity;
import com.norrevan.ShowImgActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;

public class VideoTest extends AppTestBase {

	/** The served list, decoded as GetMainMenuThread does: every byte plus 12. */
	static String[] servedRows() throws Exception {
		// Reading as ISO-8859-1 and converting back with the same charset gives the raw response
		// bytes, because that charset maps each byte 0–255 to exactly one char.
		byte[] bytes = fetch("/camera/l23.jsp?from=weather", "ISO-8859-1").getBytes("ISO-8859-1");
		for (int i = 0; i < bytes.length; i++)
			bytes[i] += 12;
		// Only the shifted bytes form valid GBK text, and each "<br/>" ends one video row.
		return new String(bytes, "GBK").split("<br/>");
	}

	@Test
	public void listPlaysATappedVideoAndShowsARandomOne() throws Exception {
		VideoMain videos = start(VideoMain.class, null);
		final ListView list = videos.getListView();
		// The adapter is set only once the list has loaded in the background, so reading it
		// earlier would give null.
		waitUntil(() -> list.getAdapter() != null);
		String[] rows = servedRows();
		assertEquals(rows.length, list.getAdapter().getCount());
		String[] first = rows[0].split("~`");
		// Each row label is its 1-based position plus the title field, so row 0 reads "1. "
		// followed by the title.
		assertEquals("1. " + first[2], ForecastScreensTest.text(row(list, 0), R.id.textName));

		shadowOf(list).performItemClick(0);
		// Robolectric only records the started intent, so the test checks its videoUrl extra and
		// then launches the player itself.
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals(first[1], play.getStringExtra("videoUrl"));
		PlayVideoActivity player = (PlayVideoActivity) start(PlayVideoActivity.class, play);
		assertEquals(first[2], ((EditText) player.findViewById(R.id.descView)).getText().toString());

		videos.findViewById(R.id.more_video).performClick();
		final ShowImgActivity one = (ShowImgActivity) next(videos);
		final EditText desc = one.findViewById(R.id.descView);
		// The random video's description is filled in asynchronously, so the test waits for any
		// text before comparing.
		waitUntil(() -> desc.getText().length() > 0);
		// getOne.jsp answers with one row, and the shown description must equal its last "~`"
		// field.
		assertTrue(fetch("/camera/getOne.jsp?from=weather", "GBK").endsWith("~`" + desc.getText()));
	}

	static ListView loaded(VideoMain videos) throws Exception {
		final ListView list = videos.getListView();
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	static String title(String row) {
		return row.split("~`")[2];
	}

	/** Taps the row and opens the player that VideoMain starts for it. */
	static PlayVideoActivity play(VideoMain videos, int row) throws Exception {
		// This waits for the adapter first, because a click on a list with no adapter would find
		// no row.
		shadowOf(loaded(videos)).performItemClick(row);
		return (PlayVideoActivity) next(videos);
	}

	static String desc(Activity player) {
		return ((EditText) player.findViewById(R.id.descView)).getText().toString();
	}

	/** Every video lasts ms and is ready at once. */
	static void videosLast(final int ms) {
		// Every data source gets the same info, with a duration of ms and a preparation delay of
		// 0.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(ms, 0));
	}

	/** The window makes (or drops) the activity's video surface. */
	static void surface(Activity screen, boolean created) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.findViewById(R.id.surfaceView))
				.getFakeSurfaceHolder();
		// The shadow never creates a surface itself, so the callbacks the activity registered are
		// invoked directly, as the window would invoke them.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			if (created)
				callback.surfaceCreated(holder);
			else
				callback.surfaceDestroyed(holder);
	}

	static void fling(Activity screen, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// All three events share one down time and x = 100 and are 10 ms apart; fromY 500 to toY
		// 100 is an upward swipe.
		screen.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		screen.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		screen.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	static long progressWatches() {
		// This counts across the whole JVM, so tests compare it against a count taken beforehand
		// rather than against zero.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof PlayVideoActivity.WatchProgress && t.isAlive()).count();
	}

	@Test
	public void nextStaysInTheListShownLast() throws Exception {
		String[] camera = servedRows();
		// The default list is loaded first, so the "video" menu list opened next is the one shown
		// last.
		loaded(start(VideoMain.class, null));
		VideoMain menu = start(VideoMain.class, new Intent().putExtra("menu", "video"));
		int last = loaded(menu).getAdapter().getCount() - 1;
		// This requires the video list to be shorter than the camera list, so that a Next that
		// wandered into camera rows would show a different title.
		assertTrue(last < camera.length - 1);
		PlayVideoActivity player = play(menu, last);
		String title = desc(player);
		player.findViewById(R.id.next_video_btn).performClick();
		assertEquals(title, desc(player));

		// a row whose video URL is unusable is left out of the map
		VideoMain.videoMap.remove("1");
		player = play(menu, 0);
		title = desc(player);
		player.findViewById(R.id.next_video_btn).performClick();
		assertEquals(title, desc(player));
	}

	@Test
	public void flingsStepOneVideoAndATitleIsOptional() throws Exception {
		String[] rows = servedRows();
		PlayVideoActivity player = play(start(VideoMain.class, null), 1);
		// An upward swipe moves from row 1 to row 2, and a downward swipe returns to row 1.
		fling(player, 500, 100);
		assertEquals(title(rows[2]), desc(player));
		fling(player, 100, 500);
		assertEquals(title(rows[1]), desc(player));

		// With only videoUrl and no title in the intent, the description shows a fixed default
		// text.
		player = start(PlayVideoActivity.class, new Intent().putExtra("videoUrl", rows[0].split("~`")[1]));
		assertEquals("精彩视频:", desc(player));
	}

	@Test
	public void oneProgressWatchAndOneNextVideoPerEnding() throws Exception {
		String[] rows = servedRows();
		videosLast(3000);
		long before = progressWatches();
		VideoMain videos = start(VideoMain.class, null);
		shadowOf(loaded(videos)).performItemClick(0);
		// The player is built through a controller so the test can destroy it later and see its
		// watch thread end.
		ActivityController<PlayVideoActivity> controller = Robolectric
				.buildActivity(PlayVideoActivity.class, shadowOf(videos).getNextStartedActivity()).setup();
		PlayVideoActivity player = controller.get();
		// The player is given a surface so it can prepare and start the 3000 ms video.
		surface(player, true);
		idle();
		player.findViewById(R.id.replay_btn).performClick();
		player.findViewById(R.id.replay_btn).performClick();
		idle(); // the replays' seeks
		// Two replays must still leave exactly one more live watch thread than before the test.
		waitUntil(() -> progressWatches() == before + 1);

		// near the end, with several progress reports queued
		ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
		// The watch thread runs in real time, so a real sleep lets it queue reports, and idle then
		// runs them on the main looper.
		Thread.sleep(500);
		idle();
		waitUntil(() -> !desc(player).equals(title(rows[0])));
		Thread.sleep(300);
		idle();
		// After more queued reports, the title is still row 1, so one ending advanced only one
		// video.
		assertEquals(title(rows[1]), desc(player));

		controller.destroy();
		// Destroying the player must end its watch thread.
		waitUntil(() -> progressWatches() == before);
	}

	@Test
	public void randomVideoPlaysAgainAfterItsSurfaceReturns() throws Exception {
		videosLast(3000);
		final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((media, shadow) -> {
			// With EMULATE, a call made in a wrong player state acts as it would on a device
			// instead of being ignored.
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			player[0] = shadow;
		});
		ActivityController<ShowImgActivity> controller = Robolectric.buildActivity(ShowImgActivity.class).setup();
		surface(controller.get(), true);
		waitUntil(() -> player[0].getState() == ShadowMediaPlayer.State.STARTED);

		// to the background and back
		controller.pause().stop();
		// The surface is dropped as the window drops it once the activity is stopped.
		surface(controller.get(), false);
		controller.restart().resume();
		surface(controller.get(), true);
		controller.get().findViewById(R.id.replay_btn).performClick();
		idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		controller.destroy();
	}

	@Test
	public void previewBrokenOffMidwayIsNotCached() throws Exception {
		String url = breaksOff() + "/camera/capture//a.jpg";
		File cache = app.getCacheDir();
		assertNull(new AsyncImageLoader2(cache, app).getImageURI(url, cache));
		// No file named by the URL's MD5 plus ".jpg" may remain, so a cut-off download leaves no
		// half image to reuse.
		assertFalse(new File(cache, MD5.getMD5(url) + ".jpg").exists());
	}

	@Test
	public void listBrokenOffMidwayIsReportedAsAFailure() throws Exception {
		final Message[] got = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// A copy is kept because the looper recycles the original message once
				// handleMessage returns.
				got[0] = Message.obtain(msg);
			}
		};
		new GetMainMenuThread(breaksOff() + "/camera/l23.jsp?from=weather", "POST", "url=weather", handler, 1, true).start();
		waitUntil(() -> got[0] != null);
		// A cut-off list must arrive as what = -100 and not as a normal result.
		assertEquals(-100, got[0].what);
	}
}

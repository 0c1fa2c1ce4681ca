/*
 * Tests choosing an area. A known typed name saves its code and name, and the main screen then
 * loads that area's weather. The picker list fills the text field without saving, an unknown name
 * is refused with a toast, and a raw area query reads a whole reply. Results are moved between
 * screens by passing each finished screen's result code and intent to its caller through
 * receiveResult.
 */
package com.lordador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.sortlistview.SelectMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SetupAreaTest extends AppTestBase {

	@Test
	public void typedAreaIsSavedAndTheMainScreenFetchesIt() throws Exception {
		final MainActWeather main = start(MainActWeather.class, null);
		// The request is peeked, not consumed, so next(main) can still take the started SetupArea.
		Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
		SetupArea setup = (SetupArea) next(main);
		((EditText) setup.findViewById(R.id.start_edit_text)).setText("上海");
		setup.findViewById(R.id.query_btn).performClick();
		// The url pref holds the area code followed by ".shtml".
		assertEquals("101020100.shtml", Util.getPreferences(app, "url"));
		assertEquals("上海", Util.getPreferences(app, "city"));
		assertTrue(setup.isFinishing());

		shadowOf(main).receiveResult(request, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
		waitUntil(() -> main.weatherAll != null);
		assertEquals("上海", ((TextView) main.findViewById(R.id.area)).getText().toString());
	}

	@Test
	public void pickerPutsTheChosenAreaIntoTheTextField() throws Exception {
		start(MainActWeather.class, null);
		SetupArea setup = start(SetupArea.class, null);
		setup.findViewById(R.id.select_area_btn).performClick();
		Intent request = shadowOf(setup).peekNextStartedActivityForResult().intent;
		SelectMainActivity picker = (SelectMainActivity) next(setup);
		// The picker shows one row per entry in MainActWeather.areas.
		int shenzhen = positionOf(picker.getListView(), "深圳");
		assertEquals(MainActWeather.areas.size(), picker.getListAdapter().getCount());
		shadowOf(picker.getListView()).performItemClick(shenzhen);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

		shadowOf(setup).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("深圳", ((EditText) setup.findViewById(R.id.start_edit_text)).getText().toString());
		// Picking only fills the text field, and no url is saved until the query button is
		// pressed.
		assertNull(Util.getPreferences(app, "url"));
	}

	@Test
	public void areaQueryReadsTheWholeReplyOfAServerThatKeepsConnectionsOpen() {
		String path = "/weather/getWeather.jsp?addrGet=101010100.shtml";
		// The port is taken from after the last colon of the server address.
		String reply = new SendDataThread("127.0.0.1", Integer.parseInt(server.substring(server.lastIndexOf(':') + 1)), path, null).getData();
		// The reply must hold both the status line and the "!\r\n" section separator, so the read
		// went past the first chunk.
		assertTrue(reply, reply.startsWith("HTTP/1.1 200") && reply.contains("!\r\n"));
	}

	@Test
	public void unknownAreaIsNotSaved() {
		start(MainActWeather.class, null);
		SetupArea setup = start(SetupArea.class, null);
		((EditText) setup.findViewById(R.id.start_edit_text)).setText("北京市");
		setup.findViewById(R.id.query_btn).performClick();
		assertNull(Util.getPreferences(app, "url"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请检查输入地区是否正确"));
	}
}

/*
 * Lists the names from loadNames sorted by Chinese collation, and finishes with RESULT_OK and the
 * tapped name under "result". Subclasses replace loadNames; the default takes the keys of
 * MainActWeather.areas, so that map must already be filled.
 */
package com.example.sortlistview;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lordador.MainActWeather;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** SetupArea's area picker: a tap returns the name under extra "result". */
public class SelectMainActivity extends ListActivity {
	List<String> names;

	protected List<String> loadNames() {
		return new ArrayList<String>(MainActWeather.areas.keySet());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		names = loadNames();
		// The sort works in place on the very list the adapter is then built on, so a row position
		// is also an index into names.
		Collections.sort(names, Collator.getInstance(Locale.CHINA));
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes names directly because the adapter shows the same sorted list.
		setResult(RESULT_OK, new Intent().putExtra("result", names.get(position)));
		finish();
	}
}

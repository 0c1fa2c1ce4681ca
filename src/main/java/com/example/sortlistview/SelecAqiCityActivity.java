/*
 * Reads a raw text resource as GBK into one trimmed name per non-blank line and hands the list to
 * SelectMainActivity, which sorts it, shows it and returns the tapped name.
 */
package com.example.sortlistview;

import com.lordador.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** AqiActivity's city picker: the cities of R.raw.cities_temp (GBK, a name a line). */
public class SelecAqiCityActivity extends SelectMainActivity {
	@Override
	protected List<String> loadNames() {
		List<String> cities = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.cities_temp), "GBK"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0)
					cities.add(line.trim());
			}
			reader.close();
		} catch (Exception e) {
			// On any failure the names read so far are still returned, so the picker may show a
			// partial or empty list.
			e.printStackTrace();
		}
		return cities;
	}
}

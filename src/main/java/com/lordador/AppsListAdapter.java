/*
 * Backs a ten-row settings list with one row per entry of decs. getView picks a layout by position
 * and fills the row from preference strings that the constructor reads once. Check boxes write "1"
 * or "0" back through Util.setPreferences when toggled. The cached fields keep their
 * construction-time values, since toggling only updates the stored preferences.
 */
package com.lordador;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

public class AppsListAdapter extends BaseAdapter {
	CheckBox cb1, cb2, cb_voiceOnOff;
	CheckBox monOnOffCB, tuesOnOffCB, wedOnOffCB, thurOnOffCB, friOnOffCB,
			satOnOffCB, sunOnOffCB;
	/**
	 * These initial literals are replaced in the constructor by whatever Util.getPreferences
	 * returns for each key of the same name.
	 */
	String morningOnOff = "1", nightOnOff = "1", voiceOnOff = "1",
			morningTime = "08:10", nightTime = "19:00", monOnOff = "1",
			tuesOnOff = "1", wedOnOff = "1", thurOnOff = "1", friOnOff = "1",
			satOnOff = "1", sunOnOff = "1", voiceFlag = "0";
	/**
	 * Row labels indexed by list position; getCount returns its length, and getView handles
	 * positions 0 to 9 one by one, so the two must change together.
	 */
	private String[] decs;
	private Context mContext;

	public AppsListAdapter(Context context) {
		this.mContext = context;
		this.decs = new String[] { "早上语音报天气", "晚上语音报天气", "早上取天气时间", "晚上取天气时间",
				"一周播报星期天", "声音总开关", "选择发音方言", "1)允许所有授权的权限,才能准点播报,点击开始...",
				"2)部分机型还需更多设置才能准点播报天气,点击开始...", "设置定时弹窗显示天气预报" };
		morningOnOff = Util.getPreferences(mContext, "morningOnOff");
		nightOnOff = Util.getPreferences(mContext, "nightOnOff");
		morningTime = Util.getPreferences(mContext, "morningTime");
		nightTime = Util.getPreferences(mContext, "nightTime");
		monOnOff = Util.getPreferences(mContext, "monOnOff");
		tuesOnOff = Util.getPreferences(mContext, "tuesOnOff");
		wedOnOff = Util.getPreferences(mContext, "wedOnOff");
		thurOnOff = Util.getPreferences(mContext, "thurOnOff");
		friOnOff = Util.getPreferences(mContext, "friOnOff");
		satOnOff = Util.getPreferences(mContext, "satOnOff");
		sunOnOff = Util.getPreferences(mContext, "sunOnOff");
		voiceOnOff = Util.getPreferences(mContext, "voiceOnOff");
		voiceFlag = Util.getPreferences(mContext, "voiceFlag");
	}

	public int getCount() {
		return this.decs.length;
	}

	/**
	 * Returns the position itself, boxed as an Integer, rather than a stored item.
	 */
	public Object getItem(int item) {
		return item;
	}

	public long getItemId(int id) {
		return id;
	}

	/**
	 * A fresh row is inflated on every call and convertView is not reused, so each call also
	 * builds new listeners on new check boxes.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// Rows share layouts: setup1 is for on/off rows (0, 1, 5), setup2 for name/value rows (2,
		// 3, 6), setup_week for the day boxes (4) and setup_text_only for label-only rows (7 to
		// 9).
		if (position == 0 || position == 1) {
			view = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.setup1, null);
		} else if (position == 2 || position == 3) {
			view = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.setup2, null);
		} else if (position == 4) {
			view = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.setup_week, null);
		} else if (position == 5) {
			view = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.setup1, null);
		} else if (position == 6) {
			view = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.setup2, null);
		} else if (position == 7) {
			view = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.setup_text_only, null);
		} else if (position == 8) {
			view = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.setup_text_only, null);
		} else if (position == 9) {
			view = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.setup_text_only, null);
		}

		// Listeners are attached before setChecked, so if setChecked changes a box's state the
		// listener fires and stores the same value again, e.g. morningOnOff "1" writes "1" back.
		if (position == 0) {
			((TextView) view.findViewById(R.id.timeTextName))
					.setText(this.decs[0]);
			cb1 = (CheckBox) view.findViewById(R.id.onOff);
			cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (cb1.isChecked()) {
						Util.setPreferences(mContext, "morningOnOff", "1");
					} else {
						Util.setPreferences(mContext, "morningOnOff", "0");
					}
				}
			});
			// The label comes from the separate timeTextName view, so the box's own text is
			// cleared.
			cb1.setText("");
			if (morningOnOff.equals("1")) {
				cb1.setChecked(true);
			} else {
				cb1.setChecked(false);
			}
		} else if (position == 1) {
			((TextView) view.findViewById(R.id.timeTextName))
					.setText(this.decs[1]);
			cb2 = (CheckBox) view.findViewById(R.id.onOff);
			cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (cb2.isChecked()) {
						Util.setPreferences(mContext, "nightOnOff", "1");
					} else {
						Util.setPreferences(mContext, "nightOnOff", "0");
					}
				}
			});
			cb2.setText("");
			if (nightOnOff.equals("1")) {
				cb2.setChecked(true);
			} else {
				cb2.setChecked(false);
			}
		} else if (position == 2) {
			((TextView) view.findViewById(R.id.timeTextName))
					.setText(this.decs[2]);
			((TextView) view.findViewById(R.id.timeTextValue))
					.setText(morningTime);
		} else if (position == 3) {
			((TextView) view.findViewById(R.id.timeTextName))
					.setText(this.decs[3]);
			((TextView) view.findViewById(R.id.timeTextValue)).setText(nightTime);
		} else if (position == 4) {
			// Each day box gets its listener from dealWeekCheck before its state is set from the
			// matching cached string, where only "1" counts as checked.
			monOnOffCB = (CheckBox) view.findViewById(R.id.monOnOff);
			dealWeekCheck(monOnOffCB, "monOnOff", monOnOff);
			if (monOnOff.equals("1")) {
				monOnOffCB.setChecked(true);
			} else {
				monOnOffCB.setChecked(false);
			}

			tuesOnOffCB = (CheckBox) view.findViewById(R.id.tuesOnOff);
			dealWeekCheck(tuesOnOffCB, "tuesOnOff", tuesOnOff);
			if (tuesOnOff.equals("1")) {
				tuesOnOffCB.setChecked(true);
			} else {
				tuesOnOffCB.setChecked(false);
			}

			wedOnOffCB = (CheckBox) view.findViewById(R.id.wedOnOff);
			dealWeekCheck(wedOnOffCB, "wedOnOff", wedOnOff);
			if (wedOnOff.equals("1")) {
				wedOnOffCB.setChecked(true);
			} else {
				wedOnOffCB.setChecked(false);
			}

			thurOnOffCB = (CheckBox) view.findViewById(R.id.thurOnOff);
			dealWeekCheck(thurOnOffCB, "thurOnOff", thurOnOff);
			if (thurOnOff.equals("1")) {
				thurOnOffCB.setChecked(true);
			} else {
				thurOnOffCB.setChecked(false);
			}

			friOnOffCB = (CheckBox) view.findViewById(R.id.friOnOff);
			dealWeekCheck(friOnOffCB, "friOnOff", friOnOff);
			if (friOnOff.equals("1")) {
				friOnOffCB.setChecked(true);
			} else {
				friOnOffCB.setChecked(false);
			}

			satOnOffCB = (CheckBox) view.findViewById(R.id.satOnOff);
			dealWeekCheck(satOnOffCB, "satOnOff", satOnOff);
			if (satOnOff.equals("1")) {
				satOnOffCB.setChecked(true);
			} else {
				satOnOffCB.setChecked(false);
			}

			sunOnOffCB = (CheckBox) view.findViewById(R.id.sunOnOff);
			dealWeekCheck(sunOnOffCB, "sunOnOff", sunOnOff);
			if (sunOnOff.equals("1")) {
				sunOnOffCB.setChecked(true);
			} else {
				sunOnOffCB.setChecked(false);
			}
		} else if (position == 5) {
			((TextView) view.findViewById(R.id.timeTextName))
					.setText(this.decs[5]);
			cb_voiceOnOff = (CheckBox) view.findViewById(R.id.onOff);
			cb_voiceOnOff
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (cb_voiceOnOff.isChecked()) {
								Util.setPreferences(mContext, "voiceOnOff",
										"1");
							} else {
								Util.setPreferences(mContext, "voiceOnOff",
										"0");
							}
						}
					});
			cb_voiceOnOff.setText("");
			if (voiceOnOff.equals("1")) {
				cb_voiceOnOff.setChecked(true);
			} else {
				cb_voiceOnOff.setChecked(false);
			}
		} else if (position == 6) {
			((TextView) view.findViewById(R.id.timeTextName))
					.setText(this.decs[6]);
			// voiceFlag is parsed as an integer and used as an index into the voiceFlag string
			// array, so "0" shows the first entry. A non-numeric value or an index outside the
			// array is caught, and the value view keeps whatever text the layout gives it.
			TextView tv = (TextView) view.findViewById(R.id.timeTextValue);
			try {
				int vf = new Integer(voiceFlag);
				String[] sForVoiceFlag = mContext.getResources()
						.getStringArray(R.array.voiceFlag);
				tv.setText(sForVoiceFlag[vf]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (position == 7) {
			((TextView) view.findViewById(R.id.timeTextName))
					.setText(this.decs[7]);
		} else if (position == 8) {
			((TextView) view.findViewById(R.id.timeTextName))
					.setText(this.decs[8]);
		} else if (position == 9) {
			((TextView) view.findViewById(R.id.timeTextName))
					.setText(this.decs[9]);
		}
		return view;
	}

	/**
	 * One listener shape serves all seven day boxes: it stores "1" or "0" under the given key,
	 * e.g. sunOnOffCB writes to "sunOnOff", and it reads the box's current state rather than the
	 * passed value.
	 */
	public void dealWeekCheck(final CheckBox weekCheckBox, final String tag,
			final String value) {
		weekCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (weekCheckBox.isChecked()) {
							Util.setPreferences(mContext, tag, "1");
						} else {
							Util.setPreferences(mContext, tag, "0");
						}
					}
				});
	}

}

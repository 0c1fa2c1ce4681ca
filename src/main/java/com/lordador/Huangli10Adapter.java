/*
 * Shows a map keyed by decimal position strings as a list of rows, each with an icon, a fixed
 * label and a value. getCount is the map's size. getView reuses row views through ViewHolder and
 * picks the icon and label by position for positions 0 to 9. The value normally comes from the key
 * equal to the position, but rows 1, 2, 7 and 9 read keys "7", "9", "1" and "2" instead, so those
 * entries appear out of key order.
 */
package com.lordador;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class Huangli10Adapter extends BaseAdapter {

    /**
     * Keys must be strings such as "0" and "1", and values must be Strings, because getView casts
     * them.
     */
    HashMap passStationInfoMap;

    String TAG = "myself";

    Context mContext;

    public Huangli10Adapter(Context context, HashMap passStationInfoMap) {
        this.passStationInfoMap = passStationInfoMap;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null map counts as an empty list.
        int s = 0;
        if (passStationInfoMap == null)
            s = 0;
        else
            s = passStationInfoMap.size();
        Log.d(TAG, "passStationInfoMap.size:" + s);
        return s;
    }

    @Override
    public Object getItem(int position) {
        // Reads the key equal to the position without the remapping that getView does: getItem(1)
        // returns the value at "1", while row 1 shows the value at "7".
        return passStationInfoMap.get("" + position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int selectItem = -1;

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the views are not looked up
        // again.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {

            // The Context must be an Activity, because of the cast used for its inflater.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.huangli_listitem, null);
            holder = new ViewHolder();
            holder.logoImage = (ImageView) convertView.findViewById(R.id.type_logo);
            holder.textviewStationId = (TextView) convertView.findViewById(R.id.textviewStationId);
            holder.textviewStationName = (TextView) convertView.findViewById(R.id.textviewStationName);
            convertView.setTag(holder);
        }
        String id = "";
        // This is the default value for the row; the switch below replaces it for positions 1, 2,
        // 7 and 9.
        String name = (String) passStationInfoMap.get(position + "");

        // For example, position 2 shows the "yi"-free ji icon drawable and the value at key "9".
        // Positions above 9 keep an empty label and whatever icon the recycled row last had.
        switch (position) {
            case 0:
                holder.logoImage.setImageResource(R.drawable.nullpic);
                id = "日期";
                break;
            case 1:
                holder.logoImage.setImageResource(R.drawable.yi);
                name = (String) passStationInfoMap.get("7");
                id = "宜";
                break;
            case 2:
                holder.logoImage.setImageResource(R.drawable.ji);
                name = (String) passStationInfoMap.get("9");
                id = "忌";
                break;
            case 3:
                holder.logoImage.setImageResource(R.drawable.nullpic);
                id = "五行";
                break;
            case 4:
                holder.logoImage.setImageResource(R.drawable.nullpic);
                id = "冲";
                break;
            case 5:
                holder.logoImage.setImageResource(R.drawable.nullpic);
                id = "彭祖百忌";
                break;
            case 6:
                holder.logoImage.setImageResource(R.drawable.nullpic);
                id = "吉神宜趋";
                break;
            case 7:
                holder.logoImage.setImageResource(R.drawable.nullpic);
                name = (String) passStationInfoMap.get("1");
                id = "岁次";
                break;
            case 8:
                holder.logoImage.setImageResource(R.drawable.nullpic);
                id = "凶神宜忌";
                break;
            case 9:
                holder.logoImage.setImageResource(R.drawable.nullpic);
                name = (String) passStationInfoMap.get("2");
                id = "每日胎神占方";
                break;
        }

        // Two spaces are added after the label, before the value text.
        holder.textviewStationId.setText(id + "  ");
        holder.textviewStationName.setText(name);

        return convertView;
    }

    public final class ViewHolder {
        public ImageView logoImage;
        public TextView textviewStationId;
        public TextView textviewStationName;
    }
}

/*
 * Shows a numbered list of titles, each row with a preview image loaded off the UI thread. getView
 * builds or reuses a row, tags its ImageView with the image URL, shows a placeholder and asks
 * AsyncImageLoader2 for the image file. A path returned at once is drawn straight away. A path
 * delivered later through the callback is drawn only on the view that still carries that URL as
 * its tag, so a recycled row does not get another row's image. loadImageFromFilePath decodes the
 * file, scales it to the screen width and sets a rounded copy at half that size.
 */
package com.lordador;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;

public class VideoListAdapter extends BaseAdapter {
	private Context mContext;
	private String[] decs;
	private AsyncImageLoader2 asyncImageLoader;
	private String typeUrlEncode="-100";
	private String imagePath="/camera/capture/";
	private int selectItem=-1;
	public static Bitmap resizeBmp;
	File cache;
	/**
	 * Searched by tag in the image callback, because the row that asked for an image may by then
	 * show another position.
	 */
	ListView listView;
	private String[] previewImgs;
	public VideoListAdapter(Context context, String[] decs, String typeUrlEncode,
			File cache,ListView listView) {
		this.mContext = context;
		this.decs = decs;
		Log.d("myself","decs.length:"+this.decs.length);
		this.typeUrlEncode=typeUrlEncode;
		// The cache directory is handed to the loader, which uses it to store downloaded images.
		asyncImageLoader = new AsyncImageLoader2(cache,context);
		this.cache = cache;
		this.listView=listView;
	}
	public VideoListAdapter(Context context, String[] decs, String[] previewImgs,String imagePath,
			File cache,ListView listView) {
		this.mContext = context;
		this.decs = decs;
		this.previewImgs = previewImgs;
		Log.d("myself","decs.length:"+this.decs.length);
		this.cache = cache;
		this.imagePath=imagePath;
		this.listView=listView;
		asyncImageLoader = new AsyncImageLoader2(cache,context);
	}
	public void setSelectItem(int position){
		this.selectItem=position;
	}
	@Override
	public int getCount() {
		return decs.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	class ViewHolder {
		TextView textView;
		ImageView imageView;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder; 
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView =((Activity)mContext).getLayoutInflater().inflate(
					R.layout.video_row, null);
			holder.textView = (TextView) convertView.findViewById(R.id.textName);
			holder.imageView = (ImageView) convertView.findViewById(R.id.textIcon);
			convertView.setTag(holder);
		}
		try{
			// Positions are zero-based, so position 0 with title "News" shows as "1. News".
			String title = decs[position].trim();
			holder.textView.setText((position + 1) + ". " + title);
			String imageUrl=MainActWeather.video_pref+imagePath+"/"+previewImgs[position];
			// The tag must equal the URL the callback later receives, or findViewWithTag will not
			// find this view.
			holder.imageView.setTag(imageUrl);
			// The placeholder replaces whatever image a recycled row last showed until the new
			// file is ready.
			holder.imageView.setImageResource(R.drawable.loading_video_pic);
			// A non-null return is taken as a file path that can be drawn now; the callback
			// handles a result that arrives later.
			String cacheImage = asyncImageLoader.loadDrawable(
						imageUrl,
						new AsyncImageLoader2.ImageCallback() {
			
							public void imageLoaded(String path,
									String imageUrl) {
								try {
									// the row may have been recycled, so look it up by its tag
									ImageView imageViewByTag = (ImageView) listView
											.findViewWithTag(imageUrl);
									// A null view means no row shows this URL any more, so the
									// image is dropped.
									if (imageViewByTag != null) {
										loadImageFromFilePath(mContext,
												path, imageViewByTag);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

			if (cacheImage != null) {
				loadImageFromFilePath(mContext, cacheImage,
						holder.imageView);
			}
		}catch(Exception e){
			// A failure on one row is only printed, and the row is still returned so the list
			// keeps drawing.
			e.printStackTrace();
		}
		
		return convertView;
	}
	/**
	 * Decodes the file at photoPath and scales it to the screen width. The view is then given a
	 * rounded bitmap at half that width and half the scaled height.
	 */
	public static void loadImageFromFilePath(Context context,
			String photoPath, ImageView imageview) {
		try{
			Bitmap bmp = null;
			FileInputStream fis = new FileInputStream(photoPath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Gives the decoder a 512 KB scratch buffer to reuse while it reads the stream.
			options.inTempStorage = new byte[512 * 1024];// 创建临时内存
			// RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inSampleSize = 1;
			options.inInputShareable = false;
			bmp = BitmapFactory.decodeStream(fis, null, options);

			fis.close();

			BitmapDrawable bd = new BitmapDrawable(context.getResources(),bmp);
			bd.getMinimumWidth();
			bd.getMinimumHeight();
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			int width = displayMetrics.widthPixels; 
			// Example: screen width 1080 and a 540x300 bitmap give scaleWidth 2.0.
			float scaleWidth = ((float) width / bmp.getWidth());
			int newHeight = bmp.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleWidth);
			try {
				if (resizeBmp != null) {
					resizeBmp = null;
					System.gc();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
            // For that example, roundWidth is 540 and roundHeight is (int)(300*2.0*0.5) = 300.
            int roundWidth=(int) (width*0.5f);
            int roundHeight=(int) (newHeight*scaleWidth*0.5f);
			try{
			imageview.setImageBitmap(
			 Util.getRoundBitmapByShader(bmp,roundWidth,roundHeight,Util.dip2px(context, 10),Util.dip2px(context, 3),"#ddcccccc")
					);
			}catch(Error e){
                
			}
			System.gc();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}

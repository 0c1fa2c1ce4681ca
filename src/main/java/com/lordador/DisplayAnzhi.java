/*
 * Places a banner ad in the activity's anzhiAD container, using either a TTAdSdk express banner or
 * a GDT UnifiedBannerView. The constructor resets adOK, stops if canGetAd fails or the user
 * already dismissed an ad, then goes straight to the GDT path. loadBannerAd picks a random TTAdSdk
 * unit and, on a load error, falls back to initBannerGDT while no banner is showing. Static flags
 * keep each SDK's initialisation to one success per process and are shared by all instances. adOK
 * is set by the load and render callbacks, and destory releases both banners when the activity is
 * no longer on top.
 */
package com.lordador;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DisplayAnzhi {
	
    /**
     * Shared across instances; true once any banner is received, shown or rendered, and false
     * after construction, a render failure or a GDT no-ad; it gates the fallback in the TTAdSdk
     * error handler.
     */
    public static boolean adOK=false;
    public static String adId="YOUR_AD_ID";
	/**
	 * Static, so once the user dismisses an ad every later construction returns early for the rest
	 * of the process.
	 */
	public static boolean dislike=false;
	public static String bannerID="YOUR_BANNER_ID";
	public static String bannerID20="YOUR_BANNER_ID20";
	public static String expressPosID="YOUR_EXPRESS_POS_ID";

	/**
	 * Filled only while empty, so later changes to the csj_bannerID20 preference are ignored once
	 * the list holds ids.
	 */
	public static List<String> mAdUnitIds=new ArrayList<String>();
	private TTNativeExpressAd mTTAd;
	/**
	 * When false, a TTAdSdk load error does not fall back to the GDT banner.
	 */
	public static boolean csj2gdt=true;
	public static boolean initSDK=false;
	public static long retry=0L;
	ViewGroup bannerContainer;
	TTAdNative mTTAdNative;
	UnifiedBannerView bv2;
	/**
	 * When true, a GDT no-ad result destroys the banner view and clears adOK.
	 */
	public boolean banner2Native=true;
	public static boolean initGDT=false;
    String bannerID20_all="";
	public DisplayAnzhi(final Activity context) {
		adOK=false;
		if(!canGetAd(context)){
			return;
		}
		if(dislike)return;
		// Only set when the checks pass; on an early return bannerContainer stays null.
		bannerContainer=(ViewGroup)context.findViewById(R.id.anzhiAD);
		
		Util.debug("MainActWeather.dateFlag:"+MainActWeather.dateFlag);
		initBannerGDT(context);
			
	}
	/**
	 * Returns false for the listed city and type combinations; otherwise returns whether the
	 * current datetime number has reached MainActWeather.dateFlag.
	 */
	public static boolean canGetAd(Context context){
		String versionName="";
		try {
			PackageInfo packageInfo=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName=packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// The run counter is kept per app version; if the version lookup fails the key is just
		// "runCount". The stored value must parse as a long.
		String runCount="runCount"+versionName;
		String runCountStr=context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString(runCount,"0");
		runCountStr=runCountStr==null?"0":runCountStr;
		long runCountLong=new Long(runCountStr);
		long dateTime=new Long(Util.GetCurDatetime());
		String cityByIp=Util.getPreferences(context,"cityByIp");
		cityByIp=cityByIp==null?"":cityByIp;
		// Each clause matches a substring of the stored IP-based city; two cities are excluded
		// only while the run count is below 8, and others only for particular MainActWeather.type
		// values.
		if((cityByIp.indexOf("深圳")>=0 && (MainActWeather.type==5||MainActWeather.type==9||MainActWeather.type==8))||
				(cityByIp.indexOf("东莞")>=0)||(cityByIp.indexOf("珠海")>=0)
				||(cityByIp.indexOf("北京")>=0 && runCountLong<8)
				||(cityByIp.indexOf("广州")>=0 && runCountLong<8)
				|| (cityByIp.indexOf("南京")>=0 && MainActWeather.type==8)
				){
			return false;
		}
		return dateTime>=MainActWeather.dateFlag;
	}
	public void setBannerContainer(ViewGroup bannerContainer){
		this.bannerContainer=bannerContainer;
	}
	private void loadBannerAd(final Activity context){
		// initSDK becomes true only if the init and start calls return without throwing, so a
		// failed attempt is retried on the next load.
		if(!initSDK){
			try{
				TTAdSdk.init(context,
		                new TTAdConfig.Builder()
		                .appId("YOUR_CSJ_APP_ID")
		                .appName("天气预报播报员")
		                .titleBarTheme(1)
		                .allowShowNotify(true)//允许其他任意通知
		                .debug(false)
                        .directDownloadNetworkType(4, 3)
		                .supportMultiProcess(false)
							.customController(new TTCustomController() {
								@Override
								public boolean alist() {
									return false;
								}

								@Override
								public boolean isCanUseLocation() {
									return false;
								}
							})
		                .build());
				TTAdSdk.start(new TTAdSdk.Callback() {
		            @Override
		            public void success() {
						Util.debug("TTAdSdk success: " + TTAdSdk.isInitSuccess());
		            }
		            @Override
		            public void fail(int code, String msg) {
						Util.debug("initSDK fail:  code = " + code + " msg = " + msg);
		  
		            }
		        });
				initSDK=true;
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		try{
			mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());
			DisplayMetrics metrics = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics( metrics );
			int widthPixels= metrics.widthPixels;
			// The screen width in dp sets the express view width, with a fixed height of 75.
			int realWidth=px2dip(context,widthPixels);
			//获取配置
			String bannerIds= Util.getPreferences(context,"csj_bannerID20");
			// The preference may hold several comma-separated unit ids; without it a single
			// default id is used.
			bannerIds=bannerIds==null?"YOUR_CSJ_BANNER_ID":bannerIds;
			String[] bannerIdList=bannerIds.split(",");
			if(mAdUnitIds.size()==0){
				for(int i=0;i<bannerIdList.length;i++){
					mAdUnitIds.add(bannerIdList[i]);
				}
			}
			// A random unit is chosen for each load.
			int index = new Random().nextInt(mAdUnitIds.size());
			String mAdUnitId = mAdUnitIds.get(index);
			AdSlot adSlot = new AdSlot.Builder().setCodeId(mAdUnitId).setSupportDeepLink(true)
					.setAdCount(2).setExpressViewAcceptedSize(realWidth, 75).build();
			Util.debug("mAdUnitId : "+mAdUnitId);
			mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

				@Override
				public void onError(int code, String message) {
					Util.debug("onError code : "+code+" message:"+message);

					try{
						Util.debug("穿山甲 loadBannerExpressAd error : " + code + ", " + message);
						Map<String,String> map=new HashMap<String,String>();
						map.put("onError", code+message);
					}
					catch(Exception e){
						e.printStackTrace();
					}
					// The GDT banner is loaded only when fallback is enabled and no banner has
					// shown yet.
					if(!csj2gdt){
						return;
					}
					if(!adOK){
						initBannerGDT(context);
					}
					mTTAdNative=null;
				}

				@Override
				public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
					Util.debug("onNativeExpressAdLoad : "+ads);
					if(ads == null){
						return;
					}
					if(ads.size() == 0){
						return;
					}

					// Only the first returned ad is used, although two are requested.
					mTTAd = ads.get(0);
					//广告轮播间隔 广告稍微慢点 20s
					mTTAd.setSlideIntervalTime(20*1000);
					bindAdListener(mTTAd,context);
					// Rendering is asynchronous; the view reaches the container in
					// onRenderSuccess.
					mTTAd.render();
					mTTAd.setDislikeCallback(context, new TTAdDislike.DislikeInteractionCallback() {
						@Override
						public void onShow() {

						}

						@Override
						public void onSelected(int position, String value, boolean enforce) {
							Util.debug("setDislikeCallback"+value);
							//用户选择不喜欢原因后，移除广告展示
							mTTAd.render();
							// After a dismissal the container is hidden and emptied, and the
							// static flag blocks further ads.
							dislike=true;
							try{
								bannerContainer.setVisibility(View.INVISIBLE);
								bannerContainer.removeAllViews();
	                    		mTTAd.destroy();
							}
							catch(Exception e){

							}
						}

						@Override
						public void onCancel() {
						}

						public void onRefuse() {

						}
					});
				}
			});
		}
		catch(Exception e){
			e.printStackTrace();
			Util.debug(""+e);
		}

	}
	private void initBannerGDT(final Context context){
		
		// initGDT is set only after the calls before it succeed, so a failure retries the
		// initialisation next time.
		if(!initGDT){
			try{
				 Map<String,Boolean> e=new HashMap();
                 e.put("mac_address", false);
                 e.put("hieib", false);
                 GlobalSetting.setConvOptimizeInfo(e);
				 GlobalSetting.setEnableCollectAppInstallStatus(false);
				 GDTAdSdk.initWithoutStart(context,"YOUR_GDT_APP_ID");
				 initGDT=true;
			 }
			catch(Exception e){
				e.printStackTrace();
			}
		} 
		try{
			// Any earlier banner view is destroyed before a new one is created.
			if(bv2!=null){
				try{
					bv2.destroy();
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
	       
	        Log.d("myself", " adId "+adId);
	        // The id list is reset to a fixed comma-separated string on every call, and one entry
	        // is picked at random.
	        bannerID20_all="YOUR_GDT_BANNER_ID";
			String[] bannerIdList=bannerID20_all.split(",");
            int index = new Random().nextInt(bannerIdList.length);
            String bannerId=bannerIdList[index];
            Util.debug("GDT bannerID20 "+bannerId);
	        bv2=new UnifiedBannerView((Activity)context, bannerId,new UnifiedBannerADListener() {
				 @Override
				public void onADReceive() {
					 Util.debug("GDT onADReceive ");
					 bannerContainer.setBackgroundColor(Color.WHITE);
					 adOK=true;
				}

				@Override
				public void onADExposure() {
				}

				@Override
				public void onADClosed() {
				}

				@Override
				public void onADClicked() {
				}
				@Override
				public void onNoAD(AdError e) { 
					Util.debug("onNoAD AdError:"+e.getErrorCode()+" "+e.getErrorMsg()+" adId:"+adId+"--"+bannerID20_all);
					if(banner2Native){
						try{
							bv2.destroy();
						}
						catch(Exception e1){
							e1.printStackTrace();
						}
						adOK=false;
					}
				}
				@Override
				public void onADLeftApplication() {
				}
				public void onADOpenOverlay() { 
				}
				public void onADCloseOverlay() {

				}
			});

	        bv2.loadAD();
	        // Full screen width and a height of width/6.4, so a 1080 px wide screen gives
	        // round(168.75) = 169 px.
	        FrameLayout.LayoutParams adSize=getUnifiedBannerLayoutParams((Activity)context);
	        try{
	        	// The container is emptied so the new banner is its only child.
	        	bannerContainer.removeAllViews();
	        }
	        catch(Exception e){
	        	e.printStackTrace();
	        }
	        bannerContainer.addView(bv2,adSize);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Wires display callbacks onto a loaded express ad; the download listener is attached only for
	 * the interaction type checked below.
	 */
	private void bindAdListener(final TTNativeExpressAd ad,final Context  context) {
		ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			@Override
			public void onAdShow(View view, int type) {
				  adOK=true;
				  try{
					  Map<String,String> map=new HashMap<String,String>();
						map.put("onShow：", Util.GetCurDatetime());

				  }
				  catch(Exception e){
					  e.printStackTrace();
				  }
			}

			@Override
			public void onAdClicked(View view, int type) {
					try{
						Map<String,String> map=new HashMap<String,String>();
						map.put("onAdClicked：", Util.GetCurDatetime());
					}
					catch(Exception e){
						e.printStackTrace();
					}
			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
				//广告渲染失败
				adOK=false;
				try{
					Map<String,String> map=new HashMap<String,String>();
					map.put("onError", code+msg);
				}
				catch(Exception e){
					e.printStackTrace();
					Util.debug("ExpressViewrender onRenderFail:"+e);
				}
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				//渲染成功，展示广告
				Util.debug("ExpressViewrender onRenderSuccess:");
				try{
					// Previous children are removed first so the rendered view replaces any
					// earlier banner.
					bannerContainer.removeAllViews();
			   }
			   catch(Exception e){
				  e.printStackTrace();
		       }
	   
				try{
					adOK=true;
					bannerContainer.addView(view);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		// only download-type ads get a download listener
		if (ad.getInteractionType() != 4) {
			return;
		}      
		ad.setDownloadListener(new TTAppDownloadListener() {
			@Override
			public void onIdle() {
			}

			@Override
			public void onDownloadActive(long current, long total, String fileName, String extName) {
			}

			@Override
			public void onDownloadPaused(long current, long total, String fileName, String extName) {
			}

			@Override
			public void onDownloadFailed(long current, long total, String fileName, String extName) {
			}

			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {
			}

			@Override
			public void onInstalled(String fileName, String appName) {
			}
		});
	}
	/**
	 * Divides by the display density and rounds half up: 1080 px at density 3.0 gives 360.5,
	 * truncated to 360.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	private FrameLayout.LayoutParams getUnifiedBannerLayoutParams(Activity context) {
	    Point screenSize = new Point();
	    context.getWindowManager().getDefaultDisplay().getSize(screenSize);
	    return new FrameLayout.LayoutParams(screenSize.x,
	        Math.round(screenSize.x / 6.4f));
	}
	
	/**
	 * Releases each banner only when Util.isTopActivity is false; each release has its own try, so
	 * one failure does not skip the other.
	 */
	public void destory(Activity activity,String info){
		if(!Util.isTopActivity(activity,info)){
			if(bv2!=null){
				try{
					Util.debug("!isTopActivity, AD destory ");
					bv2.destroy();
		            bannerContainer.removeAllViews();
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			if(mTTAd!=null){
				try{
					Util.debug("!isTopActivity, AD destory ");
					mTTAd.destroy();
					bannerContainer.removeAllViews();
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	

}

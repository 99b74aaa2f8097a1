/*
 * Drives an ad banner: two one-second timer tasks fetch the ad list and pick an ad from it, and
 * results go to the callback object when it implements AdcBannerListener. load creates the Timer
 * and schedules RequestBannerListDataTimerTask, which asks AdcController for data on its first
 * tick and then on every 300th. The success callback reorders the list and schedules
 * RandomAdTimerTask, which calls randomAd. randomAd downloads banner images into ImageCache,
 * builds an HTML page into AdcBannerData, sends an impression, posts the data through mHandler and
 * rotates dataList. Both tasks share the flags isPause, isJsonRequest and isRandomAdStart and the
 * two counters; pause freezes the tasks, and stop cancels the timer and resets this state.
 */
package net.talterel.sdk.banner;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.webkit.MimeTypeMap;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import net.talterel.sdk.AdcConstants;
import net.talterel.sdk.AdcController;
import net.talterel.sdk.config.AdcConfig;
import net.talterel.sdk.data.AdcAdData;
import net.talterel.sdk.data.AdcBannerData;
import net.talterel.sdk.exception.AdcContextNullPointerException;
import net.talterel.sdk.exception.AdcSecurityException;
import net.talterel.sdk.http.AdcHttpClient;
import net.talterel.sdk.listener.AdcBannerListener;
import net.talterel.sdk.listener.AdcNetworkNotifyListener;
import net.talterel.sdk.listener.AdcXMLRequestListener;
import net.talterel.sdk.task.AdcImageDownloadTask;
import net.talterel.sdk.util.AdcLog;
import net.talterel.sdk.util.AdcUtils;
import net.talterel.sdk.util.ImageCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdcBanner implements AdcConstants, AdcNetworkNotifyListener, AdcXMLRequestListener {
	/**
	 * 広告データを取得するタイミングを数える為のカウンター
	 */
	private int dataLoadCount;
	
	/**
	 * 広告表示のタイミングを数える為カウンター
	 */
	private int randomAdCount;
	
	/**
	 * Holds the config and performs the data requests and impressions; it is created once in init
	 * and given the banner type there.
	 */
	private AdcController ctrl;

	/**
	 * Ads from the last successful request, set only in onAdcXMLRequestSucceful and reordered in
	 * place by randomAd after each display; it stays null until the first success.
	 */
	private ArrayList<AdcAdData> dataList;
	
	/**
	 * Non-null only between load and stop; pause, load and onAdcXMLRequestSucceful test it to know
	 * whether the banner is running.
	 */
	private Timer mainTimer;
	
	/**
	 * Null unless setTypeTag was called; randomAd copies it into each AdcBannerData it builds.
	 */
	private String typeTag = null;
	
	// 初回リクエストかどうか
	private boolean isFirstRequest;
	// JSON応答待ち用フラグ
	private boolean isJsonRequest;
	// ランダム広告の開始
	private boolean isRandomAdStart;
	
	// 広告のリロード間隔（0の場合は1回のみ）
	private int adReload;

	/**
	 * Created on the constructing thread, so listener calls and data requests posted to it run on
	 * that thread's looper.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Read by both timer tasks on each tick; while it is true they return before touching the
	 * counters, so the countdown resumes where it stopped.
	 */
	private boolean isPause;
	
	/**
	 * Kept for randomAd's choice of page size; AdcController receives the same type in init.
	 */
	private BannerType bannerType;

	/**
	 * Any object; it receives results only if it implements AdcBannerListener, and in init it
	 * supplies the context when it is an Activity.
	 */
	private Object bannerReceiveObject;

	public AdcBanner(Object callback, BannerType type) throws AdcSecurityException {
		// A fresh config always gets the default properties suffix.
		AdcConfig config = new AdcConfig();
		config.setPropertiesSuffix(PropertiesNumberEnum.DEFAULT.getSuffix());
		init(callback, type, config);
	}

	/**
	 * Keeps whatever properties suffix the passed config carries; a null config is replaced by a
	 * new AdcConfig whose suffix is not set here.
	 */
	public AdcBanner(Object callback, BannerType type, AdcConfig config) throws AdcSecurityException {
		if (config == null) {
			config = new AdcConfig();
		}
		init(callback, type, config);
	}

	public AdcBanner(Object callback, BannerType type, AdcConfig config, AdcController.OptionalPropertiesType optionalPropertiesType) throws AdcSecurityException {
		if (config == null) {
			config = new AdcConfig();
		}
		// Maps OPTIONALn to OPTIONAL_FILEn on the config object passed in, which is changed in
		// place; any other value falls back to the default suffix.
		switch (optionalPropertiesType) {
		case OPTIONAL1:
			config.setPropertiesSuffix(PropertiesNumberEnum.OPTIONAL_FILE1.getSuffix());
			break;
		case OPTIONAL2:
			config.setPropertiesSuffix(PropertiesNumberEnum.OPTIONAL_FILE2.getSuffix());
			break;
		case OPTIONAL3:
			config.setPropertiesSuffix(PropertiesNumberEnum.OPTIONAL_FILE3.getSuffix());
			break;
		case OPTIONAL4:
			config.setPropertiesSuffix(PropertiesNumberEnum.OPTIONAL_FILE4.getSuffix());
			break;
		case OPTIONAL5:
			config.setPropertiesSuffix(PropertiesNumberEnum.OPTIONAL_FILE5.getSuffix());
			break;
		case OPTIONAL6:
			config.setPropertiesSuffix(PropertiesNumberEnum.OPTIONAL_FILE6.getSuffix());
			break;
		case OPTIONAL7:
			config.setPropertiesSuffix(PropertiesNumberEnum.OPTIONAL_FILE7.getSuffix());
			break;
		case OPTIONAL8:
			config.setPropertiesSuffix(PropertiesNumberEnum.OPTIONAL_FILE8.getSuffix());
			break;
		case OPTIONAL9:
			config.setPropertiesSuffix(PropertiesNumberEnum.OPTIONAL_FILE9.getSuffix());
			break;
		case OPTIONAL10:
			config.setPropertiesSuffix(PropertiesNumberEnum.OPTIONAL_FILE10.getSuffix());
			break;
		case OPTIONAL11:
			config.setPropertiesSuffix(PropertiesNumberEnum.OPTIONAL_FILE11.getSuffix());
			break;
		case OPTIONAL12:
			config.setPropertiesSuffix(PropertiesNumberEnum.OPTIONAL_FILE12.getSuffix());
			break;
		case OPTIONAL13:
			config.setPropertiesSuffix(PropertiesNumberEnum.OPTIONAL_FILE13.getSuffix());
			break;
		case OPTIONAL14:
			config.setPropertiesSuffix(PropertiesNumberEnum.OPTIONAL_FILE14.getSuffix());
			break;
		case OPTIONAL15:
			config.setPropertiesSuffix(PropertiesNumberEnum.OPTIONAL_FILE15.getSuffix());
			break;
		case OPTIONAL16:
			config.setPropertiesSuffix(PropertiesNumberEnum.OPTIONAL_FILE16.getSuffix());
			break;
		case OPTIONAL17:
			config.setPropertiesSuffix(PropertiesNumberEnum.OPTIONAL_FILE17.getSuffix());
			break;
		case OPTIONAL18:
			config.setPropertiesSuffix(PropertiesNumberEnum.OPTIONAL_FILE18.getSuffix());
			break;
		case OPTIONAL19:
			config.setPropertiesSuffix(PropertiesNumberEnum.OPTIONAL_FILE19.getSuffix());
			break;
		default:
			config.setPropertiesSuffix(PropertiesNumberEnum.DEFAULT.getSuffix());
			break;
		}
		init(callback, type, config);
	}

	/**
	 * オプショナルなプロパティファイルを扱えるコンストラクタ
	 */
	public AdcBanner(Object callback, BannerType type, AdcController.OptionalPropertiesType optionalPropertiesType) throws AdcSecurityException {
		// Passing a null config makes the delegate create a new AdcConfig that then receives the
		// optional suffix.
		this(callback, type, null, optionalPropertiesType);
	}

	private void init(Object callback, BannerType type, AdcConfig config) throws AdcSecurityException {
		// The shared context must exist before AdcController is built; it is taken from the
		// callback only when none is set yet, and a callback that is not an Activity fails here
		// when no context exists.
		if (AdcUtils.getContext() == null) {
			if (callback instanceof Activity) {
				AdcUtils.setContext((Activity) callback);
			} else {
				throw new AdcContextNullPointerException();
			}
		}
		ctrl = new AdcController(config);
		ctrl.getXmlController().setBannerType(type);
		bannerType = type;
		bannerReceiveObject = callback;

		// The same start state that stop restores, so the first load begins with a data request on
		// its first tick.
		isFirstRequest = true;
		isJsonRequest = false;
		isPause = false;
		isRandomAdStart = false;
		adReload = 0;
		dataLoadCount = 0;
		randomAdCount = 0;

		// Prefetches both information icons into ImageCache in the background; randomAd inlines
		// them when they are cached and otherwise leaves their addresses in the page.
		if (ImageCache.getImageByte("http://i.talterel.net/adimage/info.png") == null) {
			AdcImageDownloadTask task = new AdcImageDownloadTask(null);
			task.execute(new String[]{"http://i.talterel.net/adimage/info.png"});
		}
		if (ImageCache.getImageByte("http://i.talterel.net/adimage/info_l.png") == null) {
			AdcImageDownloadTask task = new AdcImageDownloadTask(null);
			task.execute(new String[]{"http://i.talterel.net/adimage/info_l.png"});
		}

	}

	@Override
	public void onAdcXMLRequestSucceful() {
		AdcLog.debug("onAdcXMLRequestSucceful--");
		dataList = ctrl.getAdDataList();
		// An empty list is reported as ERROR_NOT_FOUND and no display is scheduled, so the banner
		// waits for the next data cycle.
		if(dataList.size() == 0){
			if (bannerReceiveObject instanceof AdcBannerListener) {
				((AdcBannerListener) bannerReceiveObject).onAdcBannerDidFailReceiveAd(BannerFailResult.ERROR_NOT_FOUND);
			}
		}else{
			// シャッフル対応
			dataList = adcSort(dataList);
			// The display task is scheduled only while no ad has been delivered and the timer
			// still exists; after that, later reloads only replace dataList for the task already
			// running. With adReload 0 it fires once immediately, otherwise every 1000 ms.
			if (!isRandomAdStart && mainTimer != null) {
				if (adReload == 0) {
					// 一度のみ
					mainTimer.schedule(new RandomAdTimerTask(), 0);
					AdcLog.debug("1回のみ");
				} else {
					// 定期的
					mainTimer.schedule(new RandomAdTimerTask(), 0, 1000);
					AdcLog.debug("定期的");
				}
			}
		}
		// Clearing the flag lets the next 300-tick cycle of RequestBannerListDataTimerTask issue a
		// new request.
		isJsonRequest = false;
	}

	/// 広告を5件ずつのブロックに分け、ブロック内でシャッフルする

	private ArrayList<AdcAdData> adcSort(ArrayList<AdcAdData> list) {

		// Lists of 0 or 1 entries come back unchanged. For 12 entries count is 5 and sortCount is
		// ceil(12/5) = 3, giving blocks of 5, 5 and 2 (count is clamped to the 2 left), each
		// shuffled on its own, so an entry never leaves its block of five and the blocks keep
		// their order.
		if(list.size() > 1){

			int count = list.size() > 5 ? 5 : list.size();
			int sortCount = (int) Math.ceil((double)list.size() / count);

			ArrayList<AdcAdData> returnList = new ArrayList<AdcAdData>();

			for(int i = 0; i < sortCount; i++) {
				ArrayList<AdcAdData> block = new ArrayList<AdcAdData>();

				if (count > list.size()) {
					count = list.size();
				}

				for(int j = 0; j < count; j++) {
					// Removing from the head drains the input list, so callers must use the
					// returned list.
					block.add(list.remove(0));
				}

				Collections.shuffle(block);

				returnList.addAll(block);

			}

			list = returnList;

		}

		return list;

	}

	@Override
	public void onAdcXMLRequestTimeout(Exception ex) {
		// A timeout is reported as ERROR_NETWORK, and the request flag is cleared so a later cycle
		// can retry.
		AdcLog.debug("onAdcXMLRequestTimeout");
		if (bannerReceiveObject instanceof AdcBannerListener) {
			((AdcBannerListener) bannerReceiveObject).onAdcBannerDidFailReceiveAd(BannerFailResult.ERROR_NETWORK);
		}
		isJsonRequest = false;
	}

	@Override
	public void onAdcXMLRequestError(Exception ex) {
		// Any other request error reports ERROR_NOT_FOUND, the same result as an empty list.
		AdcLog.debug("onAdcXMLRequestError");
		if (bannerReceiveObject instanceof AdcBannerListener) {
			((AdcBannerListener) bannerReceiveObject).onAdcBannerDidFailReceiveAd(BannerFailResult.ERROR_NOT_FOUND);
		}
		isJsonRequest = false;
	}

	@Override
	public void onAdcRequestNotReachableStatusError() {
		AdcLog.debug("onAdcRequestNotReachableStatusError");
		if (bannerReceiveObject instanceof AdcBannerListener) {
			((AdcBannerListener) bannerReceiveObject).onAdcBannerDidFailReceiveAd(BannerFailResult.ERROR_NETWORK);
		}
		isJsonRequest = false;
	}

	/**
	 * @param typeTag 任意のタグ
	 */
	public void setTypeTag(String typeTag) {
		this.typeTag = typeTag;
	}

	/**
	 * 広告を表示します。
	 */
	public void load() {
		// A second load only clears the pause, so the schedule and the adReload value read at the
		// first load stay in effect until stop.
		if (mainTimer == null) {
			mainTimer = new Timer();
			// The reload interval is stored per app media id and defaults to 0; RandomAdTimerTask
			// counts it down once per one-second tick.
			SharedPreferences data = AdcUtils.getContext().getSharedPreferences("ADC_AD_RELOAD", Activity.MODE_PRIVATE);
			adReload = data.getInt(AdcUtils.getAppMediaId(ctrl.getConfig()), 0);
			AdcLog.debug("this.adReload:" + adReload);
			// With 0 the list is requested once, and the single display scheduled in
			// onAdcXMLRequestSucceful also runs once; any other value makes both tasks tick every
			// 1000 ms.
			if (adReload == 0) {
				// 1回のみ
				mainTimer.schedule(new RequestBannerListDataTimerTask(), 0);
			} else {
				// 定期的
				mainTimer.schedule(new RequestBannerListDataTimerTask(), 0, 1000);
			}
		} else {
			isPause = false;
		}
	}

	/**
	 * 広告表示のループを一時停止します。
	 */
	public void pause() {
		// Without a running timer there is nothing to pause, so the flag is left alone.
		if (mainTimer != null) {
			isPause = true;
		}
	}

	/**
	 * 読み込み中の広告を停止/リセットします。
	 */
	public void stop() {
		if (mainTimer != null) {
			// A cancelled Timer cannot be reused, so it is dropped; the next load creates a new
			// one and reads adReload again.
			mainTimer.cancel();
			mainTimer = null;
		}

		// Counters at 0 make both tasks act on their first tick after the next load; dataList is
		// kept.
		isFirstRequest = true;
		isJsonRequest = false;
		isRandomAdStart = false;
		isPause = false;
		dataLoadCount = 0;
		randomAdCount = 0;
	}

	/**
	 * 広告のデータを取得します。
	 */
	public void requestData() {
		// レコードの取得
		AdcLog.debug("requestData");
		// The old list is cleared before the new request; results come back through this object's
		// AdcXMLRequestListener callbacks.
		ctrl.resetDataList();
		ctrl.requestDataList(this);
	}

	private static JSONArray shuffleJsonArray(JSONArray array)
	  throws JSONException { 
	  // Implementing Fisher–Yates shuffle 
	  Random rnd = new Random();
	  // Fisher–Yates in place from the last index down; the returned array is the same object that
	  // was passed in, so the ad's own banner list is reordered. At i = 0 the element is swapped
	  // with itself.
	  for (int i = array.length() - 1; i >= 0; i--)
	  {
	    int j = rnd.nextInt(i + 1); 
	    // Simple swap
	    Object object = array.get(j);
	    array.put(j, array.get(i));
	    array.put(i, object);
	  } 
	  return array; 
	}

	/**
	 * ランダム表示処理
	 */
	public synchronized void randomAd() {

		// An empty list returns quietly, because onAdcXMLRequestSucceful has already reported
		// ERROR_NOT_FOUND for it.
		if (dataList.size() == 0) {
			return;
		}
		JSONObject targetObject = null;
		AdcAdData targetAdData = null;
		boolean isOtherJS = false;
		int jsIndex = 0;
		// Walks dataList in order. For entries of type "3", only the first one's index is kept.
		// Any other entry with a banner list has that list shuffled and every banner's image
		// fetched, and the first such entry that completes without an exception ends the walk.
		for (int i = 0; i < dataList.size(); i++) {
			targetAdData = dataList.get(i);
			if (!targetAdData.getType().equals("3")) {
				JSONArray bannerList = targetAdData.getBannerList();
				if (bannerList != null) {
					boolean isError = false;
					try {
						AdcLog.debug("=====シャッフル前=====");
						for (int debugI = 0; debugI < bannerList.length(); debugI++) {
							JSONObject obj = bannerList.getJSONObject(debugI);
							AdcLog.debug(obj.getString("image_url"));
						}
						bannerList = shuffleJsonArray(bannerList);
						AdcLog.debug("=====シャッフル後=====");
						for (int debugI = 0; debugI < bannerList.length(); debugI++) {
							JSONObject obj = bannerList.getJSONObject(debugI);
							AdcLog.debug(obj.getString("image_url"));
						}
					} catch (JSONException e) {
						AdcLog.error(e.getLocalizedMessage());
						continue;
					}
					// The loop does not stop at the first banner, so every image of the entry ends
					// up in ImageCache and targetObject is left at the last banner in shuffled
					// order.
					for (int j = 0; j < bannerList.length(); j++) {
						try {
							final JSONObject bannerObject = targetObject = bannerList.getJSONObject(j);
							AdcLog.debug("表示対象:" + targetAdData.getArticleId() + ":"  + targetObject.getString("image_url"));
							// Each image is fetched on its own thread while this thread blocks on
							// the latch, so randomAd returns only after every download has
							// finished or failed. A failed download is only logged inside that
							// thread; the catch below sees JSON errors and an interrupted wait.
							CountDownLatch downloaded = new CountDownLatch(1);
							new Thread(new Runnable() {
								public void run() {
									try {
									if (ImageCache.getImageByte(bannerObject.getString("image_url")) == null) {
										byte[] image = AdcHttpClient.getImageByte(bannerObject.getString("image_url"));
										ImageCache.setImage(bannerObject.getString("image_url"), image);
									}
							         } catch (Exception e) {
							        	 AdcLog.error(e.getMessage());
							         }
							finally {
							         downloaded.countDown();
							       }
							}
							}).start();
							downloaded.await();
						} catch (Exception e) {
							AdcLog.error(e.getLocalizedMessage());
							// An exception clears the pick and marks the entry, so the walk moves
							// on to the next entry once this list is done.
							targetObject = null;
							isError = true;
							continue;
						}
					}
					if (!isError) {
						break;
					}
				}
			} else {
				// JSのタイプがある場合はフラグと最初の位置を持っておいて最後にやる
				if (!isOtherJS) {
					jsIndex = i;
				}
				isOtherJS = true;
			}
		}

		AdcBannerData data = new AdcBannerData();
		// A type "3" entry met before the first image entry that completed wins over it: the page
		// loads the script with the entry's title and detail, and the impression is sent for that
		// entry itself.
		if (isOtherJS) {
			AdcAdData jsData = dataList.get(jsIndex);
			MessageFormat f = new MessageFormat("<html>\n<head>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"{0}\">\n<script type=\"text/javascript\">\nvar chk_size = {1};\nvar chk_asp_name = \"{2}\";\nvar chk_os = \"android\";\n</script>\n<script type=\"text/javascript\" src=\"{3}\" charset=\"utf8\">\n</script>\n</head>\n<body style=\"margin:0px;\">\n<div style=\"margin: 0px ! important; overflow: hidden ! important; width: 100%; height: 100%;\">\n{4}\n</div>\n</body>\n</html>");

			if (bannerType == BannerType.BANNER) {
				// Size 320 for BANNER and 300 otherwise, the same choice as in the image page
				// below.
				data.setHtml(f.format(new String[]{"https://i.talterel.net/adimage/8ball.css",  "320", jsData.getTitle(), "https://i.talterel.net/adimage/8ball.js", jsData.getDetail()}));
			} else {
				data.setHtml(f.format(new String[]{"https://i.talterel.net/adimage/8ball.css",  "300", jsData.getTitle(), "https://i.talterel.net/adimage/8ball.js", jsData.getDetail()}));
			}
			data.setArticleId(jsData.getArticleId());
			data.setTypeTag(typeTag);
			data.setJS(true);
			data.setAnimatedGIF(false);
			data.setBaseURL(jsData.getLinkUrl());

			ctrl.sendImpression(jsData);
		} else {
			// No usable banner was found, so nothing is delivered and isRandomAdStart stays false.
			if (targetObject == null) {
				return;
			}

			try {

				String url;
				// The raw_idfa parameter is appended with "&" only when AdcUtils returns a value
				// for it.
				if(AdcUtils.getIDFARaw() != null){
					url = targetObject.getString("link_url") + "&raw_idfa=" + AdcUtils.getIDFARaw();
				} else {
					url = targetObject.getString("link_url");
				}

				data.setLinkUrl(url);
				byte[] image = ImageCache.getImageByte(targetObject.getString("image_url"));
				data.setImageByteArray(image);
				data.setArticleId(targetAdData.getArticleId());
				data.setTypeTag(typeTag);
				data.setJS(false);
				// Only the URL's extension is checked, case-insensitively, so a URL ending in .GIF
				// also counts; the image bytes are not inspected.
				if (MimeTypeMap.getFileExtensionFromUrl(targetObject.getString("image_url")).toLowerCase().equals("gif")) {
					data.setAnimatedGIF(true);
				} else {
					data.setAnimatedGIF(false);
				}
				data.setTitle(targetAdData.getTitle());
				data.setDescription(targetAdData.getDescription());
				data.setDetail(targetAdData.getDetail());

				// レスポンス取得処理
				AdcLog.debug("#### URL:" + targetObject.getString("image_url"));

				// The cached bytes are converted into the img source string for the page; null
				// means they could not be converted, which is reported as ERROR_NO_SUPPORT_IMAGE
				// on the handler thread without rotating the list or setting isRandomAdStart.
				String htmlText = AdcUtils.bitmapToBase64String(image, MimeTypeMap.getFileExtensionFromUrl(targetObject.getString("image_url")));
				AdcLog.debug("#### URL htmlText:" + htmlText);
				if(htmlText == null){
					AdcLog.debug("onAdcBannerDidFailReceiveAd:" + data.getArticleId() + ",Image:" + targetObject.getString("image_url"));
					mHandler.post(new Runnable() {
						public void run() {
							if (bannerReceiveObject instanceof AdcBannerListener) {
								((AdcBannerListener) bannerReceiveObject).onAdcBannerDidFailReceiveAd(BannerFailResult.ERROR_NO_SUPPORT_IMAGE);
							}
						}
					});
					return;
				}

				String informationIconBitmap, informationIconLBitmap;
				informationIconBitmap =  "http://i.talterel.net/adimage/info.png";
				// Cached icons are inlined the same way; an icon that is not cached keeps its
				// remote address in the page.
				if (ImageCache.getImageByte(informationIconBitmap) != null) {
					informationIconBitmap = AdcUtils.bitmapToBase64String(ImageCache.getImageByte(informationIconBitmap), MimeTypeMap.getFileExtensionFromUrl(informationIconBitmap));
				}
				informationIconLBitmap = "http://i.talterel.net/adimage/info_l.png";
				if (ImageCache.getImageByte(informationIconLBitmap) != null) {
					informationIconLBitmap = AdcUtils.bitmapToBase64String(ImageCache.getImageByte(informationIconLBitmap), MimeTypeMap.getFileExtensionFromUrl(informationIconLBitmap));
				}

				MessageFormat f = new MessageFormat("<html>\n<head>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"{0}\">\n<script type=\"text/javascript\">\nvar chk_size = {1};\nvar chk_asp_name = \"{2}\";\nvar chk_os = \"android\";\n</script>\n<script type=\"text/javascript\" src=\"{3}\" charset=\"utf8\">\n</script>\n</head>\n<body style=\"margin:0px;\">\n<div style=\"margin: 0px ! important; overflow: hidden ! important; width: 100%; height: 100%;\">\n<div style=\"position:relative !important; right: 0 !important; top: 0 !important; display:block;\" id=\"informationicon\">\n<p onclick=\"open_info();\" style=\"cursor:help;display: block; margin: 0px ! important; padding: 0px ! important; position: absolute; right: 0px; top: 0px; width: 15.5px; height: 15.5px; background: transparent url({4}) no-repeat right top; background-size: 15.5px 15.5px;\" id=\"adc_info_panel\"></p>\n<a style=\"border:0px none;padding:0px;margin:0px;height:auto;-webkit-border-radius: 0px!important\" target=\"_blank\" href=\"{5}\"><p style=\"cursor:help;display:none; margin:0px !important; padding:0px !important; position: absolute; right: 0; top: 0; width: 75px; height: 15.5px; background: url({6}) no-repeat right top; background-size: 75px 15.5px;\" id=\"adc_info_panel_L\"></p></a>\n</div>\n<a href=\"{7}\" target=\"_blank\"><img src=\"{8}\"></a>\n</div>\n</body>\n</html>");
				// {0} css
				// {1} 320 or 300
				// {2} ASP
				// {3} js
				// {4} informationicon
				// {5} iconLink
				// {6} iconLBitmap
				// {7} linkUrl
				// {8} image

				if (bannerType == BannerType.BANNER) {
					data.setHtml(f.format(new String[]{"https://i.talterel.net/adimage/8ball.css", "320", "", "https://i.talterel.net/adimage/8ball.js", informationIconBitmap, "https://8ball.tokyo/informationm/", informationIconLBitmap, data.getLinkUrl(), htmlText}));
				} else {
					data.setHtml(f.format(new String[]{"https://i.talterel.net/adimage/8ball.css", "300", "", "https://i.talterel.net/adimage/8ball.js", informationIconBitmap, "https://8ball.tokyo/informationm/", informationIconLBitmap, data.getLinkUrl(), htmlText}));
				}

				// A separate AdcAdData carries only the article id, plus the chosen banner's
				// beacon_url as the impression URL.
				AdcAdData adcTargetData = new AdcAdData();
				adcTargetData.setArticleId(targetAdData.getArticleId());
				adcTargetData.setImpUrl(targetObject.getString("beacon_url"));

				ctrl.sendImpression(adcTargetData);
			} catch (JSONException e) {
				AdcLog.error(e.getLocalizedMessage());
				return;
			}
		}
		
		// Captured before isRandomAdStart is set below, so the first ad after load or stop goes to
		// onAdcBannerDidFinishLoad and every later one goes to onAdcBannerDidReceiveAd.
		final boolean isFirstAd = !isRandomAdStart;
		mHandler.post(new Runnable() {
			public void run() {
				if (bannerReceiveObject instanceof AdcBannerListener) {
					if (isFirstAd) {
						((AdcBannerListener) bannerReceiveObject).onAdcBannerDidFinishLoad(data);
					} else {
						((AdcBannerListener) bannerReceiveObject).onAdcBannerDidReceiveAd(data);
					}
				}
			}
		});
		
		if (isOtherJS) {
			// 表示回数を使い切ったらそのタイプを一番下にする
			AdcAdData targetData = dataList.get(jsIndex);
			// For a type "3" entry, oldPrice counts the displays left. With price 3 and oldPrice 3
			// it drops to 2, then to 1, and on the third display it resets to 3 and the entry
			// moves to the end of the list.
			if ((targetData.getOldPrice() - 1) <= 0) {
				// 初期化
				targetData.setOldPrice(targetData.getPrice());
				AdcAdData removeObject = dataList.remove(jsIndex);
				dataList.add(removeObject);
			} else {
				// 減算
				targetData.setOldPrice(targetData.getOldPrice() - 1);
			}
		} else {
			// 他広告バナーの場合は優先順位を下げる
			AdcAdData removeObject = dataList.remove(0);
			// The entry at index 0 goes to the end, so the next call starts its walk from the
			// following entry.
			dataList.add(removeObject);
		}

		// 開始フラグ
		isRandomAdStart = true;
	}

	
	/**
	 * Runs the data fetch on the handler thread on each tick. dataLoadCount starts at 0, so the
	 * first tick drops it to -1, resets it to 300 and requests data; after that a request is made
	 * on every 300th tick, about every five minutes at the 1000 ms period.
	 */
	private class RequestBannerListDataTimerTask extends TimerTask {

		private final Object lock = new Object();
		
		@Override
		public void run() {
			// ハンドラ経由で処理させる
			mHandler.post(new Runnable() {
				
				public void run() {
					if (isPause) {
						AdcLog.debug("RequestBannerListDataTimerTask pause!!!!");
						return;
					}
					dataLoadCount--;
					AdcLog.debug("dataLoadCount!!:" + dataLoadCount);
					if (dataLoadCount <= 0) {
						// 広告データの再取得
						// if dataLoadCount 0, dataLoadCount is 300
						dataLoadCount = 300;
						// isJsonRequest stays set until one of the four request callbacks clears
						// it, so requests never overlap; the 300-tick wait restarts either way.
						if (isJsonRequest) {
							AdcLog.debug("JSONリクエスト中...");
						} else  {
							isJsonRequest = true;
							synchronized (lock) {
								requestData();
							}
						}
					}
				}
				
			});
		}
	}
	
	private class RandomAdTimerTask extends TimerTask {

		private final Object lock = new Object();
		
		@Override
		public void run() {
			// 画像の取得でメインスレッドを止めないよう、タイマーのスレッドで処理させる（通知はハンドラ経由）
			if (isPause) {
				AdcLog.debug("RandomAdTimerTask pause!!!!");
				return;
			}
			// Before the first ad, every tick calls randomAd. After it, the counter is already
			// below 0, so the next tick resets it to adReload and shows another ad; with adReload
			// 30, a new ad is then picked about every 30 one-second ticks.
			randomAdCount--;
			AdcLog.debug("randomAdCount:" + randomAdCount);
			if (!isRandomAdStart || randomAdCount <= 0) {
				if (isRandomAdStart) {
					randomAdCount = adReload;
				}
				synchronized (lock) {
					randomAd();
				}
			}
		}
	}
	/**
	 * Errorコード
	 */
	public enum BannerFailResult {
		/**
		 * ERROR_NETWORK comes from timeouts and unreachable status, ERROR_NOT_FOUND from request
		 * errors and empty lists, and ERROR_NO_SUPPORT_IMAGE from an image that cannot be
		 * converted for the page.
		 */
		ERROR_NETWORK, ERROR_NOT_FOUND , ERROR_NO_SUPPORT_IMAGE
	}

	/**
	 * バナーのタイプコード
	 */
	public enum BannerType {
		/**
		 * BANNER writes chk_size 320 into the page; any other type writes 300.
		 */
		BANNER, RECTANGLE_BANNER
	}
}

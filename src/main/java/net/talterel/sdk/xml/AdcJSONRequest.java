/*
 * Fetches an ad list with an HTTP GET, reads the whole body into memory, then parses it as JSON
 * into AdcAdData objects. While parsing, it may store the wall impression URL on the controller
 * and save the config values ad_reload and rate into SharedPreferences under the app's media ID.
 * Each ad entry is filtered by whether its article ID was already returned, by a load quota from
 * the config, and by delivery, install and package targeting checks. The loaded-ID list and the
 * load count persist across parse calls on one instance, so later calls skip ads already returned
 * and only fill the remaining quota.
 */
package net.talterel.sdk.xml;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.EnumSet;

import net.talterel.sdk.AdcConstants;
import net.talterel.sdk.AdcController;
import net.talterel.sdk.banner.AdcBanner;
import net.talterel.sdk.conversion.AdcConversionController;
import net.talterel.sdk.data.AdcAdData;
import net.talterel.sdk.exception.AdcXMLRequestErrorExcepsion;
import net.talterel.sdk.exception.AdcXMLRequestTimeoutExcepsion;
import net.talterel.sdk.http.AdcHttpClient;
import net.talterel.sdk.http.AdcHttpGet;
import net.talterel.sdk.util.AdcLog;
import net.talterel.sdk.util.AdcUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad-type checks and log calls rely on constants and helpers from AdcConstants and AdcUtils;
 * the JSON key names are the private constants at the end of the class.
 */
final class AdcJSONRequest implements AdcConstants {

  /**
   * Number of ad entries read by the latest parse call, duplicates included; reset at the start of
   * every call.
   */
  private int xmlRecordCount = 0;
  /**
   * Ads accepted toward the quota from AdcUtils.getAppListCount; it carries over between calls and
   * is reset only when a call starts with it exactly at the quota.
   */
  private int xmlLoadCount = 0;
  /**
   * Ads that were new but arrived after the quota was full; reset on every call.
   */
  private int xmlSkipCount = 0;

  private AdcController ctlr = null;

  /**
   * Article IDs of every ad returned so far; the shown code never clears it, so an article is
   * returned at most once per instance.
   */
  private ArrayList<String> loadDataList = new ArrayList<String>();

  public AdcJSONRequest(AdcController ctlr) {

    this.ctlr = ctlr;
  }

  /**
   * Returns the accepted ads, or an empty list for an empty body; timeouts raise the timeout
   * exception, while HTTP, I/O and JSON failures raise the error exception.
   */
  public ArrayList<AdcAdData> parse(String requestUrl)
      throws AdcXMLRequestErrorExcepsion, AdcXMLRequestTimeoutExcepsion {

    // Example: with a quota of 5 and xmlLoadCount at 5, a new round starts at 0; at 3, only two
    // more ads can be accepted in this call.
    if (xmlLoadCount == AdcUtils.getAppListCount(ctlr.getConfig())) {
      xmlLoadCount = 0;
    }
    // 各種カウントの初期化
    this.xmlRecordCount = 0;
    this.xmlSkipCount = 0;

    ArrayList<AdcAdData> adList = new ArrayList<AdcAdData>();

    InputStream is = null;
    ByteArrayOutputStream baos = null;
    byte[] bytes = null;

    // A new client is built per call and its connection manager is shut down in finally, so no
    // connection is reused between calls.
    DefaultHttpClient httpClient = new AdcHttpClient();
    try {
      HttpGet httpGet = new AdcHttpGet(requestUrl, ctlr.getConfig());
      HttpResponse httpResponse = httpClient.execute(httpGet);
      int statusCode = httpResponse.getStatusLine().getStatusCode();
      AdcLog.debug("HTTP Status code:" + statusCode);
      // Any status but 200, including other 2xx codes, fails; the exception thrown here is caught
      // by the generic catch below and wrapped again.
      if (statusCode != 200) {
        AdcLog.error("HTTP Status code:" + statusCode);
        throw new AdcXMLRequestErrorExcepsion("Http Status Error:"
            + statusCode);
      }
      is = httpResponse.getEntity().getContent();
      baos = new ByteArrayOutputStream();
      byte buf[] = new byte[1024];
      int nSize;
      while ((nSize = is.read(buf)) != -1) {
        baos.write(buf, 0, nSize);
      }
      bytes = baos.toByteArray();
      // Returning here still runs the finally block, so the streams are closed and the client is
      // shut down before the caller gets the empty list.
      if (bytes.length == 0) {
        return adList;
      }

    } catch (SocketTimeoutException e) {
      AdcLog.error("SocketTimeoutException", e);
      throw new AdcXMLRequestTimeoutExcepsion(e);
    } catch (Exception e) {
      AdcLog.error("xmk request error:" + e);
      throw new AdcXMLRequestErrorExcepsion(e);
    } finally {
      try {
        if (is != null) {
          is.close();
        }
        if (baos != null) {
          baos.close();
        }
      } catch (Exception e1) {
        // A close failure is only logged, so it does not replace the result or the exception
        // already in progress.
        AdcLog.error(e1.getMessage());
      }
      httpClient.getConnectionManager().shutdown();
    }

      // JSONを解析
      try {
    	  // Every path out of the request block that does not reach here has already returned or
    	  // thrown, so bytes is non-null.
    	  JSONObject jsonRoot = new JSONObject(new String(bytes, "UTF-8"));
    	  
          //wall_impのあとで、wall_impがなかったたら取る
    	  if(ctlr.getWallImpUrl() == null){
    		  JSONObject wall = jsonRoot.optJSONObject(WALL);
    		  if(wall != null){
    			  ctlr.setWallImpUrl(wall.getString(WALL_URL));
    			  AdcLog.debug("Wall Imp URL:"  + ctlr.getWallImpUrl());
    		  }
    	  }
    	  JSONObject config = jsonRoot.optJSONObject(CONFIG);
    	  if(config != null){
    		  // ad_reload and rate go into two separate private preference files, both keyed by
    		  // media ID; if either key is missing, config.getInt throws and the whole parse
    		  // fails.
    		  SharedPreferences pref = AdcUtils.getContext().getSharedPreferences("ADC_AD_RELOAD", Context.MODE_PRIVATE);
    		  SharedPreferences.Editor edit = pref.edit();
    		  edit.putInt(AdcUtils.getAppMediaId(ctlr.getConfig()), config.getInt(AD_RELOAD));
    		  edit.commit();
	          AdcLog.debug("Config AD_RELOAD:[" + AdcUtils.getAppMediaId(ctlr.getConfig()) + "]" + config.getInt(AD_RELOAD));
	          
    		  pref = AdcUtils.getContext().getSharedPreferences("ADC_DISPLAY_RATE", Context.MODE_PRIVATE);
    		  edit = pref.edit();
    		  edit.putInt(AdcUtils.getAppMediaId(ctlr.getConfig()), config.getInt(RATE));
    		  edit.commit();
	          AdcLog.debug("Config RATE:[" + AdcUtils.getAppMediaId(ctlr.getConfig()) + "]" + config.getInt(RATE));
    	  }
    	  
          // ads is required; without it the parse fails even though the wall URL and config values
          // were already stored.
          JSONArray adArray = jsonRoot.getJSONArray(ADS);
          AdcLog.debug("ARRAY COUNT:" + adArray.length());
          for (int i = 0; i < adArray.length(); i++) {
            JSONObject jsonBean = adArray.getJSONObject(i);
            AdcLog.debug("JSON INFO:" + jsonBean.toString());
            AdcAdData adData = new AdcAdData();
            // The flag stays true unless store_app_searcher is present and canDeliveredAdData
            // rejects it.
            boolean deliveredFlag = true;

            // article_id, type, reward, category_id and beacon_url are required for every ad; a
            // missing one aborts the whole call and drops the ads collected so far.
            adData.setArticleId(jsonBean.getString(ARTICLE_ID));
            if (jsonBean.has(APP_ID)) {
              adData.setAppId(jsonBean.getString(APP_ID));
            }
            if (jsonBean.has(MARKET_ID)) {
              adData.setMarketId(jsonBean.getString(MARKET_ID));
            }
            if (jsonBean.has(TITLE)) {
              adData.setTitle(jsonBean.getString(TITLE));
            }
            // Ads of type "3" take their title from asp_name, detail from tag, link from base_url,
            // and both prices from asp_count.
            if (jsonBean.getString(TYPE).equals("3")) {
              if (jsonBean.has(ASP_NAME)) {
                adData.setTitle(jsonBean.getString(ASP_NAME));
              }
            }

            if (jsonBean.has(DESCRIPTION)) {
              adData.setDescription(jsonBean.getString(DESCRIPTION));
            }
            if (jsonBean.getString(TYPE).equals("3")) {
              adData.setDetail(jsonBean.getString(TAG));
            } else {
              adData.setDetail(jsonBean.getString(DETAIL));
            }
            if (jsonBean.has(CV_CONDITION)) {
              adData.setCvCondition(jsonBean.getString(CV_CONDITION));
            }

            if (jsonBean.getString(TYPE).equals("3")) {
              if (jsonBean.has(BASE_URL)) {
                adData.setLinkUrl(jsonBean.getString(BASE_URL));
              }
            } else {
              if (jsonBean.has(LINK_URL)) {
            	String link_url = "";
            	// Example: with a raw IDFA of X, a link_url of ...?a=1 is stored as
            	// ...?a=1&raw_idfa=X; with no raw IDFA, the link is stored unchanged.
            	if(AdcUtils.getIDFARaw() != null){
            		link_url = jsonBean.getString(LINK_URL) + "&raw_idfa=" + AdcUtils.getIDFARaw();
            	}else{
            		link_url = jsonBean.getString(LINK_URL);
            	}
                adData.setLinkUrl(link_url);
              }
            }

            if (jsonBean.has(MARKET_DISPLAY)) {
              adData.setMarketName(jsonBean.getString(MARKET_DISPLAY));
            }

            adData.setType(jsonBean.getString(TYPE));

            if (jsonBean.has(IMAGE_ICON)) {
              adData.setImageIcon(jsonBean.getString(IMAGE_ICON));
            }
            if (jsonBean.has(IMAGE_ICON_144)) {
              adData.setImageIcon144(jsonBean.getString(IMAGE_ICON_144));
            }
            if (jsonBean.has(APP_SEARCHER)) {
              adData.setAppSearcher(jsonBean.getString(APP_SEARCHER));
            }

            adData.setReward(jsonBean.getInt(REWARD));

            if (jsonBean.has(POINT)) {
              adData.setPoint((float) jsonBean.getDouble(POINT));
            }

            if (jsonBean.has(CATEGORY)) {
              adData.setCategory(jsonBean.getString(CATEGORY));
            }
            adData.setCategoryId(jsonBean.getInt(CATEGORY_ID));

            // The key is beacon_url, the same key as the wall URL, but here it is read from the ad
            // object, not from the wall object.
            adData.setImpUrl(jsonBean.getString(IMP_URL));

            if (jsonBean.has(PRICE)) {
              adData.setPrice(jsonBean.getInt(PRICE));
            }
            // This runs after the price step, so for type "3" ads asp_count replaces any price
            // value.
            if (jsonBean.getString(TYPE).equals("3") && jsonBean.has(ASP_COUNT)) {
              adData.setPrice(jsonBean.getInt(ASP_COUNT));
            }

            if (jsonBean.has(OLD_PRICE)) {
              adData.setOldPrice(jsonBean.getInt(OLD_PRICE));
            }
            if (jsonBean.getString(TYPE).equals("3") && jsonBean.has(ASP_COUNT)) {
              adData.setOldPrice(jsonBean.getInt(ASP_COUNT));
            }

            if (jsonBean.has(STORE_APP_SEARCHER)) {
              deliveredFlag = AdcUtils.canDeliveredAdData(jsonBean.getString(STORE_APP_SEARCHER));
            }

            if (jsonBean.has(NO_SEND_CV)) {
              adData.setConversionActionType(jsonBean.getString(NO_SEND_CV));
            }
            
            // インタースティシャル画像情報取得
            if (jsonBean.has(IMAGE_INTERSTITIAL_L)) {
            	// The landscape image doubles as the native banner URL, and hasNativeBanner
            	// records whether that image is present.
            	adData.setNativeBannerUrl(jsonBean.getString(IMAGE_INTERSTITIAL_L));
				adData.setHasNativeBanner(true);
            }else{
            	adData.setHasNativeBanner(false);
            }
            
            /*********************************************************************
             * インタースティシャル画像情報取得
             *********************************************************************/
            // 横長画像か縦長画像かの判定
            EnumSet<AdcAdData.AdcInterstitialState> state = EnumSet.of(
            	    AdcAdData.AdcInterstitialState.ADC_INTERSTITIAL_HAS_NONE);
            // The set starts as {NONE}; a portrait or landscape image removes NONE, and having
            // both gives {PORTRAIT, LANDSCAPE, BOTH}.
            if (jsonBean.has(IMAGE_INTERSTITIAL_P)) {
            	adData.setInterstitialP(jsonBean.getString(IMAGE_INTERSTITIAL_P));
            	state.remove(AdcAdData.AdcInterstitialState.ADC_INTERSTITIAL_HAS_NONE);
            	state.add(AdcAdData.AdcInterstitialState.ADC_INTERSTITIAL_HAS_PORTRAIT);
            }
            if (jsonBean.has(IMAGE_INTERSTITIAL_L)) {
            	adData.setInterstitialL(jsonBean.getString(IMAGE_INTERSTITIAL_L));
            	state.remove(AdcAdData.AdcInterstitialState.ADC_INTERSTITIAL_HAS_NONE);
            	state.add(AdcAdData.AdcInterstitialState.ADC_INTERSTITIAL_HAS_LANDSCAPE);
            }

            if (jsonBean.has(IMAGE_INTERSTITIAL_P) && jsonBean.has(IMAGE_INTERSTITIAL_L)) {
            	state.add(AdcAdData.AdcInterstitialState.ADC_INTERSTITIAL_HAS_BOTH);
            }
            adData.setInterstitialState(state);

            xmlRecordCount++;
            // A repeated article ID is dropped silently and is not counted as skipped; only new
            // ads that arrive after the quota is full count as skipped.
            if (!isLoadedAdData(adData.getArticleId())) {
              if (xmlLoadCount >= AdcUtils.getAppListCount(ctlr.getConfig())) {
                xmlSkipCount++;
              } else {
                if ((jsonBean.getString(TYPE).equals("3") || deliveredFlag)) {
                  boolean installedFlag = AdcUtils.isPackageInstalled(adData.getAppSearcher());
                  adData.setInstalled(installedFlag);
                  // This marks the ad as installed, but the filter below uses installedFlag, which
                  // still holds the package check result.
                  if (AdcConversionController.isSendedConversionData(adData, ctlr.getConfig())) {
                    adData.setInstalled(true);
                  }
                  // Conversion data is saved before the install and targeting filters, so it is
                  // also saved for ads that are not returned.
                  if (!AdcConversionController.isSavedConversionData(adData, ctlr.getConfig())) {
                    AdcConversionController.saveConversionData(adData, ctlr.getConfig());
                  }
                  // Reduces to: keep the ad if the app is not installed, or if the config allows
                  // installed apps in the list.
                  if (!installedFlag || (installedFlag && AdcUtils.useInstalledListItem(ctlr.getConfig()))) {
                    if (AdcUtils.checkPackageTargeting(jsonBean)) {
                      // The quota grows only for ads that pass targeting.
                      xmlLoadCount++;
                      if (!jsonBean.getString(TYPE).equals("3")) {
                        // A non-type-"3" ad must have a banner or rectangle array, matching the
                        // controller's banner type; if it is missing, the call aborts. For other
                        // banner types no list is set.
                        if (ctlr.getXmlController().getBannerType() == AdcBanner.BannerType.BANNER) {
                          JSONArray bannerArray = jsonBean.getJSONArray(BANNER);
                          adData.setBannerList(bannerArray);
                        } else if (ctlr.getXmlController().getBannerType() == AdcBanner.BannerType.RECTANGLE_BANNER) {
                          JSONArray bannerArray = jsonBean.getJSONArray(RECTANGLE);
                          adData.setBannerList(bannerArray);
                        }
                      }
                      adList.add(adData);
                      // Recording the ID makes later parse calls on this instance skip the same
                      // article.
                      loadDataList.add(adData.getArticleId());
                    }
                  }
                } else {
                  AdcLog.debug("deivered NG:" + adData.getTitle());
                }
              }
            }
          }
      } catch (Exception e) {
        // Changes made before the failure stay in place: stored preferences, the wall URL, IDs
        // already added to loadDataList, and increments to xmlLoadCount.
        AdcLog.error("xml parse exception", e);
        throw new AdcXMLRequestErrorExcepsion(e);
      }

    return adList;
  }

  /**
   * ロード済みの広告情報かを判定する
   * @param articleId 記事ID
   */
  private boolean isLoadedAdData(String articleId) {

    if (loadDataList.contains(articleId)) {
      return true;
    }

    return false;
  }

  /**
   * レスポンスXMLレコード件数を返します。
   */
  protected int getXmlRecordCount() {

    // Counts from the latest parse call only.
    return xmlRecordCount;
  }

  /**
   * ロード済みのXMLレコード件数を返します。
   */
  protected int getXmlLoadCount() {

    // Cumulative across calls until the quota reset in parse.
    return xmlLoadCount;
  }

  /**
   * 無効なXMLレコード件数を返します。
   */
  protected int getXmlSkipCount() {

    return xmlSkipCount;
  }
  
  /**
   * JSON key names; WALL_URL and IMP_URL share the same key but are read from different objects.
   */
  private static final String WALL = "wall";
  private static final String WALL_URL = "beacon_url";
  private static final String CONFIG = "config";
  private static final String AD_RELOAD = "ad_reload";
  private static final String RATE = "rate";
  private static final String ADS = "ads";
  private static final String APP_ID = "app_id";
  private static final String MARKET_ID = "store_app_id";
  private static final String ARTICLE_ID = "article_id";
  private static final String REWARD= "reward";
  private static final String POINT= "point";
  private static final String TITLE= "title";
  private static final String DESCRIPTION= "description";
  private static final String CV_CONDITION= "cv_condition";
  private static final String TAG= "tag";
  private static final String DETAIL= "detail";
  private static final String BASE_URL= "base_url";
  private static final String LINK_URL= "link_url";
  private static final String MARKET_DISPLAY= "display_url";
  private static final String TYPE= "type";
  private static final String IMAGE_ICON= "image_icon_72";
  private static final String IMAGE_ICON_144= "image_icon_144";
  private static final String APP_SEARCHER= "app_searcher";
  private static final String ASP_NAME = "asp_name";
  private static final String PRICE= "price";
  private static final String ASP_COUNT = "asp_count";
  private static final String OLD_PRICE= "price_old";
  private static final String CATEGORY= "category";
  private static final String CATEGORY_ID= "category_id";
  private static final String BANNER= "banner";
  private static final String RECTANGLE= "rectangle";
  private static final String IMP_URL= "beacon_url";
  private static final String STORE_APP_SEARCHER= "store_app_searcher";
  private static final String NO_SEND_CV = "no_send_cv";
  // インタースティシャル画像情報取得
  private static final String IMAGE_INTERSTITIAL_L = "image_interstitial_l";
  private static final String IMAGE_INTERSTITIAL_P = "image_interstitial_p";


}

/*
 * Mutable holder for one ad from the JSON ad list, filled through setters. Object fields start as
 * null and numbers start at zero until they are set, so readers must handle both. For type 3
 * entries several fields carry other meanings, as noted on each field. The object is Serializable,
 * but the banner image list is excluded from serialization.
 */
package net.talterel.sdk.data;

import java.io.Serializable;
import java.util.EnumSet;

import org.json.JSONArray;

/**
*<p/>
* 広告リスト（JSON）の広告情報保持データクラス
*/
public final class AdcAdData implements Serializable {

  /**
   * Fixed so that serialized instances stay compatible while the field set keeps the same shape.
   */
  private static final long serialVersionUID = 1L;

  /**
   * インタースティシャル画像の有無（縦長・横長）
   */
  public enum AdcInterstitialState {
    /**
     * NONE, PORTRAIT, LANDSCAPE and BOTH describe which interstitial images exist. The set is kept
     * in interstitialState.
     */
    ADC_INTERSTITIAL_HAS_NONE, ADC_INTERSTITIAL_HAS_PORTRAIT, ADC_INTERSTITIAL_HAS_LANDSCAPE, ADC_INTERSTITIAL_HAS_BOTH
  }

  private String articleId = null;                              //記事ID
  private String appId = null;                                  //アプリID
  private String marketId = null;                               //ストアのアプリID
  private String title = null;                                  //タイトル（type 3はASP名）
  private String description = null;                            //サマリ
  private String detail = null;                                 //詳細（type 3はタグ）
  private String cvCondition = null;                            //成果条件
  private String linkUrl = null;                                //リンクURL（type 3はベースURL）
  private String marketName = null;                             //表示URL
  private String type = null;                                   //広告タイプ
  private String imageIcon = null;                              //アイコン72
  private String imageIcon144 = null;                           //アイコン144
  private String appSearcher = null;                            //アプリのパッケージ名
  /**
   * Whole-number reward value from the ad entry.
   */
  private int reward = 0;
  /**
   * Fractional point value, zero until set.
   */
  private float point = 0;
  /**
   * Category name, which sits beside the numeric categoryId.
   */
  private String category = null;
  private int categoryId = 0;
  private String impUrl = null;                                 //ビーコンURL
  private int price = 0;                                        //価格（type 3は表示回数）
  private int oldPrice = 0;                                     //旧価格（type 3は残り表示回数）
  /**
   * Stored as a string, as given by the list.
   */
  private String conversionActionType = null;
  private String nativeBannerUrl = null;
  /**
   * Boolean flag kept separately from nativeBannerUrl, so the URL can be null while the flag is
   * set, or the reverse.
   */
  private boolean hasNativeBanner = false;
  /**
   * The portrait interstitial image URL is in interstitialP and the landscape one in
   * interstitialL.
   */
  private String interstitialP = null;
  private String interstitialL = null;
  /**
   * Stays null until set. This is not an empty EnumSet, so readers must test for null before
   * calling contains.
   */
  private EnumSet<AdcInterstitialState> interstitialState = null;
  /**
   * Whether the advertised app is already installed, false until set.
   */
  private boolean installed = false;
  /**
   * transient because JSONArray is not Serializable. After deserialization this field is null.
   */
  private transient JSONArray bannerList = null;                //バナー画像リスト

  /**
   * The article ID is the key for de-duplicating list entries and for records in the conversion
   * preferences.
   */
  public String getArticleId() {
    return articleId;
  }

  public void setArticleId(String articleId) {
    this.articleId = articleId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setMarketId(String marketId) {
    this.marketId = marketId;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getDetail() {
    return detail;
  }

  public void setDetail(String detail) {
    this.detail = detail;
  }

  public void setCvCondition(String cvCondition) {
    this.cvCondition = cvCondition;
  }

  public String getLinkUrl() {
    return linkUrl;
  }

  public void setLinkUrl(String linkUrl) {
    this.linkUrl = linkUrl;
  }

  public void setMarketName(String marketName) {
    this.marketName = marketName;
  }

  /**
   * Kept as a string, and "3" is the type whose fields hold tag-ad values.
   */
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setImageIcon(String imageIcon) {
    this.imageIcon = imageIcon;
  }

  public void setImageIcon144(String imageIcon144) {
    this.imageIcon144 = imageIcon144;
  }

  public String getAppSearcher() {
    return appSearcher;
  }

  public void setAppSearcher(String appSearcher) {
    this.appSearcher = appSearcher;
  }

  public void setReward(int reward) {
    this.reward = reward;
  }

  public void setPoint(float point) {
    this.point = point;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public void setCategoryId(int categoryId) {
    this.categoryId = categoryId;
  }

  public String getImpUrl() {
    return impUrl;
  }

  public void setImpUrl(String impUrl) {
    this.impUrl = impUrl;
  }

  /**
   * For type 3 entries this holds a display count rather than a price.
   */
  public int getPrice() {
    return price;
  }

  public void setPrice(int price) {
    this.price = price;
  }

  /**
   * For type 3 entries this holds the remaining display count.
   */
  public int getOldPrice() {
    return oldPrice;
  }

  public void setOldPrice(int oldPrice) {
    this.oldPrice = oldPrice;
  }

  public void setConversionActionType(String conversionActionType) {
    this.conversionActionType = conversionActionType;
  }

  public void setNativeBannerUrl(String nativeBannerUrl) {
    this.nativeBannerUrl = nativeBannerUrl;
  }

  public void setHasNativeBanner(boolean hasNativeBanner) {
    this.hasNativeBanner = hasNativeBanner;
  }

  public void setInterstitialP(String interstitialP) {
    this.interstitialP = interstitialP;
  }

  public void setInterstitialL(String interstitialL) {
    this.interstitialL = interstitialL;
  }

  public void setInterstitialState(EnumSet<AdcInterstitialState> interstitialState) {
    this.interstitialState = interstitialState;
  }

  public void setInstalled(boolean installed) {
    this.installed = installed;
  }

  /**
   * Returns null after deserialization or before a list is set.
   */
  public JSONArray getBannerList() {
    return bannerList;
  }

  public void setBannerList(JSONArray bannerList) {
    this.bannerList = bannerList;
  }
}

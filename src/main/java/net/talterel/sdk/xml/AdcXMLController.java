/*
 * Holds the current AdcJSONRequest for one AdcController and passes list requests to it. Replacing
 * that request through reset clears the record of loaded article IDs. It also keeps the banner
 * type, which callers set before requesting. Parse and timeout exceptions pass through to
 * AdcController.
 */
package net.talterel.sdk.xml;

import java.util.ArrayList;

import net.talterel.sdk.AdcController;
import net.talterel.sdk.banner.AdcBanner;
import net.talterel.sdk.data.AdcAdData;
import net.talterel.sdk.exception.AdcXMLRequestErrorExcepsion;
import net.talterel.sdk.exception.AdcXMLRequestTimeoutExcepsion;

/**
 * 広告リスト（JSON）の取得を管理します。
 */
public final class AdcXMLController {

  private AdcController ctlr;

  private AdcJSONRequest jsonRequest;

  private AdcBanner.BannerType bannerType;

  public AdcXMLController(AdcController ctlr) {
    this.ctlr = ctlr;
    // Calling reset here ensures jsonRequest is never null, even before any external reset.
    reset();
  }

  /**
   * 新しいリクエストで取得し直します。（ロード済みの記事IDをクリア）
   */
  public void reset() {
    // A new request object drops the state the previous request gathered.
    jsonRequest = new AdcJSONRequest(ctlr);
  }

  /**
   * 広告リストを取得して解析します。
   */
  public ArrayList<AdcAdData> requestAdList(String requestUrl)
      throws AdcXMLRequestErrorExcepsion, AdcXMLRequestTimeoutExcepsion {
    return jsonRequest.parse(requestUrl);
  }

  public AdcBanner.BannerType getBannerType() {
    return bannerType;
  }

  public void setBannerType(AdcBanner.BannerType bannerType) {
    this.bannerType = bannerType;
  }
}

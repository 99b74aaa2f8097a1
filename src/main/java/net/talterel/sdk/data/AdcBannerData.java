/*
 * Holds the values of one banner ad as a mutable serializable bean: article ID, text fields, link
 * URL, raw image bytes, HTML tag data, HTML, base URL and two flags. Each value has its own getter
 * and setter pair, which store and return it unchanged with no checks. Every field starts as null
 * or false until a setter is called.
 */
package net.talterel.sdk.data;

import java.io.Serializable;

/**
*<p/>
* バナー・広告情報保持データクラス
*/
public final class AdcBannerData implements Serializable {

  /**
   * Fixed serialization version; changing it makes instances serialized under the old value fail
   * to deserialize with InvalidClassException.
   */
  private static final long serialVersionUID = -8253702676976159506L;

  //JSONファイルから取得する広告画像
  private String articleId = null;                              //0-1.記事ID
  private String title = null;                                  //0-2.タイトル
  /**
   * The setter stores the array reference it is given and the getter returns that same reference,
   * so a caller that changes the returned bytes changes this object's image.
   */
  private byte[] imageByteArray = null;                         //0-3.画像
  private String description = null;                            //0-4.サマリ
  private String detail = null;                                 //0-6.詳細
  private String linkUrl = null;                                //0-7.リンクURL
  private String typeTag = null;                                //0-9.HTMLタグ用のデータ

  /**
   * Nothing in this class ties html, isJS and baseURL together; each is set and read on its own.
   */
  private String html = null;
  private boolean isJS = false;

  private String baseURL = null;

  private boolean isAnimatedGIF = false;
  /**
   * 記事IDを返します。
   */
  public String getArticleId() {

    return articleId;
  }

  /**
   * タイトルを返します。
   */
  public String getTitle() {

    return title;
  }

  /**
   * 概要を返します。
   */
  public String getDescription() {

    return description;
  }

  /**
   * 説明を返します。
   */
  public String getDetail() {

    return detail;
  }

  /**
   * リンクURLを返します。
   */
  public String getLinkUrl() {

    return linkUrl;
  }

  /**
   * 記事IDを設定します。
   */
  public void setArticleId(String articleId) {

    this.articleId = articleId;
  }

  /**
   * タイトルを設定します。
   */
  public void setTitle(String title) {

    this.title = title;
  }

  /**
   * 概要を設定します。
   */
  public void setDescription(String description) {

    this.description = description;
  }

  /**
   * 説明を設定します。
   */
  public void setDetail(String detail) {

    this.detail = detail;
  }

  /**
   * リンクURLを設定します。
   */
  public void setLinkUrl(String linkUrl) {

    this.linkUrl = linkUrl;
  }

  /**
   * 広告画像を返します。
   */
  public byte[] getImageByteArray() {

    return imageByteArray;
  }

  public void setImageByteArray(byte[] imageByteArray) {
    this.imageByteArray = imageByteArray;
  }

  public String getTypeTag() {
    return typeTag;
  }

  public void setTypeTag(String typeTag) {
    this.typeTag = typeTag;
  }

  public String getHtml() {
    return html;
  }

  public void setHtml(String html) {
    this.html = html;
  }

  public boolean isJS() {
    return isJS;
  }

  public void setJS(boolean isJS) {
    this.isJS = isJS;
  }

  public String getBaseURL() {
    return baseURL;
  }

  public void setBaseURL(String baseURL) {
    this.baseURL = baseURL;
  }

  public boolean isAnimatedGIF() {
	    return isAnimatedGIF;
	}

  public void setAnimatedGIF(boolean isAnimatedGIF) {
	    this.isAnimatedGIF = isAnimatedGIF;
	}

  /**
   * Leaves out the image bytes, type tag, HTML and both flags, so logging an instance never dumps
   * binary data or markup.
   */
  @Override
  public String toString() {
    return "AdcAdData [articleId=" + articleId + ", title=" + title
        + ", description=" + description + ", detail=" + detail + ", linkUrl="
        + linkUrl + ", baseURL=" + baseURL + "]";
  }

}

/*
 * Immutable notice entry with a name, url, rank, level and detail text.
 */
package com.melmenix;

import com.utils.ExpressionSpanUtils;

public final class Announcement {
  private int level = 0;

  private String name;

  private String url;

  private int rank;

  private String detail;

  public Announcement(String name, String url, int rank, int level, String detail) {
    this.name = name;
    this.url = url;
    this.rank = rank;
    this.level = level;
    // Drops everything up to and including the first space, so "3. Server update" becomes "Server
    // update"; text without a space is kept whole.
    int spaceIndex = detail.indexOf(" ");
    if (spaceIndex != -1) {
      this.detail = detail.substring(spaceIndex + 1);
    } else {
      this.detail = detail;
    }
  }

  public int getRank() {
    return rank;
  }

  /**
   * True only when ExpressionSpanUtils finds neither a face nor a gif in url.
   */
  public boolean hasUrl() {
    return !ExpressionSpanUtils.hasFace(url) && !ExpressionSpanUtils.hasGif(url);
  }

  public String getName() {
    return name;
  }

  public String getUrl() {
    return url;
  }

  public String getDetail() {
    return detail;
  }

  public int getLevel() {
    return level;
  }
}

/*
 * Server endpoint record (host, port string, isp rank) that also carries the display index, label
 * and selected flag set by SessionManager. Items order by isp, ascending.
 */
package com.lanmelia.server;

public class StreamSource implements Comparable {
  private String host;
  private int index;
  private String port;
  private String label;
  private int isp;
  private boolean selected = false;

  public int compareIsp(StreamSource r){
    return this.isp - r.isp;
  }

  public String getHost() {
    return this.host;
  }


  public void setIndex(int i){
    this.index=i;
  }



  public void setHost(String host){
    this.host=host;
  }

  public void setSelected(boolean is){
    this.selected=is;
  }

  public String getPort() {
    return this.port;
  }


  public void setIsp(int isp){
    this.isp=isp;
  }

  public void setPort(String port){
    this.port=port;
  }

  /**
   * Compares host with equals and port as a number, so ports "080" and "80" both parse to 80 and
   * match.
   */
  public boolean sameEndpoint(StreamSource l2) {
    return (this.getHost().equals(l2.getHost()) && (getPortNumber() == l2.getPortNumber()));
  }

  public int getIndex() {
    return this.index;
  }

  public void setLabel(String label){
    this.label=label;
  }

  @Override
  public int compareTo(Object loc) {
    return this.compareIsp((StreamSource) loc);
  }

  public boolean isSelected() {
      return selected;
  }

  public String getLabel(){
    return this.label;
  }


  /**
   * Throws NumberFormatException when port is null or not a decimal integer.
   */
  public int getPortNumber()
  {
    return Integer.parseInt(this.port);
  }
}

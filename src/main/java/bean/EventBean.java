/*
 * Mutable holder for one event: code, owner, url, action text and a day/month/year date.
 * BeansExample fills it before DataBean.setEvent and reads it from getAllEvents.
 */
package bean;

public class EventBean {

  /**
   * Typed Object, so BeansExample's int code arrives autoboxed.
   */
  private Object code;
  private String owner, url, action;
  /**
   * Each is 0 until set.
   */
  private int day, month, year;

  public Object getCode() { return code; }
  public void setCode(Object code) { this.code = code; }

  public String getOwner() { return owner; }
  public void setOwner(String owner) { this.owner = owner; }

  public String getUrl() { return url; }
  public void setUrl(String url) { this.url = url; }

  public String getAction() { return action; }
  public void setAction(String action) { this.action = action; }

  public int getDay() { return day; }
  public void setDay(int day) { this.day = day; }

  public int getMonth() { return month; }
  public void setMonth(int month) { this.month = month; }

  public int getYear() { return year; }
  public void setYear(int year) { this.year = year; }

}

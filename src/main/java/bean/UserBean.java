/*
 * Mutable holder for one user's login, pass, name, bornDate, idNum, country and email.
 * BeansExample fills it for DataBean.setUser and passes an empty one to DataBean.getUser to be
 * filled.
 */
package bean;

public class UserBean {

  /**
   * All plain Strings, null until set, with no format checks.
   */
  private String login, pass, name, bornDate, idNum, country, email;

  public String getLogin() { return login; }
  public void setLogin(String login) { this.login = login; }

  public String getPass() { return pass; }
  public void setPass(String pass) { this.pass = pass; }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }

  public String getBornDate() { return bornDate; }
  public void setBornDate(String bornDate) { this.bornDate = bornDate; }

  public String getIdNum() { return idNum; }
  public void setIdNum(String idNum) { this.idNum = idNum; }

  public String getCountry() { return country; }
  public void setCountry(String country) { this.country = country; }

  public String getEmail() { return email; }
  public void setEmail(String email) { this.email = email; }

}

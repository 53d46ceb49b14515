/** Primary key of SqljDemoEJB; it carries the whole entity state: id, name and quantity. **/
public class SqljDemoPK implements java.io.Serializable {

  public Integer id;
  public String name;
  public Float quantity;

  public SqljDemoPK() {}

  public SqljDemoPK(Integer id, String name, Float quantity) {
    this.id = id;
    this.name = name;
    this.quantity = quantity;
  }
}

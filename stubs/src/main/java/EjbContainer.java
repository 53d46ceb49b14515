// Stand-in for the EJB container that hosts SqljDemoEJB: it keeps one bean instance, gives it an
// EntityContext whose primary key is the one bound for the current call, and runs the home and
// remote calls of a client as typed commands, one a line, from standard input.
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EntityContext;
import javax.ejb.FinderException;

public class EjbContainer {
  static final String COMMANDS = "commands: create NAME QUANTITY | find ID | findAll | setName ID NAME"
      + " | setQuantity ID QUANTITY | failover | serTest";

  final SqljDemoEJB bean = new SqljDemoEJB();
  private Object primaryKey;

  EjbContainer() {
    bean.setEntityContext((EntityContext) Proxy.newProxyInstance(EntityContext.class.getClassLoader(),
        new Class<?>[] {EntityContext.class}, (proxy, method, args) -> {
          if (method.getName().equals("getPrimaryKey")) return primaryKey;
          // Only getPrimaryKey is answered and every other EntityContext method throws here, while
          // a real container also serves getEJBObject, getCallerPrincipal and the rest.
          throw new UnsupportedOperationException(method.getName());
        }));
  }

  public static void main(String[] args) throws Exception {
    EjbContainer container = new EjbContainer();
    System.out.println(COMMANDS);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null; ) {
      if (line.isBlank()) continue;
      try {
        System.out.println(container.call(line.trim().split("\\s+")));
      } catch (CreateException | FinderException | RemoteException e) {
        System.out.println(e.getMessage());
      } catch (IndexOutOfBoundsException | NumberFormatException e) {
        System.out.println(COMMANDS);
      }
    }
  }

  String call(String... command) throws CreateException, FinderException, RemoteException {
    switch (command[0]) {
      case "create":
        Float quantity = Float.valueOf(command[2]);
        primaryKey = bean.ejbCreate(command[1], quantity);
        bean.ejbPostCreate(command[1], quantity);
        bean.ejbStore();
        return entity();
      case "find":
        find(command[1]);
        return entity();
      case "findAll":
        StringBuilder all = new StringBuilder();
        for (Object key : bean.ejbFindAll()) {
          primaryKey = key;
          all.append(entity()).append('\n');
        }
        return all.toString();
      case "setName":
        find(command[1]);
        bean.setName(command[2]);
        bean.ejbStore();
        return entity();
      case "setQuantity":
        find(command[1]);
        bean.setQuantity(Float.parseFloat(command[2]));
        bean.ejbStore();
        return entity();
      case "failover":
        return bean.failover1() + bean.failover2();
      case "serTest":
        return bean.serTest();
      default:
        return COMMANDS;
    }
  }

  private void find(String id) throws FinderException, RemoteException {
    primaryKey = bean.ejbFindByPrimaryKey(new SqljDemoPK(Integer.valueOf(id), null, null));
  }

  private String entity() {
    return "entity " + bean.getId() + " " + bean.getName() + " " + bean.getQuantity();
  }
}

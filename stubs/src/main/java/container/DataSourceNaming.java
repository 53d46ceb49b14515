// Stand-in for the EJB container's naming: binds each data source of data-sources.xml under its
// location, once for the life of the process. Only lookup(String) is served.
package container;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DataSourceNaming implements InitialContextFactory {
  private static Map<String, Object> bindings;

  private static synchronized Map<String, Object> bindings() throws NamingException {
    if (bindings == null) {
      Map<String, Object> bound = new HashMap<>();
      try {
        NodeList sources = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(DataSourceNaming.class.getResourceAsStream("/data-sources.xml"))
            .getElementsByTagName("data-source");
        for (int i = 0; i < sources.getLength(); i++) {
          Element source = (Element) sources.item(i);
          bound.put(source.getAttribute("location"), Class.forName(source.getAttribute("class"))
              .getConstructor(String.class, String.class, String.class)
              .newInstance(source.getAttribute("url"), source.getAttribute("username"), source.getAttribute("password")));
        }
      } catch (Exception e) {
        NamingException failure = new NamingException("Cannot bind the data sources of data-sources.xml");
        failure.setRootCause(e);
        throw failure;
      }
      bindings = bound;
    }
    return bindings;
  }

  public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
    Map<String, Object> bound = bindings();
    return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] {Context.class},
        (proxy, method, args) -> {
          // Only lookup with a String name is served and every other Context method throws
          // OperationNotSupportedException, unlike a full JNDI context, which also binds, lists
          // and closes.
          if (!method.getName().equals("lookup") || !(args[0] instanceof String))
            throw new OperationNotSupportedException(method.getName());
          Object found = bound.get(args[0]);
          if (found == null) throw new NameNotFoundException((String) args[0]);
          return found;
        });
  }
}

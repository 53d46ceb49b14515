import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.rmi.RemoteException;

import javax.ejb.FinderException;

import org.junit.Test;

/** The bean's jobs, run through the container stand-in with the data sources of data-sources.xml. */
public class SqljDemoEJBTest {
  /**
   * JUnit 4 makes a new test instance for each test method, so each test starts with its own
   * container and bean.
   */
  private final EjbContainer container = new EjbContainer();

  /**
   * Runs create, then returns the id the bean now holds; tests pass that id back as text to find
   * and the setters.
   */
  private int create(String name, String quantity) throws Exception {
    container.call("create", name, quantity);
    return container.bean.getId();
  }

  @Test
  public void createsGiveNewIdsAndEachRowIsFound() throws Exception {
    int smith = create("SMITH", "800");
    int jones = create("JONES", "950");
    assertNotEquals(smith, jones);
    // A second container with its own bean creates BLAKE, and the first container must still find
    // that row by its id.
    EjbContainer other = new EjbContainer();
    other.call("create", "BLAKE", "2850");
    assertEquals("entity " + other.bean.getId() + " BLAKE 2850.0", container.call("find", "" + other.bean.getId()));
    assertEquals("entity " + smith + " SMITH 800.0", container.call("find", "" + smith));
    assertEquals("entity " + jones + " JONES 950.0", container.call("find", "" + jones));
  }

  @Test
  public void findAllListsStoredEntities() throws Exception {
    int allen = create("ALLEN", "1600");
    // Rows from other tests or earlier runs may also be listed, so only containment is checked,
    // including the newline that call appends after each entity.
    assertTrue(container.call("findAll").contains("entity " + allen + " ALLEN 1600.0\n"));
  }

  @Test
  public void nameAndQuantityChangesAreStored() throws Exception {
    int ward = create("WARD", "1250");
    container.call("setName", "" + ward, "MARTIN");
    container.call("setQuantity", "" + ward, "1400.5");
    // A fresh container reads the row back, so the check sees the stored values and not the first
    // bean's fields.
    assertEquals("entity " + ward + " MARTIN 1400.5", new EjbContainer().call("find", "" + ward));
  }

  @Test
  public void failoverFindsAndUsesThePooledSource() throws Exception {
    String text = container.call("failover");
    assertTrue(text, text.startsWith("\n Data source <oracle.sqlj.runtime.OracleSqljDataSource@"));
    assertTrue(text, text.contains("\n Data source deserialized <"));
  }

  @Test
  public void serTestRoundTripsThePooledSourcesButNotTheCache() throws Exception {
    String text = container.call("serTest");
    // Each marker is counted as the pieces of a split minus one: two deserialized sources and five
    // query results are expected.
    assertEquals(text, 2, text.split("\n Deserialized <").length - 1);
    assertEquals(text, 5, text.split("\n Query returns \\d+").length - 1);
    // With (?s), .* also matches newlines, so the whole output must end with the attempt to
    // serialize the cache and its failure line.
    assertTrue(text, text.matches("(?s).*Serializing <oracle.sqlj.runtime.OracleSqljConnectionCacheImpl@\\w+>\n Serialization failed"));
  }

  @Test
  public void finderRejectsUnknownIdAndNullKey() {
    assertEquals("Failed to select this PK", assertThrows(FinderException.class,
        () -> container.call("find", "9999")).getMessage());
    // Null and an all-null key are passed to the bean directly, skipping the container's parsing
    // of the id text.
    assertThrows(FinderException.class, () -> container.bean.ejbFindByPrimaryKey(null));
    assertThrows(FinderException.class, () -> container.bean.ejbFindByPrimaryKey(new SqljDemoPK()));
  }

  @Test
  public void missingDataSourceGivesTheSetupHint() {
    // A location that data-sources.xml does not bind must give a RemoteException whose message is
    // exactly the bean's explain() text.
    RemoteException e = assertThrows(RemoteException.class,
        () -> container.bean.lookupDataSource("sqljtest/sqlj/Missing"));
    assertEquals(SqljDemoEJB.explain(), e.getMessage());
    assertTrue(e.getMessage().startsWith("\n\n\n\nHINT: This error is caused by lack of data source enties \n"));
  }
}

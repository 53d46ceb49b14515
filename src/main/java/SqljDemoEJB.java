/*
 * Maps rows of an EMP table onto an entity bean whose primary key object also carries the row's
 * name and quantity, so the accessors read and write fields of the key held by the entity context.
 * The persistence methods look up a SqljDataSource by JNDI name, get a Ctx from it, run prepared
 * statements through that context's execution context, and close the context with close(false),
 * which leaves the underlying JDBC connection open. ejbCreate takes new ids from a database
 * sequence, which the first create after the class loads drops and recreates. The row itself is
 * written later by ejbStore, which updates or inserts depending on whether the id already exists.
 * failover1 must run before failover2, because failover2 uses the data source that failover1
 * stores. serTest checks whether three data sources still work after being serialized to a file
 * and read back.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.FinderException;
import javax.naming.InitialContext;

import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sql.CLOB;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ConnectionContextFactory;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.NamedIterator;
import sqlj.runtime.RuntimeContext;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.SqljDataSource;
import sqlj.runtime.error.RuntimeRefErrors;
import sqlj.runtime.profile.Loader;
import sqlj.runtime.profile.Profile;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.ref.ConnectionContextImpl;
import sqlj.runtime.ref.DefaultContext;
import sqlj.runtime.ref.OraRTResultSet;
import sqlj.runtime.ref.ProfileGroup;
import sqlj.runtime.ref.ResultSetIterImpl;

/** EJB entity bean for EMP table **/
public class SqljDemoEJB implements EntityBean, java.io.Serializable {

  /**
   * Set by the container through setEntityContext and cleared by unsetEntityContext; every
   * accessor reads the primary key through it, so they throw NullPointerException while it is
   * null.
   */
  protected EntityContext context;
  /**
   * Holds whichever key was last fetched or built: each accessor overwrites it from the context,
   * and ejbCreate assigns a new key and returns it. The parameter of ejbFindByPrimaryKey shadows
   * this field.
   */
  private SqljDemoPK pk;
  /**
   * Static, so it is shared by every instance in the class loader. It is cleared only after both
   * the drop and the create statements in ejbCreate have run, so if the create statement throws it
   * stays true and the next create tries again.
   */
  static boolean firstTime = true;
  /**
   * Assigned only by failover1 and read only by failover2.
   */
  private SqljDataSource ds;
  /**
   * Used by ejbFindAll, failover1 and serTest.
   */
  static String sqljDataSource 
    = "sqljtest/sqlj/OracleDS/pool";
  /**
   * Used by ejbStore and serTest.
   */
  static String sqljConnectionPoolDataSource
    = "sqljtest/sqlj/OracleConnectionPoolDS";
  /**
   * Used by ejbCreate, ejbFindByPrimaryKey and serTest.
   */
  static String sqljConnectionCacheImpl
    = "sqljtest/sqlj/OracleConnectionCacheImpl";

  /**
   * Prefix of the RemoteException message thrown by lookupDataSource; because it is empty, that
   * message is just the text from explain().
   */
  static String messageText = "";
  /**
   * Joined by explain() into a hint, listing the data-source entries the server configuration
   * needs, which is attached to a failed JNDI lookup.
   */
  static String loadDS[] = {
       "\n\n\nHINT: This error is caused by lack of data source enties ",
       "in the data-sources.xml file. To be able to run this demo, please",
       "add the following entries into the data-sources.xml file ",
       "and restart OC4J. Note that you may need to change the url in those ",
       "entries to point to a running database \n\n\n",
       "<!-- SQLJ-Specific Data Sources-->",
       "<data-source",
       "	class=\"oracle.sqlj.runtime.OracleSqljDataSource\"",
       "	name=\"sqljtest/sqlj/OracleDS\"",
       "	location=\"sqljtest/sqlj/OracleDS/pool\"",
       "	xa-location=\"sqljtest/sqlj/OracleDS/xs\"",
       "	ejb-location=\"sqljtest/sqlj/OracleDS/ejb\"",
       "	pool-location=\"sqljtest/sqlj/OracleDS/pool\"",
       "	url=\"jdbc:oracle:thin:@localhost:1521:orcl\"",
       "	username=\"scott\"",
       "	password=\"tiger\"",
       "/>",
       "",
       "<!-- Using OraclePooledConnection -->",
       "<data-source",
       "	class=\"oracle.sqlj.runtime.OracleSqljConnectionPoolDataSource\"",
       "	name=\"sqljtest/sqlj/OracleConnectionPoolDS\"",
       "	location=\"sqljtest/sqlj/OracleConnectionPoolDS\"",
       "	username=\"scott\"",
       "	password=\"tiger\"",
       "	url=\"jdbc:oracle:thin:@localhost:1521:orcl\"",
       "	inactivity-timeout=\"30\"",
       "/>",
       "",
       "<!-- Using OracleConnectionCache-->",
       "<data-source",
       "	class=\"oracle.sqlj.runtime.OracleSqljConnectionCacheImpl\"",
       "	name=\"sqljtest/sqlj/OracleConnectionCacheImpl\"",
       "	location=\"sqljtest/sqlj/OracleConnectionCacheImpl\"",
       "	url=\"jdbc:oracle:thin:@localhost:1521:orcl\"",
       "	username=\"scott\"",
       "	password=\"tiger\"",
       "	max-connections =\"30\"",
       "	min-connections =\"5\"",
       "	inactivity-timeout=\"30\"",
       "/>"
       };

  /**
   * pk.id is a reference type (ejbFindByPrimaryKey compares it to null), so returning it as int
   * unboxes it and throws NullPointerException if it is null.
   */
  public int getId(){
   pk = (SqljDemoPK)context.getPrimaryKey();
   return pk.id;
  }

  public String getName(){
   pk = (SqljDemoPK)context.getPrimaryKey();
   return pk.name;
  }	

  /**
   * Changes the key object in place; the new name reaches the database only when ejbStore runs,
   * because that method writes pk.name.
   */
  public void setName(String name){
   pk = (SqljDemoPK)context.getPrimaryKey();
   pk.name = name; 
  }

  public float getQuantity(){
   pk = (SqljDemoPK)context.getPrimaryKey();
   // Unboxing a null quantity here throws NullPointerException.
   return pk.quantity.floatValue();
  }

  public void setQuantity(float quantity){
   pk = (SqljDemoPK)context.getPrimaryKey();
   pk.quantity = new Float(quantity);
  }

  /**
   * No resources are held between calls, because each persistence method opens and closes its own
   * context, so activation, passivation and removal have nothing to do.
   */
  public void ejbActivate(){}
  public void ejbPassivate(){}
  public void ejbRemove(){}

  public void setEntityContext(EntityContext context){
   this.context = context;
  }

  public void unsetEntityContext(){
   context = null;
  }

  /**
   * Nothing is reread here, because the state lives in the key object, which a finder or ejbCreate
   * has already filled.
   */
  public void ejbLoad() throws RemoteException{
/* No-op */
  }
  /**
   * Acts as an upsert: it counts the rows with the key's empno, updates name and salary if there
   * is at least one, and inserts a new row otherwise.
   */
  public void ejbStore() throws RemoteException{
   ConnectionContextFactory cc 
    = lookupDataSource(sqljConnectionPoolDataSource);
   Ctx connCtx = null;

   try {
      pk = (SqljDemoPK)context.getPrimaryKey();
      // classForName resolves the nested Ctx class by its binary name; the result is cached in the
      // static ctxClass, so later calls skip the lookup.
      connCtx
  = (Ctx)cc.getContext(ctxClass==null?(ctxClass=classForName("SqljDemoEJB$Ctx")):ctxClass);

      int counter = 0;
      int intValue = pk.id;
      int selectedValue = 0;
      {
        if ( connCtx == null) { RuntimeRefErrors.raise_NULL_CONN_CTX(); }
        // A null execution context raises a runtime error; otherwise its Oracle context prepares,
        // runs and closes each statement below, so one statement must be closed before the next is
        // prepared.
        ExecutionContext.OracleContext executionContext = (connCtx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx() : connCtx.getExecutionContext().getOracleContext();
        ResultSet rs = null;
        try {
          OraclePreparedStatement stmt = executionContext.prepareOracleStatement(connCtx,"0SqljDemoEJB","select count(*)   from emp where empno =  :1");
          // A fetch size of 2 is enough to see whether a second row exists for the single-row
          // check below; it is applied only when isNew reports that the statement was freshly
          // prepared.
          if (executionContext.isNew()) {
            stmt.setFetchSize(2);
          }
          stmt.setInt(1, intValue);
          rs = executionContext.oracleExecuteQuery();
          // These checks enforce select-into rules: exactly one column, exactly one row and a
          // non-null value. count(*) always yields one row, so for this query the checks pass.
          if (rs.getMetaData().getColumnCount() != 1)
            RuntimeRefErrors.raise_WRONG_NUM_COLS(1, rs.getMetaData().getColumnCount());
          if (!rs.next())
            RuntimeRefErrors.raise_NO_ROW_SELECT_INTO();
          selectedValue = 0;
          {
            selectedValue = rs.getInt(1);
            if (rs.wasNull()) throw new SQLNullException();
          }
          if (rs.next()) RuntimeRefErrors.raise_MULTI_ROW_SELECT_INTO();
        } finally {
          // Runs even when a check throws, so the result set and the prepared statement are
          // released before the context is reused or closed.
          if (rs != null) rs.close();
          executionContext.oracleClose();
        }
      }
      counter = selectedValue;

      // For example, if empno 7 already exists the count is 1 and the row is updated; if the count
      // is 0, the else branch inserts it.
      if (counter > 0) {
        {
          if ( connCtx == null) { RuntimeRefErrors.raise_NULL_CONN_CTX(); }
          ExecutionContext.OracleContext executionContext = (connCtx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx() : connCtx.getExecutionContext().getOracleContext();
          float floatValue = pk.quantity.floatValue();
          PreparedStatement stmt = executionContext.prepareOracleBatchableStatement(connCtx,"1SqljDemoEJB","update emp set ename= :1 , sal= :2  where empno =  :3");
          // The bind order follows the placeholders: name, then salary, then empno in the WHERE
          // clause.
          stmt.setString(1, pk.name);
          stmt.setFloat(2, floatValue);
          stmt.setInt(3, intValue);
          executionContext.oracleExecuteBatchableUpdate();
        }
      }else {
        {
          if ( connCtx == null) { RuntimeRefErrors.raise_NULL_CONN_CTX(); }
          ExecutionContext.OracleContext executionContext = (connCtx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx() : connCtx.getExecutionContext().getOracleContext();
          // Unboxing a null quantity throws NullPointerException, and the catch below does not
          // handle it because it only catches SQLException.
          float floatValue = pk.quantity.floatValue();
          PreparedStatement stmt = executionContext.prepareOracleBatchableStatement(connCtx,"2SqljDemoEJB","insert into emp (empno, ename, sal) values ( :1 ,  :2 ,  :3 )");
          stmt.setInt(1, intValue);
          stmt.setString(2, pk.name);
          stmt.setFloat(3, floatValue);
          executionContext.oracleExecuteBatchableUpdate();
        }
      }
    }catch(SQLException e){
            // A database failure is printed and turned into a RemoteException with a fixed
            // message, so the SQL error text is seen only in the printed stack trace.
            System.out.println ("Error in ejbStore with data soure "
               + "at <JNDI:"
             +  sqljConnectionPoolDataSource
             + ">");
      e.printStackTrace();
      throw new RemoteException ("SqljDemo.ejbStore Failed");
    }finally{
      try {
        // close(false) releases the context but keeps the connection for the data source to reuse.
        // If the context was never obtained, connCtx is null, and the resulting exception is
        // swallowed here.
        connCtx.close(false);
      }catch(Exception e) {}
    }
  }

  /**
   * The caller does not supply the id; it comes from the sequence. No row is inserted here;
   * ejbStore later takes its insert branch, because the count for the new id is 0.
   */
  public SqljDemoPK ejbCreate(String name, Float quantity)
   throws javax.ejb.CreateException, RemoteException{
   System.out.println("SqljDemo.ejbCreate(): ");
    System.out.println ("Data source at <JNDI:" 
              + sqljConnectionCacheImpl 
              + ">");
   ConnectionContextFactory cc 
     = lookupDataSource(sqljConnectionCacheImpl);
    Ctx connCtx = null;
    try { 
      connCtx 
  = (Ctx)cc.getContext(ctxClass==null?(ctxClass=classForName("SqljDemoEJB$Ctx")):ctxClass);
      // The first create of all instances drops and creates the sequence again, so numbering
      // restarts at the sequence's first value; the shared firstTime is then cleared and later
      // creates on any instance go on.
      if (firstTime) {
        try {
          {
            if ( connCtx == null) { RuntimeRefErrors.raise_NULL_CONN_CTX(); }
            ExecutionContext.OracleContext executionContext = (connCtx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx() : connCtx.getExecutionContext().getOracleContext();
            try {
              // If this drop fails, for example because the sequence does not exist yet, the
              // SQLException is ignored by the empty catch, so the create below still runs.
              executionContext.prepareOracleStatement(connCtx,"3SqljDemoEJB","drop sequence ponumber");
              executionContext.oracleExecuteUpdate();
            } finally {
              executionContext.oracleClose();
            }
          }
        } catch (SQLException e) { }
        {
          if ( connCtx == null) { RuntimeRefErrors.raise_NULL_CONN_CTX(); }
          ExecutionContext.OracleContext executionContext = (connCtx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx() : connCtx.getExecutionContext().getOracleContext();
          try {
            // A sequence created with no options starts at 1, so after recreation the first create
            // gets id 1, the next gets id 2, and so on.
            executionContext.prepareOracleStatement(connCtx,"4SqljDemoEJB","create sequence ponumber");
            executionContext.oracleExecuteUpdate();
          } finally {
            executionContext.oracleClose();
          }
        }
        firstTime = false;
      }

      int id;
      int selectedValue = 0;
      {
        if ( connCtx == null) { RuntimeRefErrors.raise_NULL_CONN_CTX(); }
        ExecutionContext.OracleContext executionContext = (connCtx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx() : connCtx.getExecutionContext().getOracleContext();
        ResultSet rs = null;
        try {
          // Each call takes a new value from the sequence, so ids are not reused even when the
          // create later fails.
          Statement stmt = executionContext.prepareOracleStatement(connCtx,"5SqljDemoEJB","select ponumber.nextval   from dual");
          if (executionContext.isNew()) {
            stmt.setFetchSize(2);
          }
          rs = executionContext.oracleExecuteQuery();
          if (rs.getMetaData().getColumnCount() != 1)
            RuntimeRefErrors.raise_WRONG_NUM_COLS(1, rs.getMetaData().getColumnCount());
          if (!rs.next())
            RuntimeRefErrors.raise_NO_ROW_SELECT_INTO();
          selectedValue = 0;
          {
            selectedValue = rs.getInt(1);
            if (rs.wasNull()) throw new SQLNullException();
          }
          if (rs.next()) RuntimeRefErrors.raise_MULTI_ROW_SELECT_INTO();
        } finally {
          if (rs != null) rs.close();
          executionContext.oracleClose();
        }
      }
      id = selectedValue;
      // The new key carries the caller's name and quantity, ready for ejbStore to insert.
      pk = new SqljDemoPK(new Integer(id), name, quantity);
      System.out.println("Lazy test");
           // clobTest runs on the same context before the finally block closes it.
           System.out.println(clobTest(connCtx));
    }catch(Throwable e){
      System.out.println ("Error in ejbCreate with data soure "
               + "<JNDI:" + sqljConnectionCacheImpl + ">");
      e.printStackTrace();
      throw new CreateException (e.getMessage());
    }finally{
      try {
        connCtx.close(false);
      }catch(Exception e) {}
    }
    return pk;
   }

  /**
   * Fills the name and quantity of the key object passed in from its row and returns that same
   * object, so its id stays as the caller gave it.
   */
  public SqljDemoPK ejbFindByPrimaryKey(
           SqljDemoPK pk) throws FinderException, RemoteException{
    if (pk == null || pk.id == null)
      throw new FinderException ("Primary key cannot be null");
    System.out.println("SqljDemo.ejbFindByPrimary(): ");
    System.out.println ("Data source at <JNDI:" 
              + sqljConnectionCacheImpl 
              +">");
    ConnectionContextFactory cc 
        = lookupDataSource(sqljConnectionCacheImpl); 
    Iter iter=null;
    Ctx connCtx=null;
    try {
      connCtx 
        = (Ctx)cc.getContext(ctxClass==null?(ctxClass=classForName("SqljDemoEJB$Ctx")):ctxClass);
      {
        if ( connCtx == null) { RuntimeRefErrors.raise_NULL_CONN_CTX(); }
        ExecutionContext.OracleContext executionContext = (connCtx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx() : connCtx.getExecutionContext().getOracleContext();
        int intValue = pk.id;
        try {
          // The ref-cursor flag is turned on only around the prepare call and then restored to its
          // earlier value, so the cached connection goes back with its original setting.
          oracle.jdbc.OracleConnection conn 
            = (oracle.jdbc.OracleConnection) connCtx.getConnection();
          Boolean sjCreateStmtAsRefCursorValue 
            = Boolean.valueOf (conn.getCreateStatementAsRefCursor());
          if (! sjCreateStmtAsRefCursorValue.booleanValue())
            conn.setCreateStatementAsRefCursor(true);
          OraclePreparedStatement stmt = executionContext.prepareOracleStatement(connCtx,"6SqljDemoEJB","select empno as id, ename as name, sal as quantity from emp where empno =  :1", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
          if (! sjCreateStmtAsRefCursorValue.booleanValue())
            conn.setCreateStatementAsRefCursor(false);
          stmt.setInt(1, intValue);
          // Iter looks up its columns by the aliases id, name and quantity, which match the select
          // list of this query.
          iter = new Iter(new OraRTResultSet(executionContext.oracleExecuteQuery(), stmt, "6SqljDemoEJB", null));
        } finally {
          // Unlike the select-into blocks, this releases the statement with oracleCloseQuery and
          // leaves the result set to the iterator, which the outer finally block closes.
          executionContext.oracleCloseQuery();
        }
      }
      // Only the first row is read; any further rows with the same empno are ignored.
      if (!iter.next()) 
          throw new FinderException("Failed to select this PK");
      pk.name=iter.name();
      // A null salary makes iter.quantity() throw SQLNullException, a subclass of SQLException,
      // which is turned into a FinderException below.
      pk.quantity= new Float(iter.quantity());
      System.out.println ("" 
                     + pk.id.intValue() 
                     + " " 
                     + pk.name 
                     + " " 
                     + pk.quantity.floatValue());
    }catch(SQLException e){
      // The SQL error text is kept as the FinderException message.
      throw new FinderException (e.getMessage());
    }finally{
      // The iterator is still null if the query failed; the context can still be null if
      // getContext failed, and that exception is swallowed along with any close error.
      try {
        if (iter != null) iter.close();
        connCtx.close(false);
      }catch(Exception e) {}
    }
    return pk;
  }

  public void ejbPostCreate (String name, Float quantity) {
  }

// Finder Methods

  public Collection ejbFindAll() throws FinderException, RemoteException {
    // Collects one fully filled key per EMP row, so the beans built from them need no further
    // database read.
    java.util.Vector v = new java.util.Vector();
    try {
      System.out.println("SqljDemo.ejbFindAll(): ");
      System.out.println ("Data Source at <JNDI:"
        + sqljDataSource
        + ">");
      ConnectionContextFactory cc 
       =  lookupDataSource(sqljDataSource);
      Ctx connCtx=null;
      Iter iter = null;
      try {
        connCtx = (Ctx)cc.getContext(ctxClass==null?(ctxClass=classForName("SqljDemoEJB$Ctx")):ctxClass);
        {
          if ( connCtx == null) { RuntimeRefErrors.raise_NULL_CONN_CTX(); }
          ExecutionContext.OracleContext executionContext = (connCtx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx() : connCtx.getExecutionContext().getOracleContext();
          try {
            oracle.jdbc.OracleConnection conn 
              = (oracle.jdbc.OracleConnection) connCtx.getConnection();
            Boolean sjCreateStmtAsRefCursorValue 
              = Boolean.valueOf (conn.getCreateStatementAsRefCursor());
            if (! sjCreateStmtAsRefCursorValue.booleanValue())
              conn.setCreateStatementAsRefCursor(true);
            OraclePreparedStatement stmt = executionContext.prepareOracleStatement(connCtx,"7SqljDemoEJB","select empno as id, ename as name, sal as quantity from emp", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            if (! sjCreateStmtAsRefCursorValue.booleanValue())
              conn.setCreateStatementAsRefCursor(false);
            iter = new Iter(new OraRTResultSet(executionContext.oracleExecuteQuery(), stmt, "7SqljDemoEJB", null));
          } finally {
            executionContext.oracleCloseQuery();
          }
        }
        // The same iterator supplies both the new key and the printed line, reading each column
        // twice from the current row.
        while (iter.next()) {
           SqljDemoPK pk = new SqljDemoPK();
           pk.id=    new Integer (iter.id());
           pk.name=        iter.name();
           pk.quantity=   new Float(iter.quantity());
           v.add(pk);
           System.out.println(
               ""  + iter.id()
                    + " " + iter.name() 
                    + " " + iter.quantity());
        }
      }catch(SQLException e){
         throw new FinderException (e.getMessage());
      }finally{
         try {
            if (iter != null) iter.close();
            connCtx.close(false);
         }catch(Exception e) {e.printStackTrace(); }
      }
    }catch(FinderException e) {
       // FinderException and IllegalArgumentException are printed and rethrown unchanged; other
       // exceptions, such as the RemoteException from lookupDataSource, pass through without being
       // printed.
       e.printStackTrace();
       throw e;
    }catch(IllegalArgumentException e) {
       e.printStackTrace();
       throw e;
    }
    return v;
  }

  /**
   * Stores the looked-up data source in ds for failover2 and returns a description of it. On
   * failure it prints the error, returns an empty string and leaves ds unchanged.
   */
  public String failover1(){
    String s ="";

    try {
      System.out.println("Looking for a data source");
      ds =(SqljDataSource) new InitialContext().lookup(sqljDataSource);
      System.out.println("Data source <" + ds + ">");
      s += "\n Data source <" + ds + ">";
    }catch (Throwable e) {e.printStackTrace();}
    return s;
  }

  /**
   * Depends on failover1 having set ds; if it has not, the NullPointerException is caught and an
   * empty string is returned. It opens a default context and a Ctx and closes both with
   * close(false).
   */
  public String failover2() {
    String s = "";

    try {
      System.out.println("Exercise the data source <" + ds + ">");
      DefaultContext dc = 
           (DefaultContext)ds.getDefaultContext();
      Ctx ctx 
    = (Ctx)ds.getContext(ctxClass==null?(ctxClass=classForName("SqljDemoEJB$Ctx")):ctxClass);
      s += "\n Data source deserialized <" +ds +">";
      ctx.close(false);
      dc.close(false);
    } catch (Exception e) {e.printStackTrace();}
    return s;
  }       
               
  /**
   * Builds one report from the helper runs for all three data sources; its own message expects the
   * third one to fail when it is serialized.
   */
  public String serTest(){
  String s = "";
  s += serTestHelper(sqljDataSource);
  s += "\n " + serTestHelper(sqljConnectionPoolDataSource);
  s += "\n Expecting Failure: OralcleSqljConnectionCacleImpl Not Serializable \n";
  System.out.println ("\n Expecting Failure: OralcleSqljConnectionCacleImpl Not Serializable");
  s += "\n " + serTestHelper(sqljConnectionCacheImpl);
  return s;
  }

  /**
   * Works in two independent phases: first it queries through the looked-up data source, then it
   * writes that data source to ds.out in the working directory, reads it back and queries again
   * through the copy. A failure in either phase is noted in the returned text, and the method
   * carries on.
   */
  public String serTestHelper(String dataSourceName) {
  ConnectionContextFactory dataSource =null;
  String s = "";
 
try {
      System.out.println("Looking for a data source");
      dataSource =(SqljDataSource) new InitialContext().lookup(dataSourceName);
      DefaultContext dc = (DefaultContext)dataSource.getDefaultContext();

      Ctx connCtx 
  = (Ctx)dataSource.getContext(ctxClass==null?(ctxClass=classForName("SqljDemoEJB$Ctx")):ctxClass);
  int selectedValue = 0;
{
  if ( connCtx == null) { RuntimeRefErrors.raise_NULL_CONN_CTX(); }
  ExecutionContext.OracleContext executionContext = (connCtx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx() : connCtx.getExecutionContext().getOracleContext();
  ResultSet rs = null;
  try {
    Statement stmt = executionContext.prepareOracleStatement(connCtx,"8SqljDemoEJB","select count(*)   from emp");
    if (executionContext.isNew()) {
      stmt.setFetchSize(2);
    }
    rs = executionContext.oracleExecuteQuery();
    if (rs.getMetaData().getColumnCount() != 1)
      RuntimeRefErrors.raise_WRONG_NUM_COLS(1, rs.getMetaData().getColumnCount());
    if (!rs.next())
      RuntimeRefErrors.raise_NO_ROW_SELECT_INTO();
    selectedValue = 0;
    {
      selectedValue = rs.getInt(1);
      if (rs.wasNull()) throw new SQLNullException();
    }
    if (rs.next()) RuntimeRefErrors.raise_MULTI_ROW_SELECT_INTO();
  } finally {
    if (rs != null) rs.close();
    executionContext.oracleClose();
  }
}
      // This is the number of rows in EMP as seen through the original data source.
      int i=selectedValue;
      System.out.println("Query returns " + i);
      s += "\n Query returns " + i;
      connCtx.close(false);
      dc.close(false);
    }catch (Throwable e) {
      // If the lookup failed, dataSource is still null here and the serialization step below fails
      // and reports it.
      System.out.println ("DataSource error: " + e.getMessage());
      s +="\n DataSource error";
    }

  try {
      System.out.println("Serializing <" +dataSource + ">");
      s += "\n Serializing <" +dataSource + ">";

      // try-with-resources closes each stream even on failure; the file is overwritten on every
      // call, so only the last data source stays in it.
      try (ObjectOutputStream out
      = new ObjectOutputStream(new FileOutputStream("ds.out"))) {
      // A data source that cannot be serialized fails here with NotSerializableException, which
      // the catch below reports as a serialization failure.
      out.writeObject(dataSource);
      }

      try (ObjectInputStream in = 
      new ObjectInputStream(new FileInputStream("ds.out"))) {
      dataSource = (SqljDataSource)in.readObject();
      System.out.println("Deserialized <" + dataSource + ">");
      s += "\n Deserialized <" + dataSource + ">";
      }

      // The contexts are taken from the copy read back from the file, so a successful query shows
      // that the deserialized data source can still connect.
      DefaultContext dc = (DefaultContext)dataSource.getDefaultContext();
      Ctx connCtx 
  = (Ctx)dataSource.getContext(ctxClass==null?(ctxClass=classForName("SqljDemoEJB$Ctx")):ctxClass);
      s += "\n getDefaultContext() <" + dc + ">";
      s += "\n getContext() <" + connCtx + ">";
  int selectedValue = 0;
{
  if ( connCtx == null) { RuntimeRefErrors.raise_NULL_CONN_CTX(); }
  ExecutionContext.OracleContext executionContext = (connCtx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx() : connCtx.getExecutionContext().getOracleContext();
  ResultSet rs = null;
  try {
    Statement stmt = executionContext.prepareOracleStatement(connCtx,"9SqljDemoEJB","select count(*)   from emp");
    if (executionContext.isNew()) {
      stmt.setFetchSize(2);
    }
    rs = executionContext.oracleExecuteQuery();
    if (rs.getMetaData().getColumnCount() != 1)
      RuntimeRefErrors.raise_WRONG_NUM_COLS(1, rs.getMetaData().getColumnCount());
    if (!rs.next())
      RuntimeRefErrors.raise_NO_ROW_SELECT_INTO();
    selectedValue = 0;
    {
      selectedValue = rs.getInt(1);
      if (rs.wasNull()) throw new SQLNullException();
    }
    if (rs.next()) RuntimeRefErrors.raise_MULTI_ROW_SELECT_INTO();
  } finally {
    if (rs != null) rs.close();
    executionContext.oracleClose();
  }
}
      int i=selectedValue;
      System.out.println("Query returns " + i);
      s += "\n Query returns " + i;
      connCtx.close(false);
      dc.close(false);
    } catch (Throwable  e) { 
      System.out.println 
        ("Serialization failed: " + e.getMessage()); 
        s +="\n Serialization failed";
    }
    return s;
  }

  /**
   * Tries the lookup twice, each time with a new InitialContext. Only a second failure is
   * reported: it prints the name and the error and throws a RemoteException whose message carries
   * the hint from explain().
   */
  SqljDataSource lookupDataSource(String jndiName) throws RemoteException {
    SqljDataSource dataSource=null;
    try { 
      dataSource = (SqljDataSource)(new InitialContext().lookup(jndiName)); 
    }catch(Throwable e) {
      try {
       dataSource = (SqljDataSource) new InitialContext().lookup(jndiName);
      } catch (Throwable e2) {
        System.out.println 
            ("Cannot locate data soure "
              + "at <JNDI:"
              + jndiName
              + ">");
        System.out.println(e2.getMessage());
        throw new RemoteException (messageText + explain()); 
      }
    }
    return dataSource;
  }

  /**
   * Puts a newline before the first line and after every line; for example, the lines a, b, c
   * become a newline, then a, newline, b, newline, c, newline.
   */
  static String explain() { 
    String s = "\n";
    for (int i=0; i != loadDS.length; i++) 
      s += loadDS[i] + "\n";
    return s;
  }

  /**
   * Uses the connection behind the context it is given and does not close it; the caller still
   * owns the context.
   */
  public String clobTest(Ctx ctx) {
    try {
      System.out.println("clobTest inside ");
      Connection conn=ctx.getConnection();
      System.out.println("clobTest start with " + conn);
      // This only checks that a temporary CLOB can be created, and freed, on the connection; the
      // method returns the same text whether or not that succeeds.
      CLOB.createTemporary(conn, false, 1).freeTemporary();
      System.out.println("clobTest passed");
    } catch (SQLException e) { System.out.println 
(e.getMessage()); e.printStackTrace(); }
    return "clobTest passed";

  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the call
   * can sit inside the conditional expressions passed to getContext.
   */
  static Class classForName(String className) {
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
  }

  /**
   * Filled by the first getContext call that finds it null; later calls reuse it, and concurrent
   * first calls all store the same Class object.
   */
  static Class ctxClass;

  /**
   * A typed connection context; every constructor hands the shared static profile group to the
   * base class, along with a connection, a URL or another context.
   */
  public static class Ctx extends ConnectionContextImpl implements ConnectionContext {
    public Ctx(Connection c) throws SQLException {
      super(profiles, c);
    }

    public Ctx(String url, String user, String password, boolean autoCommit)
      throws SQLException 
    {
      super(profiles, url, user, password, autoCommit);
    }

    public Ctx(String url, java.util.Properties info, boolean autoCommit)
      throws SQLException
    {
      super(profiles, url, info, autoCommit);
    }

    public Ctx(String url, boolean autoCommit)
      throws SQLException 
    {
      super(profiles, url, autoCommit);
    }

    public Ctx(ConnectionContext ctx)
      throws SQLException
    {
      super(profiles, ctx);
    }

    public java.util.Map getTypeMap() { return m_typeMap; }
    private static java.util.Map m_typeMap = null;

    /**
     * Built on first use from the runtime's default connection. It stays null if there is no such
     * connection or if construction throws, in which case the next call tries again.
     */
    public static Ctx getDefaultContext() { 
      if (defaultContext == null) 
      {
        Connection c = RuntimeContext.getRuntime().getDefaultConnection();
        if (c != null) {
          try {
            defaultContext = new Ctx(c);
          }
          catch (SQLException e) { }
        }
      }
      return defaultContext;
    }

    public static void setDefaultContext(Ctx ctx) 
    { defaultContext = ctx; }

    private static Ctx defaultContext = null;

    
    public static Object getProfileKey(Loader loader, String sjProgram) throws SQLException {
      return profiles.getProfileKey(loader, sjProgram);
    }
    
    
    /**
     * One group shared by all Ctx instances; getProfileKey and getProfile delegate to it.
     */
    private static final ProfileGroup profiles = new ProfileGroup();
    
    public static Profile getProfile(Object pk) { return profiles.getProfile(pk); }
    
  } /* end of inner class SqljDemoEJB.Ctx */
  
  
  /**
   * A named iterator over the alias columns id, name and quantity, which reads them from the
   * underlying Oracle result set.
   */
  public static class  Iter extends ResultSetIterImpl
                    implements NamedIterator {

    public static final boolean returnability = true;

    private OracleResultSet m_rs;
    /**
     * These initializers run after super(rs) returns, so findColumn can use the result set already
     * given to the base class; they run before m_rs is assigned below.
     */
    private int idNdx = findColumn("id");
    private int nameNdx = findColumn("name");
    private int quantityNdx = findColumn("quantity");

     public Iter(RTResultSet rs) throws SQLException {
       super(rs);
      this.m_rs = (OracleResultSet) rs.getJDBCResultSet();
    }

    public int id() throws SQLException {
     // A null id or quantity throws SQLNullException rather than returning 0, while name() returns
     // a null name unchanged.
     int colVal = m_rs.getInt(idNdx);
      if (m_rs.wasNull()) { throw new SQLNullException(); }
      return colVal;
    }


    public String name() throws SQLException {
       return m_rs.getString(nameNdx);
    }


    public float quantity() throws SQLException {
     float colVal = m_rs.getFloat(quantityNdx);
      if (m_rs.wasNull()) { throw new SQLNullException(); }
      return colVal;
    }


  } /* end of class SqljDemoEJB.Iter */
  
} /* end of class SqljDemoEJB */

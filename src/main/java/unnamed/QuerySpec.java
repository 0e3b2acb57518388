package unnamed;

import java.util.Date;

public final class QuerySpec {

  public ChartController chart;
  public String symbol, name, title, formula;
  public Date date;
  public boolean locked;
  public boolean saved;

} // end QuerySpec

/*
 * Immutable entry holding a tool's type id, category and label; it is created only within the
 * package and read through getters.
 */
package unnamed;

public final class ToolEntry
{
  private final int type;
  private final int category;
  private final String  name;

  ToolEntry(int type, int category, String name)
  {
    this.type     = type;
    this.category = category;
    this.name     = name;
  }

  public final int getTypeId()
  {
    return type;
  }

  public final int getCategory()
  {
    return category;
  }

  public final String getLabel()
  {
    return name;
  }

}

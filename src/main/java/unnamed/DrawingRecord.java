/*
 * Holds one drawn element: a kind code, two corner points, optional text and its owning ChartItem,
 * all set by the constructor.
 */
package unnamed;

public final class DrawingRecord
{
  int kind;

  public int x1;
  public int y1;
  public int x2;
  public int y2;

  ChartItem owner;
  String    text;


  DrawingRecord(int kind, int x1, int y1, int x2, int y2, String text, ChartItem owner)
  {
    this.kind  = kind;
    this.x1    = x1;
    this.y1    = y1;
    this.x2    =  x2;
    this.y2    = y2;
    this.owner = owner;
    this.text  = text;
  }
}

package unnamed;

import java.awt.Graphics;
import java.util.Vector;

public interface ChartItem
{
  void setScale(ChartScale scale);

  ChartScale getScale();

  void paint(Graphics g, int flags, Vector backLine);

  String getName();
  int    getVariant();
  int    getType();
  boolean isHidden();
  boolean isSelectable();
  void setVariant(int variant);
  void setComment(String text);

  String getLabel();

  String getText();
}

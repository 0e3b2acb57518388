package unnamed;

/**
  * A study of type 14 that is never extended, selectable or visible and
  * supplies a description.
  *
  */


public abstract class AbstractLevelStudy
        extends Drawing {
    public abstract String getDescription();

    public AbstractLevelStudy(ShapePainter painter) {
        super(14, painter);
    }

    public final boolean isExtended() {
        return false;
    }

    public final boolean isSelectable() {
        return false;
    }

    public final boolean isVisible() {
        return false;
    }
}

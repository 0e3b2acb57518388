package unnamed;

/** Symbol checks. */
public final class SymbolUtil {

  /** True for a symbol that holds more than blanks. */
  public static final boolean isValid(String symbol) {
    return !StringUtil.isBlank(symbol);
  }
}

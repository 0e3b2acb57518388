package unnamed;

public final class RequestConfig {

  public static final RequestConfig DEFAULT = new RequestConfig(60000, 30000, 90000, 10000, 1000);
  public static final RequestConfig FAST = new RequestConfig(10000, 5000, 30000, 1000, 100);
  public static final RequestConfig SLOW = new RequestConfig(3000, 1000, 5000, 1000, 100);
  public static final RequestConfig TIGHT = new RequestConfig(5000, 5000, 60000, 5000, 1000);

  private int current;
  private int min;
  private int max;
  private int increment;
  private int decrement;

  private RequestConfig(int current, int min, int max, int increment, int decrement) {

    this.current = current;
    this.min = min;
    this.max = max;
    this.increment = increment;
    this.decrement = decrement;
  }

  public final int getCurrent() {
    return current;
  }

  public final void decrease() {
    current = Math.max(current - decrement, min);
  }

  public final void increase() {
    current = Math.min(current + increment, max);
  }

}

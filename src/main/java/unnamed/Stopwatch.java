/*
 * Records the time between successive received times as the last trade value, and uses
 * Long.MIN_VALUE to mark an unknown interval.
 */
package unnamed;

final public
  class Stopwatch 
    extends BarRecord {
  public final void sample() { 
    seconds = getLastPrice();
  }

  public final void update() {
    final long old = lastTime;
    final long now = getReceivedTime();

    if((lastTime == Long.MIN_VALUE)  || now == Long.MIN_VALUE) {
      setLastTrade(Long.MIN_VALUE);
      return;
    }

    // With lastTime 1000 and now 1500, 500 is recorded; with now 900 the delta is negative and
    // Long.MIN_VALUE is recorded instead.
    final long delta = now-old;
  
    //A negative interval is recorded as invalid
    if(delta >= 0) {
      setLastTrade(delta);
    } else {
      setLastTrade(Long.MIN_VALUE);
    }
    
    lastTime = now;
  }

  public final void setReceivedTime(final String label) {
    // Saves the previous received time before the superclass call, so update can measure from it.
    lastTime = getReceivedTime();
    super.setReceivedTime(label);
  }

  private long 	lastTime = 0;
  private double seconds = 0;
}

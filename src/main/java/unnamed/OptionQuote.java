package unnamed;

/**
  * Variable record that derives the elapsed time between successive
  * long values.
  *
  */


public final class OptionQuote
        extends OptionRecord {
    public OptionQuote() {
        lastTime = 0L;
        lastValue = 0.0D;
    }

    public final void applyLine(String definition) {

        try {
            if (definition == null)
                return;

            int dashIdx = definition.indexOf("-");

            // the unused substrings only make a malformed definition throw
            definition.substring(0, dashIdx);

            String matStr = definition.substring(dashIdx + 1);

            matStr.substring(0, 1);

            if (matStr.charAt(0) >= 'M')
                markPut();
            else
                markCall();
        } catch (Exception exc) {
            return;
        }
    }

    public final void sampleValue() {
        lastValue = getLastPrice();
    }

    public final void updateElapsed() {
        long newTime = getReceivedTime();
        if (lastTime != Long.MIN_VALUE && newTime != Long.MIN_VALUE) {
            long diff = newTime - lastTime;
            if (diff >= 0)
                setElapsedTime(diff);
            else
                setElapsedTime(Long.MIN_VALUE);

            lastTime = newTime;
        } else
            setElapsedTime(Long.MIN_VALUE);
    }

    public final void setReceivedTime(String value) {
        lastTime = getReceivedTime();
        super.setReceivedTime(value);
    }
    private long lastTime = 0L;
    private double lastValue = 0.0D;
}

/*
 * Holds one record's fields, filled from text by the setters. A parsed -1 is stored as the type's
 * sentinel: NaN for doubles and MIN_VALUE for int and long. For the two longs set by setLongD and
 * setLongE, any negative value becomes the sentinel. The fields start at the same sentinels, so a
 * field that was never set reads the same as one explicitly cleared, and the getters return the
 * raw values for callers to test. getKind turns the concrete subclass into a numeric kind code.
 */
package unnamed;

/**
  * Holds the fields of one study data record; a value of -1 read from a
  * string marks the field as unset.
  *
  */


public class DataRecord
        implements Cloneable {
    public DataRecord() {
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final String getLabel() {
        return label;
    }

    public int getKind() {
        // Types are tested in this order, so the first match decides the code. An OptionRecord's
        // code comes from its own getKind, and a type not listed gives 0.
        if (this instanceof BarRecord)
            return 1;

        if (this instanceof IndexRecord)
            return 2;

        if (this instanceof FutureRecord)
            return 3;

        if (this instanceof OptionRecord)
            return ((OptionRecord)this).getKind();

        if (this instanceof FxRecord)
            return 8;

        if (this instanceof MoneyMarketRecord)
            return 5;

        if (this instanceof FundRecord)
            return 4;

        if (this instanceof BondRecord)
            return 6;

        if (this instanceof TradeRecord)
            return 7;

        return 0;
    }

    public final int getIntValue() {
        return intValue;
    }

    public final double getOpenPrice() {
        return doubleA;
    }

    public final double getDayHigh() {
        return doubleB;
    }

    public final double getDayLow() {
        return doubleC;
    }

    public final double getLastPrice() {
        return doubleD;
    }

    public final double getNetChange() {
        // The result is NaN if either the last price or the previous close is unset. Otherwise it
        // is their difference, so a last price of 101.5 and a previous close of 100 give 1.5.
        double result = Double.NaN;
        double a = doubleD;
        double b = doubleE;
        if (!Double.isNaN(a) && !Double.isNaN(b))
            result = a - b;
        return result;
    }

    public final long getReceivedTime() {
        return longC;
    }

    public final long getQuoteTime() {
        return longE;
    }

    public final Object clone() {
        try {
            // Object.clone gives a shallow copy of the fields, and any failure returns null
            // instead of throwing.
            return super.clone();
        } catch (Exception exc) {
            return null;
        }
    }

    public final void setEnabled(boolean onOff) {
        enabled = onOff;
    }

    public final void setLabel(String text) {
        label = text;
    }

    public final void setIntValue(String value) {
        // Integer.parseInt throws NumberFormatException on text that is not an integer, and the
        // field then keeps its old value.
        intValue = Integer.parseInt(value);
        if (intValue == -1)
            intValue = Integer.MIN_VALUE;
    }

    public final void setDoubleA(String value) {
        // Double.valueOf also accepts text such as "-1.0", which equals -1 and therefore also
        // becomes NaN.
        doubleA = Double.valueOf(value).doubleValue();
        if (doubleA == -1)
            doubleA = Double.NaN;
    }

    public final void setDoubleB(String value) {
        doubleB = Double.valueOf(value).doubleValue();
        if (doubleB == -1)
            doubleB = Double.NaN;
    }

    public final void setDoubleC(String value) {
        doubleC = Double.valueOf(value).doubleValue();
        if (doubleC == -1)
            doubleC = Double.NaN;
    }

    public final void setDoubleD(String value) {
        doubleD = Double.valueOf(value).doubleValue();
        if (doubleD == -1)
            doubleD = Double.NaN;
    }

    public final void setDoubleE(String value) {
        doubleE = Double.valueOf(value).doubleValue();
        if (doubleE == -1)
            doubleE = Double.NaN;
    }

    public void setReceivedTime(String value) {
        // Only exactly -1 marks this field unset, so another negative value such as -5 is stored
        // as it is.
        longC = Long.parseLong(value);
        if (longC == -1)
            longC = Long.MIN_VALUE;
    }

    public final void setLongD(String value) {
        longD = Long.parseLong(value);
        // Unlike the fields above, any negative value here is treated as unset, not just -1.
        if (longD < 0)
            longD = Long.MIN_VALUE;
    }

    public final void setLongD(long value) {
        // Applies the same negative-means-unset rule as the text form above.
        if (value < 0)
            longD = Long.MIN_VALUE;
        else
            longD = value;
    }

    public final void setLongE(String value) {
        longE = Long.parseLong(value);
        if (longE < 0)
            longE = Long.MIN_VALUE;
    }
    /**
     * The previous close is the same field that getNetChange subtracts from the last price.
     */
    public final double getPrevClose() {
        return doubleE;
    }

    public final double getVolume() {
        // The volume and getDoubleValue read the same field.
        return doubleValue;
    }

    public final double getDoubleValue() {
        return doubleValue;
    }

    public final void setDoubleValue(String value) {
        doubleValue = Double.valueOf(value).doubleValue();
        if (doubleValue == -1)
            doubleValue = Double.NaN;
    }

    public final void setReceivedTime(long time) {
        // Goes through the text setter, so the -1 rule also applies to numeric input.
        setReceivedTime(String.valueOf(time));
    }
    private boolean enabled = false;
    private String label = null;
    private int intValue = Integer.MIN_VALUE;
    private long longD = Long.MIN_VALUE;
    private long longE = Long.MIN_VALUE;
    private double doubleA = Double.NaN;
    private double doubleB = Double.NaN;
    private double doubleC = Double.NaN;
    private double doubleD = Double.NaN;
    private double doubleE = Double.NaN;
    private double doubleValue = Double.NaN;
    private long longC = Long.MIN_VALUE;
}

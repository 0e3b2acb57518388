package unnamed;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.Panel;

/**
 * The strip above the side panel's pages that shows the chart's last quote.
 */
public final class QuoteToolBar extends Panel implements AddNoteConstants {
    private final Label quoteLabel = new Label();

    public QuoteToolBar(ChartController controller) {
        setLayout(new BorderLayout());
        quoteLabel.setFont(boldDialogFont);
        add("Center", quoteLabel);
    }

    /** Shows the symbol with its last price, change and volume; the other values are not shown. */
    public final void setQuote(String symbol, double last, double change, double open, double high, double low,
            long volume, double bid, int bidSize, double ask, int askSize, String time) {
        quoteLabel.setText(symbol + " " + last + " " + (change >= 0.0D ? "+" : "") + change + " Vol " + volume);
    }
}

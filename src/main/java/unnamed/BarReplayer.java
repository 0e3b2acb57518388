package unnamed;

import java.util.Date;
import java.util.Vector;

/**
 * BarReplayer is a thread which replays series bars as streamed quotes.
 */
public final class BarReplayer extends Thread {
    private BarSeries series;
    private Date since;
    public boolean stopped;
    private final JavaChartPanel session;

    public BarReplayer(JavaChartPanel session, BarSeries series, Date since) {
        this.session = session;
        this.series = series;
        this.since = since;
    }

    public final void run() {
        try {
            sleep(1000);
            for (int i = series.getFirstIndex(); !stopped && i <= series.getLastIndex(); i++) {
                if (since.getTime() <= series.times[i]) {
                    for (int k = 0; k < 2; k++) {
                        String quote = (k == 1 ? "bar" : "quote") + "|" + series.getSymbol()
                            + "|" + JavaChartPanel.dateFormatUtc.format(new Date(series.times[i])) 
                            + "|" + series.opens[i] + "|" + series.highs[i] + "|" + series.lows[i]
                            + "|" + series.closes[i] + "|" + series.volumes[i];
                        if (k <= 0) {
                            quote += "|0|0|0|0|0";
                        }
                        Vector lines = new Vector();
                        lines.addElement(quote);
                        Request response = new Request(0, "streamdata", null, lines, null);
                        session.onResult(response);
                        sleep(100);
                        if (stopped) {
                            break;
                        }
                    }
                }
            }
            if (session.quoteStreamer == this) {
                session.quoteStreamer = null;
            }
        } catch (InterruptedException e) {
        }
    }
}

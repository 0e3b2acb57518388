package unnamed;

public final class QuoteWorker extends Thread {
	
	private QuoteStreamer series = null;
	private String symbol = null; // used to get after hours data
	private int exchange = -1; // exchange for after-hours data, -1 means unknown
	private LiveBar currentBar = null;
	private LiveBar lastBar = null;
	private long intervalMinutes = 0L; // bar interval
	private long intervalSeconds = 0L;
	private boolean running = true;

	public QuoteWorker(QuoteStreamer series, String symbol, LiveBar bar, int intervalMinutes) {
		this.series = series;
		this.symbol = symbol;
		this.currentBar = bar;
		lastBar = currentBar;
		this.intervalMinutes = intervalMinutes;
		intervalSeconds = intervalMinutes * 60L;
	} // QuoteWorker()

	public final void run() {
		while (running) {
			// get current time rounded to seconds
			long currentTime = System.currentTimeMillis() / 1000L;
			long barTime = currentBar.getStartTime() / 1000L;
			long nextBarTime = barTime + intervalSeconds;
			nextBarTime *= 1000L;
			long diff = 0;
			if ((diff = ((intervalSeconds) - ((currentTime - barTime)))) > 0) { // sleep if it is not time to next bar
				diff *= 1000L;
				try {
					sleep(diff);
				} catch (Exception ex2) {}
			} else if (diff < 0) { // behind schedule, wait a full interval
				try {
					sleep((intervalSeconds) * 1000L);
				} catch (Exception ex) {}
			}												
			// check if it is after trading hours when the exchange is known
			if (exchange != -1 && !series.isDemoMode() && running) {
				String result = StreamingLibrary.sendRequest("afterHours=" + currentBar.getStartTime() + "&symbol=" + symbol + "&exchange=" + exchange, series.getHost(), series.getConnection().getPort());
				try {
					if (Boolean.valueOf(result).booleanValue()) {
						running = false;
					}
				} catch (Exception ex) {
				}
			}

			synchronized (this) { // this is needed so we don't overwrite this bar with data that came in mean time
				if (!running) return; // leave immediately if we are no longer running
				// set all missing values to last close
				if (Double.isNaN(currentBar.getOpen())) currentBar.setOpen(lastBar.getClose());
				if (Double.isNaN(currentBar.getHigh())) currentBar.setHigh(lastBar.getClose());
				if (Double.isNaN(currentBar.getLow())) currentBar.setLow(lastBar.getClose());
				if (Double.isNaN(currentBar.getClose())) currentBar.setClose(lastBar.getClose());
				if (currentBar.getEndTime() == Long.MIN_VALUE) currentBar.setEndTime(0);
				ChartQuoteListener tableModel = (ChartQuoteListener)series.getListener();
				// only send the bar while the series is running
				if (series.isRunning()) tableModel.onMessage(symbol, (LiveBar)currentBar.clone());
				lastBar = currentBar; // save current bar so we can fill gaps if any
				// create next bar
				int barExchange = currentBar.getExchange();
				currentBar = new LiveBar();
				currentBar.setStartTime(nextBarTime);
				currentBar.setExchange(barExchange);
				currentBar.setEndTime(0);
			} // synchronized				
		} // while (running)
	} // run()

	public final synchronized void applyTick(DataRecord tick) {
		exchange = tick.getIntValue();
		if (currentBar == null || tick == null) return;
		double open = currentBar.getOpen();
		double high = currentBar.getHigh();
		double low = currentBar.getLow();
		long endTime = currentBar.getEndTime();
		currentBar.setExchange(exchange);
		// update the bar values from the tick value
		if (!Double.isNaN(tick.getLastPrice())) {
			if (Double.isNaN(open)) currentBar.setOpen(tick.getLastPrice());
			if (Double.isNaN(high) || tick.getLastPrice() > high) currentBar.setHigh(tick.getLastPrice());
			if (Double.isNaN(low) || tick.getLastPrice() < low) currentBar.setLow(tick.getLastPrice());
			if (!Double.isNaN(tick.getLastPrice())) currentBar.setClose(tick.getLastPrice());
		}
		long tickTime = 0L;
		switch (tick.getKind()) {
			case 1: tickTime = ((BarRecord)tick).getLastTrade(); break;
			case 3: tickTime = ((FutureRecord)tick).getLastTrade(); break;
			case 6: tickTime = ((BondRecord)tick).getLastTrade(); break;
			case 7: tickTime = ((TradeRecord)tick).getLastTrade(); break;
			case 13:
			case 14:
			case 15: tickTime = ((OptionRecord)tick).getOpenTime(); break;
		}
		if (tickTime != Long.MIN_VALUE) {
			if (endTime == Long.MIN_VALUE) currentBar.setEndTime(tickTime);
			else currentBar.setEndTime(tickTime + endTime);
		}				
	} // applyTick()

	public final void terminate() {
		running = false;
	} // terminate()

} // class QuoteWorker

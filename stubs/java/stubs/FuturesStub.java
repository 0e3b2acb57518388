package stubs;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the code base's LoadFutureContracts.jsp that ContractPanel (the Futures wizard) reads:
 * ?symbol=ROOT lists the contract years, one a line; &year=YYYY lists that year's delivery months
 * (1-12). Computed from futures.csv and the years of the root's daily data (plus the next year).
 */
public final class FuturesStub {

	private final MarketData data;

	FuturesStub(MarketData data) { this.data = data; }

	List<String> handle(StubServer.Request r) {
		List<String> out = new ArrayList<String>();
		MarketData.Info i = data.info(MarketData.clean(r.get("symbol", "")));
		if (i == null || i.months.length == 0) return out;
		List<MarketData.Bar> bars = data.daily.get(i.symbol);
		int first = bars.get(0).date / 10000, last = bars.get(bars.size() - 1).date / 10000 + 1;
		String year = r.get("year");
		if (year == null)
			for (int y = first; y <= last; y++) out.add(String.valueOf(y));
		else {
			int y = UserConfigStub.parseInt(year);
			if (y >= first && y <= last)
				for (int m : i.months) out.add(String.valueOf(m));
		}
		return out;
	}
}

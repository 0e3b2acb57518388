/*
 * Read-only access to indexed times, typed double values and date lookup.
 */
package unnamed;

import java.util.Date;

public interface TimeSeries {
	long getTime(int index);
	double getDouble(int index, int type);
	int indexOf(Date date);
}

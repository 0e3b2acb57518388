package unnamed;

public class Statistics {
  public static Regression linearRegression(double pct[]) {
    return linearRegression(pct, pct.length - 1, pct.length);
  }
  public static Regression linearRegression(double pct[], int pos, int range) {
    int len = Math.min(pos + 1, range);
    double y = 0.0D;
    double sumX = 0.0D;
    double sumY = 0.0D;
    double sumXY = 0.0D;
    double sumX2 = 0.0D;
    int n = 0;
    for (int i = 0; i < len; i++) {
      double x = pos - i;
      if ((y = pct[pos - i]) != 0.0D) {
        n++;
        sumX += x;
        sumY += y;
        sumX2 += x * x;
        sumXY += x * y;
      }
    }
    double bottom;
    if ((bottom = sumX2 * n - sumX * sumX) == 0.0D)
      return null;
    Regression fit;
    (fit = new Regression()).slope = (n * sumXY - sumX * sumY) / bottom;
    fit.intercept = (sumY - fit.slope * sumX) / n;
    return fit;
  }
  public static double simpleMovingAverage(double pct[], int pos, int range) {
    if (range <= 0 || pos < 0)
      return 0.0D;
    int len = Math.min(pos + 1, range);
    double sum = 0.0D;
    for (int i = 0; i < len; i++)
      sum += pct[pos - i];
    return sum / len;
  }
  public static double rollingAverage(double pct[], double lastVal, int pos, int range) {
    // Double.MIN_VALUE marks a missing previous average
    if (lastVal == Double.MIN_VALUE)
      return simpleMovingAverage(pct, pos, range);
    if (range <= 0 || pos < 0)
      return 0.0D;
    if (pos < range)
      return simpleMovingAverage(pct, pos, range);
    double sum = lastVal * range;
    sum -= pct[pos - range];
    sum += pct[pos];
    return sum / range;
  }
  public static long simpleMovingAverage(long pct[], int pos, int range) {
    if (range <= 0 || pos < 0)
      return 0L;
    int len = Math.min(pos + 1, range);
    long sum = 0L;
    for (int i = 0; i < len; i++)
      sum += pct[pos - i];
    return sum / len;
  }
  public static double boundedAverage(double pct[], int start, int pos, int range) {
    if (range <= 0 || pos < 0)
      return 0.0D;
    double sum = 0.0D;
    int n = 0;
    for (int i = 0; i < range; i++) {
      if (pos - i >= 0 && pos - i < start) {
        sum += pct[pos - i];
        n++;
      }
    }
    return (n == 0) ? 0.0D : (sum / n);
  }
  public static double exponentialSmooth(double pct, double lastAvg, int avg) {
    double mult;
    if (avg <= 0)
      avg = 1;
    return (mult = 2.0D / (avg + 1.0D)) * pct + (1.0D - mult) * lastAvg;
  }
  public static double runningAverage(double pct, double lastAvg, int avg) {
    return (lastAvg * (avg - 1) + pct) / avg;
  }
  public static double weightedMovingAverage(double pct[], int pos, int avg) {
    double sum = 0.0D;
    int n = 0;
    int i = 0;
    while (true) {
      if (i < avg) {
        if (i > pos)
          return sum / n;
      } else {
        return sum / n;
      }
      try {
        sum += pct[pos - i] * (avg - i);
        n += avg - i;
        i++;
      } catch (Exception e) {
        return sum / n;
      }
    }
  }
  public static double meanAbsoluteDeviation(double pct[], double sum, int pos, int avg) {
    double total = 0.0D;
    for (int i = pos - avg + 1; i < pos + 1; i++)
      total += Math.abs(pct[i] - sum);
    return total / avg;
  }
  public static double sum(double pct[], int pos, int range) {
    int len = Math.min(pos + 1, range);
    double sum = 0.0D;
    for (int i = 0; i < len; i++)
      sum += pct[pos - i];
    return sum;
  }
  public static double minPositive(double pct[], int pos, int range) {
    int len = Math.min(pos + 1, range);
    double min = Double.MAX_VALUE;
    for (int i = 0; i < len; i++) {
      if (pct[pos - i] > 0.0D)
        min = Math.min(min, pct[pos - i]);
    }
    return min;
  }
  public static double maxPositive(double pct[], int pos, int range) {
    int len = Math.min(pos + 1, range);
    double max = -Double.MAX_VALUE;
    for (int i = 0; i < len; i++) {
      if (pct[pos - i] > 0.0D)
        max = Math.max(max, pct[pos - i]);
    }
    return max;
  }
  public static void minMaxPositive(double pct1[], double pct2[], int pos, int range, double[] out) {
    int len = Math.min(pos + 1, range);
    double min = Double.MAX_VALUE;
    double max = -Double.MAX_VALUE;
    for (int i = 0; i < len; i++) {
      double val1 = pct1[pos - i];
      double val2 = pct2[pos - i];
      if (val1 > 0.0D && val1 < min)
        min = val1;
      if (val2 > 0.0D && val2 > max)
        max = val2;
    }
    out[0] = min;
    out[1] = max;
  }
  public static double standardDeviation(double pct[], int pos, int range) {
    return Math.sqrt(sumSquaredDeviations(pct, pos, range) / range);
  }
  public static double sumSquaredDeviations(double pct[], int pos, int range) {
    int len = Math.min(pos + 1, range);
    double mean = simpleMovingAverage(pct, pos, len);
    double squared = 0.0D;
    for (int i = 0; i < len; i++) {
      double diff = pct[pos - i];
      squared += (diff - mean) * (diff - mean);
    }
    return squared;
  }
  public static double regressionStandardError(double pct[]) {
    return regressionStandardError(pct, pct.length - 1, pct.length);
  }
  public static double regressionStandardError(double pct[], int pos, int range) {
    int len = Math.min(pos + 1, range);
    double sumX = 0.0D;
    double sumY = 0.0D;
    double sumXY = 0.0D;
    double sumX2 = 0.0D;
    double sumY2 = 0.0D;
    for (int i = 0; i < len; i++) {
      double val1 = pos - i;
      double val2 = pct[pos - i];
      sumX += val1;
      sumX2 += val1 * val1;
      sumY += val2;
      sumY2 += val2 * val2;
      sumXY += val2 * val1;
    }
    double bottom;
    if ((bottom = sumX2 * len - sumX * sumX) == 0.0D || len < 3)
      return 0.0D;
    double top = len * sumXY - sumX * sumY;
    return Math.sqrt((len * sumY2 - sumY * sumY - (top * top / bottom)) / (len * (len - 2)));
  }
  public static double correlation(double pct1[], double pct2[], int pos, int range) {
    int len = Math.min(pos + 1, range);
    double sumX = 0.0D;
    double sumY = 0.0D;
    double sumXY = 0.0D;
    double sumX2 = 0.0D;
    double sumY2 = 0.0D;
    int n = 0;
    for (int i = 0; i < len; i++) {
      double val1 = pct1[pos - i];
      double val2 = pct2[pos - i];
      if (val1 > 0.0D && val2 > 0.0D) {
        sumX += val1;
        sumX2 += val1 * val1;
        sumY += val2;
        sumY2 += val2 * val2;
        sumXY += val1 * val2;
        n++;
      }
    }
    double bottom;
    if ((bottom = (n * sumX2 - sumX * sumX) * (n * sumY2 - sumY * sumY)) <= 0.0D)
      return 0.0D;
    return (n * sumXY - sumX * sumY) / Math.sqrt(bottom);
  }
  public static double rSquared(double pct[], int pos, int range) {
    int len = Math.min(pos + 1, range);
    double sumX = 0.0D;
    double sumY = 0.0D;
    double sumXY = 0.0D;
    double sumX2 = 0.0D;
    double sumY2 = 0.0D;
    int n = 0;
    for (int i = 0; i < len; i++) {
      double val1 = pos - i;
      double val2;
      if ((val2 = pct[pos - i]) > 0.0D) {
        sumX += val1;
        sumX2 += val1 * val1;
        sumY += val2;
        sumY2 += val2 * val2;
        sumXY += val1 * val2;
        n++;
      }
    }
    double bottom;
    if ((bottom = (sumX2 - sumX * sumX / n) * (sumY2 - sumY * sumY / n)) == 0.0D)
      return 0.0D;
    double top = sumXY - sumX * sumY / n;
    return top * top / bottom;
  }
  public static double percentChange(double pct[], int pos, int range) {
    double prev;
    if ((prev = pct[pos - range]) != 0.0D)
      return (pct[pos] - prev) / prev * 100.0D;
    return 0.0D;
  }
  public static double[] chandeMomentumOscillator(double pct[], int range) {
    int len = pct.length;
    double[] gains = new double[len];
    double[] losses = new double[len];
    double change = 0.0D;
    for (int i = 1; i < len; i++) {
      if (pct[i] > (change = pct[i - 1]))
        gains[i] = pct[i] - change;
      if (pct[i - 1] > pct[i])
        losses[i] = pct[i - 1] - pct[i];
    }
    double[] cmo = new double[len];
    for (int i = range; i < len; i++) {
      double gsum = sum(gains, i, range);
      double lsum = sum(losses, i, range);
      if (gsum + lsum == 0.0D) {
        // Double.MIN_VALUE marks a window without any movement
        cmo[i] = Double.MIN_VALUE;
      } else {
        cmo[i] = (gsum - lsum) / (gsum + lsum) * 100.0D;
      }
    }
    return cmo;
  }
  public static double regressionExtreme(double pct[], int pos, int range, boolean lowest) {
    Regression ft;
    if ((ft = linearRegression(pct, pos, range)) == null)
      return 0.0D;
    double extremeVal = lowest ? Double.MAX_VALUE : -Double.MAX_VALUE;
    for (int i = 0; i < range; i++) {
      double val = pct[pos - i] + i * ft.slope;
      if (lowest) {
        extremeVal = Math.min(extremeVal, val);
        continue;
      }
      extremeVal = Math.max(extremeVal, val);
    }
    return extremeVal;
  }
  public static double[] exponentialSmoothing(double pct[], int exponent, int offset) {
    int len = pct.length;
    double[] out = new double[len];
    double pval = 0.0D;
    for (int i = offset; i < len; i++) {
      if (i == offset)
        pval = pct[i];
      else
        pval = exponentialSmooth(pct[i], pval, exponent);
      out[i] = pval;
    }
    return out;
  }
  public static double select(boolean id, double pct1, double pct2) {
    return id ? pct1 : pct2;
  }
  public static double fullRegressionStandardError(double pct[]) {
    return regressionStandardError(pct);
  }
  public static long volumeMovingAverage(long pct[], int pos, int range) {
    return simpleMovingAverage(pct, pos, range);
  }
}

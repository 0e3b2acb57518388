package unnamed;

//
// TechnicalIndicators - Calc technical indicator Studies for a set of Bars
//
public final class CoreIndicators implements Indicator
{
	private String[] ZeroLagNames = { "EMA"  , "LRC" , "LRC2" , "MAE" , "AD", "OBV" };

	public final boolean calculate(Resolver resolver, String studyName, BarSeries bars, DataSeries output, String[] inputs)
	{
		int barCount=bars.getCount();
		int f1=SeriesUtil.parseIntOr(inputs[0], 1);
		int f2=SeriesUtil.parseIntOr(inputs[1], 1);
		int f3=SeriesUtil.parseIntOr(inputs[2], 1);

		int i, j;
		int lag = Math.abs(f1);

		int firstCalc;
		for ( i = 0; i < ZeroLagNames.length; i++)
			if ( ZeroLagNames[i].equals(studyName) ) {
				lag = 0;
				break;
			}

		for ( j = 0; j < Math.min(lag,barCount); j++ )
			output.setLong(j, Long.MIN_VALUE);
		for ( j = Math.min(lag,barCount); j < barCount; j++)
			output.setLong(j, bars.getTime(j));

		if ( studyName.equals("BB") ) {
			double band=SeriesUtil.parseDoubleOr(inputs[1],1);    //Deviation

			for ( i = f1 - 1; i < barCount; i++ ) {
				double ave,sd;
				ave=Statistics.simpleMovingAverage(bars.closes, i, f1);
				sd=Statistics.standardDeviation(bars.closes,i,f1);
				output.setDoubleAt(i,0,ave+band*sd);
				output.setDoubleAt(i,1,ave-band*sd);
			}
		}

		//
		// LRC - Linear Regression Channel
		// LRC2 - Linear Regression Channel
		else if ( studyName.equals("LRC") || studyName.equals("LRC2") ) {
			double maxDev = 0.0;
			double targetPrice;
			Regression regression = Statistics.linearRegression(bars.closes);

			if (regression != null) {
				for ( i = 0; i < barCount; i++ )
					maxDev = Math.max( maxDev, Math.abs( regression.valueAt(i) - bars.closes[i] ) );

				if ( studyName.equals("LRC2") )
					maxDev /= 2.0;

				for ( i = 0; i < barCount; i++ ) {
					targetPrice = regression.valueAt(i);
					output.setDoubleAt(i, 0, targetPrice );
					output.setDoubleAt(i, 1, targetPrice + maxDev );
					output.setDoubleAt(i, 2, targetPrice - maxDev );
				}
			}
		}

		//
		// MAE - MA Envelope
		//
		else if ( studyName.equals("MAE") ) {

			double lastEMA = 0;
			double shift = SeriesUtil.parseDoubleOr(inputs[1], f1)/100;

			for ( i = 0; i < barCount; i++ ) {
				double newClose = bars.closes[i];
				if ( i == 0 )
					lastEMA = newClose;
				else
					lastEMA=Statistics.exponentialSmooth(newClose,lastEMA,f1);
				output.setDoubleAt(i, 0, lastEMA * (1.0 + shift));
				output.setDoubleAt(i, 1, lastEMA * (1.0 - shift));
			}
		}
		//
		// SMAE - MA Envelope, Simple
		//
		else if ( studyName.equals("SMAE") ) {
			double shift = SeriesUtil.parseDoubleOr(inputs[1], f1)/100;

			for ( i = f1; i < barCount; i++ ) {
				double newClose =
						Statistics.simpleMovingAverage(bars.closes, i, f1);
				output.setDoubleAt(i, 0, newClose * (1.0 + shift));
				output.setDoubleAt(i, 1, newClose * (1.0 - shift));
			}
		}

		//
		// PC - Price Channel
		//
		else if ( studyName.equals("PC") ) {
			double pup;
			double pdown;

			for ( i = f1 - 1; i < barCount; i++ ) {
				pup = - Double.MAX_VALUE; pdown = Double.MAX_VALUE;
				for ( j = 0; j < f1; j++ ) {
					pup = Math.max(pup, bars.highs[i-j]);
					pdown = Math.min(pdown, bars.lows[i-j]);
				}
				output.setDouble(i, pup );
				output.setDoubleAt(i, 1, pdown );
			}
		}

		//
		// PSAR - Parabolic SAR
		//
		else if ( studyName.equals("PSAR") ) {

			double ep = bars.highs[0];  // Extreme point
			double newSar = 0;
			double lastSar = 0;
			double afStep = 0.02;
			double afUp = 0.02;
			double afDown = 0.02;

			output.setDoubleAt(0, 0, bars.lows[0] );

			boolean sarIsHigh = true;   // This starts as an uptrend
			double newLow;
			double newHigh;
			for ( i = 1; i < barCount; i++)
			{
				lastSar = output.getDouble(i-1, 0);
				newLow = bars.lows[i];
				newHigh = bars.highs[i];
				newSar = lastSar + afStep*(ep - lastSar);
				if ( sarIsHigh ) {
					// Uptrend
					if ( newHigh > ep ) {
						ep = newHigh;
						afStep += afUp;
					}
					if ( newSar > newLow ) { // Change trends
						sarIsHigh = false;
						afStep = afUp;
						lastSar = ep;
						ep = newLow;
					}
				} else {
					// Downtrend
					if ( newLow < ep ) {
						ep = newLow;
						afStep += afDown;
					}
					if ( newSar < newHigh ) { // Change trends
						sarIsHigh = true;
						afStep = afDown;
						lastSar = ep;
						ep = newHigh;
					}
				}
				output.setDouble(i, lastSar + afStep*(ep - lastSar) );
			}
		}

		//
		// TSF - Time Series Forecast
		//
		else if ( studyName.equals("TSF") ) {
			for ( i = f1; i < barCount; i++ ) {
				Regression regression;
				regression = Statistics.linearRegression(bars.closes,i-1, f1);
				if (regression != null)
					output.setDouble( i, regression.valueAt(i) );
			}
		}

		//
		// MA - Simple Moving Average
		//
		else if (studyName.equals("MA") ||
		         studyName.equals("MA_BS") ) {
			for ( i = f1 - 1; i < barCount; i++) {
				try {output.setDouble( i,Statistics.simpleMovingAverage(bars.closes, i, f1) ); }
				catch (Exception ex) {System.out.println("i="+i); }
			}
		}

		//
		// EMA - Exponential Moving Average
		//
		else if ( studyName.equals("EMA") ||
		          studyName.equals("EMA_BS") ) {
			double newClose;
			double lastClose = 0.0;

			for ( i = 0; i < barCount; i++ ) {
				newClose = bars.closes[i];
				if (i == 0)
					lastClose = newClose;
				else
					lastClose=Statistics.exponentialSmooth(newClose,lastClose,f1);
				output.setDouble(i, lastClose );
				if ( f2 < 0 )
					output.setLong(i,bars.getTime(i));
			}
		}

		//
		// EMAD - Displaced EMA
		//
		else if ( studyName.equals("EMAD") ) {
			double lastClose = 0;

			for ( i = 0; i < barCount; i++ ) {
				if ( (i - f2 < 0) || (i - f2 >= barCount) )
					output.setDouble(i, Double.MIN_VALUE);
				else {
					if (i == 0)
						lastClose = bars.closes[i - f2];
					else
						lastClose =
								Statistics.exponentialSmooth(bars.closes[i - f2],lastClose,f1);
					output.setDouble(i, lastClose);
				}
			}
		}

		//
		// DISP - Displacer
		//
		else if ( studyName.equals("DISP") ) {
			for ( i = 0; i < barCount; i++ ) {
				if ( (i - f1 < 0) || (i - f1 >= barCount) )
					output.setDouble(i, Double.MIN_VALUE);
				else
					output.setDouble(i, bars.closes[i - f1]);
			}
		}

		//
		// DMA - Displaced MA
		//
		else if ( studyName.equals("DMA") ) {
			double newClose;

			for ( i = 0; i < barCount; i++ ) {
				newClose = Statistics.boundedAverage(bars.closes,barCount,i - f2, f1);
				if ( newClose != 0 )
					output.setDouble(i, newClose);
				else
					output.setDouble(i, bars.closes[i]);
				if ( f2 < 0 )
					output.setLong(i,bars.getTime(i));
			}
		}

		//
		// AD - Accum/Distribution
		//
		else if ( studyName.equals("AD") ) {
			double ad = 0.0;
			for ( i = 0; i < barCount; i++ ) {
				double closePrice = bars.closes[i];
				double low = bars.lows[i];
				double high = bars.highs[i];
				if ( high == low )
					ad += bars.volumes[i];
				else
					ad += ( ( closePrice - low - ( high - closePrice ) )
											/ ( high - low ) )
									* bars.volumes[i];
				output.setDouble(i, ad);
			}
			output.refresh();
		}

		//
		// CCI - Commodity Channel Index
		//
		else if (studyName.equals("CCI") ||
		         studyName.equals("CCI_BS") ) {

			double[] tp = new double[barCount];
			for ( i = 0; i < barCount; i++)
				tp[i] = ( bars.lows[i] + bars.closes[i] + bars.highs[i] ) / 3.0;

			double[] pma = new double[barCount];
			for ( i = 0; i < barCount; i++)
				pma[i]=Statistics.simpleMovingAverage(tp,i,f1);

			for ( i = f1; i < barCount; i++) {
				double M = Statistics.meanAbsoluteDeviation(tp,pma[i],i,f1);
				output.setDouble(i, 2.0 / 3.0 * 100.0 * ( tp[i] - pma[i] ) / M );
			}
		}

		//
		// MACD - Moving Average Convergence/Divergence
		//
		else if ( studyName.equals("MACD") || studyName.equals("MACDH") ||
		          studyName.equals("MACDH2") || studyName.equals("MACDH_BS") ) {
			if ( barCount > 1 ) {
				double fastEMA = bars.closes[0];
				double slowEMA = bars.closes[0];

				double[] macd = new double[barCount];
				for ( i = 1; i < barCount; i++ ) {
					double tmp = bars.closes[i];
					double newFast =Statistics.exponentialSmooth(tmp,fastEMA,f1);
					double newSlow =Statistics.exponentialSmooth(tmp,slowEMA,f2);
					macd[i] = newFast - newSlow;
					fastEMA = newFast;
					slowEMA = newSlow;
				}

				double signal = macd[1];
				double newSignal;

				for ( i = 1; i < barCount; i++ ) {
					newSignal =Statistics.exponentialSmooth(macd[i],signal,f3);

					if ( studyName.equals("MACD") ) {
						output.setDouble(i, macd[i]);
						output.setDoubleAt(i, 1, signal);
					} else if ( studyName.equals("MACDH2") ) {
						output.setDouble(i, macd[i] - signal);
						output.setDoubleAt(i, 1, macd[i]);
						output.setDoubleAt(i, 2, signal);
					} else // "MACDH", "MACDH_BS"
						output.setDouble(i, macd[i] - signal);

					signal = newSignal;
				}
			}
		}

		//
		// MF - Money Flow
		//
		else if ( studyName.equals("MF") ) {
			double mf = 0;
			double newClose;
			double lastClose;

			for ( i = 1; i < barCount; i++ ) {
				newClose = bars.closes[i];
				lastClose = bars.closes[i-1];
				if ( newClose < lastClose )
					mf -= (newClose * bars.volumes[i]);
				if ( newClose > lastClose )
					mf += (newClose * bars.volumes[i]);

				output.setDouble(i, mf);
			}
			output.refresh();
		}

		//
		// MOM - Momentum
		// MOM2 - Momentum (as % vs orig price)

		else if (studyName.equals("MOM") ||
		         studyName.equals("MOM_BS") ) {
			        for ( i = f1; i < barCount; i++)
				        output.setDouble(i, bars.closes[i] - bars.closes[i-f1]);
		} else if ( studyName.equals("MOM2") ) {
			for ( i = f1; i < barCount; i++) {
				if ( bars.closes[i-f1] == 0 )
					continue;
				output.setDouble(i, bars.closes[i] /
				                                    bars.closes[i-f1] * 100.0);
			}
		}

		//
		// OBV - On Balance Volume
		//
		else if (studyName.equals("OBV") ) {
			double obvLine = 0.0;
			double oldClose = 0.0;

			double newClose;

			for ( i = 0; i < barCount; i++ ) {
				newClose = bars.closes[i];
				if ( newClose > oldClose )
					obvLine += bars.volumes[i];
				if ( newClose < oldClose )
					obvLine -= bars.volumes[i];
				output.setDouble(i, obvLine );
				oldClose = newClose;
			}
			output.refresh();
		}

		//
		// ROC - Rate of Change
		//
		else if (studyName.equals("ROC") ) {
			double tmp;
			for ( i = f1; i < barCount; i++ ) {
				tmp = bars.closes[i];
				output.setDouble( i, (bars.closes[i - f1] == 0) ? 100.0 :
						( (tmp - bars.closes[i - f1] ) / bars.closes[i - f1] ) * 100.0 );
			}
		}

		//
		// RSI2 - RSI (EMA)
		//
		else if (studyName.equals("RSI2") ) {
			output.setBounds(0, 100);
			double[] gain = new double[barCount];
			double[] loss = new double[barCount];
			double tmp;
			double ltmp;

			for ( i = 1; i < barCount; i++ ) {
				tmp = bars.closes[i];
				ltmp = bars.closes[i-1];
				if ( tmp > ltmp )
					gain[i] = tmp - ltmp;
				if ( tmp < ltmp )
					loss[i] = ltmp - tmp;
			}

			double aU = gain[0];
			double aD = loss[0];

			for ( i = 1; i < barCount; i++ ) {
				aU=Statistics.exponentialSmooth(gain[i],aU,f1);
				aD=Statistics.exponentialSmooth(loss[i],aD,f1);
				output.setDouble( i,
								( aD == 0.0 ) ?
										( aU == 0.0 ? 0.0 : 100.0 )
										:
										( 100.0 - 100.0 / ( 1.0 + aU / aD ) )
								);
			}
		}

		//
		// RSI - Relative Strength Index/Wilders Smoothing
		//
		else if (studyName.equals("RSI") || studyName.equals("RSI_BS") ) {
			output.setBounds(0, 100);
			double[] gain = new double[barCount];
			double[] loss = new double[barCount];
			double tmp;
			double ltmp;

			for ( i = 1; i < barCount; i++ ) {
				tmp = bars.closes[i];
				ltmp = bars.closes[i-1];
				if ( tmp > ltmp )
					gain[i] = tmp - ltmp;
				if ( tmp < ltmp )
					loss[i] = ltmp - tmp;
			}

			double aU = 0.0;    // smoothed average gain
			double aD = 0.0;    // smoothed average loss
			firstCalc = Math.min(f1, barCount);
			try { aU =Statistics.simpleMovingAverage(gain,firstCalc-1,firstCalc);
				aD =Statistics.simpleMovingAverage(loss,firstCalc-1,firstCalc); }
			catch (Exception ex) { /* just run with zeros in the runningAverages */ }

			for ( i = f1; i < barCount; i++ ) {
				aU = Statistics.runningAverage(gain[i],aU,f1);
				aD = Statistics.runningAverage(loss[i],aD,f1);

				double RSI = ( aD == 0.0 ) ?
				             ( aU == 0.0 ? 0.0 : 100.0 )
				             :
				             ( 100.0 - 100.0 / ( 1.0 + aU / aD ) );
				output.setDouble(i, RSI );
			}
		}

		//
		// RSIS - Relative Strength Stochastic
		//
		else if ( studyName.equals("RSIS") ) {

			double[] gain = new double[barCount];
			double[] loss = new double[barCount];
			double tmp;
			double ltmp;

			for ( i = 1; i < barCount; i++ ) {
				tmp = bars.closes[i];
				ltmp = bars.closes[i-1];
				if ( tmp > ltmp )
					gain[i] = tmp - ltmp;
				if ( tmp < ltmp )
					loss[i] = ltmp - tmp;
			}

			double aU = 0.0;
			double aD = 0.0;

			firstCalc = Math.min(f1,barCount);
			try { aU=Statistics.simpleMovingAverage(gain,firstCalc-1,firstCalc);
				aD=Statistics.simpleMovingAverage(loss,firstCalc-1,firstCalc); }
			catch (Exception ex) { /* just run with zeros in the runningAverages */ }

			double[] RSI = new double[barCount];
			for ( i = f1; i < barCount; i++ ) {
				aU=Statistics.runningAverage(gain[i],aU,f1);
				aD=Statistics.runningAverage(loss[i],aD,f1);
				RSI[i] =
						( aD == 0.0 ) ?
								( aU == 0.0 ? 0.0 : 100.0 )
								:
								( 100.0 - 100.0 / ( 1.0 + aU / aD ) );
			}

			double minRSI, maxRSI;
			for ( i = f1; i < barCount; i++ ) {
				maxRSI = - Double.MAX_VALUE;
				minRSI = Double.MAX_VALUE;
				for ( j = 0; j < f1; j++ ) {
					maxRSI = Math.max(maxRSI, RSI[i-j]);
					minRSI = Math.min(minRSI, RSI[i-j]);
				}
				double top = maxRSI - minRSI;
				double rsiDis =
						( top == 0.0 ) ?
								( 0.0 )
								:
								( RSI[i] - minRSI ) / top;
				output.setDouble(i, rsiDis );
			}
		}

		//
		// SS - Slow Stochastics
		// FS - Fast Stochastics
		// SF - Full Stochastics
		//
		else if ( studyName.equals("SS") ||
		          studyName.equals("FS") ||
		          studyName.equals("SF") ||
		          studyName.equals("STO_BS") ) {

			double[] fastK = new double[barCount];
			double[] highn = new double[2];
			firstCalc = f1 - 1;
			double maxHigh = - Double.MAX_VALUE;
			double minLow = Double.MAX_VALUE;
			boolean canShortcut;

			for ( i = firstCalc; i < barCount; i++ ) {
				canShortcut = !(minLow == Double.MAX_VALUE ||
					maxHigh == - Double.MAX_VALUE);
				if ( canShortcut &&
				     bars.highs[i] > maxHigh && bars.lows[i] < minLow ) {
					minLow = bars.lows[i];
					maxHigh = bars.highs[i];
				} else if (!canShortcut ||
				           (bars.lows[i-f1] == minLow || bars.highs[i-f1] == maxHigh) ) {
					Statistics.minMaxPositive(bars.lows,bars.highs,i,f1,highn);
					minLow = highn[0];
					maxHigh = highn[1];
				} else {
					if (bars.lows[i] < minLow)
						minLow = bars.lows[i];
					else if (bars.highs[i] > maxHigh)
						maxHigh = bars.highs[i];
				}

				double top = maxHigh - minLow;
				fastK[i] =
						( top == 0.0 ) ?
								( 100.0 )
								:
								( ( bars.closes[i] - minLow ) / top * 100.0 );
			}

			//  fill in slowK for 'SS'|'SF'
			double[] slowK;
			if ( studyName.equals("SS") || studyName.equals("SF") ) {
				slowK = new double[barCount];
				int K = studyName.equals("SS") ? 3 : f2;
				double tmpK = Double.MIN_VALUE;
				for ( i = firstCalc; i < barCount; i++ ) {
					if ( tmpK == Double.MIN_VALUE )
						tmpK=Statistics.simpleMovingAverage(fastK,firstCalc,K);
					else
						tmpK=Statistics.rollingAverage(fastK,tmpK,i,K);
					slowK[i] = tmpK;
				}
			} else // "FS"
				slowK = fastK;

			//  fill in slowD with standard signal vector with N days of slowK
			int D = studyName.equals("SF") ? f3 : f2;
			double slowD = Double.MIN_VALUE;
			if ( studyName.equals("STO_BS") ) { /* STO_BS is special */
				for ( i = firstCalc; i < barCount; i++ ) {
					if ( slowD == Double.MIN_VALUE )
						slowD=Statistics.simpleMovingAverage(slowK,firstCalc,D);
					else
						slowD=Statistics.rollingAverage(slowK,slowD,i,D);
					output.setDouble(i, slowD );
				}
			} else {
				for ( i = firstCalc; i < barCount; i++ ) {
					output.setDouble(i, slowK[i] );
					if ( slowD == Double.MIN_VALUE )
						slowD=Statistics.simpleMovingAverage(slowK,firstCalc,D);
					else
						slowD=Statistics.rollingAverage(slowK,slowD,i,D);
					output.setDoubleAt(i, 1, slowD );
				}
			}
		}

		//
		// W%R - Williams %R
		//
		else if (studyName.equals("WLR") ) {
			output.setBounds(-100.0, 0.0);
			double maxHigh, minLow, newWR;
			for ( i = firstCalc = f1 - 1; i < barCount; i++ ) {
				maxHigh = -Double.MAX_VALUE;
				minLow = Double.MAX_VALUE;
				for ( j = 0; j < f1; j++ ) {
					maxHigh = Math.max(maxHigh, bars.highs[i-j]);
					minLow = Math.min(minLow, bars.lows[i-j]);
				}

				newWR =
						( maxHigh == minLow ) ?
								( -100.0 )
								:
								( ( maxHigh - bars.closes[i] ) / (maxHigh - minLow) * ( -100.0 ) );
				if ( newWR > 0.0 )  // bounds check
					newWR = 0.0;
				output.setDouble(i, newWR );
			}
		}

		//
		// DMI  - Directional Movement Indicator
		// CSI  - Commodity Selection Index
		// ADX  - ADX
		// DI+  - +DI
		// DI-  - -DI
		//
		else if (studyName.equals("DMI") || studyName.equals("DI-") ||
		         studyName.equals("DI+") || studyName.equals("ADX") ||
		         studyName.equals("ADXR") || studyName.equals("CSI") ) {

			double sqf1f1 = 100.0 /Math.sqrt(2500.0);
			double csiFactor = sqf1f1 * 0.005714285714285714 * 100.0;
			double[] dmPlus = new double[barCount];
			double[] dmMinus = new double[barCount];
			double[] trueRange = new double[barCount];
			double highFar;
			double lowFar;
			double closeLag;
			double lowYest;
			double highYest;

			for ( i = 1; i < barCount; i++ ) {
				highFar = bars.highs[i];
				lowFar = bars.lows[i];
				closeLag = bars.closes[i - 1];
				lowYest = bars.lows[i - 1];
				highYest = bars.highs[i - 1];

				dmPlus[i] = ((highFar > highYest) && (
						(lowFar >= lowYest) || ((highFar - highYest) > (lowYest - lowFar)))) ?
						(highFar - highYest) : (0.0);
				dmMinus[i] = ((lowFar < lowYest) && (
						(highFar <= highYest) || ((highFar - highYest) < (lowYest - lowFar)))) ?
						(lowYest - lowFar) : (0.0);
				trueRange[i] = Math.max(highFar - lowFar, Math.max(highFar - closeLag, closeLag - lowFar));
			}

			double DX[] = new double[barCount];
			double smoothTR = 0.0;
			double smoothPDM = 0.0;
			double smoothMDM = 0.0;
			for ( i = 1; i < barCount; i++)
			{
				smoothPDM = (i == 1) ? dmPlus[1] :
										  Statistics.runningAverage(dmPlus[i],smoothPDM,f1);  // +DM
				smoothMDM = (i == 1) ? dmMinus[1] :
										  Statistics.runningAverage(dmMinus[i],smoothMDM,f1);  // -DM
				smoothTR = (i == 1) ? trueRange[1] :
							   Statistics.runningAverage(trueRange[i],smoothTR,f1);  // true range
				double plusDI = 0.0;
				double minusDI = 0.0;

				if ( smoothTR != 0.0 ) {
					plusDI = smoothPDM / smoothTR;  // standard +DI
					minusDI = smoothMDM / smoothTR; // standard -DI
					if ( i >= f1 )
					{
						if ( studyName.equals("DMI") ) {
							output.setDoubleAt(i, 1, (int) (plusDI * 100.0) );
							output.setDoubleAt(i, 2, (int) (minusDI * 100.0) );
						}
						if ( studyName.equals("DI+") )
							output.setDoubleAt(i, 0, (int) (plusDI * 100.0) );
						if ( studyName.equals("DI-") )
							output.setDoubleAt(i, 0, (int) (minusDI * 100.0) );
					}
				}
				if ( plusDI + minusDI == 0.0 )
					continue;
				DX[i] = Math.abs(plusDI - minusDI) /
									(plusDI + minusDI);
			}
			double adx[] = new double[barCount];
			for ( i = 1; i < barCount; i++ )
				adx[i] = (i == 1) ? DX[1] :
								Statistics.runningAverage(DX[i],adx[i-1],f1);

			//
			// Chop up the first 2*f1 points (can't calc useful ADX there)
			//
			if ( (studyName.equals("DMI") || studyName.equals("ADX") || studyName.equals("ADXR") || studyName.equals("CSI")) &&
				    f1 > 0) {
				int twoF1 = Math.min(2 * f1 + 1, barCount);
				for ( i = 0; i < twoF1; i++ )
					output.setDouble(i,-Double.MAX_VALUE);
			}

			for ( i = 1; i < barCount; i++ ) {
				if ( i <= 2 * f1 )
					continue;

				// ADX

				if ( studyName.equals("DMI") || studyName.equals("ADX") )
					output.setDouble(i, (int) (adx[i] * 100.0));

				// ADXR:

				double tmp = ((int) (adx[i] * 100.0) +
							  (int) (adx[i - (f1 - 1)] * 100.0)) / 2.0;

				if ( studyName.equals("ADXR") )
					output.setDouble(i, tmp );

				// CSI:
				if ( studyName.equals("CSI") )
					output.setDouble(i, tmp * Statistics.simpleMovingAverage(trueRange,i,f1)
											    * csiFactor );
			}
		}
		else {
			return false;
		}
		return true;
	}

	public final Skill[] getDefinitions()
	{
		return studies;
	}

	public static Skill findStudy(String key)
	{
		for(int i=0; i<studies.length; i++)
			if(studies[i].name.equals(key))
				return studies[i];
		return null;

	}

	private static Skill[] studies=
	{
		new Skill(
				        "MA", "Simple Moving Avg.",
				        1,
				        "x1", "Bar Period", 15, 1, 5, null
		),
		new Skill(
				        "EMA", "Exp. Mov. Avg.",
				        1,
				        "3.5*x1", "Bar Period", 10, 1, 5, null
		),
		new Skill(
				        "EMAD", "Displaced EMA",
				        1,
				        "3.5*x1", "Bar Period", 10,
				        "Displace", -5, 1, 5, null
		),
		new Skill(
				        "DMA", "Displaced Mov. Avg.",
				        1,
				        "x1", "MA Period", 28,
				        "Displace", -14, 1, 5, null
		),
		new Skill(
				        "DISP", "Displacer",
				        1,
				        "x1", "Displace", -1, 1, 5, null
		),
		new Skill(
				        "RMA", "Ribbon Study",
				        3,
				        "x2", "Starting MA", 50, "Ending MA", 200,
				        "# of Threads", 16, 1, 1, null
		),
		new Skill(
				        "BB", "Bollinger Bands",
				        2,
				        "x1", "Bar Period", 20, "Deviations", 2, 1, 5, null
		),
		new Skill(
				        "LRC", "Lin.Regr Ch.,100%",
				        3,
				        "0", 1, 5, null
		),
		new Skill(
				        "LRC2", "Lin.Regr.Ch.,50%",
				        3,
				        "0", 1, 5, null
		),
		new Skill(
				        "LRCX", "Lin.Regr., Var",
				        3,
				        "0", "Width of Channel,%", 100, 1, 1, null
		),
		new Skill(
				        "MAE", "MA Envelope",
				        2,
				        "x1", "Bar Period", 10,
				        "Percent Shift", 10, 1, 5, null
		),
		new Skill(
				        "SMAE", "MA Envelope, Simple",
				        2,
				        "x1", "Bar Period", 10,
				        "Percent Shift", 10, 1, 5, null
		),
		new Skill(
				        "PSAR", "Parabolic SAR",
				        1,
				        "0", 4, 1, null
		),
		new Skill(
				        "PC", "Price Channel",
				        2,
				        "x1", "Bar Period", 20, 1, 1, null
		),
		new Skill(
				        "TSF", "Time Series Forecast",
				        1,
				        "x1", "Bar Period", 50, 1, 5, null
		),
		new Skill(
				        "AD", "Acc./Distrib.",
				        1,
				        "0", 1, 0, new double[]{0.0}
		),
		new Skill(
				        "CCI", "CCI",
				        1,
				        "x1", "Bar Period", 18, 1, 0,
				        new double[]{0.0, -100.0, 100.0}
		),
		new Skill(
				        "DMI", "DMI",
				        3,
				        "4*x1", "Bar Period", 14, 3, 0, null,
				        new String[]{"ADX", "DI+", "DI-"}
		),
		new Skill(
				        "MACD", "MACD(2 lines)",
				        2,
				        "3.5*x2", "Fast Period", 12, "Slow Period", 26,
				        "Signal Period", 9,  2, 0,
				        new double[]{
					        0.0
				        }
		),
		new Skill(
				        "MACDH", "MACD Hist.",
				        1,
				        "3.5*x2", "Fast Period", 12, "Slow Period", 26,
				        "Signal Period", 9,  5, 0, null
		),
		new Skill(
				        "MACDH2", "MACD (Hist. + 2 lines)",
				        3,
				        "3.5*x2", "Fast Period", 12, "Slow Period", 26,
				        "Signal Period", 9,  5, 0, null
		),
		new Skill(
				        "MOM", "Momentum",
				        1,
				        "x1", "Bar Period", 12, 1, 4, new double[]{0.0}
		),
		new Skill(
				        "MOM2", "Momentum,%",
				        1,
				        "x1", "Bar Period", 12, 1, 4, new double[]{100.0}
		),
		new Skill(
				        "MF", "Money Flow",
				        1,
				        "0", 1, 0, new double[]{0.0}
		),
		new Skill(
				        "OBV", "On Balance Vol.",
				        1,
				        "0", 1, 0, null
		),
		new Skill(
				        "ROC", "Rate Of Change",
				        1,
				        "x1", "Bar Period", 10, 1, 4, new double[]{0.0}
		),
		new Skill(
				        "RSI", "RSI, Wilder",
				        1,
				        "x1", "Bar Period", 14, 1, 4,
				        new double[]{30.0, 70.0},
				        new double[]{0.0, 100.0}
		),
		new Skill(
				        "RSI2", "RSI, EMA",
				        1,
				        "3.5*x1", "Bar Period", 14, 1, 4,
				        new double[]{30.0, 70.0},
				        new double[]{0.0, 100.0}
		),
		new Skill(
				        "RSIS", "StochRSI",
				        1,
				        "x1", "Bar Period", 14, 1, 4,
				        new double[]{0.2, 0.8},
				        new double[]{0.0, 1.0}
		),
		new Skill(
				        "FS", "Stochastic, Fast",
				        2,
				        "x1", "%K Period", 10, "%D Period", 10,  2, 0,
				        new double[]{20.0, 80.0},
				        new double[]{0.0, 100.0}
		),
		new Skill(
				        "SS", "Stochastic, Slow",
				        2,
				        "x1", "%K Period", 10, "%D Period", 10, 2, 0,
				        new double[]{20.0, 80.0},
				        new double[]{0.0, 100.0}
		),
		new Skill(
				        "SF", "Stochastic, Full",
				        2,
				        "x1", "%K Period", 10, "Slowing Period", 3,
				        "%D Period", 10, 2, 0,
				        new double[]{20.0, 80.0},
				        new double[]{0.0, 100.0}
		),
		new Skill(
				        "WLR", "Williams %R",
				        1,
				        "x1", "Bar Period", 10, 1, 0,
				        new double[]{-20.0, -80.0}
		),
		new Skill(
				        "ADX", "ADX",
				        1,
				        "4*x1", "Bar Period", 14, 1, 0, null,
				        new double[]{0.0, 100.0}
		),
		new Skill(
				        "ADXR", "ADXR",
				        1,
				        "4*x1", "Bar Period", 14, 1, 0, null,
				        new double[]{0.0, 100.0}
		),
		new Skill(
				        "CSI", "Commodity Selection Index",
				        1,
				        "4*x1", "Bar Period", 14, 1, 0, null,
				        new double[]{0.0, 100.0}
		),
		new Skill(
				        "DI+", "+DI",
				        1,
				        "4*x1", "Bar Period", 14, 1, 0, null,
				        new double[]{0.0, 100.0}
		),
		new Skill(
				        "DI-", "-DI",
				        1,
				        "4*x1", "Bar Period", 14, 1, 0, null,
				        new double[]{0.0, 100.0}
		),
		new Skill(
				        "CCI_BS", "CCI with Breakout Signals",
				        1,
				        "x1", "Bar Period", 18, 1, 2, new double[]{0.0}
		),
		new Skill(
				        "MACDH_BS", "MACD Hist. with Breakout Signals",
				        1,
				        "x2", "Fast Period", 8, "Slow Period", 17,
				        "Signal Period", 9,  5, 2, null
		),
		new Skill(
				        "MA_BS", "MA with Breakout Signals",
				        1,
				        "x1", "Bar Period", 30, 1, 3, null
		),
		new Skill(
				        "MOM_BS", "Momentum with Breakout Signals",
				        1,
				        "x1", "Bar Period", 12, 1, 2, new double[]{0.0}
		),
		new Skill(
				        "EMA_BS", "EMA with Breakout Signals",
				        1,
				        "x1", "Bar Period", 30, 1, 3, null
		),
		new Skill(
				        "RSI_BS", "RSI, Wilder with Breakout Signals",
				        1,
				        "x1", "Bar Period", 14, 1, 2,
				        new double[]{30.0, 70.0}
		),
		new Skill(
				        "STO_BS", "Stochastic with Breakout Signals",
				        1,
				        "x1", "Period", 14, "MA", 5, 1, 2,
				        new double[]{25.0, 75.0}
		)
	};


}

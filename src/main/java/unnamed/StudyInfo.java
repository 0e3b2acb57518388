package unnamed;

import java.util.Vector;

public final class StudyInfo {
	public String name;
	public boolean isHeader;
	public static String customGroupName = "Breakout Studies";
	public static Vector studyList = new Vector();
	
	private StudyInfo(String name) {
		this(name, false);
	}
	
	private StudyInfo(String name, boolean isHeader) {
		this.name = name;
		this.isHeader = isHeader;
	}
	
	// the first name of a group is its header
	private static final void addGroup(String[] names) {
		for (int i = 0; i < names.length; i++) {
			if (i == 0) {
				studyList.addElement(new StudyInfo(names[i], true));
			} else {
				studyList.addElement(new StudyInfo(names[i]));
			}
		}
	}
	
	private static void addBreakoutGroup() {
		addGroup(new String[] { customGroupName,
			"CCI_BS",
			"EMA_BS",
			"MA_BS",
			"MACDH_BS",
			"MOM_BS",
			"RSI_BS",
			"STO_BS"
		});
	}
	
	public static final void initialize(boolean entitled, boolean relegence, boolean breakout) {
		studyList.removeAllElements();
		if (entitled) {
			addGroup(new String[] { "Select Studies ...FOO"});
			if (breakout) addBreakoutGroup();
			addGroup(new String[] { "Moving Averages",
				"MA",
				"EMA",
				"EMAD",
				"DMA",
				"DEMA",
				"RMA",
				"TEMA",
				"TMA",
				"VMA",
				"WMA"
			});
			addGroup(new String[] { "Upper Studies",
				"BB",
				"DISP",
				"FPM",
				"KC",
				"LRC",
				"LRC2",
				"LRCX",
				"LRI",
				"LRT",
				"MAE",
				"SMAE",
				"PSAR",
				"PC",
				"PRB",
				"SDC",
				"SEB",
				"SEC",
				"TSF",
				"WS",
				"ZZ",
				"ZZ2",
				"MPr",
				"TPr",
				"WCPr",
				"TD_RP",
				"FGPC",
				"FGPR"
			});
			addGroup(new String[] { "Lower Studies I",
				"AD",
				"CCI",
				"DMI",
				"MACD",
				"MACDH",
				"MACDH2",
				"MOM",
				"MF",
				"OBV",
				"ROC",
				"RSI",
				"RSIX",
				"RSI2",
				"FS",
				"SS",
				"SF",
				"WLR"
			});
			addGroup(new String[] { "Lower Studies II",
				"ADX",
				"ADXR",
				"ALPHA",
				"AI",
				"AIO",
				"ASWI",
				"ATR",
				"BMP",
				"BETA",
				"CCO",
				"CMF",
				"COSC",
				"CV",
				"CMO",
				"CSI",
				"CORR",
				"DI+",
				"DI-",
				"DPO",
				"DSPI",
				"DSS",
				"DYMI",
				"ELDR",
				"EMV",
				"FI",
				"FISH",
				"FOSC",
				"HA_DIFF",
				"HPI",
				"HV",
				"IFISH",
				"IMI",
				"INERT",
				"KVO",
				"KVOH",
				"LRS",
				"LRSN",
				"LRR",
				"MFCI",
				"MI",
				"MSW",
				"MFI",
				"MOM2",
				"NVI",
				"PAIN",
				"PFE",
				"PVI",
				"PVR",
				"PVT",
				"POSC",
				"PROSC",
				"QS",
				"RWI",
				"RI",
				"TRI",
				"TRsV",
				"RSQR",
				"RMI",
				"RS",
				"RSIS",
				"RVI",
				"SPRD",
				"SD",
				"SE",
				"SMI",
				"SWI",
				"TD_I",
				"TD_REI",
				"TNBI",
				"TQI",
				"TSI",
				"TVI",
				"TRIX",
				"TRIX2",
				"UOSC",
				"VHF",
				"VA",
				"VOSC",
				"VROC",
				"WV",
				"WAD",
				"ZZT",
				"ZZT2"
			});
			addGroup(new String[] { "Market Studies",
				"ABI",
				"ADI",
				"ADL",
				"ADLB",
				"ADLD",
				"ADR",
				"TRIN",
				"BT",
				"HI",
				"MOSC",
				"MSI",
				"O10",
				"OBOS",
				"STIX",
				"CVI",
				"UDR",
				"UDV",
				"NHLR",
				"NHNL",
				"NHLC"
			});
			addGroup(new String[] { "Trend Studies",
				"AI",
				"AIO",
				"CSI",
				"DMI",
				"FOSC",
				"HA_DIFF",
				"LRC",
				"LRC2",
				"LRCX",
				"LRI",
				"LRS",
				"LRR",
				"LRT",
				"MACD",
				"MACDH",
				"MACDH2",
				"PSAR",
				"PFE",
				"POSC",
				"QS",
				"RSQR",
				"SDC",
				"SEB",
				"SEC",
				"TNBI",
				"TQI",
				"TSF",
				"VHF",
				"ZZ",
				"ZZ2",
				"ZZT",
				"ZZT2",
				"MA",
				"EMA",
				"EMAD",
				"DMA",
				"DEMA",
				"TEMA",
				"EMAR",
				"TMA",
				"VFI",
				"FVE",
				"VMA",
				"WMA",
				"FGPC",
				"FGPT",
				"TTF"
			});
			addGroup(new String[] { "Volatility Studies",
				"ATR",
				"BB",
				"CSI",
				"VMA",
				"RVI",
				"SD",
				"SEB",
				"CV"
			});
			addGroup(new String[] { "Momentum Studies",
				"ASWI",
				"CMO",
				"CCI",
				"CCO",
				"DYMI",
				"IMI",
				"LRS",
				"LRR",
				"MACD",
				"MACDH",
				"MACDH2",
				"MI",
				"MOM",
				"PCMI",
				"POSC",
				"ROC",
				"RWI",
				"RI",
				"TRI",
				"TRsV",
				"RMI",
				"RSI",
				"RSI2",
				"RSIX",
				"RSIR",
				"SMI",
				"FS",
				"SS",
				"SWI",
				"TRIX",
				"TRIX2",
				"UOSC",
				"WLR",
				"WAD"
			});
			addGroup(new String[] { "Cycle Studies",
				"DPO",
				"MSW"
			});
			addGroup(new String[] { "Market Strength Studies",
				"AD",
				"CMF",
				"COSC",
				"EMV",
				"HPI",
				"KVO",
				"MFI",
				"NVI",
				"OBV",
				"PVI",
				"PVT",
				"TVI",
				"VOSC",
				"VROC"
			});
			addGroup(new String[] { "Support&Resistance Studies",
				"MAE",
				"PRB",
				"PROSC"
			});
			addGroup(new String[] { "Alpha Studies",
				"ALPHA",
				"BETA",
				"ALPHA2",
				"BETA2"
			});
		} else {
			addGroup(new String[] { "Select Studies ...",
				"MA",
				"EMA",
				"EMAD",
				"DMA",
				"DISP",
				"BB",
				"LRC",
				"LRC2",
				"MAE",
				"PSAR",
				"PC",
				"TSF",
				"AD",
				"CCI",
				"DMI",
				"MACD",
				"MACDH",
				"MACDH2",
				"MOM",
				"MF",
				"OBV",
				"ROC",
				"RSI",
				"RSI2",
				"FS",
				"SS",
				"WLR"
			});
			if (breakout) addBreakoutGroup();
		}
		if (relegence) {
			addGroup(new String[] { "Relegence Studies", "RG_HI" });
		}
	}
	
	public static final StudyInfo find(String name) {
		StudyInfo entry;
		for (int i = 0; i < studyList.size(); i++) {
			entry = (StudyInfo)studyList.elementAt(i);
			if (entry.name.equals(name)) return entry;
		}
		return null;
	}
}

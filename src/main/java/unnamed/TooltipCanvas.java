/*
 * Paints a one-line readout for the chart's current bar into the owner panel's graphics, across
 * the bottom of the price area. drawTooltip reads state set earlier by setData, setMessage and
 * setCompareItem, then clears the strip and picks one mode. A non-null message is shown alone. A
 * compare item gives a from/to date pair. A bar index gives date, OHLC, range and note, plus
 * volume and study values written at the right edge of their panes. With no index, only the date
 * and note are shown. drawLabelValue places each label/value pair left to right using the shared
 * drawX cursor.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Rectangle;
import java.util.Date;

final public class TooltipCanvas extends Canvas {
	/**
	 * When non-null, drawTooltip shows only this text after clearing the price strip.
	 */
	private String  message;
	private Date    date;
	/**
	 * Bar position in owner.quoteSeries; -1 sends drawTooltip to the date-and-note-only branch.
	 */
	private int     index;
	private Bar compareItem;
	private String  note;
	/**
	 * Horizontal text cursor, reset to 2 by drawTooltip and advanced by each drawLabelValue call.
	 */
	private int     drawX;
	
	private final JavaChartPanel owner;

	public TooltipCanvas(JavaChartPanel chartPanel){
		owner = chartPanel;
	}
	public final void drawTooltip(){
		DataSeries     dataSeries;
		Bar  bar = null;
		long           milli;
		int            textX;
		int            day;
		String         dateStr = "";
		int            month;
		int            year;
		Date           midnight;
		String         dateTimeStr;
		Bar compItem;
		CompareSeries     study;
		ChartApplet   adapter;

		// Nothing is drawn until the adapter has started and panel graphics exist.
		adapter = (ChartApplet) JavaChartPanel.getChart(owner).getAttribute("adapter");
		if (adapter.started == false) return;
		if (JavaChartPanel.getGraphics(owner) == null) return;

		// Clear our service canvas
		if (JavaChartPanel.getGraphics(owner) == null) return;
		JavaChartPanel.getGraphics(owner).setColor(ColorScheme.chartViewColor);
		JavaChartPanel.getGraphics(owner).setFont(AddNoteConstants.boldDialogFont);
		// The fill is inset by one pixel on each side, so the strip's border is not painted over.
		JavaChartPanel.getGraphics(owner).fillRect(1, owner.priceRect.top+1, owner.barRange.width-2, owner.priceRect.height-2); // clear main area

		// Startup point
		drawX = 2;

		// If we have an explicit message - show that
		if (message != null){
			drawLabelValue("",message);
			return;
		}

		// If the volume pane is shown, clear its value area
		if (owner.showVolume){
			JavaChartPanel.getGraphics(owner).setColor(ColorScheme.chartViewColor);
			// Uses the width stored at the last volume draw, so exactly the previous value's text
			// box is erased before the new one is drawn.
			JavaChartPanel.getGraphics(owner).fillRect(owner.barRange.right-owner.volumeAxis.width-1, owner.volumeAxis.top+1, owner.volumeAxis.width, owner.volumeAxis.height-2); // clear right hand side of the volume pane
		}

		// Iterate over studies
		if (owner.showStudies && JavaChartPanel.getChart(owner).symbolList != null){
			for (int i=0;i<JavaChartPanel.getStudies(owner).size();i++){
				study = (CompareSeries)JavaChartPanel.getStudies(owner).elementAt(i);
				if (study.visible && study.region != null){
					JavaChartPanel.getGraphics(owner).setColor(ColorScheme.chartViewColor);
					// Like the volume pane, region.width comes from the previous draw further
					// down, so stale study values are erased first.
					JavaChartPanel.getGraphics(owner).fillRect(owner.barRange.right-study.region.width-1, study.region.top+1, study.region.width, study.region.height-2); // clear right hand side of service canvas
				}
			}
		}

		// If we found a data entry...
		if (index != -1 && owner.quoteSeries != null){

			// Get our bar out
			bar = owner.quoteSeries.getBar(index);

			// The miliseconds past midnight for this bar
			year   = bar.date.getYear();
			month  = bar.date.getMonth();
			day    = bar.date.getDate();
			midnight = new Date(year, month, day);
			// Milliseconds since local midnight; 0 marks a daily bar, so the time is left out. A
			// 09:30 bar gives 34,200,000 and gets a time suffix.
			milli    = (bar.date.getTime() - midnight.getTime());

			// If we are in compare mode
			if (compareItem != null){

				// Date range of the comparison
				dateTimeStr = StringUtil.formatDate(bar.date);
				if (milli != 0){
					dateTimeStr = dateTimeStr +" "+StringUtil.formatTime(bar.date);
				}
				dateStr = StringUtil.formatDate(compareItem.date);
				if (milli != 0){
					dateStr = dateStr +" "+StringUtil.formatTime(compareItem.date);
				}

				// Show the dates
				drawLabelValue("Date:",dateTimeStr);
				drawLabelValue("to","");
				drawLabelValue("Date:",dateStr);
				return;

			}

			/* Standard quote mode */
			else {

				// Date.getMonth is zero-based and getYear counts from 1900, so month 0 is shown as
				// 1 and 1900 is added to the year.
				dateStr = StringUtil.formatDate(month + 1, day, year + 1900);
				if (milli != 0){
					dateStr = dateStr +" "+StringUtil.formatTime(bar.date, ":");
				}
				drawLabelValue("D:", dateStr);
				drawLabelValue("O:", AddNoteConstants.priceFormat.format(bar.open));
				drawLabelValue("H:", AddNoteConstants.priceFormat.format(bar.high));
				drawLabelValue("L:", AddNoteConstants.priceFormat.format(bar.low));
				drawLabelValue("C:", AddNoteConstants.priceFormat.format(bar.close));
				drawLabelValue("R:", AddNoteConstants.priceFormat.format(bar.high-bar.low));
				if (note != null){
					drawLabelValue("Y:", note);
				}

				// Display the volume (and open interest for index symbols) in the volume pane
				drawLabelValue("Q:", null);
				dateStr = StringUtil.formatVolume(bar.volume);
				if (DataEngine.isIndex(owner.quoteSeries.getSymbol()))
					dateStr += " (" + StringUtil.formatVolume(bar.openInterest) + ")";
				if (owner.showVolume){
					// Text is right-aligned with 10 px of padding and a baseline 3 px above the
					// pane bottom; the stored width drives the next clear.
					owner.volumeAxis.width = JavaChartPanel.getFontMetrics(owner).stringWidth(dateStr)+10;
					textX = owner.barRange.right-owner.volumeAxis.width;
					day   = owner.volumeAxis.bottom-3;
					JavaChartPanel.getGraphics(owner).setColor(ColorScheme.textColor);
					JavaChartPanel.getGraphics(owner).drawString(dateStr, textX, day);
				}
			}

			// Iterate over studies
			if (owner.showStudies && JavaChartPanel.getChart(owner).symbolList != null){
				for (int i=0;i<JavaChartPanel.getStudies(owner).size();i++){
					study = (CompareSeries)JavaChartPanel.getStudies(owner).elementAt(i);
					if (study.visible){
						try {
							JavaChartPanel.getGraphics(owner).setColor(study.colorAt(0));
							// Only studies whose source has flag bit 0 clear are labelled, and
							// never in compare mode.
							if ((study.source.flags & 1) == 0 && owner.compareMode == false){
								dateStr = null;

								// Get the data point from the filter
								if ((dataSeries = study.series) != null && (day = dataSeries.indexOf(bar.date)) != -1){
									if (dataSeries.getCount() > 0){
										final double total = dataSeries.getDouble(day, 0);
										dateStr = study.region.formatValue(total);
									}
								}
								// Check to see if is Comparison Value
								if ((study.source.plotStyle == 7) && (owner.quoteSeries.next != null && (day = owner.quoteSeries.next.indexOf(bar.date)) != -1)){
									compItem = owner.quoteSeries.next.getBar(day);
									if (compItem != null){
										dateStr = "";
										dateStr += "O:";
										dateStr += (int)compItem.open;
										dateStr += " H:";
										dateStr += (int)compItem.high;
										dateStr += " L:";
										dateStr += (int)compItem.low;
										dateStr += " C:";
										dateStr += (int)compItem.close;
									}
								}
								if (dateStr != null){
									// Same right alignment and width bookkeeping as the volume
									// value, applied to this study's region.
									study.region.width = JavaChartPanel.getFontMetrics(owner).stringWidth(dateStr)+10;
									textX = owner.barRange.right-study.region.width;
									day   = study.region.bottom-3;
									JavaChartPanel.getGraphics(owner).setColor(ColorScheme.textColor);
									JavaChartPanel.getGraphics(owner).drawString(dateStr, textX, day);
								}
							}
						} catch (Exception x){
							// A failing study is logged with its position, and the loop moves on
							// to the rest.
							Logger.error("CC.32: "+i+" "+study, x);
						}
					}
				}
			}
		}

		// No bar selected: show only the date and note
		else if (owner.quoteSeries != null){
			if (date != null){
				// When date lies exactly on a day start, milli is 0 and only the date is printed.
				midnight = StringUtil.startOfDay(date);
				milli    = (date.getTime() - midnight.getTime());
				dateStr = StringUtil.formatDate(midnight);
				if (milli != 0){
					dateStr = dateStr +" "+StringUtil.formatTime(date, ":");
				}
				drawLabelValue("D:", dateStr);
			}
			if (note != null){
				drawLabelValue("Y:", note);
			}
		}

	} // end of drawTooltip

	/**
	 * Returns at once if either argument is null. Otherwise it draws the label in the plain font
	 * and the value in bold, clipped to the price strip. It advances drawX by the label width plus
	 * 3 and the value width plus 5.
	 */
	private final void drawLabelValue(String label, String value){
		if (label==null || value==null)return;
		final int y = owner.priceRect.bottom-3;
		final Rectangle oldClip = JavaChartPanel.getPaintGraphics(owner).getClipBounds();
		try {
			JavaChartPanel.getGraphics(owner).setClip(0,owner.priceRect.top,owner.barRange.width,Math.abs(owner.priceRect.bottom-owner.priceRect.top));
			JavaChartPanel.getGraphics(owner).setColor(ColorScheme.textColor);

			JavaChartPanel.getGraphics(owner).setFont(AddNoteConstants.plainFont);
			JavaChartPanel.getGraphics(owner).drawString(label, drawX, y);
			drawX += JavaChartPanel.getFontMetrics(owner).stringWidth(label)+3;

			JavaChartPanel.getGraphics(owner).setFont(AddNoteConstants.boldDialogFont);
			JavaChartPanel.getGraphics(owner).drawString(value, drawX,y);
			drawX += JavaChartPanel.getSmallFontMetrics(owner).stringWidth(value)+5;

		} catch (Exception x){
		}
		JavaChartPanel.getGraphics(owner).setClip(oldClip);
	}

	/**
	 * Sets the date, bar index and note to show.
	 */
	public final void setData(Date date, int index, String note){
		// Stored only; the values show up on the next drawTooltip call.
		this.index = index;
		this.date  = date;
		this.note  = note;
	}

	public static final String setMessage(TooltipCanvas tooltip, String message){
		// Returns the assigned value; set null to go back to bar readouts.
		return tooltip.message = message;
	}

	public static final Bar setCompareItem(TooltipCanvas tooltip, Bar item){
		// A non-null item puts drawTooltip into compare mode, so it shows the bar's date "to" this
		// item's date.
		return tooltip.compareItem = item;
	}

}

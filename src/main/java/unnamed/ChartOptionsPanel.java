/*
 * Builds a side panel with a card area, a hidden quote toolbar and a collapsible Options box whose
 * checkboxes and buttons control the chart pane owned by the controller passed in. Checkbox
 * changes go through itemStateChanged to the chart pane or the controller, and refreshState copies
 * those values back so the boxes match the chart. Button clicks go through actionPerformed, which
 * toggles the Options box, detaches or reattaches the pane, closes a chart, or calls openChart.
 * openChart builds a new controller, pane and window from a serialized settings string, registers
 * the window in settings.symbols and opens the symbol named in that string. The constructor reads
 * controller.applet and controller.chartFrame, so both must be set before this panel is created.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

public final class ChartOptionsPanel extends Panel implements AddNoteConstants, ActionListener, ItemListener
{

    private CardLayout cardLayout;
    private Panel centerPanel;
    private Panel mainPanel;
    private Panel buttonPanel;
    public Vector openCharts;
    private PopupMenu popupMenu;
    private GlobalContext settings;
    private ChartController host;
    private Image collapsedImage;
    private Image expandedImage;
    private ChartPane chartPanel;
    private ChartWindow window;
    public Panel cardPanel;
    public QuoteToolBar toolBar;
    /**
     * Width in pixels of the collapse strip images and of this panel's preferred and minimum size.
     */
    public int chartWidth;
    private Checkbox logCheckbox;
    private Checkbox colorCheckbox;
    private Checkbox hideVolumeCheckbox;
    public Checkbox streamingCheckbox;
    private Checkbox expandCheckbox;
    private Checkbox hideStudiesCheckbox;
    private Checkbox hideDrawnCheckbox;
    private Checkbox preloadCheckbox;
    public ImageButton expandButton;
    private ImageButton closeButton;
    private ImageButton collapseButton;
    private ImageButton cloneButton;
    private ImageButton listButton;
    private ImageButton menuButton;
    private Container optionsPanel;

    /**
     * The detachable flag and settings.detachletMode decide whether the panel gets a detach button
     * (expandButton) or a close button.
     */
    public ChartOptionsPanel(ChartController controller, boolean detachable, Choice menu)
    {
        openCharts = new Vector();
        collapsedImage = null;
        expandedImage = null;
        // This must be set before createCollapseImage runs, because the image width and its centre
        // line are derived from it.
        chartWidth = 140;
        Checkbox acheckbox[] = null;
        settings = controller.applet;
        host = controller;
        chartPanel = controller.chartFrame;
        setLayout(new BorderLayout());
        centerPanel = new Panel();
        centerPanel.setLayout(new BorderLayout());
        cardPanel = new Panel();
        cardLayout = new CardLayout();
        cardPanel.setLayout(cardLayout);
        centerPanel.add("Center", cardPanel);
        toolBar = new QuoteToolBar(controller);
        toolBar.setVisible(false);
        centerPanel.add("North", toolBar);
        // If the images cannot be drawn (Component.createImage returns null while the frame
        // component is not yet displayable), collapseButton stays null and the layout below leaves
        // out the collapse strip.
        try
        {
            expandedImage = createCollapseImage(true);
            collapsedImage = createCollapseImage(false);
            // The button starts with collapsedImage because the Options box starts visible;
            // actionPerformed swaps the two images on each click.
            collapseButton = new ImageButton(collapsedImage, true, false, true);
            collapseButton.addActionListener(this);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        optionsPanel = new TitledPanel(" Options ", 14);
        optionsPanel.setLayout(new BorderLayout());
        Container panel = new Panel();
        panel.setLayout(new GridLayout(0, 1, 0, 0));
        logCheckbox = new Checkbox("Log Scale", null, false);
        logCheckbox.setFont(boldDialogFont);
        logCheckbox.addItemListener(this);
        // The initial Color Bars state comes from the initialColorMode parameter and defaults to
        // unchecked.
        boolean flag = settings.getBooleanParameter("initialColorMode", false);
        // The EN_GB locale gets the British spelling of the label.
        colorCheckbox = new Checkbox(settings.locale.equals("EN_GB") ? "Colour Bars" : "Color Bars", null, flag);
        colorCheckbox.setFont(boldDialogFont);
        colorCheckbox.addItemListener(this);
        hideStudiesCheckbox = new Checkbox("Hide Studies", null, false);
        hideStudiesCheckbox.setFont(boldDialogFont);
        hideStudiesCheckbox.addItemListener(this);
        hideDrawnCheckbox = new Checkbox("Hide Drawn Items", null, false);
        hideDrawnCheckbox.setFont(boldDialogFont);
        hideDrawnCheckbox.addItemListener(this);
        // The box is stored inverted: it starts checked when the volume.yes setting is false.
        hideVolumeCheckbox = new Checkbox("Hide Volume", null, !settings.getBoolean("volume.yes"));
        hideVolumeCheckbox.setFont(boldDialogFont);
        hideVolumeCheckbox.addItemListener(this);
        expandCheckbox = new Checkbox("Expand Chart");
        expandCheckbox.setFont(boldDialogFont);
        expandCheckbox.addItemListener(this);
        streamingCheckbox = new Checkbox("Streaming Chart");
        streamingCheckbox.setFont(boldDialogFont);
        streamingCheckbox.addItemListener(this);
        // The Preload checkbox exists only when optionalPreloadMode is true, so every later use of
        // preloadCheckbox is guarded by a null check.
        boolean flag1 = settings.getBooleanParameter("optionalPreloadMode", false);
        if(flag1)
        {
            preloadCheckbox = new Checkbox("Preload Studies", null, false);
            preloadCheckbox.setFont(boldDialogFont);
            preloadCheckbox.addItemListener(this);
        }
        // In the one-column GridLayout, the order of the add calls sets the top-to-bottom order of
        // the boxes.
        panel.add(logCheckbox);
        panel.add(colorCheckbox);
        panel.add(hideStudiesCheckbox);
        if(preloadCheckbox != null)
            panel.add(preloadCheckbox);
        panel.add(hideDrawnCheckbox);
        panel.add(hideVolumeCheckbox);
        panel.add(expandCheckbox);
        // The streaming box is always created and themed, so setStreamingState and refreshState
        // work on it even when it is not shown.
        if(settings.volumeEnabled)
            panel.add(streamingCheckbox);
        Container panel1 = new Panel();
        if(largeFonts)
            panel1.setLayout(new BorderLayout());
        // expandButton is non-null only for a detachable panel whose detachletMode is not 1;
        // handleEvent relies on that.
        if(detachable)
        {
            if(settings.detachletMode == 1)
            {
                closeButton = new ImageButton(ChartPane.closeIcon);
                AppUtil.applyTheme(closeButton);
                closeButton.addActionListener(this);
                panel1.add("West", closeButton);
            } else
            {
                expandButton = new ImageButton(ChartPane.detachIcon);
                AppUtil.applyTheme(expandButton);
                expandButton.addActionListener(this);
                panel1.add("West", expandButton);
            }
        } else
        {
            closeButton = new ImageButton(ChartPane.closeIcon);
            AppUtil.applyTheme(closeButton);
            closeButton.addActionListener(this);
            panel1.add("West", closeButton);
        }
        // When at least one named style exists, the list and dropdown buttons replace the clone
        // button; refreshState repeats this choice later.
        boolean flag2 = settings.getStyleNames().size() > 0;
        buttonPanel = new Panel();
        buttonPanel.setLayout(new BorderLayout());
        buttonPanel.setBackground(Color.white);
        cloneButton = new ImageButton(ChartPane.cloneIcon);
        listButton = new ImageButton(ChartPane.clone2Icon);
        cloneButton.addActionListener(this);
        listButton.addActionListener(this);
        menuButton = new ImageButton(ChartPane.dropdownIcon);
        menuButton.addActionListener(this);
        cloneButton.setVisible(!flag2);
        listButton.setVisible(flag2);
        menuButton.setVisible(flag2);
        buttonPanel.add("West", cloneButton);
        buttonPanel.add("Center", listButton);
        buttonPanel.add("East", menuButton);
        panel1.add("East", buttonPanel);
        ImageButton component = new ImageButton(10, 8);
        optionsPanel.add("West", component);
        optionsPanel.add("Center", panel);
        optionsPanel.add("South", panel1);
        optionsPanel.validate();
        new ImageButton(2, 2);
        AppUtil.setBackgroundRecursive(optionsPanel, ColorScheme.chartBkColor);
        AppUtil.applyTheme(logCheckbox);
        AppUtil.applyTheme(colorCheckbox);
        AppUtil.applyTheme(hideStudiesCheckbox);
        AppUtil.applyTheme(hideDrawnCheckbox);
        AppUtil.applyTheme(hideVolumeCheckbox);
        AppUtil.applyTheme(expandCheckbox);
        AppUtil.applyTheme(streamingCheckbox);
        if(preloadCheckbox != null)
            AppUtil.applyTheme(preloadCheckbox);
        // With a collapse button, the centre area is wrapped in mainPanel with the collapse strip
        // under it, so the strip sits between the chart area and the Options box.
        if(collapseButton != null)
        {
            mainPanel = new Panel();
            mainPanel.setLayout(new BorderLayout());
            mainPanel.add("Center", centerPanel);
            Container panel2 = new Panel();
            panel2.setLayout(new BorderLayout());
            panel2.add("North", new ImageButton(20, 3));
            panel2.add("South", collapseButton);
            mainPanel.add("South", panel2);
            add("Center", mainPanel);
            add("South", optionsPanel);
        } else
        {
            add("Center", centerPanel);
            add("South", optionsPanel);
        }
        if(preloadCheckbox != null)
        {
            Checkbox acheckbox1[] = {
                expandCheckbox, logCheckbox, colorCheckbox, hideDrawnCheckbox, hideVolumeCheckbox, hideStudiesCheckbox, streamingCheckbox, preloadCheckbox
            };
            acheckbox = acheckbox1;
        } else
        {
            Checkbox acheckbox2[] = {
                expandCheckbox, logCheckbox, colorCheckbox, hideDrawnCheckbox, hideVolumeCheckbox, hideStudiesCheckbox, streamingCheckbox
            };
            acheckbox = acheckbox2;
        }
        validate();
    }

    /**
     * A popup item carries a style name as its action command; its settings string replaces the
     * current chart's settings in the new window.
     */
    public final void actionPerformed(ActionEvent actionevent)
    {
        if(actionevent.getSource() instanceof MenuItem)
        {
            String s = actionevent.getActionCommand();
            String s1 = settings.getStyle(s);
            openChart(null, s1, true);
            return;
        }
        // Any source that is not a MenuItem is cast to Component and compared by identity against
        // each button.
        Component component = (Component)actionevent.getSource();
        if(component == collapseButton)
        {
            // flag is the new visibility; showing the box uses collapsedImage and hiding it uses
            // expandedImage.
            boolean flag = !optionsPanel.isVisible();
            if(flag)
                collapseButton.setImage(collapsedImage);
            else
                collapseButton.setImage(expandedImage);
            optionsPanel.setVisible(flag);
            // The detached frame is revalidated when one exists, otherwise the chart pane, so the
            // layout change reaches the window that actually shows the pane.
            Container panel1 = chartPanel;
            if(chartPanel.detachedFrame != null)
                panel1 = chartPanel.detachedFrame;
            panel1.validate();
            panel1.repaint();
        }
        // Whether detachedFrame is set decides the direction, so the same button both detaches and
        // reattaches.
        if(component == expandButton)
            if(chartPanel.detachedFrame == null)
                chartPanel.detach();
            else
                chartPanel.reattach();
        if(component == closeButton)
        {
            Logger.log("Close Chart " + window);
            if(window != null)
                closeChart();
            else
            {
                host.stopStreaming();
                setToolBarVisible(false);
            }
        }
        if(component == menuButton)
        {
            // The popup opens at the list button's position, moved down by the dropdown icon's
            // height, so it appears just under the buttons.
            Point point = listButton.getLocation();
            int i = ChartPane.dropdownIcon.getHeight(null);
            // The previous popup is removed and its items unhooked first, so repeated clicks do
            // not pile up popups or listeners on this panel.
            if(popupMenu != null)
            {
                buttonPanel.remove(popupMenu);
                for(int j = 0; j < popupMenu.getItemCount(); j++)
                    popupMenu.getItem(j).removeActionListener(this);

                popupMenu.removeAll();
            }
            popupMenu = new PopupMenu();
            buttonPanel.add(popupMenu);
            // The menu is rebuilt on every click, so it lists the style names current at that
            // moment.
            Vector vector = settings.getStyleNames();
            for(int k = 0; k < vector.size(); k++)
            {
                String s2 = (String)vector.elementAt(k);
                MenuItem menuitem;
                (menuitem = new MenuItem(s2)).setActionCommand(s2);
                popupMenu.add(menuitem);
                menuitem.addActionListener(this);
            }

            popupMenu.show(buttonPanel, point.x, point.y + i);
        }
        // A null settings string makes openChart copy the current chart's settings.
        if(component == cloneButton || component == listButton)
            openChart(null, null, true);
    }

    /**
     * With a window, it is taken out of settings.symbols, hidden, and its canvas stopped and then
     * destroyed; without one, only streaming stops and the toolbar hides.
     */
    public final void closeChart()
    {
        if(window != null)
        {
            settings.symbols.removeElement(window);
            window.hide();
            window.canvas.stop();
            window.canvas.destroy();
        } else
        {
            host.stopStreaming();
            setToolBarVisible(false);
        }
    }

    /**
     * s becomes the new controller's windowId, s1 is the settings string (null means serialize the
     * host's), and flag is passed to restoreWindowBounds.
     */
    public final void openChart(String s, String s1, boolean flag)
    {
        ChartWindow dialog = ChartWindow.createFor(settings, chartPanel);
        ChartController controller = new ChartController(settings);
        ChartPane panel = new ChartPane(controller, false);
        controller.windowId = s;
        // The pane is linked to the controller and the window before applySettings runs, so the
        // settings apply to this pane.
        controller.chartFrame = panel;
        dialog.canvas = panel;
        if(s1 == null)
            s1 = host.serializeSettings(true, true);
        dialog.add("Center", panel);
        controller.applySettings(s1, false);
        // The ad panel is built only once per pane; the next block shows it whenever ads are
        // enabled.
        if(panel.adBanner == null && settings.adsEnabled)
        {
            panel.adBanner = new AdBannerHolder(settings.applet, settings.getParameter("ad.zone"));
            panel.adPanel = new Panel();
            panel.adPanel.setBackground(ColorScheme.bannerViewColor);
            panel.adPanel.setLayout(new BorderLayout());
            Image image;
            if((image = panel.getLogoImage()) != null)
                panel.adPanel.add("West", new ImageButton(image, false, false));
            panel.adPanel.add("Center", panel.adBanner.getBanner());
        }
        if(panel.adBanner != null && settings.adsEnabled)
        {
            panel.adBanner.start();
            dialog.add(panel.adPanel, "North");
            Dimension dimension = dialog.getSize();
            Dimension dimension1 = panel.adPanel.getSize();
            // The window grows to fit the banner: with a 600x400 window, prefWidth 620 and a
            // 500x60 ad panel, the size becomes 640 wide (620+20) and 460 high.
            dialog.setSize(Math.max(dimension.width, Math.max(panel.prefWidth + 20, dimension1.width)), dimension.height + dimension1.height);
        }
        dialog.addWindowListener(panel);
        if(panel.sidePanel != null)
            panel.sidePanel.window = dialog;
        // Registering the window here lets closeChart remove it from settings.symbols later.
        settings.symbols.addElement(dialog);
        Logger.log("---> first call");
        panel.copySettingsFrom(chartPanel);
        controller.restoreWindowBounds(flag);
        // The symbol is the text after "symbol=" up to the next "|" or the end of the string:
        // "a|symbol=XYZ|b" gives "XYZ". Without that key, the host's current symbol is used.
        String s2 = "symbol=";
        if(s1.indexOf(s2) != -1)
        {
            int i = s1.indexOf(s2) + s2.length();
            int j = s1.indexOf("|", i);
            String s3;
            if(j != -1)
                s3 = s1.substring(i, j);
            else
                s3 = s1.substring(i);
            panel.openSymbol(s3);
        } else
        {
            panel.openSymbol(host.getSymbol());
        }
        // Layout, recalculation and repaint happen before show, and initialized is set only after
        // the window is visible.
        panel.refreshLayout();
        panel.chartPanel.recalculate();
        panel.chartPanel.repaintChart();
        dialog.show();
        panel.initialized = true;
    }

    /**
     * Each checkbox maps to one setting, and the Hide boxes write the inverse of their state.
     */
    public final void itemStateChanged(ItemEvent itemevent)
    {
        Component component = (Component)itemevent.getSource();
        if(component == expandCheckbox)
        {
            Logger.debug("WM.expand " + expandCheckbox.getState());
            boolean flag = expandCheckbox.getState();
            expandCheckbox.setState(flag);
            chartPanel.chartPanel.setExpanded(flag);
        }
        if(component == logCheckbox)
        {
            Logger.debug("WM.log " + logCheckbox.getState());
            chartPanel.chartPanel.setLogScale(logCheckbox.getState());
        }
        if(component == colorCheckbox)
        {
            Logger.debug("WM.color " + colorCheckbox.getState());
            chartPanel.chartPanel.setColorBars(colorCheckbox.getState());
        }
        if(component == hideVolumeCheckbox)
        {
            Logger.debug("WM.volume " + !hideVolumeCheckbox.getState());
            host.putBoolean("volume.yes", !hideVolumeCheckbox.getState());
            chartPanel.chartPanel.repaintChart();
        }
        if(component == hideDrawnCheckbox)
        {
            Logger.debug("WM.Trends " + !hideDrawnCheckbox.getState());
            chartPanel.chartPanel.drawing.setTrendlinesVisible(!hideDrawnCheckbox.getState());
            chartPanel.chartPanel.repaintChart();
        }
        if(component == hideStudiesCheckbox)
        {
            Logger.debug("WM.Studies " + !hideStudiesCheckbox.getState());
            host.chartPanel.showStudies = !hideStudiesCheckbox.getState();
            // recalculate runs before repaint, so the chart is redrawn with the new studies flag.
            chartPanel.chartPanel.recalculate();
            chartPanel.chartPanel.repaintChart();
        }
        if(component == streamingCheckbox)
        {
            Logger.debug("W.startStream " + streamingCheckbox.getState());
            // Turning streaming on or off is left to the controller.
            if(streamingCheckbox.getState())
                host.enableStreaming();
            else
                host.disableStreaming();
        }
        if(component == preloadCheckbox && preloadCheckbox != null)
        {
            Logger.debug("WM.log " + preloadCheckbox.getState());
            chartPanel.chartPanel.setPreloadStudies(preloadCheckbox.getState());
        }
    }

    /**
     * Pulls the current chart and controller state into the checkboxes. AWT Checkbox.setState
     * fires no ItemEvent, so this does not call back into itemStateChanged.
     */
    public final void refreshState()
    {
        expandCheckbox.setState(chartPanel.chartPanel.isExpanded());
        logCheckbox.setState(chartPanel.chartPanel.isLogScale());
        colorCheckbox.setState(chartPanel.chartPanel.isColorBars());
        hideVolumeCheckbox.setState(!host.getBoolean("volume.yes"));
        hideDrawnCheckbox.setState(!chartPanel.chartPanel.drawing.areTrendlinesVisible());
        hideStudiesCheckbox.setState(!host.chartPanel.showStudies);
        streamingCheckbox.setState(host.isStreaming());
        boolean flag = settings.getStyleNames().size() > 0;
        cloneButton.setVisible(!flag);
        listButton.setVisible(flag);
        menuButton.setVisible(flag);
        // Both the parent and the button panel are revalidated, because switching which buttons
        // are visible changes the preferred size of the button row.
        buttonPanel.getParent().validate();
        buttonPanel.getParent().repaint();
        buttonPanel.validate();
        buttonPanel.repaint();
    }

    /**
     * Only the box changes; no ItemEvent fires, so streaming itself is not started or stopped.
     */
    public final void setStreamingState(boolean flag)
    {
        streamingCheckbox.setState(flag);
    }

    public final void setQuoteText(String s)
    {
        // Only the text is meant to show; every numeric field is passed as zero and the last
        // string as empty.
        toolBar.setQuote(s, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0L, 0.0D, 0, 0.0D, 0, "");
    }

    public final boolean handleEvent(Event event)
    {
        // 9101 is an application-defined event id
        if(event.id == 9101)
        {
            // The event counts as handled even when this panel has no detach button and nothing is
            // reattached.
            if(expandButton != null)
                chartPanel.reattach();
            return true;
        } else
        {
            return false;
        }
    }

    // Draws the strip of the collapse button: arrows point up when flag is set, down otherwise.
    private Image createCollapseImage(boolean flag)
    {
        Image image;
        // The strip is chartWidth by 7 pixels, and i is its centre. With chartWidth 140, i is 70:
        // the arrows span x 40–44 and 92–96, and the two bars at y 2 and 4 span x 55–85.
        Graphics g = (image = chartPanel.frameComponent.createImage(chartWidth, 7)).getGraphics();
        int i = chartWidth / 2;
        g.setColor(ColorScheme.chartBkColor);
        g.fillRect(0, 0, chartWidth, 7);
        g.setColor(ColorScheme.chartBorderColor);
        g.drawRect(0, 0, chartWidth - 1, 6);
        if(flag)
        {
            g.drawLine((i - 30) + 0, 4, ((i - 30) + 4) - 0, 4);
            g.drawLine((i - 30) + 4, 4, (i - 30) + 2, 2);
            g.drawLine((i - 30) + 2, 2, i - 30, 4);
        } else
        {
            g.drawLine((i - 30) + 0, 2, ((i - 30) + 4) - 0, 2);
            g.drawLine((i - 30) + 4, 2, (i - 30) + 2, 4);
            g.drawLine((i - 30) + 2, 4, i - 30, 2);
        }
        g.drawLine(i - 15, 2, i + 15, 2);
        g.drawLine(i - 15, 4, i + 15, 4);
        if(flag)
        {
            g.drawLine((i + 22) + 0, 4, ((i + 22) + 4) - 0, 4);
            g.drawLine((i + 22) + 4, 4, (i + 22) + 2, 2);
            g.drawLine((i + 22) + 2, 2, i + 22, 4);
        } else
        {
            g.drawLine((i + 22) + 0, 2, ((i + 22) + 4) - 0, 2);
            g.drawLine((i + 22) + 4, 2, (i + 22) + 2, 4);
            g.drawLine((i + 22) + 2, 4, i + 22, 2);
        }
        g.dispose();
        return image;
    }

    /**
     * Uses the older AWT size hooks. The width is fixed at chartWidth and the height at 200, and
     * minimumSize returns the same, so layouts do not shrink the panel below that.
     */
    public final Dimension preferredSize()
    {
        return new Dimension(chartWidth, 200);
    }

    public final Dimension minimumSize()
    {
        return preferredSize();
    }

    /**
     * validate is needed because the toolbar occupies BorderLayout North, which is re-laid out
     * when it appears or disappears.
     */
    public final void setToolBarVisible(boolean flag)
    {
        toolBar.setVisible(flag);
        validate();
        repaint();
    }
}

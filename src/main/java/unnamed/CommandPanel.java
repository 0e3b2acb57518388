/*
 * Shows a tree of items in a panel and acts on the item the user activates. The constructor builds
 * a TreeView over the tree model taken from the NavigationPanel and registers this panel as its
 * action listener, so activating an item runs actionPerformed. That method dispatches on where the
 * selected item sits in the tree: study and style nodes go to the controller, technical or custom
 * studies are added to the study set, and chartable items switch the wizard page and request a
 * quote. Any exception is caught and logged with the item and the current study lists.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class CommandPanel extends Panel implements ActionListener {
    
    private TreeView editor;
    private final NavigationPanel context;

    
    /** Creates a new instance of CommandPanel */
    public CommandPanel(final NavigationPanel context) {
        this.context = context;
        this.setLayout(new BorderLayout());
        
        this.editor = new TreeView(NavigationPanel.getObservable(this.context), context.applet);
        this.editor.addActionListener(this);
        
        this.editor.setFont(AddNoteConstants.boldDialogFont);
        this.editor.setListFont(AddNoteConstants.plainFont);
        
        this.add("Center", this.editor);

        this.editor.addKeyListener(new CommandKeyHandler(this));
    }
    
    public final void refresh() {
        this.editor.releaseBuffer();
    }
    
    /**
     * Copies the model's current selection into the view; with no selection, the view keeps what
     * it already shows.
     */
    public final void showSelected() {
        final TreeItem node = NavigationPanel.getObservable(this.context).getSelection();
        
        if(node != null)
            this.editor.setSelectedNode(node);
    }
    
    public final void actionPerformed(final ActionEvent e) {
        final TreeItem item = this.editor.getSelectedNode();
        // mode is set in each branch before its risky call, so the error log shows which branch
        // failed; the style branch leaves it as "...".
        String mode = "...", sw = null;
        
        try {
            if(item == null)
                return;
            
            sw = item.key;            
            
            if(item.parent == this.context.applet.myStudiesNode) {
                mode = "myS " + sw;
                this.context.controller.getStudySetDialog().selectStudy(sw, true);
                
            } else if(item.parent == this.context.applet.myStylesNode) {
                this.context.applet.currentStyleName = item.name;
                this.context.controller.applySettings(sw, false);                
                
            } else if(item.parent == this.context.applet.technicalStudiesNode
                                || item.parent == this.context.applet.customNode
                                    || (item.parent != null && item.parent.parent == this.context.applet.technicalStudiesNode)) {
                
                // Matches items directly under the technical or custom nodes, and also items one
                // level deeper under the technical node. A name with no matching Skill is ignored.
                mode = "baS";
                
                final Skill skill = Skill.findByName(sw);
                
                if(skill == null)
                    return;
                
                this.context.controller.getStudySetDialog().addStudy(skill);
                
            } else if(item.chartable) {
                
                if(item.data != null) {
                    
                    // A non-String data value throws ClassCastException here, which lands in the
                    // catch below; the parsed number becomes the wizard page shown next.
                    int i = StringUtil.parseInt((String)item.data, 0);
                    mode = "wz " + i;
                    
                    this.context.chartFrame.selectedPage = i;
                    this.context.chartFrame.showWizardCard();
                }
                
                if(sw != null) {
                    
                    // A key of "-" means the item's name is used as the key for the quote request
                    // instead.
                    if(sw.equals("-"))
                        sw = item.name;
                    
                    this.context.quoteCache.loadQuote(sw, this.context.chartFrame.buildRequestParams());
                }
                
            }
            
        } catch (Exception ex) {
            
            // Builds one message from the code, the branch mode, the item, the index of its key in
            // the study dialog, the name of each overlay study set and each entry of the study
            // selector, with "|" between the parts.
            String errorMsg = "SW.01 " + mode + " " + TreeItem.describe(item);
            
            final StudySetDialog studyPanel = this.context.controller.getStudySetDialog();
            final int idx     = studyPanel.indexOfStudy(sw);
            
            errorMsg += "| index=" + idx;
            
            errorMsg += "| sw.s/s: " + this.context.applet.overlayCount();
            
            for(int n = 0; n < this.context.applet.overlayCount(); n++) {
                final StudySet si = this.context.controller.getStudySet(n);                
                errorMsg += " " + si.name;
            }
            
            final Choice choice = studyPanel.studySelector;
            
            errorMsg += "| ch.s/s: " + choice.getItemCount();
            
            for(int n = 0; n < choice.getItemCount(); n++)
                errorMsg += " " + choice.getItem(n);
            
            Logger.error(errorMsg, ex);
            
        }
    }

    public static final TreeView getEditor(CommandPanel panel)
    {
        return panel.editor;
    }

    public static final NavigationPanel getContext(CommandPanel panel)
    {
        return panel.context;
    }

}

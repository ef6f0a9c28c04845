/*
 * Settings page and project component for the scratchpad. initComponent fetches the project's
 * ScratchpadConfiguration and ScratchpadPlugin. createComponent builds a panel with an enable
 * check box, four tab-name fields and an about box. isModified, apply and reset compare, copy and
 * restore values between those fields and the configuration, and apply also updates the plug-in's
 * tab names and the tool window. createComponent must run after the configuration is set and
 * before the other three, because they read the fields it creates.
 */
package com.lordabex.plugins.scratchpad;

import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class ScratchpadConfigurable
    implements Configurable, ProjectComponent {
  private static final String ICON_PATH = "/com/lordabex/plugins/scratchpad/scratchpadBig.png";

  /**
   * Static, so a single icon is shared by every instance; getIcon fills it on first use.
   */
  private static ImageIcon icon = null;

  private Project myProject;

  /** The project's scratchpad configuration. */
  private ScratchpadConfiguration myConfig;

  /** The scratchpad plug-in component. */
  private ScratchpadPlugin scratchpad;

  /** The configuration panel. */
  private JPanel panel;

  /** Check box for the enabled value. */
  private JCheckBox enabledBox;

  private JTextField tab0;

  private JTextField tab1;

  private JTextField tab2;

  private JTextField tab3;

  /** Provide the name of the plugin. */
  public String getDisplayName() {
    return "Scratchpad";
  }

  /** Provide a large icon for the plugin. */
  public Icon getIcon() {
    // Loaded on the first request only; later calls return the cached icon.
    if (icon == null)
      icon = new ImageIcon(ScratchpadPlugin.class.getResource(ICON_PATH));

    return icon;
  }

  public String getHelpTopic() {
    return null;
  }

  /** Create the configuration panel. */
  public javax.swing.JComponent createComponent() {
    JPanel grid = new JPanel();
    // Zero rows with one column lets the grid add a new row for each component added.
    GridLayout layout = new GridLayout(0, 1);
    grid.setLayout(layout);

    // create the enabled spot
    enabledBox = new JCheckBox("Enable Scratchpad");
    enabledBox.setMnemonic('E');
    grid.add(enabledBox);

    JPanel tabGroup = new JPanel();
    // Two rows by two columns with 10-pixel gaps, so tab 0 and tab 1 sit on the top row and tab 2
    // and tab 3 below.
    tabGroup.setLayout(new GridLayout(2, 2, 10, 10));
    tabGroup.setBorder(BorderFactory.createCompoundBorder(new TitledBorder("Tab Names"), new EmptyBorder(5, 5, 5, 5)));

    // Reads myConfig, so the configuration must already be set by initComponent or setMyConfig.
    tab0 = new JTextField(myConfig.getTabName(0));
    tabGroup.add(tab0);
    tab1 = new JTextField(myConfig.getTabName(1));
    tabGroup.add(tab1);
    tab2 = new JTextField(myConfig.getTabName(2));
    tabGroup.add(tab2);
    tab3 = new JTextField(myConfig.getTabName(3));
    tabGroup.add(tab3);

    grid.add(tabGroup);

    JPanel authorGroup = new JPanel();
    authorGroup.setLayout(new GridLayout(0, 1));
    authorGroup.setBorder(BorderFactory.createCompoundBorder(new TitledBorder("About"), new EmptyBorder(5, 5, 5, 5)));

    JLabel head = new JLabel("Scratchpad 2.0.0", JLabel.CENTER);
    authorGroup.add(head);
    JLabel authorName = new JLabel("Copyright 2003 Sample Labs", JLabel.CENTER);
    authorGroup.add(authorName);
    JLabel email = new JLabel("http://www.plugin-vendor.example", JLabel.CENTER);
    authorGroup.add(email);

    grid.add(authorGroup);

    panel = new JPanel();
    panel.add(grid);

    panel.setAlignmentX(2.0F);
    panel.setAlignmentY(JPanel.BOTTOM_ALIGNMENT);

    grid.setMaximumSize(grid.getPreferredSize());
    panel.setMaximumSize(grid.getPreferredSize());

    return panel;
  }

  /** Return true if any of the component values have been modified. */
  public boolean isModified() {
    boolean res = false;
    // res becomes true only when every field equals its stored value, and the negation then makes
    // the method report a change whenever any field differs; for example, renaming tab 2 alone
    // returns true.
    if (enabledBox.isSelected() == myConfig.isEnabled()
      && tab0.getText().equals(myConfig.getTabName(0))
      && tab1.getText().equals(myConfig.getTabName(1))
      && tab2.getText().equals(myConfig.getTabName(2))
      && tab3.getText().equals(myConfig.getTabName(3)))
        res = true;

    return !res;
  }

  /** Save the values from the panel into the configuration object and the plug-in. */
  public void apply()
      throws ConfigurationException {
    // Each name is written to the stored configuration and to the plug-in, so the plug-in's tabs
    // change along with the saved settings.
    myConfig.setTabName(0, tab0.getText());
    scratchpad.setTabName(0, tab0.getText());
    myConfig.setTabName(1, tab1.getText());
    scratchpad.setTabName(1, tab1.getText());
    myConfig.setTabName(2, tab2.getText());
    scratchpad.setTabName(2, tab2.getText());
    myConfig.setTabName(3, tab3.getText());
    scratchpad.setTabName(3, tab3.getText());

    myConfig.setEnabled(enabledBox.isSelected());

    // update the tool-window
    ToolWindow tool = ToolWindowManager.getInstance(myProject).getToolWindow(ScratchpadPlugin.TOOL_WINDOW_ID);
    // The tool window's presence is treated as the current state. If it is absent and the page is
    // enabled, the window is registered. If it is present and the page is disabled, all tabs are
    // saved through the plug-in before the window is removed. The other two combinations change
    // nothing.
    if (tool == null) {
      if (myConfig.isEnabled())
        scratchpad.registerToolWindow();
    } else {
      if (!myConfig.isEnabled()) {
        scratchpad.saveAll();
        scratchpad.unregisterToolWindow();
      }
    }
  }

  /** Reset the values on the panel to those of the configuration. */
  public void reset() {
    enabledBox.setSelected(myConfig.isEnabled());
    tab0.setText(myConfig.getTabName(0));
    tab1.setText(myConfig.getTabName(1));
    tab2.setText(myConfig.getTabName(2));
    tab3.setText(myConfig.getTabName(3));
  }

  public void disposeUIResources() {
    // Once these fields are cleared, createComponent has to run again before isModified, apply or
    // reset are called.
    panel = null;
    enabledBox = null;
    tab0 = null;
    tab1 = null;
    tab2 = null;
    tab3 = null;
  }

  public void projectOpened() {
  }

  public void projectClosed() {
  }

  public String getComponentName() {
    return "Scratchpad.ScratchpadConfigurable";
  }

  public void initComponent() {
    // Goes through setMyConfig, the same setter main uses to supply a configuration without a
    // project.
    setMyConfig(myProject.getComponent(ScratchpadConfiguration.class));
    scratchpad = myProject.getComponent(ScratchpadPlugin.class);
  }

  protected void setMyConfig(ScratchpadConfiguration config) {
    this.myConfig = config;
  }

  public void disposeComponent() {
    myProject = null;
    myConfig = null;
    scratchpad = null;
  }

  public static void main(String[] args) {
    JFrame frame = new JFrame("Test Frame");

    // Called with a null project, and initComponent is never run, so only the panel is shown here;
    // scratchpad stays unset.
    ScratchpadConfigurable configurable = new ScratchpadConfigurable(null);
    configurable.setMyConfig(new ScratchpadConfiguration());

    JPanel panel = new JPanel();
    JComponent swing = configurable.createComponent();

    // panel.add returns swing itself, so swing is added to the content pane directly and Swing
    // takes it out of panel.
    frame.getContentPane().add(panel.add(swing));
    frame.setSize(640, 480);
    frame.show();

    frame.addWindowListener(new WindowAdapter() {
      public final void windowClosing(WindowEvent evt) {
        System.exit(0);
      }
    });
  }

  public ScratchpadConfigurable(Project myProject) {
    this.myProject = myProject;
  }
}

/*
 * Offers the same menu as AppendAction: a popup group with one child per scratchpad tab from 0 to
 * 3. The group's update greys out the submenu when no project is open or nothing is selected. Each
 * child reads its menu text from ScratchpadConfiguration on update. When run, it sends the
 * editor's selected text to ScratchpadPlugin.append for its own tab index.
 */
package com.lordabex.plugins.scratchpad;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataConstants;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

/**
 * Copy the selected text in the editor to the scratchpad as a group.
 */
public class CopyToScratchpadAction
  extends DefaultActionGroup
{
  /**
   * The icon is refreshed on every update. Enabling is switched off when the project is missing or
   * the selection is null or empty, and left untouched otherwise.
   */
  public void update(AnActionEvent evt)
  {
    String data = getSelection(evt);

    Presentation pres = evt.getPresentation();
    Project project = (Project) evt.getDataContext().getData(DataConstants.PROJECT);
    pres.setIcon(ScratchpadPlugin.icon);

    if (project == null)
    {
      pres.setEnabled(false);
      return;
    }
    else if (data == null || data.length() == 0)
      pres.setEnabled(false);
  }

  /**
   * Null comes back when there is no editor or no selection model; the group's update and the
   * child's actionPerformed both rely on this helper.
   */
  private static final String getSelection(AnActionEvent evt)
  {
    Editor editor = (Editor) evt.getDataContext().getData(DataConstants.EDITOR);
    if (editor == null)
      return null;

    if (editor.getSelectionModel() == null)
      return null;

    return editor.getSelectionModel().getSelectedText();
  }

  public static class InsertAction
    extends AnAction
  {
    /**
     * Index of the target tab, passed to both getTabName and append; the constructor sets it to a
     * value from 0 to 3.
     */
    private int tabIndex;

    final CopyToScratchpadAction owner;

    public void actionPerformed(AnActionEvent evt)
    {
      Project project = (Project) evt.getDataContext().getData(DataConstants.PROJECT);
      // The component is fetched per call.
      ScratchpadPlugin scratch = project.getComponent(ScratchpadPlugin.class);
      String text = getSelection(evt);
      scratch.append(tabIndex, text);
    }

    public void update(AnActionEvent evt)
    {
      Project project = (Project) evt.getDataContext().getData(DataConstants.PROJECT);
      ScratchpadConfiguration config = project.getComponent(ScratchpadConfiguration.class);

      Presentation pres = evt.getPresentation();
      pres.setText(config.getTabName(tabIndex));
    }

    public InsertAction(CopyToScratchpadAction action, int tabIndex)
    {
      // This numeric text is replaced by the tab name from the configuration on each update.
      super("" + tabIndex, "Copy selection to the end of the scratchpad", null);
      this.owner = action;
      this.tabIndex = tabIndex;
    }
  }

  public CopyToScratchpadAction()
  {
    // Passing true marks the group as a popup, so its four children open as a submenu.
    super("Copy to Scratchpad", true);
    add(new InsertAction(this, 0));
    add(new InsertAction(this, 1));
    add(new InsertAction(this, 2));
    add(new InsertAction(this, 3));
  }
}

/*
 * Builds a "Copy to Scratchpad" submenu of four child actions, one for each scratchpad tab index
 * from 0 to 3. The group's update greys out the whole submenu when there is no project or the
 * editor has no selected text. Each child's update labels it with the tab name from
 * ScratchpadConfiguration. Its actionPerformed takes the current selection through the shared
 * getSelection helper and passes it, with the child's tab index, to ScratchpadPlugin.append.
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
 * Append the selected text in the editor to the scratchpad as a group.
 */
public class AppendAction
  extends DefaultActionGroup
{
  /**
   * Disables the submenu in two cases: there is no project in the data context, or the selection
   * is null or zero-length. Otherwise the presentation's enabled flag is left as it is.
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
   * Returns null when the context has no editor or the editor has no selection model, so callers
   * treat null and empty text alike as nothing to copy.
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
     * The tab that receives the selection, fixed by the constructor to one of 0 to 3.
     */
    private int tabIndex;

    final AppendAction owner;

    public void actionPerformed(AnActionEvent evt)
    {
      Project project = (Project) evt.getDataContext().getData(DataConstants.PROJECT);
      // The component is looked up on every call.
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

    public InsertAction(AppendAction action, int tabIndex)
    {
      // The numeric label shows only until update overwrites it with the configured tab name.
      super("" + tabIndex, "Copy selection to the end of the scratchpad", null);
      this.owner = action;
      this.tabIndex = tabIndex;
    }
  }

  public AppendAction()
  {
    // The true flag makes the group a popup, so the four children appear as a submenu rather than
    // inline.
    super("Copy to Scratchpad", true);
    add(new InsertAction(this, 0));
    add(new InsertAction(this, 1));
    add(new InsertAction(this, 2));
    add(new InsertAction(this, 3));
  }
}

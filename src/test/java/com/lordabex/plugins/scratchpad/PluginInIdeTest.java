/*
 * Drives the Scratchpad plug-in end to end through IdeProject: each test opens a project file
 * demo.ipr in a fresh temporary folder, then works the Swing tree of the "Scratchpad" tool window,
 * the editor popup or the settings panel. The helpers share one path into that tree: the tool
 * window's component holds a JTabbedPane as its first child, and each tab is a Scratchpad. Pad
 * files sit beside the project file as demo-notes-N.txt, and settings survive reopening through
 * the project file that close() writes.
 */
package com.lordabex.plugins.scratchpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;

import ide.Ide;
import ide.IdeProject;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The plug-in's jobs, run through plugin.xml and the IDE stand-in. */
public class PluginInIdeTest
{
	/**
	 * JUnit gives each test a new folder and deletes it afterwards, so pad and project files never
	 * carry over between tests.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private IdeProject open() throws Exception
	{
		// The file name demo.ipr makes the project name demo, which shows up in the tool window
		// title and the pad file names; the JPanel is never shown, so no frame is needed.
		return new IdeProject(new File(dir.getRoot(), "demo.ipr"), new JPanel());
	}

	private static ToolWindow toolWindow(IdeProject ide)
	{
		return ToolWindowManager.getInstance(ide.project).getToolWindow("Scratchpad");
	}

	private static JTabbedPane tabs(IdeProject ide)
	{
		// Relies on the tab pane being the first child of the tool window's component; a
		// ClassCastException here means that layout changed.
		return (JTabbedPane) ((Container) toolWindow(ide).getComponent()).getComponent(0);
	}

	private static Scratchpad pad(IdeProject ide, int tab)
	{
		return (Scratchpad) tabs(ide).getComponentAt(tab);
	}

	/**
	 * Depth-first walk that adds root and then each descendant of the given type to found in
	 * component order, so index 0 is the first match met; applySettings picks fields by these
	 * indexes.
	 */
	private static <T> List<T> find(Component root, Class<T> type, List<T> found)
	{
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Container)
			for (Component child : ((Container) root).getComponents())
				find(child, type, found);
		return found;
	}

	/** Opens the settings page as the stand-in does, lets edit change it, then applies it. */
	private static Configurable applySettings(IdeProject ide, Boolean enabled, String tab1) throws Exception
	{
		Configurable configurable = ide.project.getComponent(ScratchpadConfigurable.class);
		Component panel = configurable.createComponent();
		configurable.reset();
		if (enabled != null)
			find(panel, JCheckBox.class, new ArrayList<JCheckBox>()).get(0).setSelected(enabled);
		if (tab1 != null)
			find(panel, JTextField.class, new ArrayList<JTextField>()).get(1).setText(tab1);
		// Ide.apply calls apply only when the page reports changes and returns false when apply
		// throws ConfigurationException, so a refused setting fails the test here.
		assertTrue(Ide.apply(null, configurable));
		return configurable;
	}

	private String read(String name) throws Exception
	{
		// Decodes with the platform default charset, which is enough for the ASCII text these
		// tests write.
		return ScratchpadTest.read(new File(dir.getRoot(), name));
	}

	@Test
	public void openingShowsTheToolWindowWithFourPads() throws Exception
	{
		// Written before opening, so the Notes pad (tab 1) loads it when it is created.
		Files.write(new File(dir.getRoot(), "demo-notes-1.txt").toPath(), "some notes".getBytes());
		IdeProject ide = open();
		ToolWindow window = toolWindow(ide);
		assertEquals(ToolWindowAnchor.LEFT, window.getAnchor());
		// The title joins a version with the project name; the last check opens a project with no
		// file, whose name is default.
		assertEquals("Version 2.0.0 [demo]", window.getTitle());
		assertNotNull(window.getIcon());
		String[] names = { "Scratch", "Notes", "Ideas", "Tasks" };
		assertEquals(4, tabs(ide).getTabCount());
		for (int i = 0; i < 4; i++)
			assertEquals(names[i], tabs(ide).getTitleAt(i));
		assertEquals("some notes", pad(ide, 1).getText());

		assertEquals("Version 2.0.0 [default]", toolWindow(new IdeProject(null, new JPanel())).getTitle());
	}

	@Test
	public void editorPopupCopiesTheSelectionToTheChosenPad() throws Exception
	{
		IdeProject ide = open();
		JTextArea editor = new JTextArea("hello world");
		// Offsets 6 to 11 select "world".
		editor.select(6, 11);
		// The first popup entry is the plug-in's action group, built as a JMenu; its item 2
		// targets the third pad, Ideas.
		JMenu group = (JMenu) ide.editorPopup(editor).getComponent(0);
		assertEquals("Copy to Scratchpad", group.getText());
		assertTrue(group.isEnabled());
		assertEquals("Ideas", group.getItem(2).getText());
		group.getItem(2).doClick();
		assertEquals("world", pad(ide, 2).getText());

		// An empty selection rebuilds the popup with the group disabled.
		editor.select(0, 0);
		assertFalse(((JMenu) ide.editorPopup(editor).getComponent(0)).isEnabled());
	}

	@Test
	public void settingsRenameATabAndDisableSavesThePads() throws Exception
	{
		IdeProject ide = open();
		Configurable configurable = applySettings(ide, null, "Journal");
		assertEquals("Journal", tabs(ide).getTitleAt(1));
		assertEquals("Journal", ide.project.getComponent(ScratchpadConfiguration.class).getTabName(1));
		// reset reloads the panel from the stored configuration, so isModified being false shows
		// apply kept exactly what the panel held.
		configurable.reset();
		assertFalse(configurable.isModified());

		pad(ide, 3).append("task");
		// Disabling unregisters the tool window and must save pad text first, as the read of
		// demo-notes-3.txt checks.
		applySettings(ide, false, null);
		assertNull(toolWindow(ide));
		assertEquals("task", read("demo-notes-3.txt"));
	}

	@Test
	public void closingSavesEverythingAndReopeningReadsItBack() throws Exception
	{
		IdeProject ide = open();
		pad(ide, 0).append("scratch");
		applySettings(ide, null, "Journal");
		// close writes both the pad files and the renamed tab into demo.ipr, which the next open
		// reads back.
		ide.close();
		assertEquals("scratch", read("demo-notes-0.txt"));

		ide = open();
		assertEquals("Journal", tabs(ide).getTitleAt(1));
		assertEquals("scratch", pad(ide, 0).getText());
		applySettings(ide, false, null);
		ide.close();

		ide = open();
		// The disabled state persists across reopening, yet the configuration still holds the tab
		// name.
		assertNull(toolWindow(ide));
		assertEquals("Journal", ide.project.getComponent(ScratchpadConfiguration.class).getTabName(1));
		// Enabling at run time registers the tool window again, with all four tabs and its icon.
		applySettings(ide, true, null);
		assertEquals(4, tabs(ide).getTabCount());
		assertNotNull(toolWindow(ide).getIcon());
	}
}

/*
 * Swing panel holding one editable text area backed by a file. The constructor creates the undo
 * manager and builds the scrolled text area. It then attaches a right-click menu of cut, copy,
 * paste, undo and redo, reads the file's existing contents into the area, and only then starts
 * recording edits for undo. Ctrl+Z and Ctrl+Y run the same undo and redo actions that the menu
 * shows. save writes the whole text back to the same file, while append and getText give other
 * code access to the text.
 */
package com.lordabex.plugins.scratchpad;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * This component provides the Swing panel that appears in the tabs.
 */
public class Scratchpad
  extends JPanel
{
  /**
   * Shared by the document listener and the undo and redo actions. It must exist before any edit
   * is recorded, so the constructor creates it first.
   */
  private UndoManager undoManager;

  private JTextArea textArea;

  /**
   * Both the file loadFile reads from and the file save writes to; set once from the constructor's
   * name.
   */
  private File scratchFile;

  private final void initGui()
  {
    textArea = new JTextArea();
    textArea.setEditable(true);
    textArea.setBorder(new EmptyBorder(5, 5, 5, 5));

    JScrollPane scroller = new JScrollPane(textArea);

    setLayout(new BorderLayout());
    add(scroller, BorderLayout.CENTER);
  }

  private final void initUndo()
  {
    Document doc = textArea.getDocument();

    // setup undo
    doc.addUndoableEditListener(new UndoableEditListener()
    {
      public final void undoableEditHappened(UndoableEditEvent evt)
      {
        // Every document change, whether typed, pasted or added by append, is recorded here so
        // Ctrl+Z can step back through it.
        undoManager.addEdit(evt.getEdit());
      }
    });

    // bind the keyboard to the undo/redo actions
    textArea.getActionMap().put("Undo", new UndoAction(this));
    // These bindings go into the text area's own focused input map, so the keys act only while the
    // text area has focus.
    textArea.getInputMap().put(KeyStroke.getKeyStroke("control Z"), "Undo");
    textArea.getActionMap().put("Redo", new RedoAction(this));
    textArea.getInputMap().put(KeyStroke.getKeyStroke("control Y"), "Redo");
  }

  /** Use this method to load the data from a file. */
  private final void loadFile()
  {
    try
    {
      // A missing file is not an error; the text area simply starts empty.
      if (scratchFile.exists())
      {
        try (FileReader reader = new FileReader(scratchFile))
        {
          char[] chars = new char[4096];
          int count = -1;
          // Each read fills up to 4096 chars, and the last one may return fewer, so only the first
          // count chars are appended; for example, a 5000-char file arrives as 4096 and then 904.
          while ((count = reader.read(chars)) != -1)
            textArea.append(new String(chars, 0, count));
        }
      }
    }
    catch (IOException ex)
    {
      // A read failure leaves the text area with whatever was loaded so far; the reader is closed
      // either way.
      ex.printStackTrace();
    }
  }

  private final void initPopupMenu()
  {
    JPopupMenu popupMenu = new JPopupMenu();
    popupMenu.add(new CutAction(this));
    popupMenu.add(new CopyAction(this));
    popupMenu.add(new PasteAction(this));
    popupMenu.add(new UndoAction(this));
    popupMenu.add(new RedoAction(this));

    textArea.add(popupMenu);
    textArea.addMouseListener(new ScratchpadMouseListener(this, popupMenu));
  }

  public void save()
  {
    // FileOutputStream truncates the file first, so afterwards the file holds exactly the current
    // text. getBytes encodes with the platform default charset, the same charset FileReader uses
    // when loadFile reads the file back.
    try (FileOutputStream out = new FileOutputStream(scratchFile))
    {
      String data = textArea.getText();
      out.write(data.getBytes());
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
  }

  public String getText()
  {
    return textArea.getText();
  }

  public void append(String data)
  {
    // The text is added at the end through the document, so the listener records it and Ctrl+Z can
    // remove it.
    textArea.append(data);
  }

  private final void initUndoManager()
  {
    undoManager = new UndoManager();
  }

  public Scratchpad(String fname)
  {
    initUndoManager();

    this.scratchFile = new File(fname);

    initGui();
    initPopupMenu();
    // loadFile runs before initUndo so that loading the file is not recorded as an undoable edit.
    // Swapping the two calls would let Ctrl+Z erase the loaded content.
    loadFile();
    initUndo();
  }

  private static class ScratchpadMouseListener
    extends MouseAdapter
  {
    private final JPopupMenu popup;

    final Scratchpad outer;

    public void mousePressed(MouseEvent evt)
    {
      // Checked on both press and release because platforms differ on which of the two events is
      // the popup trigger.
      if (evt.isPopupTrigger())
        popup.show(evt.getComponent(), evt.getX(), evt.getY());
    }

    public void mouseReleased(MouseEvent evt)
    {
      if (evt.isPopupTrigger())
        popup.show(evt.getComponent(), evt.getX(), evt.getY());
    }

    public ScratchpadMouseListener(Scratchpad scratch, JPopupMenu popup)
    {
      this.outer = scratch;
      this.popup = popup;
    }
  }

  private static class CutAction
    extends AbstractAction
  {
    final Scratchpad outer;

    public void actionPerformed(ActionEvent evt)
    {
      outer.textArea.cut();
    }

    public CutAction(Scratchpad scratch)
    {
      // Icons for the popup menu items are loaded from the classpath under /actions.
      super("Cut", new ImageIcon(Scratchpad.class.getResource("/actions/menu-cut.png")));
      this.outer = scratch;
    }
  }

  private static class CopyAction
    extends AbstractAction
  {
    final Scratchpad outer;

    public void actionPerformed(ActionEvent evt)
    {
      outer.textArea.copy();
    }

    public CopyAction(Scratchpad scratch)
    {
      super("Copy", new ImageIcon(Scratchpad.class.getResource("/actions/menu-copy.png")));
      this.outer = scratch;
    }
  }

  private static class PasteAction
    extends AbstractAction
  {
    final Scratchpad outer;

    public void actionPerformed(ActionEvent evt)
    {
      outer.textArea.paste();
    }

    public PasteAction(Scratchpad scratch)
    {
      super("Paste", new ImageIcon(Scratchpad.class.getResource("/actions/menu-paste.png")));
      this.outer = scratch;
    }
  }

  private static class RedoAction
    extends AbstractAction
  {
    final Scratchpad outer;

    public void actionPerformed(ActionEvent evt)
    {
      try
      {
        // Does nothing when there is nothing to redo. A CannotRedoException is printed rather than
        // propagated, so the key binding or menu item just has no effect.
        if (outer.undoManager.canRedo())
          outer.undoManager.redo();
      }
      catch (CannotRedoException ex)
      { ex.printStackTrace(); }
    }

    public RedoAction(Scratchpad scratch)
    {
      super("Redo", new ImageIcon(Scratchpad.class.getResource("/actions/redo.png")));
      this.outer = scratch;
    }
  }

  private static class UndoAction
    extends AbstractAction
  {
    final Scratchpad outer;

    public void actionPerformed(ActionEvent evt)
    {
      try
      {
        // Same guard as redo: nothing happens on an empty history, and a refused undo is only
        // printed.
        if (outer.undoManager.canUndo())
          outer.undoManager.undo();
      }
      catch (CannotUndoException ex)
      { ex.printStackTrace(); }
    }

    public UndoAction(Scratchpad scratch)
    {
      super("Undo", new ImageIcon(Scratchpad.class.getResource("/actions/undo.png")));
      this.outer = scratch;
    }
  }
}

/*
 * IDE stand-in: a frame for one project. args[0] is the project file (created on closing if
 * missing), args[1] optionally a text file shown in the editor. Tool windows sit at their anchors
 * around the editor; right-click in the editor shows the plug-ins' editor popup; File > Settings...
 * opens each Configurable project component; closing the frame closes the project and exits.
 */
package ide;

import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class Ide
{
	public static void main(String[] args) throws Exception
	{
		final JFrame frame = new JFrame("IDE stand-in - " + args[0]);
		final JTextArea editor = new JTextArea(args.length > 1 ? new String(Files.readAllBytes(new File(args[1]).toPath())) : "");
		frame.add(new JScrollPane(editor), BorderLayout.CENTER);
		final IdeProject project = new IdeProject(new File(args[0]), frame.getContentPane());

		editor.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent evt)
			{
				mouseReleased(evt);
			}

			public void mouseReleased(MouseEvent evt)
			{
				if (evt.isPopupTrigger())
					project.editorPopup(editor).show(editor, evt.getX(), evt.getY());
			}
		});

		JMenuItem settings = new JMenuItem("Settings...");
		settings.addActionListener(e -> {
			for (ProjectComponent component : project.components)
				if (component instanceof Configurable)
					settings(frame, (Configurable) component);
		});
		JMenu file = new JMenu("File");
		file.add(settings);
		JMenuBar bar = new JMenuBar();
		bar.add(file);
		frame.setJMenuBar(bar);

		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				try
				{
					project.close();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				System.exit(0);
			}
		});
		frame.setSize(1000, 650);
		frame.setVisible(true);
	}

	/** A modal settings dialog for the configurable. */
	private static void settings(JFrame frame, final Configurable configurable)
	{
		final JDialog dialog = new JDialog(frame, configurable.getDisplayName(), true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.add(new JLabel(configurable.getDisplayName(), configurable.getIcon(), JLabel.LEFT), BorderLayout.NORTH);
		dialog.add(configurable.createComponent(), BorderLayout.CENTER);
		configurable.reset();

		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			if (apply(dialog, configurable))
				dialog.dispose();
		});
		JButton apply = new JButton("Apply");
		apply.addActionListener(e -> apply(dialog, configurable));
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dialog.dispose());
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(apply);
		buttons.add(cancel);
		dialog.add(buttons, BorderLayout.SOUTH);

		dialog.addWindowListener(new WindowAdapter()
		{
			public void windowClosed(WindowEvent evt)
			{
				configurable.disposeUIResources();
			}
		});
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
	}

	/** Applies the configurable's changes, if it has any; false when it refused them. */
	public static boolean apply(Component parent, Configurable configurable)
	{
		try
		{
			if (configurable.isModified())
				configurable.apply();
			return true;
		}
		catch (ConfigurationException ex)
		{
			JOptionPane.showMessageDialog(parent, ex.getMessage(), ex.getTitle(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}
}

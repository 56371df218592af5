/*
 * A Swing dialog that shows trace text as it arrives and lets the user pause or close it.
 * createScope builds an unseen JFrame only to carry the window icon and act as owner, and the
 * constructor lays out the controls and shows the dialog. The pause button toggles the active flag
 * that both append methods check. Closing disposes the dialog, then the owner, and exits the JVM
 * when exitOnClose was set.
 */
package macromedia.jdbcsnooporacle;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

class SnoopScope extends JDialog implements ActionListener { 

	// RCS Footprint
	private static String footprint = "$Revision: #1 $";
	
	private JFrame owner;
	private TextArea textArea = new TextArea();
	private JButton closeButton = new JButton();
	private JButton pauseButton = new JButton();
	/**
	 * Read from the append calls and written from the button handler, hence volatile and the
	 * synchronized accessors.
	 */
	private volatile boolean active = true;
	private boolean exitOnClose = false;

	static SnoopScope createScope(boolean exitOnClose) {

		JFrame f = new JFrame();
		ImageIcon icon = new ImageIcon(SnoopScope.class.getResource("SnoopScope.gif"));
		f.setIconImage(icon.getImage());
		return new SnoopScope(f, exitOnClose);

	}
	
	SnoopScope(JFrame owner, boolean exitOnClose) {

		super(owner);
		this.exitOnClose = exitOnClose;
		this.owner = owner;

		// Any failure while building or showing the dialog is dropped, leaving a scope that still
		// accepts text.
		try {
			initComponents();
			setBounds(0, 0, 400, 300);
			show();
		} catch (Exception e) {
		}
		
	}

	final void appendText(String text) {
		// Text added while paused is discarded, not queued.
		if (!isActive()) {
			return;
		}
		textArea.append(text);
	}
		
	final void appendLine(String text) {
			
	 if (!isActive()) {
	 	return;
	 }
	 	
	 textArea.append(text);
	 textArea.append("\r\n");
	 String currentText = textArea.getText();
	 // Keeps only the last 1,000,000 characters: at 1,000,005 the oldest 5 are dropped. appendText
	 // does no such trimming.
	 if (currentText.length() > 1000000) {
	 	String newText = currentText.substring(currentText.length() - 1000000, currentText.length());
	 	textArea.setText(newText);
	 }
			
	}

	private final void initComponents() throws Exception {
		// Enabling window events lets processWindowEvent see closing and closed events with no
		// listener added.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		setTitle("Snoop Scope"); 
		JPanel multiplePanel = new JPanel();
		JPanel centerPanel = new JPanel();
		JPanel southPanel = new JPanel();
		JPanel topPanel = new JPanel();
		JPanel topEastPanel = new JPanel();
		JLabel versionLabel = new JLabel();
		BorderLayout borderLayout1 = new BorderLayout();
		BorderLayout borderLayout2 = new BorderLayout();
		FlowLayout flowLayout1 = new FlowLayout();
		GridLayout gridLayout1 = new GridLayout();
		centerPanel.setLayout(borderLayout1);
		multiplePanel.setMaximumSize(new Dimension(325, 175));
		multiplePanel.setMinimumSize(new Dimension(300, 150));
		multiplePanel.setPreferredSize(new Dimension(300, 150));
		multiplePanel.setToolTipText("");
		multiplePanel.setLayout(borderLayout2);
		centerPanel.setMinimumSize(new Dimension(300, 103));
		topEastPanel.setLayout(flowLayout1);
		closeButton.setToolTipText("Closes Snoop Scope");
		closeButton.setMnemonic('C');
		closeButton.setText("Close");
		closeButton.addActionListener(this);
		pauseButton.setToolTipText("Pauses or Un-Pauses Snoop Scope");
		pauseButton.setMnemonic('O');
		pauseButton.setText("On / OFF");
		pauseButton.addActionListener(this);
		topPanel.setLayout(gridLayout1);
		centerPanel.add(topPanel, BorderLayout.CENTER);
		topPanel.add(textArea, null);
		multiplePanel.add(southPanel, BorderLayout.SOUTH);
		southPanel.add(pauseButton, null);
		southPanel.add(closeButton, null);
		multiplePanel.add(centerPanel, BorderLayout.CENTER);
		getContentPane().add(multiplePanel, BorderLayout.CENTER);
		setResizable(true);
		// A fixed-width font keeps the padded hex and character columns of each trace line
		// aligned.
		textArea.setFont(new Font("Courier", 0, 12));
		textArea.setText("");
	}

	protected void processWindowEvent(WindowEvent e) {

		if (e.getID() == WindowEvent.WINDOW_CLOSING) {

			// dispose raises WINDOW_CLOSED, which the next test handles.
			dismiss();

		}

		if (e.getID() == WindowEvent.WINDOW_CLOSED) {

			// The hidden owner frame goes with the dialog; the JVM exits only when that was
			// requested at creation.
			owner.dispose();
			if (exitOnClose) {
				Runtime.getRuntime().exit(0);
			}

		}

		super.processWindowEvent(e);

	}

	final void dismiss() {
		dispose();
	}

	public final synchronized boolean isActive() {
		return active;
	}

	final synchronized void setActive(boolean active) {
		this.active = active;
	}

	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == closeButton) {

			dismiss();

		}

		if (e.getSource() == pauseButton) {

			if (isActive()) {
				// The pause banner is written before deactivating, since appendLine ignores text
				// once inactive.
				appendLine("");
				appendLine("*** Snoop Scope Paused Here ***");
				setActive(false);
			} else {
				setActive(true);
			}

		}

	}

}

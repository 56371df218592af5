package macromedia.jdbcsnoopdb2;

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

//
// SnoopScope Dialog : Graphical SnoopScope Tool.
//

class SnoopScopeDialog extends JDialog implements ActionListener
{
    // RCS Identifiers
    private static String footprint = "$Revision: #1 $";
    private JFrame        owner;
    private TextArea      textArea = new TextArea();
    private JButton       closeButton = new JButton();
    private JButton       pauseButton = new JButton();
    /**
     * The pause flag is read by tracing threads and set from the button handler, so access goes
     * through the synchronized accessors.
     */
    private volatile boolean running = true;
    private boolean exitOnClose = false;
    
    // Get an instance of the snoop scope dialog...
    static SnoopScopeDialog create(boolean exitOnClose)
    {
	JFrame owner = new JFrame();
	// The icon is loaded as a class resource from this package, next to this class.
	ImageIcon image = new ImageIcon(SnoopScopeDialog.class.getResource("SnoopScope.gif"));
	owner.setIconImage(image.getImage());
	SnoopScopeDialog dialog = new SnoopScopeDialog(owner, exitOnClose);
	return dialog;
    }

    // Construct the snoop scope dialog...
    SnoopScopeDialog(JFrame owner, boolean exitOnClose)
    {
	// Each dialog gets its own hidden owner frame, which is disposed when the dialog closes.
	super(owner);
	this.exitOnClose = exitOnClose;
	this.owner = owner;
	// Layout or display failures are swallowed so that opening the scope never breaks the traced
	// connection.
	try {
	    layoutComponents();
	    setBounds(0, 0, 400, 300);
	    show();
	} catch (Exception e) { }
    }

    // Add a block of text to the scope display
    final void appendText(String c)
    {
	// While paused, text is dropped rather than queued, so paused traffic never shows up later.
	if (!isRunning()) 
	    return;
	textArea.append(c);
    }

    // Add a line of text to the scope display
    final void appendLine(String c)
    {
	if (!isRunning()) 
	    return;
	textArea.append(c);
	textArea.append("\r\n");
	String t = textArea.getText();
	// The display keeps only the last 1,000,000 characters; for example, 1,000,050 characters are
	// trimmed to the final 1,000,000. The check runs only on whole lines, so appendText alone
	// never trims.
	if (t.length() > 1000000) {
	    t = t.substring(t.length() - 1000000, t.length());
	    textArea.setText(t);
	}
    }
    
    // Construct the snoop scope dialog components...
    private final void layoutComponents() throws Exception
    {
	//------------------------
	// Set Frame Properties
	//------------------------
	enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	setTitle("Snoop Scope");
	
	//------------------------------
	// Define/Initialize components
	//------------------------------
	JPanel mainPanel = new JPanel();
	JPanel topPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	JPanel displayPanel = new JPanel();
	JPanel flowPanel = new JPanel();
	JLabel statusBar = new JLabel();
	BorderLayout borderLayout2 = new BorderLayout();
	BorderLayout borderLayout1 = new BorderLayout();
	FlowLayout flowLayout1 = new FlowLayout();
	GridLayout gridLayout2 = new GridLayout();
	//------------------------
	// Set component params
	//------------------------
	topPanel.setLayout(borderLayout2);
	mainPanel.setMaximumSize(new Dimension(325, 175));
	mainPanel.setMinimumSize(new Dimension(300, 150));
	mainPanel.setPreferredSize(new Dimension(300, 150));
	mainPanel.setToolTipText("");
	mainPanel.setLayout(borderLayout1);
	topPanel.setMinimumSize(new Dimension(300, 103));
	flowPanel.setLayout(flowLayout1);
	closeButton.setToolTipText("Closes Snoop Scope");
	closeButton.setMnemonic('C');
	closeButton.setText("Close");
	closeButton.addActionListener(this);
	pauseButton.setToolTipText("Pauses or Un-Pauses Snoop Scope");
	pauseButton.setMnemonic('O');
	pauseButton.setText("On / OFF");
	pauseButton.addActionListener(this);
	displayPanel.setLayout(gridLayout2);
	//------------------------
	// Layout components
	//------------------------
	this.getContentPane().add(mainPanel, BorderLayout.CENTER);
	topPanel.add(displayPanel, BorderLayout.CENTER);
	displayPanel.add(textArea, null);
	mainPanel.add(buttonPanel, BorderLayout.SOUTH);
	buttonPanel.add(pauseButton, null);
	buttonPanel.add(closeButton, null);
	mainPanel.add(topPanel, BorderLayout.CENTER);
	this.setResizable(true);
	//--------------------------------------------------------------
	// Engage a small fixed width font on the main scope text area.
	//--------------------------------------------------------------
	textArea.setFont(new Font("Courier", 0, 12));
	textArea.setText("");
    }
    
    // Process window based events...
    protected void processWindowEvent(WindowEvent e)
    {
	if(e.getID() == WindowEvent.WINDOW_CLOSING) {
	    // Closing runs dispose, which later delivers WINDOW_CLOSED, so the cleanup below runs once
	    // the window is really gone.
	    closeDialog();
	}
	if(e.getID() == WindowEvent.WINDOW_CLOSED) {
	    // Dispose the owner frame and exit the application if requested
	    owner.dispose();
	    if (exitOnClose) {
		// With exitOnClose set, closing the scope ends the entire JVM, not just the dialog.
		Runtime.getRuntime().exit(0);
	    }
	}
	// The superclass call keeps normal window listener delivery for both event kinds.
	super.processWindowEvent(e);
    }
    
    // Close the dialog
    final void closeDialog()
    {
	this.dispose();
    }
    
    // Indicate whether snoop scope should be active / running
    // or paused !
    final synchronized boolean isRunning()
    {
	return running;
    }
     
    // Switch this scope in and out of running mode...
    final synchronized void setRunning(boolean running)
    {
	this.running = running;
    }
    
    // Process action events on this dialog...
    public void actionPerformed(ActionEvent e)
    {
	if (e.getSource() == closeButton) {
	    closeDialog();
	}
	if (e.getSource() == pauseButton) {
	    if (isRunning()) {
		// The marker is appended while still running, because appendLine drops text once paused.
		appendLine("");
		appendLine("*** Snoop Scope Paused Here ***");
		setRunning(false);
	    } else {
		setRunning(true);
	    }
	}
    }
}

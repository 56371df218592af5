/*
 * A resizable dialog that shows protocol trace text in an AWT text area, with an On / OFF button
 * that pauses or resumes the display and a Close button. Text arrives through append and
 * appendLine, and both discard input while the dialog is paused rather than queueing it. Closing
 * disposes the dialog, and the resulting closed event disposes the hidden owner frame and, when
 * requested, ends the JVM. The running flag is read and written only through synchronized
 * accessors, so a toggle from the button and a check from an appending caller see the same value.
 */
package macromedia.jdbcsnoopinformix;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

class SnoopScopeDialog extends JDialog implements ActionListener
{

    private static String footprint="$Revision: #1 $";

    private java.awt.TextArea output = new TextArea();
    private JFrame owner;
    private JButton closeButton = new JButton();
    private JButton pauseButton = new JButton();
    /**
     * Starts true so text shows at once; false makes both append methods drop their input.
     */
    private volatile boolean running=true;
    private boolean exitOnClose=false;			
			
    /**
     * The owner frame is never shown; it exists only to carry the icon loaded from SnoopScope.gif
     * beside this class, and it is disposed when the dialog closes.
     */
    static SnoopScopeDialog createScope(boolean exitOnClose)
    {
        JFrame owner = new javax.swing.JFrame();
        javax.swing.ImageIcon icon = new javax.swing.ImageIcon(SnoopScopeDialog.class.getResource("SnoopScope.gif"));
        owner.setIconImage(icon.getImage());

        return new SnoopScopeDialog(owner, exitOnClose);
    }
    
    /**
     * The dialog is placed at the screen origin at 400 by 300 and shown before the constructor
     * returns, so callers need not show it.
     */
    SnoopScopeDialog(JFrame owner, boolean exitOnClose)
    {
        super (owner);
				this.exitOnClose=exitOnClose;
				this.owner=owner;
        try
        {
            buildUi();
            this.setBounds(0, 0, 400, 300);
            this.show();
        } 
        catch(Exception e)
        {
        }
    }

    /**
     * Unlike appendLine, this neither adds a line break nor trims, so the area can exceed the
     * limit until the next appendLine.
     */
    final void append(String s)
    {
        if (!isRunning())
						return;
        output.append(s);
    }
    
    final void appendLine(String s)
    {
        if (!isRunning())
						return;
				output.append(s);
        output.append("\r\n");
        String text=output.getText();
        // Example: at 1,000,005 characters the substring starts at index 5, dropping the oldest
        // five characters and keeping the newest 1,000,000.
        if (text.length()>1000000) //Keep only the last 1000000 characters
        {
            String trimmed=text.substring(text.length()-1000000, text.length());
            output.setText(trimmed);
        }
    }

    /**
     * The output area fills a grid panel at the centre, and the pause and close buttons sit in a
     * panel at the south.
     */
    private final void buildUi() throws Exception
    {
        // Without this mask processWindowEvent would not receive window events, because no window
        // listener is registered.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        setTitle("Snoop Scope");
        java.awt.BorderLayout borderLayout1 = new BorderLayout();
        java.awt.BorderLayout borderLayout2 = new BorderLayout();
        java.awt.FlowLayout flowLayout1 = new FlowLayout();
        JLabel filler = new JLabel();
        JPanel mainPanel = new JPanel();
        JPanel topPanel = new JPanel();
        JPanel buttonPanel = new JPanel();
        JPanel messagePanel = new JPanel();
        JPanel outputPanel = new JPanel();
        GridLayout gridLayout1 = new GridLayout();

        topPanel.setLayout(borderLayout1);
        mainPanel.setMaximumSize(new Dimension(325, 175));
        mainPanel.setMinimumSize(new Dimension(300, 150));
        mainPanel.setPreferredSize(new Dimension(300, 150));
        mainPanel.setToolTipText("");
        mainPanel.setLayout(borderLayout2);
        topPanel.setMinimumSize(new Dimension(300, 103));
        buttonPanel.setLayout(flowLayout1);
        closeButton.setToolTipText("Closes Snoop Scope");
        closeButton.setMnemonic('C');
        closeButton.setText("Close");
        // Both buttons report to this dialog, and actionPerformed tells them apart by event
        // source.
        closeButton.addActionListener(this);
        pauseButton.setToolTipText("Pauses or Un-Pauses Snoop Scope");
        pauseButton.setMnemonic('O');
        pauseButton.setText("On / OFF");
        pauseButton.addActionListener(this);
        outputPanel.setLayout(gridLayout1);
        topPanel.add(outputPanel, BorderLayout.CENTER);
        outputPanel.add(output, null);
        mainPanel.add(messagePanel, BorderLayout.SOUTH);
        messagePanel.add(pauseButton, null);
        messagePanel.add(closeButton, null);
        mainPanel.add(topPanel, BorderLayout.CENTER);
        getContentPane().add(mainPanel, BorderLayout.CENTER);

        setResizable(true);

        output.setFont(new java.awt.Font("Courier", 0, 12));
        output.setText("");
	}

    /**
     * The Close button and the title bar both end in dispose, which raises WINDOW_CLOSED; that
     * event then releases the owner and may exit with status 0.
     */
    protected void processWindowEvent(WindowEvent e)
    {
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            closeScope();
        }
        if (e.getID() == WindowEvent.WINDOW_CLOSED)
        {
        	owner.dispose();  //close the underlying frame of current dialog
        	if (exitOnClose)
        		Runtime.getRuntime().exit(0);  //Exit the JVM

        }
        super.processWindowEvent(e);
    }

	final void closeScope()
	{
		this.dispose();
	}
	
	final synchronized boolean isRunning()
	{
		    return running;
	}
	
	final synchronized void setRunning(boolean running)
	{
		this.running=running;
	}
	
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == closeButton)
				{
					closeScope();
				}

        if (e.getSource() == pauseButton)
				{
            // The marker lines are written before the flag is cleared, since appendLine discards
            // text once running is false; resuming writes no marker.
            if (isRunning())
            {
            		appendLine("");
        				appendLine("*** Snoop Scope Paused Here ***");
                setRunning(false);
            }
            else
            {
                 setRunning(true);
            }
				}
    }

    
}

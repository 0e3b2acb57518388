/*
 * Builds a modal login dialog with labelled user and password fields in the inherited content
 * panel; focusInput readies it for entry by clearing the old password.
 */
package unnamed;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;

public final class LoginDialog extends BaseDialog
{
	public TextField userField;
	public TextField passwordField;

	public LoginDialog(Frame frame)
	{
		super (frame, "JavaCharts Login", true);
		
		this.userField = new TextField (20);
		this.passwordField = new TextField (20);
		this.passwordField.setEchoChar ('*');
		// Four rows by two columns, of which these two label-field pairs fill only the first two
		// rows.
		this.contentPanel.setLayout(new GridLayout(4, 2));
		this.contentPanel.add (new Label ("User:"));
		this.contentPanel.add (this.userField);
		this.contentPanel.add (new Label("Password:"));
		this.contentPanel.add (this.passwordField);
		this.pack ();
    }

	public final void focusInput()
	{
		// The user name stays selected, so typing replaces it, while any earlier password is
		// wiped.
		this.passwordField.setText ("");
		this.userField.selectAll ();
		this.userField.requestFocus ();
	}
}

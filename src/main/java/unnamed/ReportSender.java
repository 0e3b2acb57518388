/*
 * Sends a report by mail, with the log text before the body and the user name after it.
 */
package unnamed;

public final class ReportSender extends MessageSender
{

	protected final void deliver(String from, String to, String subject, String body)
    {
        String text = Logger.getLogText() + " " + body + " " + GlobalContext.getInstance().userName;
        Mail.sendMail(GlobalContext.getInstance().applet, from, to, subject, text);
    }
}

package unnamed;

public final class ReportSender extends MessageSender
{

	protected final void deliver(String from, String to, String subject, String body)
    {
        String text = (new StringBuffer(String.valueOf(Logger.getLogText()))).append(" ").append(body).append(" ").append(GlobalContext.getInstance().userName).toString();
        Mail.sendMail(GlobalContext.getInstance().applet, from, to, subject, text);
    }
}

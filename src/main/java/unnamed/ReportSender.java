package unnamed;

public final class ReportSender extends MessageSender
{

	protected final void deliver(String s, String s1, String s2, String s3)
    {
        String s4 = (new StringBuffer(String.valueOf(Logger.getLogText()))).append(" ").append(s3).append(" ").append(GlobalContext.getInstance().userName).toString();
        Mail.sendMail(GlobalContext.getInstance().applet, s, s1, s2, s4);
    }
}

package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public final class ReportWorker extends MessageSender {

	protected final void deliver(String from, String to, String subject, String body) {

		String url = "http://www.logs.example/servlet/LogServer?action=log&service=JC&message="
				+ URLEncoder.encode(body);

		try {

			GlobalContext config = GlobalContext.getInstance();
			URL bkURL = new URL(config.codeBase, url);

			if (Logger.debug)
				Logger.log("Send stat<" + bkURL.toString() + ">: " + body);

			URLConnection bkconnection = bkURL.openConnection();
			URLConnection.setDefaultRequestProperty("CONTENT_TYPE", "application/x-www-form-urlencoded");

			DataInputStream clsInput = new DataInputStream(new BufferedInputStream(bkconnection.getInputStream()));
			clsInput.close();

			if (Logger.debug)
				Logger.log("Send completed: " + bkURL.toString());

		} catch (Exception ex) {

			Logger.log("Error of delivering of message. " + Logger.describe(ex));
		}
	}
}

package unnamed;

import java.applet.Applet;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Sends mail through the server's upload servlet
 */
public class Mail {
    public String sender;
    public String recipient;
    public String subject;

    public Mail(String recipient, String subject) {
        this.sender = null;
        this.recipient = recipient;
        this.subject = subject;
    }

    public Mail(String sender, String recipient, String subject) {
        this.sender = sender;
        this.recipient = recipient;
        this.subject = subject;
    }

    public Mail() {
    }

    /**
     * Post the mail body to the upload servlet on the code base host
     * and log the server response.
     *
     * @param appl current applet.
     * @param from mail from
     * @param mailto mail to
     * @param subject subject of mail
     * @param body text of mail
     */
    public static void sendMail(Applet appl, String from, String mailto, String subject, String body) {
        DataOutputStream outStream = null;
        DataInputStream inStream = null;
        try {
            
            // A null from, mailto or subject throws here; the exception is caught and logged as
            // M.02.
            from = URLEncoder.encode(from);            
            mailto = URLEncoder.encode(mailto);
            subject = URLEncoder.encode(subject);
            String host = getHost(appl);
            // The header fields go in the query string, and the body goes in the POST body.
            URL url = new URL("http://" + host + "/servlet/UploadServer?cmd=mail.message" + "&from=" + from + "&to=" + mailto + "&subject=" + subject);  
            URLConnection connect = url.openConnection();
            connect.setDoInput(true);
            connect.setDoOutput(true);
            connect.setUseCaches(false);
            connect.setRequestProperty("Content-Type", "text/html");            
            // Write body length to the stream
            outStream = new DataOutputStream(connect.getOutputStream());
            // The length header counts chars and writeBytes writes one byte per char, so the two
            // match. For example, body "hi" gives "*message=2\n".
            outStream.writeBytes("*message=" + body.length() + "\n");
            // Write body to the stream            
            outStream.writeBytes(body);
            // Close the stream
            outStream.close();                                    
            // Get server response
            inStream = new DataInputStream(connect.getInputStream());
            // Only a first line starting with "ERROR:" is logged as M.01; all later lines are
            // logged as-is.
            String str = inStream.readLine();
            if (str != null && str.startsWith("ERROR:")) {                
                Logger.log("M.01: " + str);
            }            
            String line;
            while((line = inStream.readLine()) != null) {
                Logger.log("line: " + line);
            }
            inStream.close();
            
        } catch (Exception e) {            
            // No failure reaches the caller; it is only logged, along with the body and addresses.
            Logger.log("M.02: " + body + "|" +  mailto + "|" + subject + "|" + e);
        } finally {
            // A stream is still null if the failure happened before it was opened, and closing an
            // already closed stream is harmless; errors here are ignored.
            try {
                outStream.close();
            } catch (Exception e) {
            }
            try {
                inStream.close();
            } catch (Exception e) {
            }
        }
    }
    

    /**
     * Get code host, or the default host when there is no applet
     * @return server host name string
     */
    public static String getHost(Applet appl) {
        // Used when appl is null or when reading the code base fails.
        String host = "www.charts.example";
        try {
            if (appl == null) {
            } else {
                host = appl.getCodeBase().getHost().toLowerCase();
            }
        } catch (Exception e) {
        }
        return host;
    }
}

package prophet.plugin;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Stub of the site's note plugin (Add Note... / Save Chart...), which logs its
 * calls. It is handed screen, imageFull, imageSmall, applet, authkey, symbol,
 * note, stop, target, rating, publish and journal; on a failure the real one
 * puts an "ERROR" message into the table, which the dialog shows. This stub
 * always succeeds and so leaves no "ERROR".
 */
public class AddNotePlugin {

    /**
     * Empty constructor
      */
    public AddNotePlugin() {
        System.out.println("Applet empty cons add note plugin");
    }

    /**
     * Log the string and each key of the hashtable with its value's class
     *
     * @param param string to log
     * @param recepient values handed by the dialog
     */
    public void execute(String param, Hashtable recepient){
        System.out.println("In AddNotePlugin str=" + param);
        if(recepient != null) {
            Enumeration e = recepient.keys();
            while (e.hasMoreElements()){
                Object key = e.nextElement();
                Object val = recepient.get(key);
                System.out.println("AddNotePlugin " + key + "=" + (val instanceof String || val instanceof Number || val instanceof Boolean ? val : val.getClass().getName()));
            }
        }
    }

}

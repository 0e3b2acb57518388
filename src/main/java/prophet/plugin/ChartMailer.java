package prophet.plugin;

import java.applet.Applet;
import java.awt.Component;
import java.awt.TextField;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Stub mailer plugin which logs its calls
 */
public class ChartMailer {

    /**
     * Log applet name and integer parameter
      */
    public ChartMailer(Applet appl, Integer param) {
        System.out.println("Applet cons name" + appl.getName() + " int param=" + param);
    }
 
    /**
     * Empty constructor
      */
    public ChartMailer() {
        System.out.println("Applet empty cons chart printer");
    }
    /**
     * Init object with Applet name and params
     *
     * @param appl Applet to be loaded
     * @param param some integer value
     */
    public void init(Applet appl, Integer param){
        System.out.println("Applet name" + appl.getName() + " int param=" + param);
    }

    /**
     * Init ChartMailer
     */
    public void init(){
        System.out.println("ChartPrinter empty init method ");
    }

    /**
     * Return TextField to display it
     *
     * @return component to be included into parent applet
     */
    public Component getAdBanner(){

        TextField mtf = new TextField("type something");
        return mtf;
    }

    /**
     * Plain start method
      */
    public void start() {
        System.out.println("Plain start method");
    }

    /**
     * Start method with a String parameter
     *
     * @param param some String parameter
     */
    public void start(String param){
        System.out.println("Start method with String=" + param);
    }

    /**
     *  Stop plain method
     */
    public void stop(){
        System.out.println("Plain stop method");
    }

    /**
     * Log the string and the classes of the hashtable's values
     *
     * @param param string to log
     * @param recepient values to inspect
     */
    public void execute(String param, Hashtable recepient){
        System.out.println("In ChartMailer str=" + param);
        if(recepient != null) {
            Enumeration e = recepient.keys();
            while (e.hasMoreElements()){
              Object obj =    e.nextElement();
              if(obj instanceof String){
                  String name = (String)obj;
                  Object val = recepient.get(name);
                  if(val != null){
                      System.out.println("Class of object from hashtable is" + val.getClass());    
                  }
              }else {
                  System.out.println("Class of object is" + obj.getClass());
              }
            }

        }
    }

}
